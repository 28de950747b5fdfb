/*
 * Displays one order's refund: it reads the order detail from the intent, posts refund requests
 * carrying the order and refund ids, and lists the returned history under a status line, a
 * countdown and an action bar that depends on the user's role. onCreate must fill the ids, role,
 * handler and countdown before loadRefundLogs runs, because RefundLogsCallback sets refundStatus
 * and the list and then calls showRefundState, which reads all of them. Tapping the action opens a
 * ConfirmDialog whose right button leads to cancelRefund, agreeRefund or confirmReceipt, and each
 * of these goes through request. Every OrderEvent from EventBus reloads the history, and onDestroy
 * stops the countdown and the subscription.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.fixHelper;
import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.R;
import com.calviren.huafen.beans.Area;
import com.calviren.huafen.beans.Consignee;
import com.calviren.huafen.beans.OrderDetailBean;
import com.calviren.huafen.beans.RefundLogBean;
import com.calviren.huafen.dialog.ConfirmDialog;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.event.OrderEvent;
import com.calviren.huafen.http.HttpClient;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.DateUtils;
import com.calviren.huafen.util.UserSession;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows an order's refund history as a list and reacts to order events. Network and dialog
 * callbacks live in this package's Refund... classes, which read and write the package-private
 * fields below directly.
 */
public class OldOrderRefundActivity extends BaseActivity implements View.OnClickListener{
    private long orderId;//订单id
    private long refundId;//退款id
    /**
     * 0 when the user is the order's buyer, 1 when the seller. Chooses the last-row padding rules in
     * the adapter and the action that the bottom bar offers.
     */
    private int refundRole;
    /**
     * RefundLogsCallback assigns this before checking for null, while the adapter keeps its own
     * reference, so this field can be null while the adapter still shows the previous list.
     */
    List<RefundLogBean> refundLogs;//退款历史列表
    private Consignee consignee;
    /**
     * Written by RefundLogsCallback from the response's refundStatus field; it indexes
     * REFUND_STATES, so only 0 to 9 are valid, and 1, 2, 7 and 8 count as waiting states.
     */
    int refundStatus;
    /**
     * Created in onCreate on the main thread, so countdownTask runs there and can touch views
     * directly.
     */
    Handler handler;
    Runnable countdownTask;
    /**
     * Milliseconds left until the refund deadline, computed once in onCreate and lowered by 1000
     * on each tick of RefundCountdownTask; reloading the history does not recompute it.
     */
    long countdownMillis;
    /**
     * The last formatted remaining time that RefundCountdownTask wrote into countdownView.
     */
    String countdownText;
    RefundLogAdapter adapter;
    /**
     * Kept so that request can close the dialog before the network call starts; a new one replaces
     * it on every action click.
     */
    ConfirmDialog confirmDialog;
    private OrderDetailBean orderDetail;

    private View headerView;
    private TextView titleView;
    private TextView statusView;
    TextView countdownView;
    private TextView dateView;
    private ListView listView;
    private View footerView;
    /**
     * Found as a View but is a TextView, which showRefundState relies on when it casts it to set
     * the action label.
     */
    private View actionLayout;
    private View bottomLayout;

