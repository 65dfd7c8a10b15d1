package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

/** 一条反馈及其回复 */
public class FeedbackDetail implements Serializable {

    private String username;
    private String area;
    private String feedback;
    private String feedback_time;
    private String reply;
    private String reply_time;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedback_time() {
        return feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        this.feedback_time = feedback_time;
    }

    public String getReply() {
        return reply;
    }

    public String getReply_time() {
        return reply_time;
    }
}
