// Stand-in endpoints of publishing: a goods released into table "goods" (new, or the seller's own goods edited; ages
// titled from table "ages"), and the WeChat / Alipay binding, which answers with the refreshed user info.
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;

public class Release {

    static void register(ApiServer s) {
        s.on("goods/release", call -> {
            JSONObject user = call.user();
            String images = call.param("goodsImgs");
            BigDecimal price = new BigDecimal(call.param("price"));
            JSONObject goods = s.find("goods", "goodsId", call.param("goodsId", "0"));
            if (goods == null) {
                goods = new JSONObject();
                long max = 0;
                for (Object row : s.table("goods")) {
                    max = Math.max(max, ((JSONObject) row).getLongValue("goodsId"));
                }
                goods.put("goodsId", max + 1);
                goods.put("userId", user.get("userId"));
                goods.put("state", 1);
                s.table("goods").add(goods);
            } else if (goods.getLongValue("userId") != user.getLongValue("userId")) {
                throw new ApiServer.ApiError(403, "不能编辑别人的商品");
            }
            for (String key : new String[]{"goodsName", "goodsBrand", "goodsContent", "sound"}) {
                goods.put(key, call.param(key, ""));
            }
            goods.put("goodsImgs", Arrays.asList(images.split(",")));
            goods.put("price", price);
            goods.put("pastPrice", call.param("pastPrice", ""));
            goods.put("isFreeDelivery", call.intParam("isFreeDelivery", 0) == 1);
            goods.put("isNew", call.intParam("isNew", 0));
            goods.put("soundTime", Float.parseFloat(call.param("soundTime", "0")));
            goods.put("cfId", call.intParam("cfId", 0));
            goods.put("scfId", call.intParam("scfId", 0));
            JSONObject second = s.find("secondaryClassifications", "classificationId", goods.get("scfId"));
            goods.put("scfName", second == null ? "" : second.getString("classificationName"));
            JSONArray ages = new JSONArray();
            for (String ageId : call.param("ageIds", "").split(",")) {
                if (s.find("ages", "ageId", ageId) != null) {
                    ages.add(s.find("ages", "ageId", ageId));
                }
            }
            goods.put("ageList", ages);
            goods.put("cityId", call.intParam("cityId", goods.getIntValue("cityId")));
            goods.put("areaId", call.intParam("areaId", goods.getIntValue("areaId")));
            JSONObject city = s.find("cities", "cityId", goods.get("cityId"));
            goods.put("provinceId", city == null ? 0 : city.getIntValue("provinceId"));
            String time = call.param("releaseTime", "");
            goods.put("releaseTime", time.isEmpty() ? System.currentTimeMillis() : Long.parseLong(time));
            JSONObject obj = new JSONObject();
            obj.put("goodsId", goods.get("goodsId"));
            obj.put("auditStatus", 1);
            return obj;
        });
        s.on("user/bindWechat", call -> bind(call, "wechatId", call.param("wechatId")));
        s.on("user/bindAlipay", call -> bind(call, "aliId", call.param("aliId")));
    }

    /** Keeps the account on the user's row and answers with the user info, without the token. */
    private static JSONObject bind(ApiServer.Call call, String key, String account) {
        JSONObject user = call.user();
        user.put(key, account);
        JSONObject info = (JSONObject) user.clone();
        info.remove("token");
        return info;
    }
}
