/*
 * Maps short server-side codes to Android resources and applies them to views. getTagIcon and
 * hasTagIcon turn content or rank tags into badge drawables. getPayBadgeResources pairs a payment
 * code with its text and its background colour. The set-methods pick an icon for a VIP level or a
 * colour for a pay badge, then show the view, or hide it with GONE when nothing matches. No state
 * is kept between calls; every method is a stateless static lookup.
 */
package com.albenex.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;

public class TagResources {

    private static final String TV_SERIES_TAG = "dsj";// 电视剧标签
    private static final String MOVIE_TAG = "dy";// 电影标签
    private static final String ANIME_TAG = "dm";// 动漫标签
    private static final String VARIETY_TAG = "zy";// 综艺标签

    private static final String HOT_TAG = "rb";// 热播标签
    private static final String DUBBED_TAG = "db";// 独播标签
    private static final String HD_TAG = "gq";// 高清标签
    private static final String POPULAR_TAG = "rq";// 人气标签

    private static final String FIRST_BROADCAST_TAG = "sb";// 首播标签
    private static final String NEW_RELEASE_TAG = "rf";// 新番标签
    private static final String NEW_SERIES_TAG = "xj";// 新剧标签

    private static final String FREE_PREMIERE_TAG = "mfsb";// 免费首播标签

    private static final String PREVIEW_TAG = "yg";// 预告标签
    private static final String SPECIAL_TAG = "zt";// 专题标签
    private static final String LIVE_TAG = "zb";// 直播标签
    private static final String VIP_TAG = "vip";// VIP标签

    /**
     * Rank keys go through the same switch as the content tags, so getTagIcon also yields ranking
     * badges: rank_no1 to rank_no3 each get a distinct drawable, and rank_other gets a shared one.
     */
    private static final String RANK_FIRST = "rank_no1";
    private static final String RANK_SECOND = "rank_no2";
    private static final String RANK_THIRD = "rank_no3";
    private static final String RANK_OTHER = "rank_other";

    /**
     * Matching is exact and case-sensitive. For example, TV_SERIES_TAG gives ys_ic_tag_dianshiju,
     * while an unknown string such as "abc" leaves resId at 0. A null tag throws
     * NullPointerException, because a String switch calls hashCode on its argument.
     */
    public static int getTagIcon(String tag) {
        int resId = 0;
        switch (tag) {
            case TV_SERIES_TAG:
                resId = R.drawable.ys_ic_tag_dianshiju;
                break;
            case HOT_TAG:
                resId = R.drawable.ys_ic_tag_rebo;
                break;
            case MOVIE_TAG:
                resId = R.drawable.ys_ic_tag_dianying;
                break;
            case ANIME_TAG:
                resId = R.drawable.ys_ic_tag_dongman;
                break;
            case SPECIAL_TAG:
                resId = R.drawable.ys_ic_tag_zhuanti;
                break;
            case PREVIEW_TAG:
                resId = R.drawable.ys_ic_tag_yugao;
                break;
            case VIP_TAG:
                resId = R.drawable.ys_ic_tag_vip;
                break;
            case FIRST_BROADCAST_TAG:
                resId = R.drawable.ys_ic_tag_shoubo;
                break;
            case LIVE_TAG:
                resId = R.drawable.ys_ic_tag_zhibo;
                break;
            case DUBBED_TAG:
                resId = R.drawable.ys_ic_tag_dubo;
                break;
            case VARIETY_TAG:
                resId = R.drawable.ys_ic_tag_zongyi;
                break;
            case NEW_RELEASE_TAG:
                resId = R.drawable.ys_ic_tag_xinfan;
                break;
            case NEW_SERIES_TAG:
                resId = R.drawable.ys_ic_tag_xinju;
                break;
            case HD_TAG:
                resId = R.drawable.ys_ic_tag_gaoqing;
                break;
            case POPULAR_TAG:
                resId = R.drawable.ys_ic_tag_renqi;
                break;
            case RANK_FIRST:
                resId = R.drawable.ys_ic_rank_01;
                break;
            case RANK_SECOND:
                resId = R.drawable.ys_ic_rank_02;
                break;
            case RANK_THIRD:
                resId = R.drawable.ys_ic_rank_03;
                break;
            case RANK_OTHER:
                resId = R.drawable.ys_ic_rank_other;
                break;
            default:
                break;
        }
        return resId;
    }

	/**
	 * Relies on 0 never being a valid Android resource id, so every unknown tag reads as false; it
	 * runs the same switch, so a null tag throws here as well.
	 */
	public static boolean hasTagIcon(String tag) {
		return getTagIcon(tag) != 0;
	}