    static {
        // The native fix library supplies the bodies of the methods declared native below.
        fixHelper.fixfunc(new int[]{791, 792, 793, 794, 795, 796, 797, 798, 799, 800, 801, 802});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    public OldOrderRefundActivity() {
    }

    /**
     * Status labels indexed by refundStatus, ten entries for values 0 to 9.
     */
    private static final String[] REFUND_STATES = {"", "等待卖家处理", "等待卖家处理", "退款已取消", "卖家已拒绝退款",
            "卖家已拒绝退货退款", "退款成功", "等待买家退货", "等待卖家确认收货", "退款成功"};

    /**
     * Needs orderDetail already set, because the title line reads the goods name from it.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvRefundGoods);
        statusView = (TextView) findViewById(R.id.tvRefundStatus);
        countdownView = (TextView) findViewById(R.id.tvCountdown);
        listView = (ListView) findViewById(R.id.lvRefundLogs);
        bottomLayout = findViewById(R.id.layoutRefundBottom);
        actionLayout = findViewById(R.id.tvRefundAction);
        actionLayout.setOnClickListener(this);
        titleView.setText(orderDetail.getGoodsInfo().getGoodsName());
        // The adapter starts with an empty list, so the list shows no rows until the first reply
        // arrives.
        adapter = new RefundLogAdapter();
        listView.setAdapter(adapter);
    }

    /** The seller confirms receiving the returned goods. */
    final void confirmReceipt() {
        // RefundReceiptCallback closes this screen once the server confirms.
        request(ApiUrls.REFUND_CONFIRM_RECEIPT, new RefundReceiptCallback(this));
    }

    /** The buyer cancels the refund request. */
    final void cancelRefund() {
        // RefundCancelCallback closes this screen once the server confirms.
        request(ApiUrls.REFUND_CANCEL, new RefundCancelCallback(this));
    }

    /** The seller agrees to the refund. */
    final void agreeRefund() {
        request(ApiUrls.REFUND_AGREE, new RefundAgreeCallback(this));
    }

    /** Shows the refund's state, its countdown, and the action that the user's role may take in it. */
    final void showRefundState() {
        // refundStatus outside 0 to 9 would fall outside REFUND_STATES.
        statusView.setText(REFUND_STATES[refundStatus]);
        // These four states still wait for a party to act and are the only ones with a running
        // countdown.
        boolean waiting = refundStatus == 1 || refundStatus == 2 || refundStatus == 7 || refundStatus == 8;
        // Removing before posting keeps a single tick chain; a reload triggered by an OrderEvent
        // would otherwise start a second chain and the time would drop two seconds per second.
        handler.removeCallbacks(countdownTask);
        // A deadline already passed makes countdownMillis zero or negative, which hides the
        // countdown even in a waiting state.
        countdownView.setVisibility(waiting && countdownMillis > 0 ? View.VISIBLE : View.GONE);
        if (waiting && countdownMillis > 0) {
            countdownView.setText("剩余时间：" + DateUtils.formatCountdown(countdownMillis));
            // RefundCountdownTask takes over from here, lowering the time and reposting itself
            // each second.
            handler.postDelayed(countdownTask, 1000);
        }
        // Buyer (role 0) may cancel in states 1, 2 and 7; seller may agree in states 1 and 2 or
        // confirm receipt in state 8; every other case yields null. For example a seller in state
        // 8 gets the receipt label, a buyer in state 8 gets nothing.
        String action = refundRole == 0 ? (waiting && refundStatus != 8 ? "取消退款申请" : null)
                : refundStatus == 1 || refundStatus == 2 ? "同意退款" : refundStatus == 8 ? "确认收货" : null;
        // With no action the whole bottom bar is hidden, so no action click can arrive.
        bottomLayout.setVisibility(action == null ? View.GONE : View.VISIBLE);
        ((TextView) actionLayout).setText(action);
    }

    /** Loads the refund history. */
    public void loadRefundLogs() {
        // Runs at start and on each OrderEvent; the reply updates refundStatus, the status line,
        // the action bar and the list.
        request(ApiUrls.REFUND_LOGS, new RefundLogsCallback(this));
    }

    /**
     * Shared by every refund call: closes any open confirm dialog, shows the loading dialog, and
     * posts the same four parameters to the given url; each callback closes the loading dialog on
     * both success and failure.
     */
    private void request(String url, HttpClient.HttpCallback callback) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        LoadingDialog.show(this, "请稍候");
        HashMap<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        // Ids travel as decimal strings, e.g. orderId 42 is sent as "42".
        params.put("orderId", String.valueOf(orderId));
        params.put("refundId", String.valueOf(refundId));
        HttpClient.post(url, params, callback);
    }

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public void onClick(View view) {
        // The left title button leaves the screen; any other click reaching this listener is the
        // action bar.
        if (view.getId() == R.id.btnTitleLeft) {
            finish();
            return;
        }
        // Built fresh on each click and stored in the field so that request can close it once the
        // chosen call starts.
        confirmDialog = new ConfirmDialog(this, false);
        confirmDialog.setLeftText("取消");
        confirmDialog.setRightText("确定");
        // These branches mirror the labels chosen in showRefundState: buyer cancels, seller in
        // state 8 confirms receipt, seller otherwise agrees (states 1 and 2, the only others where
        // the bar shows).
        if (refundRole == 0) {
            confirmDialog.setMessage("确定取消退款申请吗？");
            confirmDialog.setLeftCallback(new RefundDialogDismissCallback(this));
            confirmDialog.setRightCallback(new RefundCancelConfirmCallback(this));
        } else if (refundStatus == 8) {
            confirmDialog.setMessage("确认已收到退回的物品吗？确认后货款将退给买家");
            confirmDialog.setLeftCallback(new RefundDialogDismissCallback(this));
            confirmDialog.setRightCallback(new RefundReceiptConfirmCallback(this));
        } else {
            confirmDialog.setMessage("确定同意退款吗？");
            confirmDialog.setLeftCallback(new RefundDialogDismissCallback(this));
            confirmDialog.setRightCallback(new RefundAgreeConfirmCallback(this));
        }
        confirmDialog.show();
    }

