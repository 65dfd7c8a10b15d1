/*
 * Lists categories, with one row per category showing its name, its icon and a nested grid of
 * exactly six tag cells filled by a fresh TagsAdapter. Data comes in through setDatas, and a null
 * list gives zero rows. Tapping the row opens TypeActivity with the category name and its full tag
 * array. Tapping a tag cell opens TagActivity with that tag, but only for cells that hold a real
 * tag. Rows reuse their views through a ViewHolder stored as the view's tag.
 */
package com.prinomex.yingshigame.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.TagActivity;
import com.prinomex.yingshigame.TypeActivity;
import com.prinomex.yingshigame.entities.Type;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Type> mTypes;

    public TypeAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<Type> typeEntities) {
        mTypes = typeEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTypes != null ? mTypes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end of the list, or a null list, gives null instead of
        // throwing.
        return mTypes != null && position < mTypes.size() ? mTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null entry gets an empty placeholder View instead of a row; that placeholder carries
        // no ViewHolder tag.
        if (mTypes != null && mTypes.get(position) != null) {
            final Type entity = mTypes.get(position);
            ViewHolder holder;
            // A new TagsAdapter is built on every call, so a recycled row never shows the previous
            // row's tags.
            final TagsAdapter adapter = new TagsAdapter(mContext);
            // A recycled view may be one of the blank placeholders made below, which have no
            // ViewHolder, so those are inflated afresh as well.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.ly_type_item, null);
                holder = new ViewHolder();
                holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.type_layout);
                holder.appName = (TextView) convertView.findViewById(R.id.type_name);
                holder.appImage = (ImageView) convertView
                        .findViewById(R.id.type_image);
                holder.tags = (GridView) convertView.findViewById(R.id.type_chird);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tags.setAdapter(adapter);
            holder.tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parentView, View itemView, int tagPosition,
                                        long id) {
                    // The grid always has six cells padded with empty strings, so clicks on
                    // padding cells are ignored; with 4 tags, cells 4 and 5 do nothing.
                    if (tagPosition <= mTypes.get(position).getTag().length - 1) {
                        Intent it = new Intent();
                        it.setClass(mContext, TagActivity.class);
                        it.putExtra("tag", mTypes.get(position).getTag()[tagPosition]);
                        mContext.startActivity(it);
                    }
                }
            });
            holder.typeLayout.setOnClickListener(new View.OnClickListener(){
                @Override public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TypeActivity.class);
                    intent.putExtra("name",mTypes.get(position).getCate());
                    intent.putExtra("tags",mTypes.get(position).getTag());
                    mContext.startActivity(intent);
                }
            });
            holder.appName.setText(entity.getCate());
            KmGlide.setImageAutoUri(mContext, holder.appImage, Uri.parse(entity.getIcon()), R.drawable.ly_app_icon_bg);
            // Pads or cuts the tag array to exactly six entries: 2 tags give {t0, t1, "", "", "",
            // ""}, and 8 tags keep only the first six. getTag() must not return null here.
            String text[] = new String[6];
            for (int i = 0; i < 6; i++) {
                if (entity.getTag().length - 1 < i) {
                    text[i] = "";
                } else {
                    text[i] = entity.getTag()[i];
                }
            }
            adapter.setDatas(text);
        } else {
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * Holds the child views of one row; it is stored with setTag, so findViewById runs only when a
     * row is first inflated.
     */
    static class ViewHolder {
        LinearLayout typeLayout;
        TextView appName;
        ImageView appImage;
        GridView tags;
    }
}
