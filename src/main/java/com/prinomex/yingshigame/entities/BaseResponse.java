package com.prinomex.yingshigame.entities;

/**
 * 应用商店接口返回的公共部分：状态（code 为 200 表示成功）与分页
 */
public class BaseResponse {

    private Response response;
    private Pageinfo pageinfo;

    public Response getResponse() {
        return response;
    }

    public Pageinfo getPageinfo() {
        return pageinfo;
    }

    public static class Response {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Pageinfo {
        private int page;
        private int pagecount;

        public int getPage() {
            return page;
        }

        public int getPagecount() {
            return pagecount;
        }
    }
}
