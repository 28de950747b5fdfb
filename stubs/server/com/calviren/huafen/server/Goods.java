// Stand-in endpoints: the recommended goods grid, the second-level categories (table "secondaryClassifications",
// cfId naming the first level, the cats table) and a goods' details, with "city" naming its city and district.
// Table "goods": GoodsInfo's properties, with userId (the seller), provinceId/cityId/areaId, tags, state (1 on sale,
// 2 sold, 3 off the shelf) and releaseTime (ms).
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Goods {

    static void register(ApiServer s) {
        s.on("goods/recommend", call -> {
            call.user();
            // heavyTime fixes the set a paging runs through: goods released after its first page stay out of it.
            String heavyTime = call.param("heavyTime", String.valueOf(System.currentTimeMillis()));
            JSONArray rows = new JSONArray();
            for (JSONObject goods : search(s, call)) {
                if (goods.getLongValue("releaseTime") <= Long.parseLong(heavyTime)) {
                    rows.add(bean(s, goods));
                }
            }
            JSONObject obj = ApiServer.page(rows, call.intParam("page", 0), 10);
            obj.put("heavyTime", heavyTime);
            return obj;
        });
        s.on("goods/secondaryClassifications", call -> {
            call.user();
            JSONArray rows = new JSONArray();
            for (Object row : s.table("secondaryClassifications")) {
                if (call.param("classificationId").equals(((JSONObject) row).getString("cfId"))) {
                    rows.add(row);
                }
            }
            return rows;
        });
        s.on("goods/detail", call -> {
            call.user();
            JSONObject goods = s.find("goods", "goodsId", call.param("goodsId"));
            if (goods == null) {
                throw new ApiServer.ApiError(404, "商品不存在");
            }
            JSONObject reply = (JSONObject) goods.clone();
            JSONObject city = s.find("cities", "cityId", goods.get("cityId"));
            for (Object area : city == null ? new JSONArray() : city.getJSONArray("areas")) {
                if (((JSONObject) area).getIntValue("areaId") == goods.getIntValue("areaId")) {
                    reply.put("city", city.getString("city") + " " + ((JSONObject) area).getString("area"));
                }
            }
            return reply;
        });
    }

    /**
     * The goods on sale that the request's filters choose (keyword, classificationId of either level, provinceId,
     * cityId, areaId, price "low,high" or "low", isNew), in the order of sortType: 2 newest first, 3 cheapest
     * first, 4 dearest first, else the table's.
     */
    public static List<JSONObject> search(ApiServer s, ApiServer.Call call) {
        String keyword = call.param("keyword", "");
        int classId = call.intParam("classificationId", 0);
        String[] price = call.param("price", "").isEmpty() ? null : call.param("price").split(",");
        boolean isNew = Boolean.parseBoolean(call.param("isNew", "false"));
        List<JSONObject> found = new ArrayList<>();
        for (Object row : s.table("goods")) {
            JSONObject goods = (JSONObject) row;
            double goodsPrice = goods.getDoubleValue("price");
            boolean match = goods.getIntValue("state") == 1
                    && (goods.getString("goodsName") + goods.getString("goodsBrand")).contains(keyword)
                    && (classId == 0 || goods.getIntValue("cfId") == classId || goods.getIntValue("scfId") == classId)
                    && (price == null || goodsPrice >= Double.parseDouble(price[0]) && (price.length < 2 || goodsPrice <= Double.parseDouble(price[1])))
                    && (!isNew || goods.getIntValue("isNew") == 1);
            for (String key : new String[]{"provinceId", "cityId", "areaId"}) {
                int id = call.intParam(key, 0);
                match &= id == 0 || goods.getIntValue(key) == id;
            }
            if (match) {
                found.add(goods);
            }
        }
        int sortType = call.intParam("sortType", 1);
        if (sortType == 2) {
            found.sort(Comparator.comparingLong((JSONObject goods) -> goods.getLongValue("releaseTime")).reversed());
        } else if (sortType == 3 || sortType == 4) {
            found.sort(Comparator.comparingDouble(goods -> (sortType == 3 ? 1 : -1) * goods.getDoubleValue("price")));
        }
        return found;
    }

    /** A GoodsInfoBean: the goods and its seller, without the seller's token. */
    public static JSONObject bean(ApiServer s, JSONObject goods) {
        JSONObject user = (JSONObject) s.find("users", "userId", goods.get("userId")).clone();
        user.remove("token");
        JSONObject bean = new JSONObject();
        bean.put("goodsInfo", goods);
        bean.put("userInfo", user);
        return bean;
    }
}
