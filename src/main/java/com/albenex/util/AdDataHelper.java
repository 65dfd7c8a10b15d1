/*
 * Looks up the ad list for each app slot from configuration objects. Most getters read the shared
 * AdListEntity.getInstance() tree: info, then a section (detail, interbrowser, personal, player or
 * small_video_ad), then an ItemEntity, then its ad list. Each returns null when a link in that
 * chain is null. The two splash getters walk an AdSplashEntity passed in by the caller instead.
 * Detail-section and interbrowser getters also turn an empty list into null, while personal,
 * player and small video getters return the list as is. getSpotAdTime reads a numeric player
 * setting rather than a list.
 */
package com.albenex.util;

import android.util.Log;

import com.albenex.bean.AdListEntity;
import com.albenex.bean.AdSplashEntity;
import com.albenex.bean.ItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AdDataHelper {

    /**
     * First step shared by every detail-slot getter below. Returns the detail section of the
     * singleton's info, or null when info is absent.
     */
    public static AdListEntity.InfoEntity.DetailEntity getDetailAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            return info.getDetail();
        }

        return null;
    }

    /**
     * detail中的广告
     */
    public static List<ItemEntity.AdEntity> getDetailBriefAds() {
        // Walks detail, then its detail item, then the ad list. A null and an empty list both give
        // null, so callers of these detail getters need only one null check.
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();
        if (null != detail) {
            ItemEntity itemEntity = detail.getDetail();
            if (itemEntity != null) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad detail list: " + adList);
                    return adList;
                }
            }
        }

        return null;
    }

    /**
     * brief中的广告
     */
    public static List<ItemEntity.AdEntity> getBriefAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Takes the brief item of the detail section. The list is logged only when it is
            // non-empty and about to be returned.
            ItemEntity itemEntity = detail.getBrief();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Brief list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * breif下面的广告
     */
    public static List<ItemEntity.AdEntity> getBriefBelowAds() {

        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Same walk as getBriefAds, but through the brief_below item.
            ItemEntity itemEntity = detail.getBrief_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad BriefBelow list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * 伪浏览器广告
     */
    public static List<ItemEntity.AdEntity> getInterBrowserAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            // Does not go through getDetailAds. It reads the interbrowser section straight from
            // info and then takes its bottom item.
            AdListEntity.InfoEntity.InterBrowerEntity interbrowser = info.getInterbrowser();

            if (null != interbrowser) {
                ItemEntity itemEntity = interbrowser.getBottom();
                if (null != itemEntity) {
                    List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                    if (null != adList && adList.size() > 0) {
                        Log.i("info", "ad BriefBelow list: " + adList);
                        return adList;
                    }
                }
            }
        }

        return null;
    }

    /**
     * comment中的广告
     */
    public static List<ItemEntity.AdEntity> getCommentAds() {

        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the comment item. A missing detail section, comment item or ad list each ends
            // at the null return below.
            ItemEntity itemEntity = detail.getComment();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Comment list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * comment下面的广告
     */
    public static List<ItemEntity.AdEntity> getCommentBelowAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the comment_below item of the same detail section.
            ItemEntity itemEntity = detail.getComment_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Comment Below list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * likeness中的广告
     */
    public static List<ItemEntity.AdEntity> getLikenessAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the likeness item. An empty list is treated like a missing one.
            ItemEntity itemEntity = detail.getLikeness();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Likeness list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * likeness下面的广告
     */
    public static List<ItemEntity.AdEntity> getLikenessBelowAds() {

        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the likeness_below item of the detail section.
            ItemEntity itemEntity = detail.getLikeness_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Likeness Below list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * 短视频上面广告
     */
    public static List<ItemEntity.AdEntity> getShortVideoAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the shortvideo item. Like the other detail getters, it never returns an empty
            // list.
            ItemEntity itemEntity = detail.getShortvideo();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Shortvideo list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * 短视频下面的广告
     */
    public static List<ItemEntity.AdEntity> getShortVideoBelowAds() {

        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the shortvideo_below item.
            ItemEntity itemEntity = detail.getShortvideo_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad ShortvideoBelow list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * 短视频于主title下方广告
     */
    public static List<ItemEntity.AdEntity> getShortVideoTitleBelowAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the item from getShortvideoTitleBelow, a different item from shortvideo_below
            // even though both log under the same label.
            ItemEntity itemEntity = detail.getShortvideoTitleBelow();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad ShortvideoBelow list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * detail phase 加载剧集廣告
     */
    public static List<ItemEntity.AdEntity> getPhaseBelowAds() {

        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();

        if (null != detail) {
            // Reads the phase_below item of the detail section.
            ItemEntity itemEntity = detail.getPhase_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad PhaseBelow list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * period中的广告
     */
    public static List<ItemEntity.AdEntity> getPeriodAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();
        if (null != detail) {
            // Reads the period item. A null or empty list both end at the null return.
            ItemEntity itemEntity = detail.getPeriod();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Period list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }

    /**
     * period下面的广告
     */
    public static List<ItemEntity.AdEntity> getPeriodBelowAds() {
        AdListEntity.InfoEntity.DetailEntity detail = getDetailAds();
        if (null != detail) {
            // Reads the period_below item.
            ItemEntity itemEntity = detail.getPeriod_below();
            if (null != itemEntity) {
                List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                if (null != adList && adList.size() > 0) {
                    Log.i("info", "ad Period Below list: " + adList);
                    return adList;
                }
            }
        }
        return null;
    }


    /**
     * 开屏广告
     */
    public static List<ItemEntity.AdEntity> getSplashAds(AdSplashEntity entity) {
        List<ItemEntity.AdEntity> adList;
        if (entity != null) {
            try {
                // If getInfo() returns null, the resulting NullPointerException is caught below
                // and the method returns null.
                AdSplashEntity.InfoEntity.SplashEntity splashEntity = entity.getInfo().getSplash();
                if (splashEntity != null) {
                    ItemEntity itemEntity = splashEntity.getSplash();
                    if (itemEntity != null) {
                        // Unlike the detail getters, this does not check for emptiness: an empty
                        // list is returned as is, and a null list returns null.
                        adList = itemEntity.getAdList();
                        return adList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 开屏广告(channel\zt\detail\custom)
     */
    public static List<ItemEntity.AdEntity> getSplashChannelAds(AdSplashEntity entity) {

        // The result starts empty. When the splash item exists but no entry matches, an empty list
        // is returned rather than null.
        List<ItemEntity.AdEntity> adList = new ArrayList<>();

        if (entity != null) {
            try {
                AdSplashEntity.InfoEntity.SplashEntity splashEntity = entity.getInfo().getSplash();
                if (splashEntity != null) {
                    ItemEntity itemEntity = splashEntity.getSplash();
                    if (itemEntity != null) {
                        List<ItemEntity.AdEntity> tempList = itemEntity.getAdList();

                        // A null tempList throws NullPointerException here. It is caught below and
                        // the method returns null.
                        for (ItemEntity.AdEntity item : tempList) {

                            if (item == null) continue;

                            String type = item.getType();
                            // Keeps only entries whose type is one of the four literals. Calling
                            // equals on the literal also covers a null type. Example: types
                            // [ad_channel, other, custom] keep the first and third entries.
                            if ("ad_channel".equals(type) || "ad_zt".equals(type) || "ad_detail".equals(type) || "custom".equals(type)) {
                                adList.add(item);
                            }
                        }
                        return adList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 本地影视广告
     */
    public static List<ItemEntity.AdEntity> getPersonalLocalAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PersonalEntity personalEntity = info.getPersonal();
            if (personalEntity != null) {
                // Returns the local item's list without an emptiness check, so an empty list
                // reaches the caller.
                ItemEntity itemEntity = personalEntity.getLocal();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }

        return null;
    }

    /**
     * 我的界面广告
     */
    public static List<ItemEntity.AdEntity> getOwnPageAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PersonalEntity personalEntity = info.getPersonal();
            if (personalEntity != null) {
                // Reads the ownPage item of the personal section. The list may be null or empty.
                ItemEntity itemEntity = personalEntity.getOwnPage();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }

        return null;

    }

    /**
     * 离线下载广告
     */
    public static List<ItemEntity.AdEntity> getOfflineAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PersonalEntity personalEntity = info.getPersonal();
            if (personalEntity != null) {
                // Reads the offline item of the personal section with no emptiness check.
                ItemEntity itemEntity = personalEntity.getOffline();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }

        return null;
    }

    /**
     * 播放器前贴片广告
     */
    public static List<ItemEntity.AdEntity> getPlayerFrontAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PlayerEntity playerEntity = info.getPlayer();
            if (playerEntity != null) {
                // Reads the front item of the player section. A null info or player gives null.
                ItemEntity itemEntity = playerEntity.getFront();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }
        return null;
    }

    /**
     * 插片广告时间，配置值按分钟换算为秒
     */
    public static int getSpotAdTime() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PlayerEntity playerEntity = info.getPlayer();
            if (playerEntity != null) {
                int ret;
                try {
                    // ad_spots_time is a string field read directly. A null or non-numeric value
                    // throws NumberFormatException and is treated as 0.
                    ret = Integer.parseInt(playerEntity.ad_spots_time);
                    Logger.logErrorTag("SpotAdTime: " + ret);
                } catch (NumberFormatException e) {
                    ret = 0;
                    e.printStackTrace();
                }
                // Minutes to seconds, e.g. "3" becomes 180. A missing info or player section
                // returns 0 below.
                ret = ret * 60;
                return ret;
            }
        }

        return 0;
    }


    /**
     * 播放暂停广告
     */
    public static List<ItemEntity.AdEntity> getPauseAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PlayerEntity playerEntity = info.getPlayer();
            if (playerEntity != null) {
                // Reads the pause item of the player section with no emptiness check.
                ItemEntity itemEntity = playerEntity.getPause();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }
        return null;
    }

    /**
     * 播放后贴片广告
     */
    public static List<ItemEntity.AdEntity> getBehindAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            AdListEntity.InfoEntity.PlayerEntity playerEntity = info.getPlayer();
            if (playerEntity != null) {
                // Reads the behind item of the player section. An empty list passes through.
                ItemEntity itemEntity = playerEntity.getBehind();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }
        return null;
    }

    /**
     * 获取小视频广告
     */
    public static List<ItemEntity.AdEntity> getSmallVideoAds() {
        AdListEntity entity = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = entity.getInfo();
        if (info != null) {
            // Reads the small_video_ad section, a sibling of player and personal under info.
            AdListEntity.InfoEntity.SmallVideoEntity smallVideoEntity = info.getSmall_video_ad();
            if (smallVideoEntity != null) {
                ItemEntity itemEntity = smallVideoEntity.getSmallVideo();
                if (itemEntity != null) {
                    return itemEntity.getAdList();
                }
            }
        }
        return null;
    }

}
