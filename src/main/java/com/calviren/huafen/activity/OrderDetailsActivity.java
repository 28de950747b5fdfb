/*
 * Loads one order and shows it. onCreate reads the id and calls refresh, which posts version,
 * token and orderId to ORDER_DETAIL. A successful reply fills four labels and stores detail. The
 * refund button shows only when the order carries a refund id. Other screens reach the open screen
 * through the static instance.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.beans.OrderDetailBean;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.parser.ResponseParser;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * The order that extra_order_detail_id names: its state, the other party and the goods; an order with a refund
 * opens the refund's screen. The open screen is instance, which the order's other screens refresh.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this screen, so an
     * older screen closing cannot wipe a newer one's reference.
     */
    public static OrderDetailsActivity instance;
    private long orderId;
    private OrderDetailBean detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initTitleBar("订单详情", this, "", null, null);
        // A missing extra yields 0, which refresh still sends as orderId "0".
        orderId = getIntent().getLongExtra("extra_order_detail_id", 0L);
        findViewById(R.id.tvBtnRefund).setOnClickListener(this);
        instance = this;
        refresh();
    }

    @Override
    protected void onDestroy() {
        // With two detail screens open, the first one's destroy leaves the second one's reference
        // in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("orderId", String.valueOf(orderId));
        HttpClient.post(ApiUrls.ORDER_DETAIL, params, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtils.showToast(OrderDetailsActivity.this, "请检查网络连接");
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = JSON.parseObject(response, BaseResult.class);
                // A non-success code returns before detail is assigned, so detail keeps its
                // previous value and the labels are not touched.
                if (result.code != ResponseParser.SUCCESS_CODE) {
                    CommonUtils.handleErrorResult(result, OrderDetailsActivity.this, "");
                    return;
                }
                detail = ResponseParser.parseOrderDetail(result.obj);
                ((TextView) findViewById(R.id.tvOrderState)).setText(detail.getOrderInfo().getOrderStateTitle());
                ((TextView) findViewById(R.id.tvUserName)).setText(detail.getUserInfo().getUserName());
                ((TextView) findViewById(R.id.tvGoodsName)).setText(detail.getGoodsInfo().getGoodsName());
                ((TextView) findViewById(R.id.tvPrice)).setText("￥" + detail.getGoodsInfo().getPrice());
                // A refundId of 0 hides the button; any other value shows it, for example 12 makes
                // it visible.
                findViewById(R.id.tvBtnRefund).setVisibility(detail.getOrderInfo().getRefundId() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click except the title's left button opens the refund screen with the current
        // detail, which stays null until one load has succeeded.
        if (v.getId() == R.id.btnTitleLeft) {
            finish();
        } else {
            startActivity(new Intent(this, OldOrderRefundActivity.class).putExtra("extra_order_detail", detail));
        }
    }
}
