/*
 * Shows a slide-up popup that lets a user pay for a video with in-app coins, optionally applying a
 * discount ticket. The caller builds it, calls bindData to fill the price, balance and ticket
 * summary, then shows it. Choosing a ticket opens a sliding list filled from a voucher request,
 * and that choice changes payCoins. Paying goes through CiPayHelper, and the reply is shown in the
 * result panel. Outcomes such as success, failure, recharge, exchange and close go back through
 * PayListener, along with the current payState.
 */
package com.albenex.dex_second.widget.coinspay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.common.TicketEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.entity.UserPayCoinsCallBackEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.albenex.widget.CommLoading;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

import v4.pay.CiPayHelper;

/**
 * The popup acts as its own click, touch and dismiss listener, so one onClick switch on view id
 * routes every button in the layout.
 */
public class CoinPayPopup extends PopupWindow implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener{

    private TextView titleText;
    private TextView coinPriceText;
    private TextView originalPriceText;
    private TextView payButton;
    private TextView exchangePayButton;
    private TextView rechargeText;
    private TextView validTimeText;
    private ImageView closeButton;
    private CommLoading loadingView;
    private RelativeLayout noPicketLayout;

    private RelativeLayout resultLayout;
    private ImageView resultIconView;
    private TextView resultStateText;
    private TextView resultTipsText;
    private TextView resultButton;

    private ImageView noPicketSelectedIcon;

    private PayListener listener;
    private Activity activity;

    private RelativeLayout picketLayout;
    private ImageView picketBackButton;
    private ListView picketListView;
    private CommLoading picketLoadingView;

    private TextView validPicketsText;
    private TextView ticketCountText;
    /**
     * Stays empty until the first voucher reply arrives; onPicketsLoaded then replaces it with the
     * list from the server.
     */
    private ArrayList<TicketEntity.InfoBean.PayPicketEntity> picketList = new ArrayList<>();

    /**
     * The three format strings are read once in initView and filled with numbers via String.format
     * before being parsed as HTML.
     */
    private String normalPicketFormat;
    private String selectedPicketFormat;
    private String ownerCoinsFormat;

    /**
     * Slides the ticket panel horizontally across one screen width; only the slide-in keeps its
     * end position after it finishes.
     */
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    /**
     * The number of usable tickets reported by InfoEntity, shown in the summary before the list is
     * fetched.
     */
    private int picketCount;

    /**
     * Values passed to showResult and stored in payState, which is sent to onClose; payState is 0
     * while no result has been shown.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_UNAUTHORIZED = 3;

    private UserInfo userInfo;
    /**
     * saleCoins is the listed sale price, payCoins is what will actually be charged after any
     * ticket, and originalCoins is the pre-sale price shown struck through.
     */
    private int saleCoins;
    private int payCoins;
    private int originalCoins;
    private CommData commData;
    private InfoEntity infoEntity;
    private int payState;
    /**
     * Null means no ticket is applied; pay() then sends an empty ticket id.
     */
    private TicketEntity.InfoBean.PayPicketEntity selectedPicket;

    /**
     * Callbacks to the host screen; onPayRequired receives the coin amount the user was short of
     * or wants to recharge for.
     */
    public interface PayListener {
        public void onPaySuccess();
        public void onPayRequired(int coins);
        public void onPayFailed();
        public void onClose(int state);
        public void onExchange();
    }

    /**
     * Builds all views right away, so bindData can be called as soon as the constructor returns.
     */
    public CoinPayPopup(Activity activity) {
        super(activity);
        initView(activity);
    }

