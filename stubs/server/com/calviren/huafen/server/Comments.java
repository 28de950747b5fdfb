// Stand-in endpoints: the comments on orders (table "comments": {commentId, orderId, goodsId, userId who wrote it,
// sellerId, time, labelIds, isSatisfied, commentContent, commentImgs, sellerCommentContent}) and the labels a
// comment can carry (table "commentLabels": {labelId, label}).
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class Comments {
    static final int PAGE = 10;

    static void register(ApiServer s) {
        s.on("comment/labels", call -> {
            call.user();
            Map<Integer, Integer> counts = new TreeMap<>();
            JSONArray rows = rows(s, "sellerId", call.param("userId"));
            for (Object row : rows) {
                for (Object id : ((JSONObject) row).getJSONArray("labelIds")) {
                    counts.merge((Integer) id, 1, Integer::sum);
                }
            }
            JSONArray labels = new JSONArray();
            counts.forEach((id, count) -> labels.add(label(s, id, count)));
            return rows.isEmpty() ? null : labels;
        });
        s.on("comment/user", call -> page(s, call, "sellerId", call.param("userId")));
        s.on("comment/order", call -> page(s, call, "orderId", call.param("orderId")));
        s.on("comment/details", call -> bean(s, comment(s, call)));
        s.on("comment/detail", call -> bean(s, comment(s, call)));
        s.on("comment/sellerReply", call -> {
            JSONObject comment = comment(s, call);
            if (!comment.getString("sellerId").equals(call.user().getString("userId"))) {
                throw new ApiServer.ApiError(403, "只有卖家可以回复");
            }
            comment.put("sellerCommentContent", call.param("sellerCommentContent"));
            return null;
        });
        s.on("comment/add", call -> {
            JSONObject order = s.find("orders", "orderId", call.param("orderId"));
            if (order == null || !order.getString("buyerId").equals(call.user().getString("userId"))) {
                throw new ApiServer.ApiError(403, "只能评价自己买到的宝贝");
            }
            JSONArray table = s.table("comments");
            JSONObject row = new JSONObject();
            row.put("commentId", table.stream().mapToInt(c -> ((JSONObject) c).getIntValue("commentId")).max().orElse(0) + 1);
            row.put("orderId", order.get("orderId"));
            row.put("goodsId", order.get("goodsId"));
            row.put("userId", order.get("buyerId"));
            row.put("sellerId", order.get("sellerid"));
            row.put("time", System.currentTimeMillis());
            row.put("labelIds", list(call.param("labelId", ""), true));
            row.put("isSatisfied", call.intParam("isSatisfied", 1));
            row.put("commentContent", call.param("commentContent"));
            row.put("commentImgs", list(call.param("commentImgs", ""), false));
            row.put("sellerCommentContent", "");
            table.add(row);
            return null;
        });
    }

    /** The comments whose field has the value, newest first. */
    private static JSONArray rows(ApiServer s, String field, String value) {
        JSONArray rows = new JSONArray();
        for (Object row : s.table("comments")) {
            if (value.equals(((JSONObject) row).getString(field))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong(row -> -((JSONObject) row).getLongValue("time")));
        return rows;
    }

    private static JSONObject page(ApiServer s, ApiServer.Call call, String field, String value) {
        call.user();
        JSONArray beans = new JSONArray();
        for (Object row : rows(s, field, value)) {
            beans.add(bean(s, (JSONObject) row));
        }
        return ApiServer.page(beans, call.intParam("page", 0), PAGE);
    }

    private static JSONObject comment(ApiServer s, ApiServer.Call call) {
        call.user();
        JSONObject comment = s.find("comments", "commentId", call.param("commentId"));
        if (comment == null) {
            throw new ApiServer.ApiError(404, "评价不存在");
        }
        return comment;
    }

    /** A Comment: the row with its goods, its writer (without token) and its labels. */
    private static JSONObject bean(ApiServer s, JSONObject row) {
        JSONObject bean = (JSONObject) row.clone();
        bean.put("goodsInfo", s.find("goods", "goodsId", row.get("goodsId")));
        JSONObject user = (JSONObject) s.find("users", "userId", row.get("userId")).clone();
        user.remove("token");
        bean.put("userInfo", user);
        JSONArray labels = new JSONArray();
        for (Object id : row.getJSONArray("labelIds")) {
            labels.add(label(s, id, 1));
        }
        bean.put("commentLabels", labels);
        return bean;
    }

    private static JSONObject label(ApiServer s, Object labelId, int count) {
        JSONObject label = (JSONObject) s.find("commentLabels", "labelId", labelId).clone();
        label.put("labelCount", count);
        return label;
    }

    /** The items of a comma-separated parameter ("2,5," gives 2 and 5), as numbers or as text. */
    private static JSONArray list(String text, boolean numbers) {
        JSONArray items = new JSONArray();
        for (String item : text.split(",")) {
            if (!item.isEmpty()) {
                items.add(numbers ? Integer.valueOf(item) : item);
            }
        }
        return items;
    }
}
