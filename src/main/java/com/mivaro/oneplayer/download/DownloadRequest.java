/*
 * Describes one download as a BaseRequest, a UserModel and a target file path, put together
 * through a Builder. newBuilder copies the current values into a new Builder, so a changed request
 * can be made from an existing one. generatePlayInfo converts the BaseRequest into the PlayInfo
 * that Call.download hands to DownloadClient. It copies the shared fields one to one, adjusts the
 * stream mode for low delay, and adds the fields specific to the request's subtype.
 */
package com.mivaro.oneplayer.download;

import android.net.Uri;

import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.control.bridge.PlayerSDK;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.UserModel;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class DownloadRequest {
    private BaseRequest baseRequest;
    private UserModel userModel;
    private String fullPathFileName;

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public String getFullPathFileName() {
        return fullPathFileName;
    }

    /**
     * Only Builder.build calls this constructor, and nothing is validated. Call.download passes
     * fullPathFileName to new File, so the path must be set before downloading.
     */
    private DownloadRequest(Builder builder) {
        this.baseRequest = builder.baseRequest;
        this.userModel = builder.userModel;
        this.fullPathFileName = builder.fullPathFileName;
    }

    /**
     * Copies the three references, so the new Builder shares the same BaseRequest and UserModel
     * objects.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private BaseRequest baseRequest;
        private UserModel userModel;
        private String fullPathFileName;

        public Builder() {}

        private Builder(DownloadRequest request) {
            this.baseRequest = request.baseRequest;
            this.userModel = request.userModel;
            this.fullPathFileName = request.fullPathFileName;
        }

        public Builder baseRequest(BaseRequest baseRequest) {
            this.baseRequest = baseRequest;
            return this;
        }

        public Builder userModel(UserModel userModel) {
            this.userModel = userModel;
            return this;
        }

        public Builder fullPathFileName(String fullPathFileName) {
            this.fullPathFileName = fullPathFileName;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }


    /**
     * The request must be non-null because it is dereferenced at once. Every field copied below
     * comes straight from BaseRequest, whatever its subtype.
     */
    public static PlayInfo generatePlayInfo(BaseRequest request) {
        //构建播单请求参数
        PlayInfo info = new PlayInfo();
        info.setAudioMode(request.isAudio);
        info.setFt(request.ft);
        info.setSeekTime(request.seekTo);
        info.setLastFt(request.lastSelectFt);
        info.setViewFrom(request.viewFrom);
        info.setTokenId(request.tokenId);
        info.setCataId(request.cataId);
        info.setNeedPay(request.needPay);
        info.setProgramNature(request.programNature);
        info.setBeginTime(request.beginTime);
        info.setEndTime(request.endTime);
        info.setSource(request.source);
        info.setKeepLastFrame(request.keepLastFrame);
        info.setFromCarrier(request.fromCarrier);
        info.setSourceType(request.sourceType);
        info.setTerminalCategory(request.terminalCategory);
        info.setLowDelay(request.isLowDelay);
        info.setPrebuffering(request.prebuffering);
        info.setstartedp2psdk(request.isstartedp2psdk);
        info.setPlayProtocol(request.playProtocol);
        info.setDownloadPath(request.downloadPath);
        info.setDownloadFt(request.downloadFt);
        //当视频流协议为 0 且低延时时将其置为 7
        if (request.streamMode == 0 && request.isLowDelay) {
            info.setStreamMode(7);
        } else {
            info.setStreamMode(request.streamMode);
        }
        // Only the first matching subtype is applied. A plain BaseRequest gets only the shared
        // fields.
        if (request instanceof UrlPlayRequest) {
            UrlPlayRequest urlRequest = (UrlPlayRequest) request;
            LogUtils.error("urlPlayRequest url: " + urlRequest.url);
            //检查一下是否是本地Uri,如果是转化成本地文件路径
            String filePathByUri = FileUtils.getFilePathByUri(PlayerSDK.ctx, Uri.parse(urlRequest.url));
            LogUtils.error("urlPlayRequest path: " + filePathByUri);
            info.setUrl(filePathByUri);
        } else if (request instanceof VodRequest) {
            VodRequest vodRequest = (VodRequest) request;
            info.setVid(vodRequest.vid);
            info.setSid(vodRequest.sid);
        } else if (request instanceof LiveRequest) {
            // A live request is marked as live, and its videoId fills the same vid field that a
            // VOD request uses.
            info.setLive(true);
            LiveRequest liveRequest = (LiveRequest) request;
            info.setSectionId(liveRequest.sectionId);
            info.setVid(liveRequest.videoId);
            info.setStreamFormat(liveRequest.streamFormat);
        } else if (request instanceof LocalSegmentRequest) {
            // A local segment request carries only its playlist and no vid or URL.
            LocalSegmentRequest segmentRequest = (LocalSegmentRequest) request;
            info.setPlaylist(segmentRequest.playlist);
        }

        return info;
    }

}