    /**
     * Shows the refund of the order that extra_order_detail holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);
        initTitleBar("退款详情", this, "", null, null);
        // The activity requires this extra; without it the next line throws a
        // NullPointerException.
        orderDetail = (OrderDetailBean) getIntent().getSerializableExtra("extra_order_detail");
        orderId = orderDetail.getOrderInfo().getOrderId();
        refundId = orderDetail.getOrderInfo().getRefundId();
        // Role 0 when the order's buyer is the signed-in user, 1 otherwise, which is treated as
        // the seller.
        refundRole = orderDetail.getOrderInfo().getBuyerId() == UserSession.getUserId() ? 0 : 1;
        // Example: a deadline 90,000 ms after now gives 90,000, and the countdown then shows about
        // a minute and a half.
        countdownMillis = orderDetail.getOrderInfo().getRefundDeadline() - System.currentTimeMillis();
        // The handler and task must exist before loadRefundLogs, since its callback calls
        // showRefundState, which uses both.
        handler = new Handler();
        countdownTask = new RefundCountdownTask(this);
        initViews();
        // Registered before the first load so an order change during it still triggers a reload.
        EventBus.getDefault().register(this);
        loadRefundLogs();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending tick so RefundCountdownTask no longer writes into this destroyed
        // screen's views.
        handler.removeCallbacks(countdownTask);
        // Matches the register in onCreate; without it EventBus would keep delivering events to
        // this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each OrderEvent; any order change simply reloads
     * the history.
     */
    public void onEventMainThread(OrderEvent event) {
        loadRefundLogs();
    }

    //历史记录
    class RefundLogAdapter extends BaseAdapter {
        /**
         * Empty rather than null so getCount returns 0 before the first reply.
         */
        private List<RefundLogBean> refundLogs=new ArrayList<>();

        public RefundLogAdapter() {
        }

        /**
         * Keeps the given list itself, the same object as the activity's refundLogs, and redraws
         * the rows.
         */
        public void setRefundLogs(List<RefundLogBean> refundLogs) {
            this.refundLogs = refundLogs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return refundLogs.size();
        }

        @Override
        public Object getItem(int i) {
            return refundLogs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Rows have no stable id, so the position serves as one.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Out-of-range positions get the recycled view back unchanged.
            if (i < 0 || i >= getCount()) {
                return convertView;
            }
            RefundLogViewHolder holder;
            // Inflates and caches the row's views once; recycled rows reuse the holder from the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(OldOrderRefundActivity.this).inflate(R.layout.old_item_listview_order_refund, null);
                holder = new RefundLogViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tvOrderRefundTitle);
                holder.dateView = (TextView) convertView.findViewById(R.id.tvOrderRefundDate);
                holder.firstLineView = (TextView) convertView.findViewById(R.id.tvOrderRefundFirst);
                holder.secondLineView = (TextView) convertView.findViewById(R.id.tvOrderRefundSecond);
                holder.thirdLineView = (TextView) convertView.findViewById(R.id.tvOrderRefundThird);
                holder.itemLayout = convertView.findViewById(R.id.layoutRefundItem);
                convertView.setTag(holder);
            } else {
                holder = (RefundLogViewHolder) convertView.getTag();
            }

            // dip2px converts the 10 dp and 50 dp paddings to pixels for this screen's density.
            int padding = CommonUtils.dip2px(10.0f);
            int paddingBottom=CommonUtils.dip2px(50.0f);
            // The last row gets a 50 dp bottom padding in exactly the role and state pairs where
            // showRefundState shows the bottom action bar: buyer in 1, 2, 7 and seller in 1, 2, 8.
            if (i == getCount() - 1) {//最后一项
                switch (refundRole) {
                    case 0:
                        switch (refundStatus) {
                            case 1: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                            case 2: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                            case 7: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                        }
                        break;
                    case 1:
                        switch (refundStatus) {
                            case 1: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                            case 2: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                            case 8: {
                                holder.itemLayout.setPadding(padding, padding, padding, paddingBottom);
                                break;
                            }
                        }
                        break;
                }
            }else{
                // Every other row gets an even 10 dp on all sides.
                holder.itemLayout.setPadding(padding, padding, padding, padding);
            }


