// Stand-in endpoints: the goods a user bought and sold (table "orders" on "goods"), an order's details, its refund
// history and steps (table "refundLogs", the seller's return address in "consignees"), and the wallet ("wallet").
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Orders {
    static final int SIZE = 5;
    static final String[] STATES = {"", "待发货", "已发货", "交易成功", "退款中", "已退款"};
    static final long WEEK = 7 * 24 * 3600 * 1000L;

    static void register(ApiServer s) {
        s.on("order/bought", call -> list(s, call, "buyerId", call.param("userId", call.user().getString("userId"))));
        s.on("order/sold", call -> list(s, call, "sellerid", call.user().getString("userId")));
        s.on("order/detail", call -> item(s, order(s, call), call.user().getLongValue("userId")));
        s.on("order/refundLogs", call -> {
            JSONObject order = order(s, call);
            JSONObject obj = new JSONObject();
            obj.put("list", logs(s, order));
            obj.put("refundStatus", order.get("refundStatus"));
            obj.put("nextpage", 0);
            return obj;
        });
        s.on("order/refundAgree", call -> {
            JSONObject order = step(s, call, "sellerid", 1, 2);
            if (order.getIntValue("refundStatus") == 1) {
                return log(s, order, 6, 5, 0, null);
            }
            JSONObject address = s.find("consignees", "userId", order.get("sellerid"));
            if (address == null) {
                throw new ApiServer.ApiError(400, "请先设置退货地址");
            }
            return log(s, order, 7, 4, System.currentTimeMillis() + WEEK, address);
        });
        s.on("order/refundCancel", call -> log(s, step(s, call, "buyerId", 1, 2, 7), 3, 2, 0, null));
        s.on("order/refundConfirm", call -> log(s, step(s, call, "sellerid", 8), 9, 5, 0, null));
        s.on("wallet/list", call -> {
            JSONObject wallet = s.find("wallet", "userId", call.user().get("userId"));
            JSONObject obj = (JSONObject) (wallet == null ? new JSONObject() : wallet).clone();
            JSONObject page = ApiServer.page(wallet == null ? new JSONArray() : wallet.getJSONArray("transactions"),
                    call.intParam("page", 0), SIZE);
            obj.put("transactions", page.get("list"));
            obj.put("page", page.get("page"));
            return obj;
        });
    }

    /** Type "1": the orders under way; "2": those done (a sale or a refund completed). */
    private static JSONObject list(ApiServer s, ApiServer.Call call, String party, String userId) {
        boolean done = "2".equals(call.param("type"));
        JSONArray rows = new JSONArray();
        for (Object row : s.table("orders")) {
            JSONObject order = (JSONObject) row;
            int state = order.getIntValue("orderState");
            if (order.getString(party).equals(userId) && (state == 3 || state == 5) == done) {
                rows.add(item(s, order, order.getLongValue(party)));
            }
        }
        return ApiServer.page(rows, call.intParam("page", 0), SIZE);
    }

    /** The order as a list item seen by the user: its goods, the other party, and the order. */
    private static JSONObject item(ApiServer s, JSONObject order, long userId) {
        JSONObject userInfo = (JSONObject) s.find("users", "userId", order.getLongValue("buyerId") == userId
                ? order.get("sellerid") : order.get("buyerId")).clone();
        userInfo.remove("token");
        JSONObject item = new JSONObject();
        item.put("goodsInfo", s.find("goods", "goodsId", order.get("goodsId")));
        item.put("userInfo", userInfo);
        item.put("orderInfo", orderInfo(order));
        return item;
    }

    private static JSONObject orderInfo(JSONObject order) {
        JSONObject info = (JSONObject) order.clone();
        info.put("orderStateTitle", STATES[order.getIntValue("orderState")]);
        return info;
    }

    /** The order of the request, which only its buyer and seller may see. */
    private static JSONObject order(ApiServer s, ApiServer.Call call) {
        JSONObject order = s.find("orders", "orderId", call.param("orderId"));
        String userId = call.user().getString("userId");
        if (order == null || !userId.equals(order.getString("buyerId")) && !userId.equals(order.getString("sellerid"))) {
            throw new ApiServer.ApiError(404, "订单不存在");
        }
        return order;
    }

    private static JSONArray logs(ApiServer s, JSONObject order) {
        JSONArray logs = new JSONArray();
        for (Object row : s.table("refundLogs")) {
            if (order.getString("refundId").equals(((JSONObject) row).getString("refundId"))) {
                logs.add(row);
            }
        }
        return logs;
    }

    /** The order of a refund step that the party may take while the refund is in one of the states. */
    private static JSONObject step(ApiServer s, ApiServer.Call call, String party, int... states) {
        JSONObject order = order(s, call);
        if (!call.user().getString("userId").equals(order.getString(party))) {
            throw new ApiServer.ApiError(403, "无权操作");
        }
        for (int state : states) {
            if (order.getIntValue("refundStatus") == state) {
                return order;
            }
        }
        throw new ApiServer.ApiError(400, "退款状态已变化，请刷新");
    }

    /** Records the step in the refund history and moves the order on. */
    private static JSONObject log(ApiServer s, JSONObject order, int type, int orderState, long deadline, JSONObject address) {
        JSONObject first = s.find("refundLogs", "refundId", order.get("refundId")).getJSONObject("refundLog");
        JSONObject refundLog = new JSONObject();
        refundLog.put("operationType", type);
        refundLog.put("operatorTime", System.currentTimeMillis());
        refundLog.put("refundMoney", first.get("refundMoney"));
        refundLog.put("refundLabel", first.get("refundLabel"));
        refundLog.put("refundContent", first.get("refundContent"));
        JSONObject row = new JSONObject();
        row.put("refundId", order.get("refundId"));
        row.put("refundLog", refundLog);
        row.put("address", address);
        s.table("refundLogs").add(row);
        order.put("refundStatus", type);
        order.put("orderState", orderState);
        order.put("refundDeadline", deadline);
        return orderInfo(order);
    }
}
