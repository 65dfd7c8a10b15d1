package v4.pay;

/**
 * 网页发起的支付：支付前回调，以及支付宝、微信支付的订单信息
 */
public interface PayActiveListener {

    void payBefore();

    void aliPay(String info);

    void waxPay(String info);
}
