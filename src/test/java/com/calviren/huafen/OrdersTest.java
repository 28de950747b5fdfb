/*
 * Tests the bought and sold order lists, the refund screen reached from an order's details, and
 * the wallet list, all against the test server's tables and the user signed in through signIn.
 * Lists are read only after waitUntil sees the expected row count, because their rows arrive in
 * replies after the screen opens. Paging is driven with pull and pullUpOffline on the
 * pull-to-refresh frames. Refund tests open the details screen first and reach the refund screen
 * through its button, so OrderDetailsActivity.instance is live when a step finishes. Several tests
 * sign in as another user between opening a screen and tapping it.
 */
package com.calviren.huafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calviren.huafen.activity.BuyListActivity;
import com.calviren.huafen.activity.OldOrderRefundActivity;
import com.calviren.huafen.activity.OrderDetailsActivity;
import com.calviren.huafen.activity.SellListActivity;
import com.calviren.huafen.activity.WalletListActivity;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test here runs on a screen 1200dp tall.
 */
@Config(qualifiers = "h1200dp")
public class OrdersTest extends AppTest {

    /**
     * Returns the text of a TextView found below the given view. A ClassCastException follows if
     * the id names another kind of view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The order screen, and the refund screen that its button opens, for the signed-in user. */
    private static OldOrderRefundActivity openRefund(long orderId) {
        OrderDetailsActivity details = open(OrderDetailsActivity.class, new Intent().putExtra("extra_order_detail_id", orderId));
        View button = details.findViewById(R.id.tvBtnRefund);
        // The details load after the screen opens, so the click waits until the refund button
        // shows.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // shadowOf only records the start, so the refund screen is opened here from the intent the
        // button started.
        OldOrderRefundActivity refund = open(OldOrderRefundActivity.class, shadowOf(details).getNextStartedActivity());
        ListView logs = refund.findViewById(R.id.lvRefundLogs);
        // Returns once the refund history holds a row, so callers read the screen after its data
        // has arrived.
        waitUntil(() -> logs.getCount() > 0);
        return refund;
    }

    /** Taps the refund screen's action and confirms it; the screen closes when the step is taken. */
    private static void takeStep(OldOrderRefundActivity refund) {
        refund.findViewById(R.id.tvRefundAction).performClick();
        // btnRight confirms the dialog that the action tap opened. The screen finishing is the
        // sign that the step went through, so a step expected to fail is pressed by hand instead,
        // as in eachPartyTakesOnlyTheStepsItsRoleAllows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        waitUntil(refund::isFinishing);
    }

