package com.mivaro.oneplayer.control.control.own.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.utils.ParseUtil;

/**
 * 播放器视图的布局
 */
public class ViewHelper {

    /**
     * 播放容器的画面设置
     */
    public static class ContainerInfo {
        public int fitType = -1;
        public int leftPadding;
    }

    /**
     * 台标的位置：按播放信息里台标的对齐方式与边距(相对父视图宽高的千分比)放在父视图的角上
     */
    public static ViewGroup.LayoutParams getLogoLayoutParam(ViewGroup parent, int width, int height,
                                                            int parentWidth, int parentHeight, BoxPlayInfo boxPlay) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        BoxPlayInfo.DataBean.ProgramBean.LogoBean logo = boxPlay == null ? null : boxPlay.getLogo();
        String align = logo == null ? null : logo.getAlign();
        int marginX = logo == null ? 0 : parentWidth * ParseUtil.parseInt(logo.getAx()) / 1000;
        int marginY = logo == null ? 0 : parentHeight * ParseUtil.parseInt(logo.getAy()) / 1000;
        if (TextUtils.equals(align, BoxPlayInfo.DataBean.ProgramBean.LogoBean.ALIGN_LEFTBOTTOM)) {
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.leftMargin = marginX;
            params.bottomMargin = marginY;
        } else if (TextUtils.equals(align, BoxPlayInfo.DataBean.ProgramBean.LogoBean.ALIGN_RIGHTBOTTOM)) {
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.rightMargin = marginX;
            params.bottomMargin = marginY;
        } else if (TextUtils.equals(align, BoxPlayInfo.DataBean.ProgramBean.LogoBean.ALIGN_LEFTTOP)) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = marginX;
            params.topMargin = marginY;
        } else {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.rightMargin = marginX;
            params.topMargin = marginY;
        }
        return params;
    }
}
