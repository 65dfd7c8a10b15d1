package com.zalnera.sdk.pplibrary.bean;

import java.util.List;

/**
 * 可购买的会员商品
 */
public class GoodsListResponse {
    private String code;
    private String msg;
    private List<Goods> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Goods> getData() {
        return data;
    }

    public static class Goods {
        private String goodsNo;
        private String goodsName;
        private String price;

        public String getGoodsNo() {
            return goodsNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPrice() {
            return price;
        }
    }
}
