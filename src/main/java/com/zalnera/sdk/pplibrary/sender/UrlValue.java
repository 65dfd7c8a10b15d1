package com.zalnera.sdk.pplibrary.sender;

/**
 * 接口地址与接入参数。HOST 是示例主机，运行与测试时可指向本机
 */
public class UrlValue {

    public static String HOST = "https://ppsdk.example";

    public static final String CHANNEL = "/sdk/channel";
    public static final String PPI = "/sdk/ppi";
    public static final String VIP_INFO = "/sdk/vip/info";
    public static final String LOGIN = "/sdk/user/login";
    public static final String GOODS_LIST = "/sdk/goods/list";
    public static final String VALID = "/sdk/vip/valid";

    public static String APPKEY = "";
    public static String APPSECRET = "";
    /**
     * 服务端确认过的渠道号
     */
    public static String CHNNNEL = "";
}
