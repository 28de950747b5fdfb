// Stand-in endpoints of the seller's own goods (table "goods"): on sale (type 1, state 1) or off the shelf (type 2,
// state 3), newest first and paged; taking one off sale (state 3) and deleting one. A goods in a campaign (table
// "campaigns", goodsIds) carries its campaignId and may only be edited (privileges 1); others may also be deleted (2)
// and taken off sale (4).
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

public class MyRelease {

    static void register(ApiServer s) {
        s.on("goods/myRelease", call -> {
            long userId = call.user().getLongValue("userId");
            int state = "2".equals(call.param("type")) ? 3 : 1;
            JSONArray rows = new JSONArray();
            for (Object row : s.table("goods")) {
                JSONObject goods = (JSONObject) row;
                if (goods.getLongValue("userId") == userId && goods.getIntValue("state") == state) {
                    JSONObject info = (JSONObject) goods.clone();
                    for (Object campaign : s.table("campaigns")) {
                        if (((JSONObject) campaign).getJSONArray("goodsIds").contains(goods.get("goodsId"))) {
                            info.putIfAbsent("campaignId", ((JSONObject) campaign).get("campaignId"));
                        }
                    }
                    info.put("privileges", info.containsKey("campaignId") ? 1 : 7);
                    rows.add(info);
                }
            }
            rows.sort(Comparator.comparingLong(goods -> -((JSONObject) goods).getLongValue("releaseTime")));
            return ApiServer.page(rows, call.intParam("page", 0), 10);
        });
        s.on("goods/offSale", call -> {
            own(s, call).put("state", 3);
            return null;
        });
        s.on("goods/delete", call -> {
            s.table("goods").remove(own(s, call));
            return null;
        });
    }

    /** The goods that the request names, which must be the user's own. */
    private static JSONObject own(ApiServer s, ApiServer.Call call) {
        JSONObject goods = s.find("goods", "goodsId", call.param("goodsId"));
        if (goods == null || goods.getLongValue("userId") != call.user().getLongValue("userId")) {
            throw new ApiServer.ApiError(404, "商品不存在");
        }
        return goods;
    }
}
