// Stand-in endpoints: the goods search's filter data (table "ages") and results, the goods a user liked (table
// "likes": userId, goodsId, in the order liked) and a campaign's goods (table "campaigns": Campaign's properties,
// with campaignId and goodsIds).
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

public class Search {

    static void register(ApiServer s) {
        s.on("search/filter", call -> {
            call.user();
            JSONObject obj = new JSONObject();
            obj.put("ages", s.table("ages"));
            return obj;
        });
        s.on("search/goods", call -> {
            call.user();
            String heavyTime = call.param("heavyTime", String.valueOf(System.currentTimeMillis()));
            JSONArray rows = new JSONArray();
            for (JSONObject goods : Goods.search(s, call)) {
                if (goods.getLongValue("releaseTime") <= Long.parseLong(heavyTime) && hasAge(goods, call.param("ageIds", ""))
                        && goods.getJSONArray("tags").containsAll(split(call.param("tags", "")))) {
                    rows.add(Goods.bean(s, goods));
                }
            }
            JSONObject obj = ApiServer.page(rows, call.intParam("page", 0), 10);
            obj.put("heavyTime", heavyTime);
            return obj;
        });
        s.on("goods/liked", call -> {
            JSONObject user = call.user();
            long userId = call.intParam("userId", 0) == 0 ? user.getLongValue("userId") : call.intParam("userId", 0);
            JSONArray rows = new JSONArray();
            for (Object like : s.table("likes")) {
                if (((JSONObject) like).getLongValue("userId") == userId) {
                    rows.add(Goods.bean(s, s.find("goods", "goodsId", ((JSONObject) like).get("goodsId"))));
                }
            }
            return ApiServer.page(rows, call.intParam("page", 0), call.intParam("pageSize", 10));
        });
        s.on("campaign/goods", call -> {
            call.user();
            int campaignId = call.intParam("campaignId", 0);
            JSONArray rows = new JSONArray();
            for (Object campaign : s.table("campaigns")) {
                if (campaignId == 0 || ((JSONObject) campaign).getIntValue("campaignId") == campaignId) {
                    for (Object goodsId : ((JSONObject) campaign).getJSONArray("goodsIds")) {
                        JSONObject goods = s.find("goods", "goodsId", goodsId);
                        if (goods.getIntValue("state") == 1) {
                            rows.add(new JSONObject().fluentPut("goodsData", goodsData(goods)));
                        }
                    }
                }
            }
            return ApiServer.page(rows, call.intParam("page", 0), call.intParam("pageNum", 12));
        });
    }

    private static List<String> split(String list) {
        return list.isEmpty() ? Arrays.<String>asList() : Arrays.asList(list.split(","));
    }

    /** Whether the goods fits one of the ages (comma separated ids), or no ages are asked for. */
    private static boolean hasAge(JSONObject goods, String ageIds) {
        for (Object age : goods.getJSONArray("ageList")) {
            if (split(ageIds).contains(((JSONObject) age).getString("ageId"))) {
                return true;
            }
        }
        return ageIds.isEmpty();
    }

    /** A campaign's GoodsData: the goods' brand, name, tags, price and first picture. */
    private static JSONObject goodsData(JSONObject goods) {
        return new JSONObject().fluentPut("goodsId", goods.get("goodsId")).fluentPut("brand", goods.get("goodsBrand"))
                .fluentPut("name", goods.get("goodsName")).fluentPut("isFreeDelivery", goods.get("isFreeDelivery"))
                .fluentPut("isNew", goods.get("isNew")).fluentPut("price", goods.get("price"))
                .fluentPut("goodsImg", goods.getJSONArray("goodsImgs").get(0));
    }
}
