package com.albenex.dex_second.navigation;

import com.albenex.R;

public class SiteLogo {

    public static int getSiteLogo(String site) {
        // Unknown keys return 0. Android never assigns 0 as a resource id, so a caller can test
        // for 0 before loading a logo.
        int resId = 0;
        if (site.equals("56")) {
            resId = R.drawable.wuliu;
        } else if (site.equals("baofeng")) {
            resId = R.drawable.baofeng;

        } else if (site.equals("98cn")) {
            resId = R.drawable.cntv;

        } else if (site.equals("letv")) {
            resId = R.drawable.letv;

        } else if (site.equals("pps")) {
            resId = R.drawable.pps;

        } else if (site.equals("hunantv") || site.equals("mgtv")) {
            resId = R.drawable.hunantv;

        } else if (site.equals("wasu")) {
            resId = R.drawable.wasu;

        } else if (site.equals("pptv")) {
            resId = R.drawable.pptv;

        } else if (site.equals("qiyi")) {
            resId = R.drawable.qiyi;

        } else if (site.equals("qq")) {
            resId = R.drawable.qq;

        } else if (site.equals("sohu")) {
            resId = R.drawable.sohu;

        } else if (site.equals("tudou")) {
            resId = R.drawable.tudou;

        } else if (site.equals("xunlei")) {
            resId = R.drawable.xunlei;

        } else if (site.equals("youku")) {
            resId = R.drawable.youku;
        } else if (site.equals("m1905")) {
            resId = R.drawable.m1905;

        } else if (site.equals("fun")) {
            resId = R.drawable.fun;

        } else if (site.equals("bestv")) {
            resId = R.drawable.bestv;
        } else if (site.equals("migu")) {
            resId = R.drawable.migu_lb;
        } else if (site.equals("baomihua")) {
            resId = R.drawable.baomihua;

        }else if(site.equals("tv189")){
            resId =R.drawable.tv189;
        }

        return resId;
    }
}