            // A row recycled from a hidden type 9 entry is shown again first.
            holder.itemLayout.setVisibility(View.VISIBLE);
            // The log's operation type picks the row's title and its three text lines.
            int operationType=refundLogs.get(i).getRefundLog().getOperationType();
            // Types 1, 2, 3 and 6 show money, reason and description, 4 and 5 show a refusal with
            // reason, 7 the return address, 8 the return shipment, and 9 only a title and date.
            switch (operationType){
                case 1:{//买家申请退款
                    holder.titleView.setText("买家申请退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("退款金额："+refundLogs.get(i).getRefundLog().getRefundMoney()+"元");
                    holder.secondLineView.setText("退款原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("退款描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 2:{//买家申请退货退款
                    holder.titleView.setText("买家申请退货退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("退款金额："+refundLogs.get(i).getRefundLog().getRefundMoney()+"元");
                    holder.secondLineView.setText("退款原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("退款描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 3:{//买家取消退款
                    holder.titleView.setText("买家取消退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("退款金额："+refundLogs.get(i).getRefundLog().getRefundMoney()+"元");
                    holder.secondLineView.setText("退款原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("退款描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 4:{//卖家拒绝退款
                    holder.titleView.setText("卖家拒绝退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("卖家拒绝了退款");
                    holder.secondLineView.setText("拒绝原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("拒绝描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 5:{//卖家拒绝退货退款
                    holder.titleView.setText("卖家拒绝退货退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("卖家拒绝了退货退款");
                    holder.secondLineView.setText("拒绝原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("拒绝描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 6:{//卖家同意退款
                    holder.titleView.setText("卖家同意退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("退款金额："+refundLogs.get(i).getRefundLog().getRefundMoney()+"元");
                    holder.secondLineView.setText("退款原因："+refundLogs.get(i).getRefundLog().getRefundLabel());
                    holder.thirdLineView.setText("退款描述："+refundLogs.get(i).getRefundLog().getRefundContent());
                    break;
                }
                case 7:{//卖家同意退货退款
                    holder.titleView.setText("卖家同意退货退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("请买家将物品寄到以下地址：");
                    holder.secondLineView.setText("收货人："+refundLogs.get(i).getAddress().getConsigneeName()+" "+refundLogs.get(i).getAddress().getConsigneePhone());
                    // When the log has no Area, only the consignee's street address follows the
                    // label.
                    String province = "";
                    String city = "";
                    String area = "";
                    Area areaBean = refundLogs.get(i).getAddress().getArea();
                    if (null != areaBean) {
                        province = areaBean.getProvince();
                        city = areaBean.getCity();
                        area = areaBean.getArea();
                    }
                    // Province and city with the same name are shown once: province "A", city "A",
                    // area "B" produce "AB" before the street address.
                    if(province.equals(city)){
                        province = "";
                    }
                    holder.thirdLineView.setText("收货地址："+province+city+area+refundLogs.get(i).getAddress().getConsigneeAddress());
                    break;
                }
                case 8:{//买家退货
                    holder.titleView.setText("买家退货");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    holder.firstLineView.setText("买家退货物流信息：");
                    holder.secondLineView.setText("物流公司："+refundLogs.get(i).getExpressInfo().getExpressName());
                    holder.thirdLineView.setText("快递单号："+refundLogs.get(i).getExpressInfo().getExpressNum());
                    break;
                }
                case 9:{//收货后退款
                    holder.titleView.setText("收货后退款");
                    holder.dateView.setText(DateUtils.formatTime(refundLogs.get(i).getRefundLog().getOperatorTime()));
                    // Type 9 sets title and date but then hides the whole row content.
                    holder.itemLayout.setVisibility(View.GONE);
                    break;
                }
            }

            return convertView;
        }

        /**
         * Caches one row's views so recycled rows skip the findViewById lookups.
         */
        class RefundLogViewHolder {
            private TextView titleView;
            private TextView dateView;
            private TextView firstLineView;
            private TextView secondLineView;
            private TextView thirdLineView;
            private View itemLayout;
        }
    }
}