	/**
	 * 获取付费内容标签相关资源
	 * 
	 * @param pay
	 *            付费内容类别
	 * @return 类别文字和drawable资源id
	 */
	public static int[] getPayBadgeResources(String pay) {
		// Index 0 holds the string resource for the badge text and index 1 the background
		// drawable; a new array is returned on each call.
		int[] res = new int[2];// 存放资源

		// pay.equals throws NullPointerException when pay is null. Colours split as green for xsmf
		// and zmxm, red for scyh, and orange for the other five codes.
		if (pay.equals("xsmf")) {// 限时免费
			res[0] = R.string.xsmf;

			res[1] = R.drawable.ys_shape_pic_pay_green_tag;
		} else if (pay.equals("xsyh")) {// 限时优惠
			res[0] = R.string.xsyh;

			res[1] = R.drawable.ys_shape_pic_pay_orange_tag;
		} else if (pay.equals("zmxm")) {
			res[0] = R.string.zmxm;

			res[1] = R.drawable.ys_shape_pic_pay_green_tag;
		} else if (pay.equals("yydb")) {
			res[0] = R.string.yydb;

			res[1] = R.drawable.ys_shape_pic_pay_orange_tag;
		} else if (pay.equals("lydb")) {
			res[0] = R.string.lydb;

			res[1] = R.drawable.ys_shape_pic_pay_orange_tag;
		} else if (pay.equals("wydb")) {
			res[0] = R.string.wydb;

			res[1] = R.drawable.ys_shape_pic_pay_orange_tag;
		} else if (pay.equals("vip")) {
			// The vip code takes the generic R.string.pay text rather than a string named after
			// the code itself.
			res[0] = R.string.pay;

			res[1] = R.drawable.ys_shape_pic_pay_orange_tag;
		} else if (pay.equals("scyh")) {
			res[0] = R.string.scyh;

			res[1] = R.drawable.ys_shape_pic_pay_red_tag;
		} else {
			// Unknown codes yield {0, 0}, so a caller can test either slot against 0 just as with
			// getTagIcon.
			res[0] = 0;
			res[1] = 0;
		}

		return res;
	}

	// 设置vip图标
	public static void setVipLevelIcon(int level, ImageView imageView) {
		// Only levels 1 to 5 pick an icon. Level 0, negatives and values above 5 leave resIcon at
		// 0, so the view is hidden with GONE and takes no layout space.
		int resIcon = 0;
		switch (level) {
		case 1:
			resIcon = R.drawable.ys_my_ico_vip_one;
			break;
		case 2:
			resIcon = R.drawable.ys_my_ico_vip_two;
			break;
		case 3:
			resIcon = R.drawable.ys_my_ico_vip_three;
			break;
		case 4:
			resIcon = R.drawable.ys_my_ico_vip_four;
			break;
		case 5:
			resIcon = R.drawable.ys_my_ico_vip_five;
			break;
		default:
			break;
		}

		if (resIcon != 0 && level != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(resIcon);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置成长等级文字右侧小图标
	 * 
	 * @param level
	 *            vip等级
	 */
	public static void setVipLevelDrawable(int level, TextView edit) {
		// Unlike setVipLevelIcon, level 0 has its own icon here. The icon is placed to the right
		// of the text at its intrinsic size, so no bounds need setting.
		int resIcon = 0;
		switch (level) {
		case 0:
			resIcon = R.drawable.ys_my_ico_vip_zero;
			break;
		case 1:
			resIcon = R.drawable.ys_my_ico_vip_one;
			break;
		case 2:
			resIcon = R.drawable.ys_my_ico_vip_two;
			break;
		case 3:
			resIcon = R.drawable.ys_my_ico_vip_three;
			break;
		case 4:
			resIcon = R.drawable.ys_my_ico_vip_four;
			break;
		case 5:
			resIcon = R.drawable.ys_my_ico_vip_five;
			break;
		default:
			break;
		}

		// A level outside 0 to 5 leaves resIcon at 0, and passing 0 removes the right drawable,
		// clearing the icon left by an earlier level. Left, top and bottom are always passed 0 and
		// are cleared too.
		if (resIcon == 0) {
			edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIcon, 0);
		} else {
			edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, resIcon, 0);
		}
	}

	// 设置vip升级所在icon
	public static void setLevelUpIcon(int level, ImageView imageView) {
		// Same 1 to 5 range as setVipLevelIcon but with the level-up drawables; any other level
		// hides the view.
		int resIcon = 0;
		switch (level) {

		case 1:
			resIcon = R.drawable.ys_level_update_vip_one;
			break;
		case 2:
			resIcon = R.drawable.ys_level_update_vip_two;
			break;
		case 3:
			resIcon = R.drawable.ys_level_update_vip_three;
			break;
		case 4:
			resIcon = R.drawable.ys_level_update_vip_four;
			break;
		case 5:
			resIcon = R.drawable.ys_level_update_vip_five;
			break;
		default:
			break;
		}
		if (resIcon == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(resIcon);
		}
	}

	// 付费标签，按颜色类别设置背景
	public static void setPayBadge(int color, String text, TextView payBadge) {
		// Colour codes: 2 is green, 3 is red, and 1, 4 and 5 are orange. Any other code hides the
		// badge and leaves its earlier text and background untouched.
		int backId;
		switch (color) {
		case 2:
			backId = R.drawable.ys_shape_pic_pay_green_tag;
			break;
		case 3:
			backId = R.drawable.ys_shape_pic_pay_red_tag;
			break;
		case 1:
		case 4:
		case 5:
			backId = R.drawable.ys_shape_pic_pay_orange_tag;
			break;
		default:
			backId = 0;

		}

		if (backId == 0) {
			payBadge.setVisibility(View.GONE);
		} else {
			payBadge.setVisibility(View.VISIBLE);

			payBadge.setText(text);
			payBadge.setBackgroundResource(backId);
		}
	}

}
