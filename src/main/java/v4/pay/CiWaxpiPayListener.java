package v4.pay;

import android.os.Bundle;

/**
 * 微信支付结果，由 CiPayHelper 通知已注册的页面；Bundle 中 "pay_result" 为 "success" 或 "failed"
 */
public interface CiWaxpiPayListener {

    void payWaxpiSuccess(Bundle msg);

    void payWaxpiFailed(Bundle msg);
}
