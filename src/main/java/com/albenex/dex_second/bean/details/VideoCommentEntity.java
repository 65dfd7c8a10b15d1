package com.albenex.dex_second.bean.details;

import com.albenex.dex_second.bean.secondex.UserInfo;

import java.io.Serializable;

/**
 * 一条待发送的评论 (actionType 0) 或回复 (actionType 1), as the comment dialog builds it.
 */
public class VideoCommentEntity implements Serializable {

    public String videoId;
    public String videoType;
    public UserInfo userInfo;
    public int actionType;
    public String content;
    public boolean isVip;
    public String replyId;
    public String replyUid;
}
