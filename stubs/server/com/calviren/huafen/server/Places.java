// Stand-in endpoints: the cities and their areas (table "cities"), and the phone code and credit authorisation
// (tables "verifyCodes", "credits").
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class Places {
    private static final Random random = new Random();

    static void register(ApiServer s) {
        s.on("region/cities", call -> {
            call.user();
            JSONArray cities = new JSONArray();
            for (Object row : s.table("cities")) {
                JSONObject city = (JSONObject) ((JSONObject) row).clone();
                city.remove("areas");
                cities.add(city);
            }
            return cities;
        });
        s.on("region/areas", call -> {
            call.user();
            JSONObject city = s.find("cities", "cityId", call.param("cityId"));
            if (city == null) {
                throw new ApiServer.ApiError(404, "没有这个城市");
            }
            JSONArray areas = new JSONArray();
            for (Object row : city.getJSONArray("areas")) {
                JSONObject area = (JSONObject) ((JSONObject) row).clone();
                area.put("cityId", city.get("cityId"));
                area.put("city", city.get("city"));
                areas.add(area);
            }
            return areas;
        });
        s.on("user/verifyCode", call -> {
            call.user();
            String phone = call.param("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiServer.ApiError(400, "请输入正确的手机号码");
            }
            JSONObject code = new JSONObject();
            code.put("phone", phone);
            code.put("type", call.param("type"));
            code.put("code", String.format("%06d", random.nextInt(1000000)));
            s.table("verifyCodes").add(code);
            return null;
        });
        s.on("user/creditAuth", call -> {
            boolean sent = false;
            for (Object row : s.table("verifyCodes")) {
                sent |= ((JSONObject) row).getString("phone").equals(call.param("phone")) && ((JSONObject) row).getString("code").equals(call.param("code"));
            }
            if (!sent) {
                throw new ApiServer.ApiError(400, "验证码错误");
            }
            JSONObject credit = new JSONObject();
            credit.put("userId", call.user().get("userId"));
            credit.put("phone", call.param("phone"));
            credit.put("code", call.param("code"));
            credit.put("idCard", call.param("idCard"));
            credit.put("credential", System.getProperty("huafen.api.host") + "/credit/authorize?id=" + (s.table("credits").size() + 1));
            s.table("credits").add(credit);
            return credit;
        });
    }
}
