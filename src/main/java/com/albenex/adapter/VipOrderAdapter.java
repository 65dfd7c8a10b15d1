/*
 * Shows one of three kinds of VIP order list, chosen once by type: VipOrderEntity in-beans,
 * out-beans, or history recharge entries. getView casts each element by type and calls the
 * matching bind overload on a reused OrderViewHolder. The holder fills in the title, image, date
 * or order number, and status text. It also keeps the bound item so that clicks open
 * VipOrderDetailsActivity for the "more" area or DetailsFragmentActivity for the row. The list
 * must hold elements of the class that matches type, or the cast in getView fails.
 */
package com.albenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.VipOrderDetailsActivity;
import com.albenex.dex_second.bean.entity.VipHistoryOrderEntity;
import com.albenex.dex_second.bean.entity.VipOrderEntity;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class VipOrderAdapter<T> extends BaseAdapter {
    public static final int TYPE_IN = 0;
    public static final int TYPE_OUT = 1;
    public static final int TYPE_HISTORY = 2;//历史订单

	private Context context;
	private List<T> dataList;
	private int type;
	/**
	 * A template holding the tokens LEFT, MIDDLE and RIGHT, filled in by showTimeRange.
	 */
	private String availableTimeText;

	public VipOrderAdapter(Context context, List<T> dataList, int type) {
		this.context = context;
		// The caller's list is kept by reference, so changes to it show only after the adapter is
		// notified.
		this.dataList = dataList;
		this.type = type;
		availableTimeText = context.getResources().getString(R.string.vip_avalibale_time_txt);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ys_viporder_itemlayout, null);
			holder = new OrderViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		// A type outside the three constants binds nothing, and the view keeps its previous
		// contents.
		if (type == TYPE_IN) {
			holder.bind((VipOrderEntity.InfoBean.InBean) dataList.get(position));
		} else if (TYPE_OUT == type) {
			holder.bind((VipOrderEntity.InfoBean.OutBean) dataList.get(position));
		} else if (TYPE_HISTORY == type) {
			holder.bind((VipHistoryOrderEntity.InfoEntity.RechargeListEntity) dataList.get(position));
		}
		return convertView;
	}

	/**
	 * Serves as both the view cache and the click listener for the "more" area and the row. The
	 * item fields hold the last bound item, so a click acts on the row's current item after reuse.
	 */
	class OrderViewHolder implements View.OnClickListener {
		private Context context;
		private RelativeLayout moreLayout;
		private TextView orderText;
		private TextView titleView;
		private ImageView imageView;
		private RelativeLayout containerLayout;
		private TextView stateView;
		private TextView payAgainView;
		private VipOrderEntity.InfoBean.InBean inItem;
		private VipOrderEntity.InfoBean.OutBean outItem;
		private VipHistoryOrderEntity.InfoEntity.RechargeListEntity historyItem;

		public OrderViewHolder(Context context, View view) {
			this.context = context;
			titleView = (TextView) view.findViewById(R.id.nav_name);
			moreLayout = (RelativeLayout) view.findViewById(R.id.more_layout);
			orderText = (TextView) view.findViewById(R.id.vip_order_num);
			titleView = (TextView) view.findViewById(R.id.vip_order_title);
			imageView = (ImageView) view.findViewById(R.id.vip_order_image);
			stateView = (TextView) view.findViewById(R.id.vip_order_pay_state);
			payAgainView = (TextView) view.findViewById(R.id.vip_order_pay_again);
			containerLayout = (RelativeLayout) view.findViewById(R.id.vip_order_item_container);
			moreLayout.setOnClickListener(this);
			containerLayout.setOnClickListener(this);
		}

		public void bind(VipOrderEntity.InfoBean.InBean item) {
			this.inItem = item;
			// Keeps only the text before the first space of charge_start, such as the date part of
			// a date followed by a time; a null or empty value gives an empty date.
			String duration = inItem.getCharge_start();
			String date = "";
			if (!TextUtils.isEmpty(duration)) {
				String[] dateArray = duration.split(" ");
				if (dateArray != null && dateArray.length > 0) {
					date = dateArray[0];
				}
			}
			orderText.setText("购买日期: " + date);
			titleView.setText(item.getTitle());
			if (!StringUtils.isNullOrEmpty(inItem.getImage())) {
				KmGlide.setImageAutoUri(context, imageView, Uri.parse(inItem.getImage()),
						R.drawable.ys_channel_gv_item_default_logo);
			} else {
				imageView.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
			}
			// Status "0" shows the failed purchase with its coin amount and stops here; status "1"
			// shows the time range, and any other status leaves stateView unchanged.
			if ("0".equals(item.getStatus())) {
				stateView.setText("购买未成功  " + item.getCoin() + "影币");
				return;
			}
			if ("1".equals(item.getStatus())) {
				// showTimeRange throws when time_range is null; the exception is caught and only
				// printed.
				try {
					showTimeRange(item.getTime_range(), stateView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void bind(VipOrderEntity.InfoBean.OutBean item) {
			this.outItem = item;
			String duration = outItem.getCharge_start();
			String date = "";
			if (!TextUtils.isEmpty(duration)) {
				String[] dateArray = duration.split(" ");
				if (dateArray != null && dateArray.length > 0) {
					date = dateArray[0];
				}
			}
			orderText.setText("购买日期: " + date);
			titleView.setText(item.getTitle());
			if (!StringUtils.isNullOrEmpty(item.getImage())) {
				KmGlide.setImageAutoUri(context, imageView, Uri.parse(item.getImage()),
						R.drawable.ys_channel_gv_item_default_logo);
			} else {
				imageView.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
			}
			// Hidden first so a reused row doesn't keep the button visible; only status "2" shows
			// it again.
			this.payAgainView.setVisibility(View.GONE);
			if ("2".equals(item.getStatus())) {
				stateView.setText("该片已到期  " + item.getCoin() + "影币");
				this.payAgainView.setVisibility(View.VISIBLE);
				return;
			}
			if ("3".equals(item.getStatus())) {
				stateView.setText("该片已免费");
			}
		}

		public void bind(VipHistoryOrderEntity.InfoEntity.RechargeListEntity item) {
			this.historyItem = item;
			this.titleView.setText(item.getTitle());
			this.orderText.setText("订单号: " + item.getOrder_no());
			if (!StringUtils.isNullOrEmpty(item.getImage())) {
				KmGlide.setImageAutoUri(context, imageView, Uri.parse(item.getImage()),
										R.drawable.ys_channel_gv_item_default_logo);
			} else {
				imageView.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
		    }
			// Status "1" shows the time range, "2" shows expired with the charge amount and the
			// pay-again button, "0" shows unpaid with the amount, and "3" shows free.
			if (this.historyItem.getStatus().equals("1")) {
				try {
					showTimeRange(this.historyItem.getTime_range(), stateView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (this.historyItem.getStatus().equals("2")) {
				this.stateView.setText("该片已到期  " + item.getCharge_amount() + "元");
				this.payAgainView.setVisibility(View.VISIBLE);
		    } else if (this.historyItem.getStatus().equals("0")) {
				this.stateView.setText("未支付  " + item.getCharge_amount() + "元");
			} else if (this.historyItem.getStatus().equals("3")) {
				this.stateView.setText("该片已免费");
			}
		}

		private void showTimeRange(String timeRange, TextView timeText) {
			// The text is replaced only when the value splits on "-" into exactly three parts. For
			// example, "a-b-c" puts a, b and c in place of LEFT, MIDDLE and RIGHT, and the result
			// is rendered as HTML. A two-part value leaves the text unchanged.
			String [] timeRanges = timeRange.split("-");
			if (timeRanges.length == 3) {
				timeText.setText(Html.fromHtml(StringUtils.replaceEach(availableTimeText, new String[]{"LEFT", "MIDDLE", "RIGHT"},
						new String[]{timeRanges[0], timeRanges[1], timeRanges[2]})));
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_layout: {
				Intent intent = new Intent(context, VipOrderDetailsActivity.class);
				Bundle mBundle = new Bundle();
				// The bound item is passed as a Parcelable under "order", together with the
				// adapter type, for the details screen.
				if (type == TYPE_IN) {
					mBundle.putParcelable("order", inItem);
					mBundle.putInt("type", TYPE_IN);
				} else if (TYPE_OUT == type) {
					mBundle.putParcelable("order", outItem);
					mBundle.putInt("type", TYPE_OUT);
				} else if (TYPE_HISTORY == type) {
					mBundle.putParcelable("order", historyItem);
					mBundle.putInt("type", TYPE_HISTORY);
				}
				intent.putExtras(mBundle);
				context.startActivity(intent);
				break;
			}
			case R.id.vip_order_item_container: {
				try {
					String id = "";
					String tp = "";
					if (type == TYPE_IN) {
						id = inItem.getMedia_id();
						tp = inItem.getMedia_type();
					} else if (TYPE_OUT == type) {
						id = outItem.getMedia_id();
						tp = outItem.getMedia_type();
					} else if (TYPE_HISTORY == type) {
						id = historyItem.getMedia_id();
						tp = historyItem.getMedia_type();
					}

					Intent mIntent = new Intent();
					mIntent.setClass(context, DetailsFragmentActivity.class);
					// The media id must parse as an int, and context must be an Activity for the
					// cast below. Either failure is caught and printed, so the click does nothing.
					// The request code is 3.
					mIntent.putExtra("TvId", Integer.parseInt(id));
					mIntent.putExtra("TvType", tp);
					mIntent.setAction("OrderAction");
					((Activity) context).startActivityForResult(mIntent, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}
		}

	}
}
