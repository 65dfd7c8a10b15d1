/*
 * Loads one page of an author's videos from the small-video endpoint and hands the result to
 * observers through a single LiveData. loadAuthorVideos fills in the query parameters and request
 * settings. OkHttpManager then parses the body into SmallVideoListEntity. The callback posts
 * either a success wrapper holding the info object or the errorResponse supplied by BaseViewModel.
 * Results go out with postValue, so observers receive them on the main thread whichever thread the
 * callback runs on, and with overlapping calls the last one to finish is what observers end up
 * holding.
 */
package com.albenex.model;

import android.arch.lifecycle.MutableLiveData;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CiResponseEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

public class AuthorViewModel extends BaseViewModel {
    /**
     * Every loadAuthorVideos call writes to this same instance, so observers attach once and see
     * both success and error wrappers here.
     */
    MutableLiveData<CiResponseEntity<SmallVideoListEntity.InfoBean>> liveData = new MutableLiveData<>();

    public MutableLiveData<CiResponseEntity<SmallVideoListEntity.InfoBean>> getLiveData() {
        return liveData;
    }

    /**
     * page is sent as decimal text, so page 2 becomes "2"; authorId goes out under the key aid
     * exactly as passed.
     */
    public void loadAuthorVideos(int page, String authorId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "author");
        params.put("aid", authorId);
        params.put("page", page+"");

        RequestBuilder okRequest = ApiRequests.buildRequest();
        // These settings match the other small-video calls: API version v5.8, the running app's
        // version name and the small-video base URL.
        okRequest.setApiVersion("v5.8");
        okRequest.setAppVersion(MyApplicationLike.versionName);
        okRequest.setUrl(AppConfig.SMALL_VIDEO_URL);
        okRequest.setParams(params);

        OkHttpManager.getAsyncAs(okRequest, SmallVideoListEntity.class, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, Object object) {
                // The cast relies on getAsyncAs having been given SmallVideoListEntity.class as
                // the target type.
                SmallVideoListEntity entity = (SmallVideoListEntity) object;
                // The status is compared as the string "200", so any other text or a null status
                // counts as failure; a null info also fails, so the success branch never posts a
                // null info.
                if (!"200".equals(entity.getStatus()) || entity.getInfo() == null) {
                    CiResponseEntity errorResponse = errorResponse();
                    liveData.postValue(errorResponse);
                    return;
                }
                CiResponseEntity<SmallVideoListEntity.InfoBean> response = new CiResponseEntity<>();
                // Type 1 is set explicitly here, while the error path keeps whatever type
                // errorResponse sets.
                response.setType(1);
                response.setData(entity.getInfo());
                liveData.postValue(response);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // Transport or parse failures post the same error wrapper as a bad status, so
                // observers cannot tell the two apart.
                CiResponseEntity errorResponse = errorResponse();
                liveData.postValue(errorResponse);
            }
        });
    }

    /**
     * Holds a sample body in the shape the list parser reads: a status, a notice and an info
     * object with author fields and a lists array of four identical video entries.
     */
    String sampleJson = "{\n" +
            "\tstatus: \"200\",\n" +
            "\tnotice: \"success\",\n" +
            "\tinfo: {\n" +
            "\t\tname: \"示例作者\",\n" +
            "\t\timg: \"http://pic.52qumao.com/b18xYm1oNHBlOXNmbW5jYmIxM3EzZDZnMWU2OWkucG5nMjAxNy0wOS0yOSAxNQ==\",\n" +
            "\t\tfans: \"110\",\n" +
            "\t\ttotal_thumbup_count: \"1\",\n" +
            "\t\ttotal: \"1\",\n" +
            "\t\tlists: [{\n" +
            "\t\t\tid: \"305486\",\n" +
            "\t\t\ttitle: \"《猎场》罗伊人的战斗力分析 论扫把星谈恋爱的可行性\",\n" +
            "\t\t\tcloud_image_path: \"http://pic.52qumao.com/b18xYzAzNHA5Z3FoYXFobTZrNjJzN24xdmc1MW0uanBnMjAxNy0xMS0zMCAwNw==\",\n" +
            "\t\t\tthumbup_count: \"1\",\n" +
            "\t\t\tshare_count: \"7784\",\n" +
            "\t\t\tcloud_video_path: \"http://video.52qumao.com/2333b8305170e74a9bd0ac296f4ad672_305486\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\tid: \"305486\",\n" +
            "\t\t\ttitle: \"《猎场》罗伊人的战斗力分析 论扫把星谈恋爱的可行性\",\n" +
            "\t\t\tcloud_image_path: \"http://pic.52qumao.com/b18xYzAzNHA5Z3FoYXFobTZrNjJzN24xdmc1MW0uanBnMjAxNy0xMS0zMCAwNw==\",\n" +
            "\t\t\tthumbup_count: \"1\",\n" +
            "\t\t\tshare_count: \"7784\",\n" +
            "\t\t\tcloud_video_path: \"http://video.52qumao.com/2333b8305170e74a9bd0ac296f4ad672_305486\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\tid: \"305486\",\n" +
            "\t\t\ttitle: \"《猎场》罗伊人的战斗力分析 论扫把星谈恋爱的可行性\",\n" +
            "\t\t\tcloud_image_path: \"http://pic.52qumao.com/b18xYzAzNHA5Z3FoYXFobTZrNjJzN24xdmc1MW0uanBnMjAxNy0xMS0zMCAwNw==\",\n" +
            "\t\t\tthumbup_count: \"1\",\n" +
            "\t\t\tshare_count: \"7784\",\n" +
            "\t\t\tcloud_video_path: \"http://video.52qumao.com/2333b8305170e74a9bd0ac296f4ad672_305486\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\tid: \"305486\",\n" +
            "\t\t\ttitle: \"《猎场》罗伊人的战斗力分析 论扫把星谈恋爱的可行性\",\n" +
            "\t\t\tcloud_image_path: \"http://pic.52qumao.com/b18xYzAzNHA5Z3FoYXFobTZrNjJzN24xdmc1MW0uanBnMjAxNy0xMS0zMCAwNw==\",\n" +
            "\t\t\tthumbup_count: \"1\",\n" +
            "\t\t\tshare_count: \"7784\",\n" +
            "\t\t\tcloud_video_path: \"http://video.52qumao.com/2333b8305170e74a9bd0ac296f4ad672_305486\"\n" +
            "\t\t}\n" +
            "\t\t]\n" +
            "\t}\n" +
            "}";
}
