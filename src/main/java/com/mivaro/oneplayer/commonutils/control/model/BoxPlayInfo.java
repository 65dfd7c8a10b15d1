/*
 * Holds one parsed play response and answers player queries about it: status code and message,
 * server and user details, and a DataBean tree of program, media and stream entries.
 * DataBean.respType decides where stream entries are read. Value 2 reads pull-URL entries under
 * media.resourceBean, 1 reads vodItemList, 3 reads play-URL entries, and any other value falls
 * back to media.resourceInfo items keyed by ft. Accessors walk the data, program and media chain,
 * checking each link for null and returning a default such as null, 0, -1, false or "" when a link
 * is absent. filterRtmp edits the item list in place, so every lookup that runs after it sees the
 * filtered list.
 */
package com.mivaro.oneplayer.commonutils.control.model;

import android.text.TextUtils;

import com.mivaro.oneplayer.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoxPlayInfo {

    private static final int ERROR_USER_NUM_NULL = 301;
    private static final int ERROR_USER_NOT_BUY = 302;
    private static final int ERROR_USER_OUT_OF_TIME = 303;
    private static final int ERROR_VIP_EXCEPTION = 304;
    private static final int ERROR_TOKEN_ERROR = 305;
    private static final int ERROR_LIVE_ERROR = 306;
    private static final int ERROR_VIP_ERROR = 399;
    /**
     * Repeats the seven ERROR_ values as literals, so changing one of the constants above does not
     * change this array.
     */
    private static int [] payErrorCode = new int[]{301, 302, 303, 304, 305,306, 399};

    /**
     * 普通播放
     */
    public static final int START_TYPE = 1;

    /**
     * 续播
     */
    public static final int END_TYPE = 2;

    /**
     * Suffixes that getType appends, the download suffix first and then the VIP suffix.
     */
    public static final String TYPE_DOWNLOAD = ".download";
    public static final String TYPE_VIP = ".vip";
    /**
     * A device type that can be passed as getType's first argument; for example
     * getType(TYPE_DEVICE_PHONE, true, true) returns "phone.android.download.vip".
     */
    public static final String TYPE_DEVICE_PHONE = "phone.android";

    private int code;
    private String message;
    private ServiceInfoBean serviceInfo;
    private UserInfoBean userInfo;
    private DataBean data;
    /**
     * Public and written directly by callers; getRawPlayString returns it, and no setter exists
     * for it.
     */
    public String rawPlayString;
    /**
     * Public like rawPlayString and playUrl, and not read or written anywhere in this class.
     */
    public String resourceJsonStr;
    public String playUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Scans resourceInfo items in list order and returns the first whose ft equals the argument,
     * so when two items share an ft the later one is never returned. Returns null when any link in
     * the chain is missing or no item matches.
     */
    public DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean getResourceItem(int ft) {
        if (data != null && data.program != null && data.program.media != null && data.program.media.resourceInfo != null &&
                data.program.media.resourceInfo.item != null) {
            List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList = data.program.media.resourceInfo.item;
            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean item : itemList) {
                if (ft == item.ft) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * 获取点播type
     *
     * @param deviceType 设备类型
     * @param isDownload 是否是下载
     * @param isVip      是否是VIP
     * @return 拼接了下载和VIP后缀的type
     */
    public static String getType(String deviceType, boolean isDownload, boolean isVip) {
        // With both flags false the device type is returned unchanged, null included. Once a flag
        // adds a suffix, Java string concatenation writes a null device type as the text "null".
        String type = deviceType;
        if (isDownload) {
            type = type + TYPE_DOWNLOAD;
        }
        if (isVip) {
            type = type + TYPE_VIP;
        }
        return type;
    }

    public String getRawPlayString() {
        return rawPlayString;
    }

    /**
     * 获取节目名称
     */
    public String getProgramName() {
        // Returns null both when the program is missing and when the program has no name.
        if (data == null || data.program == null) {
            return null;
        }
        return data.program.nm;
    }

    public long getProgramStart() {
        // -1 separates a missing program from a program whose start value is 0.
        if (data == null || data.program == null) {
            return -1;
        }
        return data.program.getStart();
    }

    public long getProgramEnd() {
        // Uses the same -1 sentinel as getProgramStart.
        if (data == null || data.program == null) {
            return -1;
        }
        return data.program.getEnd();
    }

    /**
     * 直播channelId, 点播contentId
     */
    public long getChannelID() {
        // A missing program yields 0, which callers cannot tell apart from a program whose id is
        // 0.
        if (data == null || data.program == null) {
            return 0;
        }
        return data.program.id;
    }

    /**
     * 直播collectionId, 点播aggreId
     */
    public long getCollectionID() {
        if (data == null || data.program == null) {
            return 0;
        }
        return data.program.hjId;
    }

    /**
     * 直播的topID，点播的 tbcId
     */
    public long getTopID() {

        if (data == null || data.program == null) {
            return 0;
        }
        return data.program.tbcId;
    }

    /**
     * 节目id与媒体id不同时返回节目id，否则返回null
     */
    public String getSectionID() {
        // Example: program id 100 and media id 200 give "100". Equal ids give null. A null media
        // also gives null, because the comparison only runs when media is present.
        if (data == null || data.program == null) {
            return null;
        }
        long id = data.program.id;
        if (data.program.media != null && data.program.media.id != id) {
            return String.valueOf(id);
        }
        return null;
    }

    /**
     * 1 暖播资源 2icntent 点播 3icntent 直播 4pptv 直播
     */
    public int getVideoType() {
        // Returns vt as stored, with no range check; isLive compares it against a single value.
        if (data == null || data.program == null) {
            return 0;
        }
        return data.program.vt;
    }

    /**
     * 是否需要付费 0：免费 1：收费
     */
    public boolean isNeedToPay() {
        // Only pt == 1 counts as paid. Both 0 and any other value such as 2 return false, so a
        // caller that must tell other pt values apart should use getPt.
        if (data == null || data.program == null || data.program.getPay() == null) {
            return false;
        }
        int pt = data.program.getPay().getPt();
        if (pt == 0) {
            return false;
        } else if (pt == 1) {
            return true;
        }
        return false;
    }

    /**
     * Raw pt with 0 as the default, so a missing pay block reads the same as pt 0.
     */
    public int getPt() {
        if (data == null || data.program == null || data.program.getPay() == null) {
            return 0;
        }
        return data.program.getPay().getPt();
    }

    /**
     * Returns fd exactly as stored, with no unit conversion, and 0 when the pay block is missing.
     */
    public int getTrialWatchDuration() {
        if (data == null || data.program == null || data.program.getPay() == null) {
            return 0;
        }
        return data.program.getPay().getFd();
    }

    public int getDuration() {
        // Reads media.duration, defaulting to 0 when the media is missing.
        if (data == null || data.program == null || data.program.media == null) {
            return 0;
        }
        return data.program.media.duration;
    }

    /**
     * True only when vt is exactly 4; a missing program or any other vt gives false.
     */
    public boolean isLive() {
        if (data == null || data.program == null) {
            return false;
        }
        if (data.program.vt == 4) {
            return true;
        }
        return false;
    }

    /**
     * Builds one BitStream per stream entry. Sources are checked in a fixed order: play-URL list,
     * then pull URLs, then web-id vod items, then resourceInfo items. Fields that a source lacks
     * keep the BitStream defaults.
     */
    public ArrayList<BitStream> getBitStreamList() {
        // With respType 3 there is no per-quality list here; callers read that layout through
        // getPlayUrlFromPlayUrlList.
        if (isPlayUrlList()) {
            return null;
        }
        // When respType is 2 but any link down to the pull-URL list is null, this block is
        // skipped. isChannelWebId is then false, so control reaches the resourceInfo fallback
        // below rather than returning null.
        if (isPullUrl() && getData() != null && getData().getProgram() != null && getData()
                .getProgram().getMedia() != null && getData().getProgram().getMedia().getResourceBean()
                != null && getData().getProgram().getMedia().getResourceBean().getData() != null
                && getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList()
                != null) {
            List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> pullUrlsBeanList =
                    getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList();
            ArrayList<BitStream> bitStreams = new ArrayList<>();
            for (DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean pullUrl : pullUrlsBeanList) {
                BitStream bitStream = new BitStream();
                // Null entries are skipped, so the result can be shorter than the source list,
                // whereas getFts keeps a 0 in each null slot.
                if (pullUrl == null) {
                    continue;
                }
                // The pull entry's order value takes the role of ft, which lets getPullUrlByOrder
                // be called with a BitStream's ft.
                bitStream.ft = pullUrl.getOrder();
                bitStream.ftName = pullUrl.getName();
                bitStream.bitrate = pullUrl.getBitrate();
                bitStream.format = pullUrl.getFormat();
                bitStreams.add(bitStream);
            }
            return bitStreams;
        }
        // isChannelWebId returning true guarantees that getData() is non-null here.
        if (isChannelWebId()) {
            List<DataBean.VodItem> vodItemList = getData().getVodItemList();
            if (vodItemList == null) {
                return null;
            }
            ArrayList<BitStream> bitStreams = new ArrayList<>();
            for (DataBean.VodItem vodItem : vodItemList) {
                BitStream bitStream = new BitStream();
                bitStream.ft = vodItem.ft;
                // The vod item carries fileSize as text, so it is converted here with ParseUtil;
                // ftName, bitrate and the other fields stay at their defaults.
                bitStream.fileSize = ParseUtil.parseLong(vodItem.fileSize);
                bitStreams.add(bitStream);
            }
            return bitStreams;
        }
        // Fallback for any respType not handled above, and for respType 2 when its pull list is
        // unreachable.
        if (data == null || data.program == null || data.program.media == null
                || data.program.media.resourceInfo == null || data.program.media.resourceInfo.item == null) {
            return null;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList = data.program.media.resourceInfo.item;
        ArrayList<BitStream> bitStreams = new ArrayList<>();
        for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean item : itemList) {
            BitStream bitStream = new BitStream();
            bitStream.ft = item.ft;
            bitStream.ftName = item.ftn;
            bitStream.fileSize = item.fileSize;
            bitStream.bitrate = item.bitrate;
            bitStream.rid = item.rid;
            bitStream.vip = item.vip;
            // Only watch == 1 marks the stream watchable; 0 or any other value gives false.
            bitStream.watchable = item.watch == 1;
            bitStream.format = item.format;
            bitStream.protocol = item.protocol;
            bitStream.width = item.width;
            bitStream.height = item.height;
            bitStreams.add(bitStream);
        }
        return bitStreams;
    }

    /**
     * 获取打点列表
     */
    public List<DataBean.ProgramBean.MediaBean.PointBean> getPointList() {
        // Returns the list object held by media, not a copy, so changes made by the caller are
        // seen by later calls.
        if (data == null || data.program == null || data.program.media == null) {
            return null;
        }
        return data.program.media.getPoint();
    }

    /**
     * 获取播放时的浮图
     */
    public DataBean.ProgramBean.LogoBean getLogo() {
        if (data == null || data.program == null || data.program.logo == null) {
            return null;
        }
        return data.program.logo;
    }

    /**
     * 获取播放时浮图Url
     */
    public String getLogoUrl() {
        // Only the first logo item's url is used; a missing logo, a null item list or an empty
        // item list gives null.
        DataBean.ProgramBean.LogoBean logo = getLogo();
        if (logo == null || logo.getItem() == null || logo.getItem().isEmpty()) {
            return null;
        }
        return logo.getItem().get(0).getUrl();
    }

    /**
     * 获取资源id列表
     */
    public int[] getFts() {
        // Produces the ft values in the same source order as getBitStreamList. fts stays null on
        // every early return, so callers get null rather than an empty array when no source is
        // available.
        int[] fts = null;
        if (isPlayUrlList()) {
            return null;
        }
        if (isPullUrl() && getData() != null && getData().getProgram() != null && getData()
                .getProgram().getMedia() != null && getData().getProgram().getMedia().getResourceBean()
                != null && getData().getProgram().getMedia().getResourceBean().getData() != null
                && getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList()
                != null) {
            List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> pullUrlsBeanList =
                    getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList();
            fts = new int[pullUrlsBeanList.size()];
            for (int i = 0; i < pullUrlsBeanList.size(); i++) {
                // A null pull entry keeps its slot as 0, so the array length equals the pull list
                // size.
                fts[i] = pullUrlsBeanList.get(i) == null ? 0 : pullUrlsBeanList.get(i).getOrder();
            }
            return fts;
        }
        if (isChannelWebId()) {
            List<DataBean.VodItem> vodItemList = getData().getVodItemList();
            if (vodItemList == null) {
                // respType 1 with no vod list returns null without trying the resourceInfo items.
                return fts;
            }
            fts = new int[vodItemList.size()];
            for (int i = 0; i < vodItemList.size(); i++) {
                fts[i] = vodItemList.get(i) == null ? 0 : vodItemList.get(i).getFt();
            }
            return fts;
        }
        if (getData() == null || getData().getProgram() == null || getData().getProgram()
                .getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            // Returns null when the resourceInfo chain is incomplete.
            return fts;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        // Copies each item's ft by index, keeping list order; an empty item list gives an empty
        // array.
        int i = 0;
        fts = new int[itemList.size()];
        while (i < itemList.size()) {
            fts[i] = itemList.get(i).getFt();
            ++i;
        }

        return fts;
    }

    /**
     * 判断该点播是否为体育点播
     *
     * @return true：是 false:否
     */
    public boolean isSportsPlay() {
        // True only when getTopID returns exactly 38. A missing program makes getTopID return 0,
        // so the result is false.
        if (getTopID() == 38L) {
            return true;
        }
        return false;
    }

    /**
     * Same first-match lookup by ft as getResourceItem, but it reaches the list through the
     * getters and returns null on no match.
     */
    public DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean getDrmItem(int ft) {
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return null;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        // An empty list skips the loop and returns null, the same result the loop would give.
        if (itemList.size() > 0) {
            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean i : itemList) {
                if (i.getFt() == ft) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * 是否有可观看的vip清晰度
     *
     * @return true：可以 false：不可以
     */
    public boolean getCanPlayVipQuality() {
        // True when at least one non-null item has both vip == 1 and watch == 1; an item with vip
        // 1 and watch 0 does not count.
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return false;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean i : itemList) {
            // Null items are skipped here, and the scan stops at the first qualifying item.
            if (i != null && i.vip == 1 && i.watch == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取栏目id
     */
    public long getCataId() {
        // Falls back to 0 when data or program is missing.
        if (getData() == null || getData().getProgram() == null) {
            return 0;
        }

        return getData().getProgram().getCataId();
    }

    /**
     * Returns the mt string of the first item whose ft matches. Both a missing chain and no match
     * return "" rather than null, so callers should test for emptiness. An item with ft 10 and mt
     * "1300" makes getMtbyFt(10) return "1300".
     */
    public String getMtbyFt(int ft) {
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return "";
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        if (itemList.size() > 0) {
            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean i : itemList) {
                if (i.getFt() == ft) {
                    return i.getMt();
                }
            }
        }

        return "";
    }

    /**
     * Reverse of getMtbyFt: each item's text mt is converted with ParseUtil.parseInt and compared
     * to the argument, and the first match's ft is returned. An item with mt "1300" and ft 10
     * makes getFtbyMt(1300) return 10. No match, or a missing chain, gives -1.
     */
    public int getFtbyMt(int mt) {
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return -1;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        if (itemList.size() > 0) {
            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean i : itemList) {
                if (ParseUtil.parseInt(i.getMt()) == mt) {
                    return i.getFt();
                }
            }
        }

        return -1;
    }

    /**
     * respType 1 selects the vodItemList layout read by getBitStreamList, getFts and
     * getWebIdPlayUrl.
     */
    public boolean isChannelWebId() {
        if (getData() == null) {
            return false;
        }
        return getData().getRespType() == 1;
    }

    /**
     * Does not check respType; it reads vodItemList directly and returns null when that list is
     * null or empty.
     */
    public String getWebIdPlayUrl(int ft) {
        String url = null;
        if (getData() == null || getData().getVodItemList() == null || getData()
                .getVodItemList().size() <= 0) {
            return url;
        }
        // -1 means no distance has been recorded yet; real distances from Math.abs are never
        // negative.
        int lastFt = -1;
        // 没有完全匹配的ft时取最接近的一项
        for (DataBean.VodItem vodItem : getData().getVodItemList()) {
            // An exact ft match returns at once, even after a closer-looking candidate was stored
            // earlier.
            if (vodItem.ft == ft) {
                return vodItem.playUrl;
            }
            int currFt = Math.abs(ft - vodItem.ft);
            // With <=, ties go to the later item. Items ft 2 and 4 with a request for 3 both have
            // distance 1, so ft 4's URL is returned. Items ft 1, 3 and 4 with a request for 6 give
            // distances 5, 3 and 2, so ft 4's URL is returned.
            if (lastFt == -1 || currFt <= lastFt) {
                url = vodItem.playUrl;
                lastFt = currFt;
            }
        }

        return url;
    }

    /**
     * 获取协议
     *
     * @param ft
     */
    public String getProtocol(int ft) {
        // Returns the protocol of the first item whose ft matches, or null when none matches or
        // the chain is incomplete.
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return null;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        if (itemList.size() > 0) {
            for (DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean i : itemList) {
                if (i.getFt() == ft) {
                    return i.protocol;
                }
            }
        }

        return null;
    }

    /**
     * 去掉rtmp
     */
    public void filterRtmp() {
        // Removes from the resourceInfo item list, in place, every item whose protocol equals
        // "rtmp" ignoring case. Because the list lives inside the parsed tree, later calls to
        // getBitStreamList, getFts, getProtocol and the ft lookups all see the shortened list.
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceInfo() == null
                || getData().getProgram().getMedia().getResourceInfo().getItem() == null) {
            return;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> itemList =
                getData().getProgram().getMedia().getResourceInfo().getItem();
        if (itemList.size() <= 0) {
            return;
        }
        // Removal goes through the iterator because removing inside a for-each loop would throw
        // ConcurrentModificationException. The list must support remove; otherwise it.remove
        // throws UnsupportedOperationException.
        Iterator<DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean> it = itemList.iterator();
        while (it.hasNext()) {
            DataBean.ProgramBean.MediaBean.ResourceInfoBean.ItemBean item = it.next();
            // The literal is the receiver, so an item with a null protocol compares as false and
            // is kept.
            if ("rtmp".equalsIgnoreCase(item.getProtocol())) {
                it.remove();
            }
        }
    }

    public boolean hasDrm() {
        if (getData() == null || getData().getProgram() == null) {
            return false;
        }
        // Only hasDrm == 1 means DRM; 0 or any other value gives false.
        return getData().getProgram().getHasDrm() == 1 ? true : false;
    }

    /**
     * respType 2 selects the pull-URL layout under media.resourceBean.
     */
    public boolean isPullUrl() {
        if (getData() == null) {
            return false;
        }
        return getData().getRespType() == 2;
    }

    /**
     * respType 3 selects the play-URL list layout, for which getBitStreamList and getFts return
     * null.
     */
    public boolean isPlayUrlList() {
        if (getData() == null) {
            return false;
        }
        return getData().getRespType() == 3;
    }

    /**
     * Does not check respType. It returns the first non-empty playUrl found while walking each
     * list entry's mt entries in order.
     */
    public String getPlayUrlFromPlayUrlList() {
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceBean()
                == null || getData().getProgram().getMedia().getResourceBean().getData() == null
                || getData().getProgram().getMedia().getResourceBean().getData().getPlayUrlListBeanList()
                == null) {
            return null;
        }
        List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean> playUrlListBeanList =
                getData().getProgram().getMedia().getResourceBean().getData().getPlayUrlListBeanList();

        if (playUrlListBeanList.size() > 0) {
            for (DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean i : playUrlListBeanList) {
                // Entries that are null or have no mt entries are passed over, so a later entry
                // can still supply the URL.
                if (i == null || i.getMtListBeanList() == null || i.getMtListBeanList().size() <= 0) {
                    continue;
                }
                for (DataBean.ProgramBean.MediaBean.ResourceBean.Data.PlayUrlListBean.MtListBean mt : i
                        .getMtListBeanList()) {
                    // TextUtils.isEmpty treats both null and "" as empty, so either kind of URL is
                    // passed over.
                    if (mt != null && !TextUtils.isEmpty(mt.getPlayUrl())) {
                        return mt.getPlayUrl();
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns a string of the form URL + "$$" + order, so callers must split on "$$" to get both
     * parts back. Returns null only when the chain down to the pull list is missing.
     */
    public String getPullUrlByOrder(int order) {
        if (getData() == null || getData().getProgram() == null || getData()
                .getProgram().getMedia() == null || getData().getProgram().getMedia().getResourceBean()
                == null || getData().getProgram().getMedia().getResourceBean().getData() == null
                || getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList()
                == null) {
            return null;
        }
        String firstPullUrl = "";
        String secondPullUrl = "";
        String lastPullUrl = "";
        List<DataBean.ProgramBean.MediaBean.ResourceBean.Data.PullUrlsBean> pullUrlsBeanList =
                getData().getProgram().getMedia().getResourceBean().getData().getPullUrlsBeanList
                        ();
        // A single entry is returned without comparing its order or checking its URL.
        if (pullUrlsBeanList.size() == 1) {
            return pullUrlsBeanList.get(0).getPullUrl() + "$$" +
                    pullUrlsBeanList.get(0).getOrder();
        }

        // 优先取order匹配的地址，其次取第二个地址，最后取最后一个非空地址
        for (int i = 0; i < pullUrlsBeanList.size(); i++) {
            // Index 1 is stored whatever its URL or order is.
            if (i == 1) {
                secondPullUrl = pullUrlsBeanList.get(i).getPullUrl() + "$$" +
                        pullUrlsBeanList.get(i).getOrder();
            }
            // Later matches overwrite earlier ones, so among duplicate orders the last matching
            // entry wins.
            if (pullUrlsBeanList.get(i).getOrder() == order) {
                firstPullUrl = pullUrlsBeanList.get(i).getPullUrl() + "$$" +
                        pullUrlsBeanList.get(i).getOrder();
            }
            if (!TextUtils.isEmpty(pullUrlsBeanList.get(i).getPullUrl())) {
                lastPullUrl = pullUrlsBeanList.get(i).getPullUrl() + "$$" +
                        pullUrlsBeanList.get(i).getOrder();
            }
        }
        if (!TextUtils.isEmpty(firstPullUrl)) {
            return firstPullUrl;
        }
        // secondPullUrl always contains "$$" once set, so any list of two or more entries with no
        // order match returns the second entry. Orders 3, 5 and 7 give the order-7 entry for a
        // request of 7, and the order-5 entry for a request of 9.
        if (!TextUtils.isEmpty(secondPullUrl)) {
            return secondPullUrl;
        }

        // Reached only with an empty list, because a list of one returned earlier and two or more
        // return above; the loop never runs, so the result is "".
        return lastPullUrl;
    }

    /**
     * Holds the single ts value from the response's service section.
     */
    public static class ServiceInfoBean {
        /**
         * ts : 1527651279869
         */

        private long ts;

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }
    }

    /**
     * Holds the ip string from the response's user section.
     */
    public static class UserInfoBean {

        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    /**
     * respType chooses which child is meaningful: 1 uses vodItemList, 2 and 3 use
     * program.media.resourceBean, and any other value uses program.media.resourceInfo.
     */
    public static class DataBean {

        private ProgramBean program;
        private int respType;
        /**
         * Read only when respType is 1, by getBitStreamList, getFts and getWebIdPlayUrl;
         * getWebIdPlayUrl reads it even when respType is not 1.
         */
        private List<VodItem> vodItemList;

        public ProgramBean getProgram() {
            return program;
        }

        public void setProgram(ProgramBean program) {
            this.program = program;
        }

        public List<VodItem> getVodItemList() {
            return vodItemList;
        }

        public void setVodItemList(List<VodItem> vodItemList) {
            this.vodItemList = vodItemList;
        }

        public int getRespType() {
            return respType;
        }

        public void setRespType(int respType) {
            this.respType = respType;
        }

        /**
         * One web-id stream. ft is the quality key matched by getWebIdPlayUrl and getFts; fileSize
         * is kept as text and converted to long when BitStreams are built.
         */
        public static class VodItem {
            private String playUrl;
            private int ft;
            private String mt;
            private String wh;
            private String fileSize;

            public String getPlayUrl() {
                return playUrl;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public int getFt() {
                return ft;
            }

            public void setFt(int ft) {
                this.ft = ft;
            }

            public String getMt() {
                return mt;
            }

            public void setMt(String mt) {
                this.mt = mt;
            }

            public String getFileSize() {
                return fileSize;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getWh() {
                return wh;
            }

            public void setWh(String wh) {
                this.wh = wh;
            }
        }

        /**
         * Program node reached by most BoxPlayInfo accessors. id feeds getChannelID and
         * getSectionID, hjId feeds getCollectionID, tbcId feeds getTopID and isSportsPlay, and vt
         * feeds getVideoType and isLive.
         */
        public static class ProgramBean {
            /**
             * id : 4777233201
             * nm : J罗马(中集)
             * vt : 4
             * cataId : 90096
             * coverPic :
             * pn :
             * hjId : 0
             * start : 0
             * end : 0
             * pay : {"pt":0,"fd":0}
             * logo : {"align":"left_bottom","ax":"0","ay":"0","width":"0","item":[{"ext":".png"}]}
             * media : {"duration":0,"mediaType":3,"innerLogo":{"align":"righttop","ax":"32","ay":"0","width":"160","height":"160"},"resourceInfo":{"item":[{"bitrate":5181,"rid":"rid","ft":10,"ftn":"超清版","mt":"1300","width":1280,"height":720,"fileSize":1614258,"format":"mp4","protocol":"hls","vip":0,"watch":1,"drm":0}]},"point":[{"type":3,"time":23,"title":"广告"},{"type":1,"time":1455,"title":"广告"}],"dtList":[{"bwt":2,"sh":"0","mt":"1300","protocol":"hls"},{"bwt":4,"sh":"1","mt":"1300","protocol":"hls"},{"bwt":10,"sh":"1","mt":"1900","protocol":"hls"},{"bwt":11,"sh":"1","mt":"1900","protocol":"hls"}],"id":4777233201}
             */

            private long id;
            private String nm;
            private int vt;
            private long tbcId;
            private long cataId;
            private String coverPic;
            private String pn;
            private long hjId;
            private long start;
            private long end;
            /**
             * Integer flag; hasDrm() treats only the value 1 as true.
             */
            private int hasDrm;
            /**
             * When null, isNeedToPay returns false and getPt and getTrialWatchDuration return 0.
             */
            private PayBean pay;
            private LogoBean logo;
            private MediaBean media;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getNm() {
                return nm;
            }

            public void setNm(String nm) {
                this.nm = nm;
            }

            public int getVt() {
                return vt;
            }

            public void setVt(int vt) {
                this.vt = vt;
            }

            public long getTbcId() {
                return tbcId;
            }

            public void setTbcId(long tbcId) {
                this.tbcId = tbcId;
            }

            public long getCataId() {
                return cataId;
            }

            public void setCataId(long cataId) {
                this.cataId = cataId;
            }

            public String getCoverPic() {
                return coverPic;
            }

            public void setCoverPic(String coverPic) {
                this.coverPic = coverPic;
            }

            public String getPn() {
                return pn;
            }

            public void setPn(String pn) {
                this.pn = pn;
            }

            public long getHjId() {
                return hjId;
            }

            public void setHjId(long hjId) {
                this.hjId = hjId;
            }

            public long getStart() {
                return start;
            }

            public void setStart(long start) {
                this.start = start;
            }

            public long getEnd() {
                return end;
            }

            public void setEnd(long end) {
                this.end = end;
            }

            public int getHasDrm() {
                return hasDrm;
            }

            public void setHasDrm(int hasDrm) {
                this.hasDrm = hasDrm;
            }

            public PayBean getPay() {
                return pay;
            }

            public void setPay(PayBean pay) {
                this.pay = pay;
            }

            public LogoBean getLogo() {
                return logo;
            }

            public void setLogo(LogoBean logo) {
                this.logo = logo;
            }

            public MediaBean getMedia() {
                return media;
            }

            public void setMedia(MediaBean media) {
                this.media = media;
            }

            /**
             * Pay block. pt is the charge flag read by isNeedToPay and getPt; fd is returned as-is
             * by getTrialWatchDuration.
             */
            public static class PayBean {
                /**
                 * pt : 0
                 * fd : 0
                 */

                private int pt;
                private int fd;

                public int getFd() {
                    return fd;
                }

                public void setFd(int fd) {
                    this.fd = fd;
                }

                public int getPt() {
                    return pt;
                }

                public void setPt(int pt) {
                    this.pt = pt;
                }
            }

            /**
             * Floating logo settings. Position and size arrive as strings, and the images are in
             * the item list.
             */
            public static class LogoBean {
                /**
                 * Comparisons against align must use these exact strings; the left-bottom value
                 * contains an underscore and the other three do not.
                 */
                public static final String ALIGN_LEFTBOTTOM = "left_bottom";
                public static final String ALIGN_LEFTTOP = "lefttop";
                public static final String ALIGN_RIGHTBOTTOM = "rightbottom";
                public static final String ALIGN_RIGHTTOP = "righttop";

                /**
                 * align : left_bottom
                 * ax : 0
                 * ay : 0
                 * width : 0
                 * item : [{"ext":".png"}]
                 */

                private String align;
                /**
                 * ax, ay and width are strings, so they must be parsed before any arithmetic.
                 */
                private String ax;
                private String ay;
                private String width;
                /**
                 * getLogoUrl reads only index 0 of this list.
                 */
                private List<ItemBean> item;

                public String getAlign() {
                    return align;
                }

                public void setAlign(String align) {
                    this.align = align;
                }

                public String getAx() {
                    return ax;
                }

                public void setAx(String ax) {
                    this.ax = ax;
                }

                public String getAy() {
                    return ay;
                }

                public void setAy(String ay) {
                    this.ay = ay;
                }

                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public List<ItemBean> getItem() {
                    return item;
                }

                public void setItem(List<ItemBean> item) {
                    this.item = item;
                }

                /**
                 * One logo image entry with its url and ext strings.
                 */
                public static class ItemBean {
                    /**
                     * ext : .png
                     */

                    private String url;
                    private String ext;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getExt() {
                        return ext;
                    }

                    public void setExt(String ext) {
                        this.ext = ext;
                    }
                }
            }

            /**
             * Media node. id is compared with the program id in getSectionID. resourceInfo and
             * resourceBean are the two stream layouts, and which one applies depends on
             * DataBean.respType.
             */
            public static class MediaBean {
                /**
                 * duration : 0
                 * mediaType : 3
                 * innerLogo : {"align":"righttop","ax":"32","ay":"0","width":"160","height":"160"}
                 * resourceInfo : {"item":[{"bitrate":5181,"rid":"rid","ft":10,"ftn":"超清版","mt":"1300","width":1280,"height":720,"fileSize":1614258,"format":"mp4","protocol":"hls","vip":0,"watch":1,"drm":0}]}
                 * point : [{"type":3,"time":23,"title":"广告"},{"type":1,"time":1455,"title":"广告"}]
                 * dtList : [{"bwt":2,"sh":"0","mt":"1300","protocol":"hls"},{"bwt":4,"sh":"1","mt":"1300","protocol":"hls"},{"bwt":10,"sh":"1","mt":"1900","protocol":"hls"},{"bwt":11,"sh":"1","mt":"1900","protocol":"hls"}]
                 * id : 4777233201
                 */

                private long id;
                /**
                 * Returned by getDuration with no conversion.
                 */
                private int duration;
                private int mediaType;
                private InnerLogoBean innerLogo;
                /**
                 * Holds the ft-keyed item list used by the fallback layout; filterRtmp edits its
                 * list in place.
                 */
                private ResourceInfoBean resourceInfo;
                /**
                 * Returned as the same list object by getPointList.
                 */
                private List<PointBean> point;
                private List<DtBean> dtList;
                /**
                 * Holds the pull-URL list (respType 2) and the play-URL list (respType 3).
                 */
                private ResourceBean resourceBean;

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public int getMediaType() {
                    return mediaType;
                }

                public void setMediaType(int mediaType) {
                    this.mediaType = mediaType;
                }

                public InnerLogoBean getInnerLogo() {
                    return innerLogo;
                }

                public void setInnerLogo(InnerLogoBean innerLogo) {
                    this.innerLogo = innerLogo;
                }

                public ResourceInfoBean getResourceInfo() {
                    return resourceInfo;
                }

                public void setResourceInfo(ResourceInfoBean resourceInfo) {
                    this.resourceInfo = resourceInfo;
                }

                public List<PointBean> getPoint() {
                    return point;
                }

                public void setPoint(List<PointBean> point) {
                    this.point = point;
                }

                public List<DtBean> getDtList() {
                    return dtList;
                }

                public void setDtList(List<DtBean> dtList) {
                    this.dtList = dtList;
                }

                public ResourceBean getResourceBean() {
                    return resourceBean;
                }

                public void setResourceBean(ResourceBean resourceBean) {
                    this.resourceBean = resourceBean;
                }

                /**
                 * Thin wrapper around a single Data child, so every read needs a null check on
                 * both this object and its data.
                 */
                public static class ResourceBean {

                    private Data data;

                    public Data getData() {
                        return data;
                    }

                    public void setData(Data data) {
                        this.data = data;
                    }

                    /**
                     * Stream data for the pull-URL and play-URL layouts. Room, channel, stream,
                     * pay-room and video identifiers travel alongside the two lists.
                     */
                    public static class Data {

                        private int roomId;
                        private String channelId;
                        private String streamId;
                        private int isPayRoom;
                        private String videoId;

                        /**
                         * Read by getBitStreamList, getFts and getPullUrlByOrder.
                         */
                        private List<PullUrlsBean> pullUrlsBeanList;

                        /**
                         * Read only by getPlayUrlFromPlayUrlList.
                         */
                        private List<PlayUrlListBean> playUrlListBeanList;

                        public int getRoomId() {
                            return roomId;
                        }

                        public void setRoomId(int roomId) {
                            this.roomId = roomId;
                        }

                        public String getChannelId() {
                            return channelId;
                        }

                        public void setChannelId(String channelId) {
                            this.channelId = channelId;
                        }

                        public String getStreamId() {
                            return streamId;
                        }

                        public void setStreamId(String streamId) {
                            this.streamId = streamId;
                        }

                        public int getIsPayRoom() {
                            return isPayRoom;
                        }

                        public void setIsPayRoom(int isPayRoom) {
                            this.isPayRoom = isPayRoom;
                        }

                        public String getVideoId() {
                            return videoId;
                        }

                        public void setVideoId(String videoId) {
                            this.videoId = videoId;
                        }

                        public List<PullUrlsBean> getPullUrlsBeanList() {
                            return pullUrlsBeanList;
                        }

                        public void setPullUrlsBeanList(List<PullUrlsBean> pullUrlsBeanList) {
                            this.pullUrlsBeanList = pullUrlsBeanList;
                        }

                        public List<PlayUrlListBean> getPlayUrlListBeanList() {
                            return playUrlListBeanList;
                        }

                        public void setPlayUrlListBeanList(List<PlayUrlListBean> playUrlListBeanList) {
                            this.playUrlListBeanList = playUrlListBeanList;
                        }
                        /**
                         * One pull stream. order acts as its ft in getBitStreamList and getFts and
                         * is the key for getPullUrlByOrder; name, bitrate and format are copied
                         * into the BitStream.
                         */
                        public static class PullUrlsBean {
                            /**
                             * bitrate : 500
                             * format : rtmp
                             * order : 7
                             * name : M155
                             */

                            private String pullUrl;
                            private String format;
                            /**
                             * Appended after "$$" in the string returned by getPullUrlByOrder.
                             */
                            private int order;
                            private String name;
                            private int bitrate;

                            public String getPullUrl() {
                                return pullUrl;
                            }

                            public void setPullUrl(String pullUrl) {
                                this.pullUrl = pullUrl;
                            }

                            public String getFormat() {
                                return format;
                            }

                            public void setFormat(String format) {
                                this.format = format;
                            }

                            public int getOrder() {
                                return order;
                            }

                            public void setOrder(int order) {
                                this.order = order;
                            }

                            public String getName() {
                                return name;
                            }

                            public void setName(String name) {
                                this.name = name;
                            }

                            public int getBitrate() {
                                return bitrate;
                            }

                            public void setBitrate(int bitrate) {
                                this.bitrate = bitrate;
                            }
                        }

                        /**
                         * Groups mt entries under a channel id; getPlayUrlFromPlayUrlList walks
                         * these groups in list order.
                         */
                        public static class PlayUrlListBean{
                            private String channelId;
                            private List<MtListBean> mtListBeanList;

                            public String getChannelId() {
                                return channelId;
                            }

                            public void setChannelId(String channelId) {
                                this.channelId = channelId;
                            }

                            public List<MtListBean> getMtListBeanList() {
                                return mtListBeanList;
                            }

                            public void setMtListBeanList(List<MtListBean> mtListBeanList) {
                                this.mtListBeanList = mtListBeanList;
                            }

                            /**
                             * Holds only a playUrl; null or empty values are passed over when a
                             * URL is chosen.
                             */
                            public static class MtListBean {
                                private String playUrl;

                                public String getPlayUrl() {
                                    return playUrl;
                                }

                                public void setPlayUrl(String playUrl) {
                                    this.playUrl = playUrl;
                                }
                            }
                        }
                    }
                }

                /**
                 * Inner logo position and size, all kept as strings.
                 */
                public static class InnerLogoBean {
                    /**
                     * align : righttop
                     * ax : 32
                     * ay : 0
                     * width : 160
                     * height : 160
                     */

                    private String align;
                    private String ax;
                    private String ay;
                    private String width;
                    private String height;

                    public String getAlign() {
                        return align;
                    }

                    public void setAlign(String align) {
                        this.align = align;
                    }

                    public String getAx() {
                        return ax;
                    }

                    public void setAx(String ax) {
                        this.ax = ax;
                    }

                    public String getAy() {
                        return ay;
                    }

                    public void setAy(String ay) {
                        this.ay = ay;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }

                    public String getHeight() {
                        return height;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }
                }

                /**
                 * Wrapper for the item list of the fallback layout; the list may be null, which
                 * the accessors check before use.
                 */
                public static class ResourceInfoBean {
                    private List<ItemBean> item;

                    public List<ItemBean> getItem() {
                        return item;
                    }

                    public void setItem(List<ItemBean> item) {
                        this.item = item;
                    }

                    /**
                     * One quality entry, keyed by the int ft. mt is text that getFtbyMt converts
                     * to an int. vip and watch are integer flags, where 1 counts as set in
                     * getCanPlayVipQuality and getBitStreamList.
                     */
                    public static class ItemBean {
                        /**
                         * bitrate : 5181
                         * rid : rid
                         * ft : 10
                         * ftn : 超清版
                         * mt : 1300
                         * width : 1280
                         * height : 720
                         * fileSize : 1614258
                         * format : mp4
                         * protocol : hls
                         * vip : 0
                         * watch : 1
                         * drm : 0
                         */

                        private int bitrate;
                        private String rid;
                        private int ft;
                        private String ftn;
                        private String mt;
                        private int width;
                        private int height;
                        /**
                         * An int here, whereas VodItem keeps fileSize as a string.
                         */
                        private int fileSize;
                        private String format;
                        /**
                         * Compared ignoring case with "rtmp" by filterRtmp and returned by
                         * getProtocol.
                         */
                        private String protocol;
                        private int vip;
                        private int watch;
                        /**
                         * Neither drm nor token is copied into the BitStream built by
                         * getBitStreamList.
                         */
                        private int drm;
                        private String token;

                        public int getBitrate() {
                            return bitrate;
                        }

                        public void setBitrate(int bitrate) {
                            this.bitrate = bitrate;
                        }

                        public String getRid() {
                            return rid;
                        }

                        public void setRid(String rid) {
                            this.rid = rid;
                        }

                        public int getFt() {
                            return ft;
                        }

                        public void setFt(int ft) {
                            this.ft = ft;
                        }

                        public String getFtn() {
                            return ftn;
                        }

                        public void setFtn(String ftn) {
                            this.ftn = ftn;
                        }

                        public String getMt() {
                            return mt;
                        }

                        public void setMt(String mt) {
                            this.mt = mt;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }

                        public int getHeight() {
                            return height;
                        }

                        public void setHeight(int height) {
                            this.height = height;
                        }

                        public int getFileSize() {
                            return fileSize;
                        }

                        public void setFileSize(int fileSize) {
                            this.fileSize = fileSize;
                        }

                        public String getFormat() {
                            return format;
                        }

                        public void setFormat(String format) {
                            this.format = format;
                        }

                        public String getProtocol() {
                            return protocol;
                        }

                        public void setProtocol(String protocol) {
                            this.protocol = protocol;
                        }

                        public int getVip() {
                            return vip;
                        }

                        public void setVip(int vip) {
                            this.vip = vip;
                        }

                        public int getWatch() {
                            return watch;
                        }

                        public void setWatch(int watch) {
                            this.watch = watch;
                        }

                        public int getDrm() {
                            return drm;
                        }

                        public void setDrm(int drm) {
                            this.drm = drm;
                        }

                        public String getToken() {
                            return token;
                        }

                        public void setToken(String token) {
                            this.token = token;
                        }
                    }
                }

                /**
                 * One marked point on the timeline with its type, time and title, returned in list
                 * order by getPointList.
                 */
                public static class PointBean {
                    /**
                     * type : 3
                     * time : 23
                     * title : 广告
                     */

                    private int type;
                    /**
                     * A long, stored without unit conversion.
                     */
                    private long time;
                    private String title;

                    public int getType() {
                        return type;
                    }

                    public void setType(int type) {
                        this.type = type;
                    }

                    public long getTime() {
                        return time;
                    }

                    public void setTime(long time) {
                        this.time = time;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }

                /**
                 * Entry of media.dtList holding bwt, an sh string, an mt string and a protocol;
                 * BoxPlayInfo's accessors do not read these entries.
                 */
                public static class DtBean {
                    /**
                     * bwt : 2
                     * sh : 0
                     * mt : 1300
                     * protocol : hls
                     */

                    private int bwt;
                    private String sh;
                    private String mt;
                    private String protocol;

                    public int getBwt() {
                        return bwt;
                    }

                    public void setBwt(int bwt) {
                        this.bwt = bwt;
                    }

                    public String getSh() {
                        return sh;
                    }

                    public void setSh(String sh) {
                        this.sh = sh;
                    }

                    public String getMt() {
                        return mt;
                    }

                    public void setMt(String mt) {
                        this.mt = mt;
                    }

                    public String getProtocol() {
                        return protocol;
                    }

                    public void setProtocol(String protocol) {
                        this.protocol = protocol;
                    }
                }
            }
        }
    }
}
