/*
 * Binds an actor's works to list rows through BaseListAdapter's getItemView. Each row shows a
 * poster, a title, a score line with the score part in orange, the type, and "actorName 饰演 role"
 * when a role exists. The last row gets a bottom border drawable and extra padding. When the
 * adapter has fewer items than footerThreshold, that row also shows fullView at footerHeight
 * pixels, so both setters should run before the list is drawn. A last-row entity with flag -1 is
 * drawn blank, any entity with flag -1 ignores taps, and every other row opens
 * DetailsFragmentActivity when the network is up or shows a toast when it is not.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.dex_second.bean.secondex.ActorWorksEntity;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

/**
 * 明星详情页作品列表适配器
 * 
 */
public class ActorWorksAdapter extends BaseListAdapter<ActorWorksEntity> {

    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * 应用上下文环境
     */
    Context context;

    /**
     * 明星姓名
     */
    private String actorName;

    /**
     * 添加footerView
     */
    private int footerHeight = 0;
    /**
     * Zero by default, and getCount() is never below zero, so no footer appears until the
     * threshold is set.
     */
    private int footerThreshold = 0;

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public void setFooterThreshold(int footerThreshold) {
        this.footerThreshold = footerThreshold;
    }

    public ActorWorksAdapter(Context context, String actorName) {
        this.context = context;
        this.actorName = actorName;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ActorWorksEntity entity = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ys_actorintro_item, null);

            viewHolder.poster = (ImageView) convertView
                    .findViewById(R.id.video_abmle);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.score = (TextView) convertView
                    .findViewById(R.id.score_serial);
            viewHolder.type = (TextView) convertView
                    .findViewById(R.id.seri_type);
            viewHolder.roleName = (TextView) convertView
                    .findViewById(R.id.rolename);
            viewHolder.fullView = convertView.findViewById(R.id.full_view);
            // fullView is a filler area, not a tap target.
            viewHolder.fullView.setClickable(false);
            viewHolder.spaceLine = (TextView) convertView
                    .findViewById(R.id.space_line);
            viewHolder.borderLayout = (RelativeLayout) convertView
                    .findViewById(R.id.border_layout);
            viewHolder.borderView = (LinearLayout) convertView
            		.findViewById(R.id.border_view);
            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.real_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 添加footerview
        if (getCount() < footerThreshold && position == getCount() - 1) {
            // Example: with a threshold of 5 and 3 items, only position 2 shows fullView, sized to
            // footerHeight. Recycled rows hit the else branch, so a reused view cannot keep the
            // filler.
            viewHolder.fullView.setVisibility(View.VISIBLE);
            viewHolder.fullView.getLayoutParams().height = footerHeight;
        } else {
            viewHolder.fullView.setVisibility(View.GONE);
        }
        // The last row gets 5 dp of outer bottom padding and the bottom-border drawable. Other
        // rows get no outer padding and the middle-border drawable.
        if (position == getItems().size() - 1) {
            viewHolder.borderLayout.setPadding(0, 0, 0,
            		ScreenUtils.dpToPxTyped(MyApplicationLike.mContext, 5));
            viewHolder.borderView.setBackgroundResource(R.drawable.ys_border_bottom);
        } else {
            viewHolder.borderLayout.setPadding(0, 0, 0, 0);
            viewHolder.borderView.setBackgroundResource(R.drawable.ys_border_middle);
        }

        // This is set after the background because setting a background can replace a view's
        // padding with the drawable's own.
        viewHolder.borderView.setPadding(0, 0, 0,
        		ScreenUtils.dpToPxTyped(MyApplicationLike.mContext, 10));
        KmGlide.setImageAutoUri(context,
        		viewHolder.poster, Uri.parse(entity.getPic()),
                R.drawable.ys_channel_gv_item_default_logo);
        viewHolder.title.setText(entity.getTitle());
        // The score is followed by 分, and the latest text is added when present. For example,
        // score "8.5" and latest "更新至10集" give "8.5分  / 更新至10集".
        String scoreStr = entity.getScore() + "分";
        if (!TextUtils.isEmpty(entity.getLatest())) {
            scoreStr += "  / " + entity.getLatest();
        }
        SpannableString styledText = new SpannableString(scoreStr);
        int red = 0;
        if (!TextUtils.isEmpty(entity.getScore())) {
            // The orange span covers only the score's own length, so "8.5" colours characters 0 to
            // 3. An empty score leaves red at 0, which means no colour.
            red = entity.getScore().length();
        }
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8a00")),
                0, red, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.score.setText(styledText);
        viewHolder.type.setText(entity.getType());
        // spaceLine is shown only when there is a role line to separate.
        if (!TextUtils.isEmpty(entity.getRole_name())) {
            viewHolder.roleName.setText(actorName + " 饰演 "
                    + entity.getRole_name());
            viewHolder.spaceLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.roleName.setText("");
            viewHolder.spaceLine.setVisibility(View.GONE);
        }
        // Only a last-position entity with flag -1 becomes the placeholder. The title is not
        // hidden, and the else branch leaves spaceLine as the role check set it.
        if (position == getCount() - 1 && entity.getFlag() == -1) {
            viewHolder.poster.setVisibility(View.INVISIBLE);
            viewHolder.score.setVisibility(View.INVISIBLE);
            viewHolder.type.setVisibility(View.INVISIBLE);
            viewHolder.roleName.setVisibility(View.INVISIBLE);
            viewHolder.spaceLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.type.setVisibility(View.VISIBLE);
            viewHolder.poster.setVisibility(View.VISIBLE);
            viewHolder.score.setVisibility(View.VISIBLE);
            viewHolder.roleName.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind and captures this position's entity, so a
        // recycled view never opens the previous item.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getFlag() != -1) {
                	if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                		// The statistics event name ends with the item's media id, so each work is
                		// counted under its own name.
                		Statistics
                		.onEvent(
                				MyApplicationLike.mContext,
                				"明星_详情页_作品_"
                						+ entity.getMedia_id());
                		Intent intent = new Intent(context,
                				DetailsFragmentActivity.class);
                		intent.putExtra("TvId", entity.getMedia_id());
                		intent.putExtra("TvType", entity.getMedia());
                		context.startActivity(intent);
                	} else {
                		Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning), Toast.LENGTH_SHORT).show();
                	}
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView poster;
        TextView title;
        TextView type;
        TextView score;
        TextView roleName;
        TextView spaceLine;
        RelativeLayout borderLayout;
        LinearLayout borderView;
        View fullView;
        RelativeLayout itemLayout;
    }
}
