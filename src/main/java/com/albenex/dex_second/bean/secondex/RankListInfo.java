package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/** 一个排行榜及其分类 */
public class RankListInfo implements Serializable {

    private int status;
    private InfoBean info;

    public int getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private String title;
        private int total;
        private List<ListBean> list;
        private TypesBean types;

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public TypesBean getTypes() {
            return types;
        }

        public static class ListBean implements Serializable {

            private int id;
            private String title;
            private String pic;
            private String media;
            private String year;
            private String type;
            private String duration;
            private String actor;
            private String score;
            private String pv;
            private String isPay;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getMedia() {
                return media;
            }

            public String getYear() {
                return year;
            }

            public String getType() {
                return type;
            }

            public String getDuration() {
                return duration;
            }

            public String getActor() {
                return actor;
            }

            public String getScore() {
                return score;
            }

            public String getPv() {
                return pv;
            }

            public String getIsPay() {
                return isPay;
            }
        }

        public static class TypesBean implements Serializable {

            private DyBean dy;
            private TvBean tv;
            private DmBean dm;
            private ZyBean zy;

            public DyBean getDy() {
                return dy;
            }

            public TvBean getTv() {
                return tv;
            }

            public DmBean getDm() {
                return dm;
            }

            public ZyBean getZy() {
                return zy;
            }

            public static class DyBean implements Serializable {

                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean implements Serializable {

                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }

            public static class TvBean implements Serializable {

                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean implements Serializable {

                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }

            public static class DmBean implements Serializable {

                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean implements Serializable {

                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }

            public static class ZyBean implements Serializable {

                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                public static class ListBean implements Serializable {

                    private String name;
                    private String type;

                    public String getName() {
                        return name;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }
        }
    }
}
