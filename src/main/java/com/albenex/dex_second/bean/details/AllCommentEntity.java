package com.albenex.dex_second.bean.details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表: each comment with its user and up to three of its replies. The detail page also
 * builds comments and replies itself (a comment just sent), so their fields are open.
 */
public class AllCommentEntity implements Serializable {

    private String status;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Serializable {

            public String id;
            public String uid;
            public String did;
            public String content;
            public String showTime;
            public String likes;
            public String reply_count;
            public String reply_url;
            public String tag;
            public UserBean user;
            public List<UserReplyEntry> userReplies;

            public String getId() {
                return id;
            }

            public String getUid() {
                return uid;
            }

            public String getDid() {
                return did;
            }

            public String getContent() {
                return content;
            }

            public String getShowTime() {
                return showTime;
            }

            public String getLikes() {
                return likes;
            }

            public String getReply_count() {
                return reply_count;
            }

            public String getReply_url() {
                return reply_url;
            }

            public String getTag() {
                return tag;
            }

            public UserBean getUser() {
                return user;
            }

            /** Never null: a comment without replies gets an empty list, which it keeps. */
            public List<UserReplyEntry> getUserReplies() {
                if (userReplies == null) {
                    userReplies = new ArrayList<UserReplyEntry>();
                }
                return userReplies;
            }

            public static class UserBean implements Serializable {

                public String name;
                public String pic;
                public int level;

                public String getName() {
                    return name;
                }

                public String getPic() {
                    return pic;
                }

                public int getLevel() {
                    return level;
                }
            }

            public static class UserReplyEntry implements Serializable {

                public String id;
                public String content;
                public String showTime;
                public String username;

                public String getContent() {
                    return content;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
