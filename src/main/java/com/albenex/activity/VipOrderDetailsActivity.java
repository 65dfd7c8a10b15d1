/*
 * Shows the details of one VIP order that arrives in the launching Intent as an int "type" extra
 * and a Parcelable "order" extra. onCreate reads the extras, binds the views, turns the chosen
 * bean into display strings held in fields, and finally writes those strings into the views along
 * with a status line. The type chooses which of three bean classes is read. Types 0 and 1 are
 * coin-priced orders, while type 2 is a recharge order with an order number, an amount in yuan and
 * a payment way. Each step reads fields set by the one before, so the call order in onCreate
 * matters.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.bean.entity.VipHistoryOrderEntity;
import com.albenex.dex_second.bean.entity.VipOrderEntity;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.EventStatistics;

/**
 * VIP 订单明细界面
 */
public class VipOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 头部
     */
    private CommTitle titleBar;
    /**
     * Kind of order taken from the "type" extra. A value of 0 fills inOrder, 1 fills outOrder and
     * 2 fills rechargeOrder, so at most one of the three beans is set.
     */
    private int orderType;
    private VipOrderEntity.InfoBean.InBean inOrder;
    private VipOrderEntity.InfoBean.OutBean outOrder;
    private VipHistoryOrderEntity.InfoEntity.RechargeListEntity rechargeOrder;
    /**
     * Display strings built by fillOrderData and written out by showStatus. orderNo is only
     * assigned for type 2 and otherwise stays null.
     */
    private String orderNo;
    private String orderTitle;
    private String chargeType;
    private String chargeWayName;
    private String amountText;
    private String chargeDate;
    private String status;
    private TextView orderNumView, orderNameView, orderTypeView, orderFromView, moneyView, timeView, stateView, durationView;
    private LinearLayout durationParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_vip_order_details);
        loadIntentExtras();
        initViews();
        fillOrderData();
        // showStatus needs both the views bound by initViews and the strings from fillOrderData,
        // so it must run last.
        showStatus();
    }

    private void loadIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        // With no extras, orderType keeps its default of 0 and no bean is read.
        if(null!= extras) {
            orderType = extras.getInt("type");
            // These are three separate ifs rather than an else-if chain, but their values exclude
            // each other, so at most one branch runs.
            if (orderType == 0) {
                inOrder = extras.getParcelable("order");
            } if (1 == orderType) {
                outOrder = extras.getParcelable("order");
            } if(2 == orderType) {
                rechargeOrder = extras.getParcelable("order");
            }
        }
    }

    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.vip_order_detail_title);
        LinearLayout orderNumberLL = (LinearLayout)findViewById(R.id.vip_detais_order_num_ly);
        // The order-number row is shown only for type 2, the only kind that supplies an order
        // number.
        if(2 == orderType) {
            orderNumberLL.setVisibility(View.VISIBLE);
        } else {
            orderNumberLL.setVisibility(View.GONE);
        }
        orderNumView = (TextView) findViewById(R.id.vip_detais_order_num);
        orderNameView = (TextView) findViewById(R.id.vip_detais_order_name);
        orderTypeView = (TextView) findViewById(R.id.vip_detais_order_type);
        orderFromView = (TextView) findViewById(R.id.vip_detais_order_from);
        moneyView = (TextView) findViewById(R.id.vip_detais_order_money);
        timeView = (TextView) findViewById(R.id.vip_detais_order_time);
        stateView = (TextView) findViewById(R.id.vip_detais_order_state);

        durationView = (TextView) findViewById(R.id.vip_detais_order_duration);
        durationParent = (LinearLayout) findViewById(R.id.vip_detais_order_duration_parent);
        titleBar.setTitle("订单详情");
        // Back-button clicks go to onClick, which checks the clicked view against this same
        // button.
        titleBar.getBackBtn().setOnClickListener(this);
    }

    private void fillOrderData() {
        if(2 == orderType) {
            orderNo = rechargeOrder.getOrder_no();
        }
        if(orderType ==0){
            orderTitle = "点播《"+inOrder.getTitle()+"》";
        }else if(1 == orderType) {
            orderTitle = "点播《"+outOrder.getTitle()+"》";
        } else if(2 == orderType) {
            // For type 2 the title starts with the charge amount in yuan. For example, an amount
            // of 30 and a title X give "30元点播《X》".
            orderTitle = rechargeOrder.getCharge_amount()+"元点播《"+rechargeOrder.getTitle()+"》";
        }
        if(2 == orderType) {
            chargeType = rechargeOrder.getCharge_type();
            chargeWayName = rechargeOrder.getCharge_way_name();
        } else {
            // Types 0 and 1 have no payment-way data of their own, so fixed coin-consumption
            // labels are used instead.
            chargeType = "影币消费";
            chargeWayName = "影币";
        }
        if(orderType ==0){
            amountText = inOrder.getCoin()+"影币";
        }else if(1 == orderType) {
            amountText = outOrder.getCoin()+"影币";
        } else if(2 == orderType) {
            amountText = rechargeOrder.getCharge_amount()+"元";
        }
        if(orderType ==0){
            if(!TextUtils.isEmpty(inOrder.getCharge_start())){
                // Keeps only the text before the first space. A start value of "A B" therefore
                // shows as "A". An empty or null start leaves chargeDate null.
                chargeDate = inOrder.getCharge_start().split(" ")[0];
            }
        }else if(1 == orderType) {
            if(!TextUtils.isEmpty(outOrder.getCharge_start())){
                chargeDate = outOrder.getCharge_start().split(" ")[0];
            }
        }else if(2 == orderType) {
            chargeDate = rechargeOrder.getCharge_date();
        }
        if(orderType ==0){
            status = inOrder.getStatus();
        }else if(1 == orderType) {
            status = outOrder.getStatus();
        }else if(2 == orderType) {
            status = rechargeOrder.getStatus();
        }
    }

    /**
     * 影币支付状态
     *  1 成功(开通中) 2 已过期
     */
    @SuppressLint("SetTextI18n")
    private void showStatus() {

        orderNumView.setText(orderNo);
        orderNameView.setText(orderTitle);
        orderTypeView.setText(chargeType);
        orderFromView.setText(chargeWayName);
        moneyView.setText(amountText);
        timeView.setText(chargeDate);
        // Status "1" shows success together with the validity period. "2" shows expired. Any other
        // value counts as unpaid, and both of those cases hide the period row.
        switch (status){
            case "1"://成功(开通中)

                stateView.setText("支付成功,开通中");
                if (orderType ==0){
                    // The period shows the full start and end values joined by "至", without the
                    // space trimming applied to chargeDate.
                    durationView.setText(inOrder.getCharge_start() + "至" + inOrder.getCharge_end());
                }else if(1 == orderType){
                    durationView.setText(outOrder.getCharge_start() + "至" + outOrder.getCharge_end());
                }else if(2 == orderType) {
                    durationView.setText(rechargeOrder.getCharge_start() + "至" + rechargeOrder.getCharge_end());
                }
                durationParent.setVisibility(View.VISIBLE);
                break;
            case "2"://已过期
                stateView.setText("已到期");
                durationParent.setVisibility(View.GONE);
                break;
            default://未支付
                stateView.setText("未支付");
                durationParent.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here, and any other click is ignored.
        if (v == titleBar.getBackBtn()) {
            finishAc();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计结束
        EventStatistics.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计开始
        EventStatistics.reportResume(this);
    }
}
