// Stand-in endpoints: the user lists. Table "follows": a row {userId, followUserId} for each user who follows
// another; table "stars": a row {userId} for each star user, in the star list's order. Users go out without token.
package com.calviren.huafen.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Users {
    static final int PAGE = 10;

    static void register(ApiServer s) {
        s.on("user/fans", call -> page(call, related(s, call, "followUserId", "userId")));
        s.on("user/follows", call -> page(call, related(s, call, "userId", "followUserId")));
        s.on("user/stars", call -> {
            call.user();
            JSONArray rows = new JSONArray();
            for (Object star : s.table("stars")) {
                rows.add(user(s, ((JSONObject) star).get("userId")));
            }
            return page(call, rows);
        });
        s.on("search", call -> {
            call.user();
            if (call.intParam("searchType", 0) != 2) {
                throw new ApiServer.ApiError(400, "不支持的搜索类型");
            }
            JSONArray rows = new JSONArray();
            for (Object row : s.table("users")) {
                if (((JSONObject) row).getString("userName").contains(call.param("keyword", ""))) {
                    rows.add(user(s, ((JSONObject) row).get("userId")));
                }
            }
            JSONObject obj = page(call, rows);
            obj.put("heavyTime", call.param("heavyTime", String.valueOf(System.currentTimeMillis())));
            return obj;
        });
    }

    /** The users on the other side of the follows whose field names the request's userId. */
    private static JSONArray related(ApiServer s, ApiServer.Call call, String field, String other) {
        call.user();
        JSONArray rows = new JSONArray();
        for (Object row : s.table("follows")) {
            if (call.param("userId").equals(((JSONObject) row).getString(field))) {
                rows.add(user(s, ((JSONObject) row).get(other)));
            }
        }
        return rows;
    }

    private static JSONObject user(ApiServer s, Object userId) {
        JSONObject user = (JSONObject) s.find("users", "userId", userId).clone();
        user.remove("token");
        return user;
    }

    private static JSONObject page(ApiServer.Call call, JSONArray rows) {
        return ApiServer.page(rows, call.intParam("page", 0), PAGE);
    }
}
