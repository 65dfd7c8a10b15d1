package com.albenex.dex_second.navigation;

import android.text.TextUtils;

import com.albenex.dex_second.bean.details.CopyRightEntity;

public class CopyrightText {

    /**
     * Type codes accepted by getCopyrightText. Each one selects a different template field of the
     * entity.
     */
    public static final int TYPE_SDK = 1;
    public static final int TYPE_WEB = 2;
    public static final int TYPE_COO = 3;
    public static final int TYPE_COPYRIGHT = 4;

    /**
     * Maps a site key to its display name. A null key gives an empty string, and a key with no
     * branch is returned unchanged.
     */
    public static String getSiteName(String site) {
        if (site == null)
            return "";
        // Some keys map to themselves, so the output for them equals the input, the same as for an
        // unknown key.
        if (site.equals("56")) {
            site = "56";

        } else if (site.equals("baofeng")) {
            site = "暴风";

        } else if (site.equals("98cn")) {
            site = "98cn";

        } else if (site.equals("letv")) {
            site = "乐视";

        } else if (site.equals("pps")) {
            site = "pps";

        } else if (site.equals("hunantv") || site.equals("mgtv")) {
            site = "芒果TV";

        } else if (site.equals("wasu")) {
            site = "华数TV";

        } else if (site.equals("pptv")) {
            site = "PPTV";

        } else if (site.equals("qiyi")) {
            site = "爱奇艺";

        } else if (site.equals("qq")) {
            site = "腾讯";

        } else if (site.equals("sohu")) {
            site = "搜狐";

        } else if (site.equals("tudou")) {
            site = "土豆";

        } else if (site.equals("xunlei")) {
            site = "迅雷";

        } else if (site.equals("youku")) {
            site = "优酷";

        } else if (site.equals("m1905")) {
            site = "m1905";

        } else if (site.equals("fun")) {
            site = "风行";

        } else if (site.equals("bestv")) {
            site = "百视通";

        } else if (site.equals("migu")) {

            site = "咪咕";

        } else if (site.equals("waqu")) {
            site = "蛙趣";

        } else if (site.equals("sina")) {
            site = "新浪";

        } else if (site.equals("meipai")) {
            site = "美拍";

        } else if (site.equals("miaopai")) {
            site = "秒拍";

        } else if (site.equals("v1")) {
            site = "第一视频";
        } else if (site.equals("yinyuetai")) {
            site = "音悦台";
        } else if (site.equals("xiaokaxiu")) {
            site = "小咖秀";
        } else if (site.equals("ku6")) {
            site = "酷6";
        }


        // The parameter variable is reused as the result, so the caller gets either the mapped
        // name or its own text back.
        return site;
    }

    /**
     * Fills a template from the entity. For example, a template "# source" with a key that has a
     * branch gives that key's display name followed by " source". An empty or null template, or a
     * type other than the four constants, gives an empty string.
     */
    public static String getCopyrightText(String site, int type, CopyRightEntity entity) {
        // The name is resolved before the null check, so a null entity still runs the lookup and
        // then returns an empty string.
        String siteName = CopyrightText.getSiteName(site);
        String copyrightTxt = "";
        if (entity == null)
            return copyrightTxt;

        // replaceAll takes "#" as a pattern, but "#" has no special meaning there, so every
        // literal "#" is replaced.
        switch (type) {
            case TYPE_SDK:
                if (!TextUtils.isEmpty(entity.getCopyright_sdk()))
                    copyrightTxt = entity.getCopyright_sdk().replaceAll("#", siteName);
                break;
            case TYPE_WEB:
                if (!TextUtils.isEmpty(entity.getCopyright_web()))
                    copyrightTxt = entity.getCopyright_web().replaceAll("#", siteName);
                break;
            case TYPE_COO:
                if (!TextUtils.isEmpty(entity.getCopyright_coo()))
                    copyrightTxt = entity.getCopyright_coo().replaceAll("#", siteName);
                break;
            case TYPE_COPYRIGHT:
                if (!TextUtils.isEmpty(entity.getCopyright()))
                    copyrightTxt = entity.getCopyright().replaceAll("#", siteName);
                break;
        }
        return copyrightTxt;
    }

}