    /** Binds a list's first row without user info and taps its chat, then binds that row again without order info. */
    private static void bindBare(ListView list) {
        // Changing the bean the adapter holds means the next getView binds the altered data
        // without a reload.
        GoodsInfoBean bean = (GoodsInfoBean) list.getAdapter().getItem(0);
        bean.setUserInfo(null);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tvBtnCall).performClick();
        // Without user info the chat still opens, with an empty title.
        assertEquals("", RongIM.getInstance().getLastTitle());
        bean.setOrderInfo(null);
        // Passing row back as convertView rebinds the same view, as a scrolling list reuses it, so
        // text or listeners left from the first bind would show here.
        assertEquals("", text(list.getAdapter().getView(0, row, list), R.id.tvOrderState));
        // performClick returns false when the view has no click listener, so this checks that
        // binding without order info removes the chat listener the earlier bind set.
        assertFalse(row.findViewById(R.id.tvBtnCall).performClick());
    }

    @Test
    public void boughtTabsPageApartAndARowOpensTheOrderOrAChatWithTheSeller() {
        BuyListActivity activity = open(BuyListActivity.class, new Intent());
        PullToRefreshListView dealFrame = activity.findViewById(R.id.dealListView);
        PullToRefreshListView dealedFrame = activity.findViewById(R.id.dealedListView);
        ListView deal = dealFrame.getRefreshableView(), dealed = dealedFrame.getRefreshableView();
        // Both tabs load when the screen opens: five rows in the first and two in the second.
        waitUntil(() -> deal.getCount() == 5 && dealed.getCount() == 2);

        activity.findViewById(R.id.tvBtnDealed).performClick();
        // Idling the main looper runs the work the tab click posted before the pull starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A pull with true leaves the second tab at its two rows, while a pull with false on the
        // first tab adds rows.
        pull(dealedFrame, true);
        waitUntil(() -> !dealedFrame.isRefreshing());
        activity.findViewById(R.id.tvBtnDeal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The offline pull-up comes first. The count after both pulls is 7, which is five rows
        // from the first page plus two from the next.
        pullUpOffline(dealFrame);
        pull(dealFrame, false);
        waitUntil(() -> !dealFrame.isRefreshing());
        assertEquals(7, deal.getCount());
        assertEquals(2, dealed.getCount());

        View row = deal.getAdapter().getView(0, null, deal);
        // Row 0 joins the title, the seller's name and the order state.
        assertEquals("纯棉连衣裙 阿梅 已发货", text(row, R.id.tvTitle) + " " + text(row, R.id.tvUserName) + " " + text(row, R.id.tvOrderState));
        row.findViewById(R.id.tvBtnCall).performClick();
        // The chat goes to the seller, whose id here is 2.
        assertEquals("2", RongIM.getInstance().getLastTargetId());
        deal.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen gets the order id of row 0 as a long extra.
        assertEquals(1L, next.getLongExtra("extra_order_detail_id", 0));
    }

    @Test
    public void soldTabsShowTheBuyersAndARowOpensTheOrder() {
        signIn(server, 3);
        SellListActivity activity = open(SellListActivity.class, new Intent());
        ListView one = ((PullToRefreshListView) activity.findViewById(R.id.dealListView)).getRefreshableView();
        ListView two = ((PullToRefreshListView) activity.findViewById(R.id.dealedListView)).getRefreshableView();
        // User 3 sells one order in each tab of the server data.
        waitUntil(() -> one.getCount() == 1 && two.getCount() == 1);
        // Each getView call with a null view builds a fresh row, so row 0 is bound three times
        // here.
        assertEquals("儿童羽绒服 小花 待发货", text(one.getAdapter().getView(0, null, one), R.id.tvTitle) + " "
                + text(one.getAdapter().getView(0, null, one), R.id.tvUserName) + " " + text(one.getAdapter().getView(0, null, one), R.id.tvOrderState));
        assertEquals("王小二", text(two.getAdapter().getView(0, null, two), R.id.tvUserName));

        two.performItemClick(null, 0, 0);
        // Row 0 of the second tab is order 11.
        assertEquals(11L, shadowOf(activity).getNextStartedActivity().getLongExtra("extra_order_detail_id", 0));
    }

    @Test
    public void soldTabsPageApart() {
        signIn(server, 3);
        for (int i = 0; i < 10; i++) {
            // Ten orders for seller 3 are added, five with state 1 and five with state 3. With the
            // one order each tab already had, each tab holds six.
            server.table("orders").add(JSONObject.parseObject("{\"orderId\":" + (20 + i) + ",\"goodsId\":1,\"buyerId\":4,\"sellerid\":3,\"orderState\":" + (i < 5 ? 1 : 3) + "}"));
        }
        SellListActivity activity = open(SellListActivity.class, new Intent());
        PullToRefreshListView oneFrame = activity.findViewById(R.id.dealListView);
        PullToRefreshListView twoFrame = activity.findViewById(R.id.dealedListView);
        ListView one = oneFrame.getRefreshableView(), two = twoFrame.getRefreshableView();
        // Only five of the six rows in each tab come with the first page.
        waitUntil(() -> one.getCount() == 5 && two.getCount() == 5);

        pullUpOffline(oneFrame);
        // One pull per tab loads its sixth row.
        pull(oneFrame, false);
        waitUntil(() -> !oneFrame.isRefreshing());
        activity.findViewById(R.id.tvBtnDealed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pull(twoFrame, false);
        waitUntil(() -> !twoFrame.isRefreshing());
        assertEquals(6, one.getCount());
        assertEquals(6, two.getCount());
    }

    @Test
    public void boughtAndSoldRowsWithoutUserOrOrderInfoStillBind() {
        BuyListActivity bought = open(BuyListActivity.class, new Intent());
        ListView deal = ((PullToRefreshListView) bought.findViewById(R.id.dealListView)).getRefreshableView();
        waitUntil(() -> deal.getCount() == 5);
        bindBare(deal);

        // The sold list needs seller 3 signed in, so that screen is opened after the switch.
        signIn(server, 3);
        SellListActivity sold = open(SellListActivity.class, new Intent());
        ListView one = ((PullToRefreshListView) sold.findViewById(R.id.dealListView)).getRefreshableView();
        waitUntil(() -> one.getCount() == 1);
        bindBare(one);
    }

    @Test
    public void theSellerAgreesToARefundAndTheOrderShowsItRefunded() {
        signIn(server, 4);
        // As user 4, order 3 is seen from the seller side, where the action is to agree.
        OldOrderRefundActivity refund = openRefund(3);
        assertEquals("等待卖家处理", text(refund.getWindow().getDecorView(), R.id.tvRefundStatus));
        assertEquals("同意退款", text(refund.getWindow().getDecorView(), R.id.tvRefundAction));
        takeStep(refund);
        JSONObject order = server.find("orders", "orderId", 3);
        assertEquals(6, order.getIntValue("refundStatus"));
        // The details screen beneath updates its state after the refund screen closes. instance is
        // read inside the lambda, so each check sees the current details screen.
        waitUntil(() -> "已退款".equals(text(OrderDetailsActivity.instance.getWindow().getDecorView(), R.id.tvOrderState)));
    }

    @Test
    public void eachPartyTakesOnlyTheStepsItsRoleAllows() {
        // Before any signIn, the user taking part is user 1, as the later switch back shows. That
        // user gets no action bar on order 4 and the cancel action on order 3.
        assertEquals(View.GONE, openRefund(4).findViewById(R.id.layoutRefundBottom).getVisibility());
        OldOrderRefundActivity cancel = openRefund(3);
        assertEquals("取消退款申请", text(cancel.getWindow().getDecorView(), R.id.tvRefundAction));

        signIn(server, 4);
        OldOrderRefundActivity agree = openRefund(3);
        // The agree screen is opened as user 4, then user 1 signs in again so that the cancel on
        // the first screen goes out under that user.
        signIn(server, 1);
        takeStep(cancel);
        assertEquals(3, server.find("orders", "orderId", 3).getIntValue("refundStatus"));
        signIn(server, 4);
        // The agree screen is now stale, because the status it was opened with has changed. Its
        // step brings the toast below and the screen stays open, so takeStep, which waits for
        // closing, is not used.
        agree.findViewById(R.id.tvRefundAction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        waitUntil(() -> "退款状态已变化，请刷新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(agree.isFinishing());

        signIn(server, 5);
        // User 5 takes the step open to it on order 4.
        takeStep(openRefund(4));
        assertEquals(5, server.find("orders", "orderId", 4).getIntValue("orderState"));
    }

    @Test
    public void aHistoryRowRecycledFromAHiddenStepShowsItsOwnStep() {
        // A fourth history entry, with operationType 9, is added to refund 2. The list binds this
        // entry with its item layout hidden.
        server.table("refundLogs").add(JSONObject.parseObject("{\"refundId\":2,\"refundLog\":{\"operationType\":9,\"operatorTime\":1765760000000}}"));
        ListView logs = openRefund(4).findViewById(R.id.lvRefundLogs);
        waitUntil(() -> logs.getCount() == 4);
        View row = logs.getAdapter().getView(3, null, logs);
        assertEquals(View.GONE, row.findViewById(R.id.layoutRefundItem).getVisibility());
        // Rebinding the hidden row's view for row 0 must make the layout visible again, or a
        // recycled view would stay hidden.
        logs.getAdapter().getView(0, row, logs);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutRefundItem).getVisibility());
        assertEquals("买家申请退货退款", text(row, R.id.tvOrderRefundTitle));
    }

    @Test
    public void walletShowsTheTotalsAndLoadsEachPageOnceUntilTheLast() {
        Activity activity = open(WalletListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // The earned total shows with two decimals.
        assertEquals("已赚 259.00 元", text(activity.getWindow().getDecorView(), R.id.tvEarn));

        // Posted work runs before the touches.
        shadowOf(Looper.getMainLooper()).idle();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two ACTION_DOWN touches in a row, before any reply, raise the count by one only: 6 to 7.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the last page is in, a further touch adds nothing.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getItemCount());

        ((PtrHandler) activity).onRefreshBegin(activity.findViewById(R.id.ptrFrameLayout));
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void aWalletRefreshWhileOfflineEnds() {
        Activity activity = open(WalletListActivity.class, new Intent());
        PtrFrameLayout frame = activity.findViewById(R.id.ptrFrameLayout);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // With no active network, the refresh's connectivity check fails.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A zero close duration lets the header close at once when refreshing stops.
        frame.setDurationToCloseHeader(0);
        frame.autoRefresh();
        // The toast shows at once and the frame is still refreshing. The end is posted and runs
        // within one second of looper time.
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertTrue(frame.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(frame.isRefreshing());
    }
}