    /**
     * Finds every child view, sets up the animations and format strings, and sets up the popup as
     * a full-width, wrap-height window that is focusable but ignores outside touches.
     */
    public CoinPayPopup initView(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.ys_details_paydialog_layout, null);
        titleText = (TextView) contentView.findViewById(R.id.ys_coinspay_videotitle);
        coinPriceText = (TextView) contentView.findViewById(R.id.ys_coinspay_coin_price);
        originalPriceText = (TextView) contentView.findViewById(R.id.ys_coinspay_coin_origin_price);
        payButton = (TextView) contentView.findViewById(R.id.ys_coinspay_btn);
        exchangePayButton = (TextView) contentView.findViewById(R.id.ys_coinspay_exchange_pay);
        validTimeText = (TextView) contentView.findViewById(R.id.ys_coinspay_valid_time);
        rechargeText = (TextView) contentView.findViewById(R.id.ys_coinspay_owner_coins_recharge);
        closeButton = (ImageView) contentView.findViewById(R.id.ys_coinspay_close);
        // Adds a line through the original price so it reads as the crossed-out old price next to
        // the sale price.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        loadingView = (CommLoading) contentView.findViewById(R.id.pay_loading);
        loadingView.setLoadDesc("正在确认");
        picketLayout = (RelativeLayout) contentView.findViewById(R.id.ci_pay_picket_layout);
        picketBackButton = (ImageView) contentView.findViewById(R.id.pay_picket_back);
        picketListView = (ListView) contentView.findViewById(R.id.pay_picket_listview);
        picketLoadingView = (CommLoading) contentView.findViewById(R.id.pay_picket_loading);
        validPicketsText = (TextView) contentView.findViewById(R.id.ys_pay_valid_pickets);
        ticketCountText = (TextView) contentView.findViewById(R.id.ys_pay_valid_pickets_count);
        noPicketLayout = (RelativeLayout) contentView.findViewById(R.id.pay_no_usepickey_lay);
        noPicketSelectedIcon = (ImageView) contentView.findViewById(R.id.pay_picket_no_useseleted);
        resultIconView = (ImageView) contentView.findViewById(R.id.ys_coinspayback_icon);
        resultStateText = (TextView) contentView.findViewById(R.id.ys_coinspayback_state);
        resultTipsText = (TextView) contentView.findViewById(R.id.ys_coinspayback_tips);
        resultButton = (TextView) contentView.findViewById(R.id.ys_coinspayback_btn);
        resultLayout = (RelativeLayout) contentView.findViewById(R.id.pay_result);
        // Starts one screen width to the right and ends at 0, so the ticket panel slides in from
        // the right edge.
        slideInAnimation = new TranslateAnimation(ScreenLayout.getScreenWidth(this.activity), 0, 0, 0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0, ScreenLayout.getScreenWidth(this.activity), 0, 0);
        slideOutAnimation.setDuration(300);
        normalPicketFormat = this.activity.getResources().getString(R.string.vd_coins_pay_picket_normal);
        selectedPicketFormat = this.activity.getResources().getString(R.string.vd_coins_pay_picket_select);
        ownerCoinsFormat = this.activity.getResources().getString(R.string.vd_coins_pay_owner_coins);

