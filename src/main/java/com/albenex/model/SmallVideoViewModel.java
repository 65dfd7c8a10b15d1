/*
 * Fetches short-video lists, author pages and category tabs from two endpoints and publishes them
 * through LiveData, splicing ad items into lists when AdDataHelper returns small-video ad slots.
 * loadList and loadIndexList build the request and parse the response into SmallVideoListEntity.
 * When ad slots exist, they hand the page to loadListWithAds, which loads ads through AdViews and
 * posts only after the ad listener answers. All list results go to listLiveData and tab results to
 * tabLiveData. Separately, prefetchAds fills a queue of ready ads that pollAdItem drains one at a
 * time, starting a refill when it runs dry.
 */
package com.albenex.model;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CiResponseEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.SmallVideoTabEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdViews;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class SmallVideoViewModel extends BaseViewModel {

    /**
     * Receives every list outcome, from plain loads, ad-merged loads and author pages alike, so an
     * observer holds only the most recently posted one.
     */
    private MutableLiveData<CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean>> listLiveData = new MutableLiveData<>();
    /**
     * Filled by prefetchAds and taken from the front by pollAdItem; each successful prefetch
     * replaces its whole contents.
     */
    private ArrayList<AdDataEntity> adQueue = new ArrayList<>();
    private MutableLiveData<CiResponseEntity<SmallVideoTabEntity.InfoBean>> tabLiveData = new MutableLiveData<>();

    public MutableLiveData<CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean>> getListLiveData() {
        return listLiveData;
    }

    public MutableLiveData<CiResponseEntity<SmallVideoTabEntity.InfoBean>> getTabLiveData() {
        return tabLiveData;
    }

    /**
     * smallVideoId is added only when non-empty, and channel picks the endpoint; context is kept
     * for the ad loader in case ads get merged.
     */
    public void loadList(final Context context, int page, String smallVideoId, String channel) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "list");
        params.put("page", page+"");
        if (!TextUtils.isEmpty(smallVideoId)) {
            params.put("shortVideoId", smallVideoId);
        }

        RequestBuilder okRequest = ApiRequests.buildRequest();
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        // "kds" selects the small-video URL; anything else, including null, selects the
        // short-video URL, because equals is called on the literal.
        if ("kds".equals(channel)) {
            okRequest.setUrl(AppConfig.SMALL_VIDEO_URL);
        } else {
            okRequest.setUrl(AppConfig.SHORT_VIDEO_URL);
        }
        okRequest.setParams(params);

        OkHttpManager.getAsyncAs(okRequest, SmallVideoListEntity.class, new SimpleCallback() {

            @Override
            public Object onInstallData(Call call, int statusCode, Object object) {
                // Defers unchanged to SimpleCallback's default handling.
                return super.onInstallData(call, statusCode, object);
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                SmallVideoListEntity entity = (SmallVideoListEntity) object;
                // A status other than the string "200" or a missing info object posts an error and
                // skips ad handling entirely.
                if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
                    CiResponseEntity errorResponse = errorResponse();
                    listLiveData.postValue(errorResponse);
                    return;
                }

                // With ad slots configured, the list is not posted here but later from the ad
                // listener inside loadListWithAds.
                if (AdDataHelper.getSmallVideoAds() != null) {
                    loadListWithAds(context, entity.getInfo(), AdDataHelper.getSmallVideoAds());
                } else {
                    CiResponseEntity response = successResponse(entity.getInfo().getLists());
                    listLiveData.postValue(response);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                CiResponseEntity errorResponse = errorResponse();
                listLiveData.postValue(errorResponse);
            }
        });
    }

    /**
     * Asks AdViews to load ads for adList and posts the page only once the listener answers: with
     * ads spliced in on success, or as the bare list on failure.
     */
    private void loadListWithAds(final Context context, final SmallVideoListEntity.InfoBean info, List<ItemEntity.AdEntity> adList) {
        AdListener2 adListener = new AdListener2() {
            @Override
            public void onAdListReceived(List<AdDataEntity> ads) {
                super.onAdListReceived(ads);
                // Ads are inserted into the list returned by getLists, and that same list is
                // posted; each ad used is removed from ads.
                ArrayList<SmallVideoListEntity.InfoBean.ListsBean> lists = info.getLists();
                //每5个视频后插入一条广告，广告用完即停止
                int videoCount = 0;
                // The bound i <= size is re-read on every pass, so inserted ads extend the walk,
                // and the extra pass past the last item lets an ad follow a final run of five.
                // Trace with 12 videos and 3 ads: indices 0 to 4 count to five and an ad goes in
                // at 5; the next five videos count to five again and a second ad goes in at 11;
                // two videos follow. The result is 5, ad, 5, ad, 2, with one ad unused.
                for (int i = 0; i <= lists.size(); i++) {
                    if (videoCount == 5) {
                        // When ads run out the loop stops, leaving the rest of the list without
                        // ads.
                        if (ads.size() > 0) {
                            SmallVideoListEntity.InfoBean.ListsBean adData = new SmallVideoListEntity.InfoBean.ListsBean();
                            adData.setItem_type(1);
                            adData.setmAdEntity(ads.remove(0));
                            // Inserting at i places the ad before the item currently there; when i
                            // equals the size the ad is appended after the last video.
                            if (i < lists.size()) {
                                lists.add(i, adData);
                            } else {
                                lists.add(adData);
                            }
                            videoCount = 0;
                        } else {
                            break;
                        }
                    }
                    // Only type 0 items are counted, so the type 1 ad just placed at i is skipped
                    // and does not start the next run.
                    if (i < lists.size() && lists.get(i).getItem_type() == 0) {
                        videoCount++;
                    }
                }

                CiResponseEntity response = successResponse(lists);
                listLiveData.postValue(response);
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
                // If ads fail to load, the page is still posted, unchanged.
                CiResponseEntity response = successResponse(info.getLists());
                listLiveData.postValue(response);
            }
        };

        AdViews.createListAdView(context, null, adList, adListener);
    }


    //作者的工作室
    public void loadAuthorVideos(int page, String authorId) {
        // Builds the same author request as AuthorViewModel but posts to listLiveData, and never
        // merges ads into the result.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "author");
        params.put("aid", authorId);
        params.put("page", page+"");

        RequestBuilder okRequest = ApiRequests.buildRequest();
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        okRequest.setUrl(AppConfig.SMALL_VIDEO_URL);
        okRequest.setParams(params);

        OkHttpManager.getAsyncAs(okRequest, SmallVideoListEntity.class, new SimpleCallback() {

            @Override
            public Object onInstallData(Call call, int statusCode, Object object) {
                return super.onInstallData(call, statusCode, object);
            }

            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                SmallVideoListEntity entity = (SmallVideoListEntity) object;
                if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
                    CiResponseEntity errorResponse = errorResponse();
                    listLiveData.postValue(errorResponse);
                    return;
                }
                CiResponseEntity response = successResponse(entity.getInfo().getLists());
                listLiveData.postValue(response);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                CiResponseEntity errorResponse = errorResponse();
                listLiveData.postValue(errorResponse);
            }
        });
    }

    public void onShortVideoChanged(String category) {
    }


    /**
     * The like request passes no callback, so nothing here reads its response or reacts to a
     * failure.
     */
    public void likeVideo(String videoId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "like");
        params.put("video_id", videoId);
        RequestBuilder okRequest = ApiRequests.buildRequest();
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        okRequest.setUrl(AppConfig.SMALL_VIDEO_URL);
        okRequest.setParams(params);
        OkHttpManager.getAsync(okRequest, null);
    }


    /**
     * Works like loadList but with act set to index and always the short-video URL; a non-empty
     * category is sent under the shortVideoId key.
     */
    public void loadIndexList(Context context, int page, String category) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "index");
        params.put("page", page+"");
        if (!TextUtils.isEmpty(category)) {
            params.put("shortVideoId", category);
        }

        RequestBuilder okRequest = ApiRequests.buildRequest();
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        okRequest.setUrl(AppConfig.SHORT_VIDEO_URL);
        okRequest.setParams(params);

        OkHttpManager.getAsyncAs(okRequest, SmallVideoListEntity.class, new SimpleCallback() {
            
            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                SmallVideoListEntity entity = (SmallVideoListEntity) object;
                if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
                    CiResponseEntity errorResponse = errorResponse();
                    listLiveData.postValue(errorResponse);
                    return;
                }

                if (AdDataHelper.getSmallVideoAds() != null) {
                    loadListWithAds(context, entity.getInfo(), AdDataHelper.getSmallVideoAds());
                } else {
                    CiResponseEntity response = successResponse(entity.getInfo().getLists());
                    listLiveData.postValue(response);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                CiResponseEntity errorResponse = errorResponse();
                listLiveData.postValue(errorResponse);
            }
        });
    }

    /**
     * Loads a batch of ads for adList and, on success, replaces adQueue with it; on failure the
     * queue is left as it was.
     */
    public void prefetchAds(final Context context, List<ItemEntity.AdEntity> adList) {
        AdListener2 adListener = new AdListener2() {
            @Override
            public void onAdListReceived(List<AdDataEntity> ads) {
                super.onAdListReceived(ads);
                // Clearing first drops any leftover ads from an earlier batch instead of keeping
                // them ahead of the new ones.
                adQueue.clear();
                adQueue.addAll(ads);
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
            }
        };

        AdViews.createListAdView(context, null, adList, adListener);
    }

    /**
     * Returns the next queued ad wrapped as a type 1 list item, or null when the queue is empty.
     * Both an empty queue and taking the last ad start a new prefetch. With one ad queued, the
     * first call returns it and starts a refill; a call made before that refill lands returns null
     * and starts yet another prefetch.
     */
    public SmallVideoListEntity.InfoBean.ListsBean pollAdItem(Context context) {
        if (adQueue.size() > 0) {
            SmallVideoListEntity.InfoBean.ListsBean adData = new SmallVideoListEntity.InfoBean.ListsBean();
            adData.setItem_type(1);
            adData.setmAdEntity(adQueue.remove(0));
            if (adQueue.size() <= 0) {
                prefetchAds(context, AdDataHelper.getSmallVideoAds());
            }
            return adData;
        }
        prefetchAds(context, AdDataHelper.getSmallVideoAds());
        return null;
    }

    /**
     * Requests the category tabs from the short-video URL and posts the info object, or an error,
     * to tabLiveData.
     */
    public void loadTabs() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "tab");
        RequestBuilder okRequest = ApiRequests.buildRequest();
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        okRequest.setUrl(AppConfig.SHORT_VIDEO_URL);
        okRequest.setParams(params);
        OkHttpManager.getAsyncAs(okRequest, SmallVideoTabEntity.class, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                SmallVideoTabEntity entity = (SmallVideoTabEntity) object;
                if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
                    CiResponseEntity errorResponse = errorResponse();
                    tabLiveData.postValue(errorResponse);
                    return;
                }
                CiResponseEntity response = successResponse(entity.getInfo());
                tabLiveData.postValue(response);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                CiResponseEntity errorResponse = errorResponse();
                tabLiveData.postValue(errorResponse);
            }
        });
    }


}