        payButton.setOnClickListener(this);
        exchangePayButton.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        validPicketsText.setOnClickListener(this);
        picketBackButton.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        noPicketLayout.setOnClickListener(this);
        resultLayout.setOnClickListener(this);
        // onTouch returns false, so touches on the content still reach its child views and normal
        // handling.
        contentView.setOnTouchListener(this);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupAnimation);
        setFocusable(true);
        setOutsideTouchable(false);
        // A fully transparent background keeps the layout's own drawn background visible around
        // the window.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOnDismissListener(this);
        update();
        return this;
    }

    /**
     * Prepares the popup for one purchase and returns this, so it can be chained with
     * setPayListener and showing it.
     */
    public CoinPayPopup bindData(UserInfo userInfo, CommData commData, InfoEntity infoEntity) {
        // Clears any result, panel and ticket choice left over from an earlier use of the same
        // popup.
        resetState();
        saleCoins = commData.getPayInfo().getSale_coin();
        payCoins = saleCoins;
        originalCoins = commData.getPayInfo().getOriginal_coin();
        this.userInfo = userInfo;
        this.commData = commData;
        this.infoEntity = infoEntity;
        // userInfo and commData must be assigned before the performClick below, because that click
        // handler ends in updateCoinState, which reads both fields.
        this.picketCount = infoEntity.picket_count;
        titleText.setText(commData.getTitle());
        coinPriceText.setText(String.valueOf(payCoins) + "影币");
        // Runs the no-ticket branch of onClick, which marks "no ticket" as chosen and refreshes
        // the balance and pay button from saleCoins. It acts only if the no-ticket check mark is
        // hidden at that moment.
        noPicketLayout.performClick();

        // The struck-through price is shown only when a discount exists, for example original 50
        // and sale 30; at 30 and 30 it is hidden.
        if (originalCoins == payCoins) {
            originalPriceText.setVisibility(View.GONE);
        } else {
            originalPriceText.setVisibility(View.VISIBLE);
        }

        originalPriceText.setText(String.valueOf(originalCoins) + "影币");
        validTimeText.setText(infoEntity.getPayinfo().getLimit_day() + "天");
        updateCoinState(userInfo, payCoins);
        updatePicketText();
        return this;
    }

    /**
     * Writes the ticket summary row: the chosen ticket's deduction if there is one, otherwise how
     * many tickets are usable or that none exist.
     */
    private void updatePicketText() {
        if (selectedPicket != null) {
            validPicketsText.setText("-" + selectedPicket.getCoin() + "影币");
        } else {
            if (picketCount > 0) {
                ticketCountText.setVisibility(View.VISIBLE);
                ticketCountText.setText(picketCount + "张可用");
                validPicketsText.setText("请选择优惠券" + " >");
            } else {
                ticketCountText.setVisibility(View.GONE);
                validPicketsText.setText("没有可用优惠券");
            }
        }
    }

    /**
     * Sets payState back to 0 and hides the result and ticket panels, so a reused popup opens on
     * the price view.
     */
    private void resetState() {
        payState = 0;
        selectedPicket = null;
        resultLayout.setVisibility(View.GONE);
        picketLayout.setVisibility(View.GONE);
    }

    /**
     * Compares the balance with the price to charge and sets the pay button's mode via its tag,
     * which onClick reads back.
     */
    private void updateCoinState(UserInfo userInfo, int payCoins) {
        // For example, with 20 coins against a price of 30 the button switches to recharge with
        // tag 1; with 40 coins it shows the pay amount with tag 0.
        if (userInfo.getCoinNumber() < payCoins) {
            rechargeText.setText(Html.fromHtml(String.format(ownerCoinsFormat, userInfo.getCoinNumber(), "")));
            payButton.setText(R.string.vd_coins_goto_pay);
            payButton.setTag(1);
            EventStatistics
                    .reportOfflinePlayFail(activity, ContentType2.getTypeLabel(commData.getType()),
                            "影币不足", commData.getId() + "", commData.getTitle());
        } else {
            rechargeText.setText(Html.fromHtml(String.format(ownerCoinsFormat,
                    userInfo.getCoinNumber(), "充值")));
            payButton.setTag(0);
            updatePayButtonText(payCoins);
            EventStatistics
                    .reportOfflinePlayFail(activity, ContentType2.getTypeLabel(commData.getType()),
                            "影币充足", commData.getId() + "", commData.getTitle());
        }
    }

    /**
     * Fills the result panel for a finished payment attempt and calls the matching listener method
     * first. Any other state value still shows the panel with the text from before.
     */
    public CoinPayPopup showResult(int state, String tips) {
        payState = state;
        switch (state) {
            // Unauthorized is grouped with failed here, so both show the failure icon and the
            // server's tips text.
            case STATE_UNAUTHORIZED:
            case STATE_FAILED:
                Log.e("coinpay", "支付失败!");
                if (listener != null) {
                    listener.onPayFailed();
                }
                resultIconView.setImageResource(R.drawable.ys_detail_img_payfailed);
                resultStateText.setText(R.string.vd_coins_payback_failed);
                resultTipsText.setText(tips);
                break;
            // On success tips holds the end date, which is inserted into the success message
            // format.
            case STATE_SUCCESS:
                if (listener != null) {
                    listener.onPaySuccess();
                }
                Log.e("coinpay", "支付成功!");
                resultIconView.setImageResource(R.drawable.ys_detail_img_paysuccess);
                resultStateText.setText(R.string.vd_coins_payback_success);
                String successTips = activity.getResources().getString(R.string.vd_coins_payback_success_tips);
                resultTipsText.setText(String.format(successTips, tips));
                break;
        }
        // Visibility depends on the raw tips argument, so a success with an empty end date hides
        // the whole tips line.
        if (StringUtils.isNullOrEmpty(tips)){
            resultTipsText.setVisibility(View.GONE);
        }else {
            resultTipsText.setVisibility(View.VISIBLE);
        }
        resultLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Shows or hides the button that hands off to listener.onExchange.
     */
    public CoinPayPopup setExchangeVisible(boolean visible) {
        if (visible) {
            exchangePayButton.setVisibility(View.VISIBLE);
        } else {
            exchangePayButton.setVisibility(View.GONE);
        }
        return this;
    }

    public CoinPayPopup setPayListener(PayListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * One handler covers all clicks registered in initView, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener hears the close after the window is dismissed and receives payState, so
            // it can tell closing before paying apart from closing after a result.
            case R.id.ys_coinspay_close:
                dismiss();
                if (listener != null) {
                    listener.onClose(payState);
                }
                break;
            case R.id.ys_pay_valid_pickets:
                showPicketList();
                break;
            case R.id.ys_coinspay_btn:
                // The tag set by updateCoinState chooses the branch: 0 pays now, anything else
                // dismisses and asks the host to recharge.
                if (Integer.parseInt(payButton.getTag().toString()) == 0) {
                    pay();
                    //点击量"详情页_付费_影币充足_"后面带金币数量+_+视频ID+视频真实名称
                    Statistics.onEvent(activity, "点击量_" + ContentType2.getTypeLabel(commData.getType())
                            + "_详情页_付费_影币充足_确认付款_"
                            + payCoins + "_" + commData.getId() + "_" +
                            (commData.getTitle() == null ? "" : commData.getTitle()));
                } else {
                    dismiss();
                    if (listener != null) {
                        listener.onPayRequired(payCoins);
                        //点击量 付费  影币不足
                        Statistics.onEvent(activity, "点击量_" + ContentType2.getTypeLabel(commData.getType())
                                + "_详情页_付费_影币不足_立即充值_" + payCoins + "_" +
                                commData.getId() + "_" + (commData.getTitle() == null ? "" : commData
                                .getTitle()));
                    }
                }
                break;
            // The recharge link stays clickable even when the balance is enough, and always passes
            // the current payCoins to the host.
            case R.id.ys_coinspay_owner_coins_recharge:
                //点击影币充值
                if (listener != null) {
                    listener.onPayRequired(payCoins);
                    EventStatistics
                            .reportDetailErrorClick(activity, ContentType2.getTypeLabel(commData.getType())
                                    , "充值", commData.getId() + "", commData.getTitle());
                }
                break;
            case R.id.ys_coinspay_exchange_pay:
                if (listener != null) {
                    listener.onExchange();
                    EventStatistics
                            .reportDetailErrorClick(activity, ContentType2.getTypeLabel(commData.getType())
                                    , "点播券兑换", commData.getId() + "", commData.getTitle());
                }
                break;
            case R.id.ys_coinspayback_btn:
                dismiss();
                if (listener != null) {
                    listener.onClose(payState);
                }
            // Picks "no ticket": puts payCoins back to the sale price, shows the check mark and
            // closes the list, which refreshes the balance and summary.
            case R.id.pay_no_usepickey_lay:
                // Acts only when the check mark is hidden, so tapping "no ticket" again while it
                // is already chosen changes nothing.
                if (noPicketSelectedIcon.getVisibility() == View.GONE) {
                    if (selectedPicket != null) {
                        payCoins = saleCoins;
                        selectedPicket = null;
                    }
                    noPicketSelectedIcon.setVisibility(View.VISIBLE);
                    noPicketLayout.setSelected(true);
                    hidePicketList();
                    // The adapter exists only after tickets have loaded; redrawing it clears the
                    // highlight on the previously chosen ticket.
                    if (picketListView.getAdapter() != null) {
                        ((PicketAdapter) picketListView.getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
            case R.id.pay_picket_back:
                hidePicketList();
                break;
        }
    }

    /**
     * Called after a ticket is chosen, so a later tap on the "no ticket" row passes the
     * hidden-icon check in onClick.
     */
    public void clearPicketSelection() {
        noPicketSelectedIcon.setVisibility(View.GONE);
        noPicketLayout.setSelected(false);
    }

    /**
     * Recomputes the coin state and summary from the current payCoins before sliding the panel
     * out, so the price view matches the latest choice.
     */
    private void hidePicketList() {
        updateCoinState(userInfo, payCoins);
        updatePicketText();
        // Set to GONE before the slide-out starts, so the panel stops taking touches at once while
        // the animation plays.
        picketLayout.setVisibility(View.GONE);
        picketLayout.clearAnimation();
        picketLayout.startAnimation(slideOutAnimation);
    }

    private void updatePayButtonText(int payCoins) {
        payButton.setText("确认支付(" + payCoins + ")影币");
    }

    /**
     * Slides the ticket panel in and fetches tickets only while the list is empty; if the server
     * returned no tickets, each opening fetches again.
     */
    private void showPicketList() {
        picketLayout.setVisibility(View.VISIBLE);
        picketLayout.clearAnimation();
        picketLayout.startAnimation(slideInAnimation);
        if (picketList.size() == 0) {
            loadPickets();
        }
    }

    /**
     * Turns the pay reply into showResult text: the end date for success, the server's tips for a
     * failure, or an empty string when there is no reply.
     */
    private void showPayResult(int state,UserPayCoinsCallBackEntity payInfo) {

        switch (state) {
            case STATE_SUCCESS:
                showResult(state,payInfo.getInfo().getEnd_date());
                break;
            case STATE_FAILED:
            case STATE_UNAUTHORIZED:
                showResult(state,payInfo!=null?payInfo.getInfo().getTips():"");
                break;
        }
    }

    /**
     * Sends the payment for the current video, charging payCoins and passing the chosen ticket id,
     * or an empty id when none is chosen.
     */
    private void pay() {
        String picketId = "";

        if (selectedPicket != null) {
            EventStatistics
                    .reportDetailErrorClick(activity, ContentType2.getTypeLabel(commData.getType())
                            , "使用抵扣券", commData.getId() + "", commData.getTitle());
            picketId = selectedPicket.getId();
        }
        // The callback shows the loading view on start and hides it on finish, and turns the reply
        // into a result panel on success or failure.
        CiPayHelper.getInstance().payCoinsForVideo(commData.getId(), commData.getType(), commData
                .getSource(), payCoins, picketId, infoEntity.getFlag(), userInfo, new
                SimpleCallback() {
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    // The reply's status string decides the outcome: "200" is success, "401" is
                    // unauthorized, and any other value is failure. An exception while reading the
                    // reply also ends up as a failure.
                    @Override
                    public void onSuccess(Call call, int code, Object result) {
                        try{
                            UserPayCoinsCallBackEntity payInfo = (UserPayCoinsCallBackEntity) result;
                            if(payInfo.getStatus().equals("200")){
                                showPayResult(STATE_SUCCESS,payInfo);
                                // After success the stored coin info is updated from the reply's
                                // sign data, so later balance checks use the new amount.
                                AccountHelper.updateCoinInfo(activity, payInfo.getInfo().signinfo, userInfo);
                            }else if(payInfo.getStatus().equals("401")){
                                showPayResult(STATE_UNAUTHORIZED, payInfo);
                            }else {
                                showPayResult(STATE_FAILED,payInfo);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            showPayResult(STATE_FAILED,null);
                        }

                    }

                    // A network-level failure has no reply body, so the failure panel shows
                    // without tips.
                    @Override
                    public void onFailed(Call call, Exception e) {
                        showPayResult(STATE_FAILED,null);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Requests the user's usable tickets as a TicketEntity, with the list loader visible while the
     * call is in flight.
     */
    private void loadPickets() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.VOUCHER_LIST_URL);
        // Asks only for tickets in the enabled state, which are the ones that can be applied to
        // this payment.
        params.put("type","enable");
        builder.setParams(params);
        OkHttpManager.getAsyncAs(builder, TicketEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {
                picketLoadingView.showLoading();
            }

            @Override
            public void onSuccess(Call call, int code, Object result) {
                try {
                    TicketEntity entity = (TicketEntity)result;
                    onPicketsLoaded(entity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }

            @Override
            public void onFinish() {
                picketLoadingView.hideLoading();
            }
        });
    }

    /**
     * Swaps in the server's ticket list, using an empty list when it has none, and attaches a new
     * adapter that reads picketList directly.
     */
    private void onPicketsLoaded(TicketEntity ticketEntity) {
        picketList = (ArrayList<TicketEntity.InfoBean.PayPicketEntity>) ticketEntity.getInfo().getIn();
        if (picketList == null) {
            picketList = new ArrayList<>();
        }
        TicketEntity.InfoBean.PayPicketEntity tipsPicket = new TicketEntity.InfoBean.PayPicketEntity();
        tipsPicket.tips = "不使用抵扣券";
        PicketAdapter adapter = new PicketAdapter();
        picketListView.setAdapter(adapter);
    }

    /**
     * Returning false leaves the touch unconsumed, so normal click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Draws picketList rows and owns the click that applies a ticket; it reads the popup's fields,
     * so a selection shows up on the next redraw.
     */
    class PicketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return picketList.size();
        }

        @Override
        public Object getItem(int position) {
            return picketList.get(position);
        }

        /**
         * Item ids come from the entity's hashCode, so they depend on how that class defines
         * hashCode.
         */
        @Override
        public long getItemId(int position) {
            return picketList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through a ViewHolder stored in the view tag, inflating a new
            // row only when none is passed in.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.ys_pay_picket_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(position, convertView, holder);
            return convertView;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void bindItem(int position, View convertView, ViewHolder holder) {
            // A row counts as chosen when its id equals the chosen ticket's id, which highlights
            // it in colour, shows the icon and sets the row's selected state.
            final TicketEntity.InfoBean.PayPicketEntity picket = picketList.get(position);
            if (selectedPicket != null && selectedPicket.getId().equals(picket.getId())) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.colorff7733));
                holder.rootView.setSelected(true);
            } else {
                holder.titleText.setTextColor(activity.getResources().getColor(R.color.color222222));
                holder.selectedIcon.setVisibility(View.GONE);
                holder.rootView.setSelected(false);
            }

            //类型为2的是免费券
            if ("2".equals(picket.getType())) {
                holder.titleText.setText(picket.getTips());
            } else {
                // The row's selected state was just set above, so this picks the highlighted or
                // plain coin format for non-free tickets.
                if (holder.rootView.isSelected()) {
                    holder.titleText.setText(Html.fromHtml(String.format(selectedPicketFormat, String
                            .valueOf(picket.getCoin()))));
                } else {
                    holder.titleText.setText(Html.fromHtml(String.format(normalPicketFormat, String
                            .valueOf(picket.getCoin()))));
                }
            }
            holder.deadlineText.setText(picket.getDeadline_tips());

            // Choosing a ticket sets the price to charge, redraws the list, closes the panel and
            // clears the "no ticket" mark.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPicket = picket;
                    if ("2".equals(selectedPicket.getType())) {
                        //免费券的情况,直接使用影币价格抵扣
                        selectedPicket.coin = String.valueOf(saleCoins);
                    }
                    // For example, a sale price of 30 with a 10-coin ticket gives 20. A free
                    // ticket's coin was just set to the sale price, so it gives 0.
                    payCoins = saleCoins - selectedPicket.getCoin();
                    // Keeps the amount from going below zero, for example 30 minus a 50-coin
                    // ticket gives 0.
                    if(payCoins<0)payCoins=0;
                    notifyDataSetChanged();
                    hidePicketList();
                    clearPicketSelection();
                }
            });
        }

        /**
         * Holds a row's title, deadline and check icon views, so rebinding a recycled row needs no
         * new findViewById calls.
         */
        class ViewHolder {
            View rootView;
            TextView titleText;
            TextView deadlineText;
            ImageView selectedIcon;

            public ViewHolder(View v) {
                this.rootView = v;
                titleText = (TextView) v.findViewById(R.id.pay_picket_title);
                deadlineText = (TextView) v.findViewById(R.id.pay_picket_valid_time);
                selectedIcon = (ImageView) v.findViewById(R.id.pay_picket_seleted);
            }
        }
    }

}
