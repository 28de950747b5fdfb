/*
 * Keeps session data in one private SharedPreferences file. The token is a plain string; the
 * profile and the cached beans and lists are stored as fastjson text under the KEY_ constants.
 * init must run before any other call, because every method uses the static prefs field. Each
 * getter parses the stored JSON again, so it returns a fresh object, and changes to that object
 * stay unsaved until written back with putObject.
 */
package com.calviren.huafen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.calviren.huafen.beans.Audit;
import com.calviren.huafen.beans.BannerData;
import com.calviren.huafen.beans.Campaign;
import com.calviren.huafen.beans.Cat;
import com.calviren.huafen.beans.Region;
import com.calviren.huafen.beans.SplashScreen;
import com.calviren.huafen.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's token and profile, and the lists cached at sign-in, kept in SharedPreferences.
 */
public class UserSession {
    /**
     * These keys are public, so the entries read by the getters below can be written with
     * putObject or putString under the same key.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER = "user";
    public static final String KEY_CATS = "cats";
    public static final String KEY_REGIONS = "regions";
    public static final String KEY_CAMPAIGNS = "campaigns";
    public static final String KEY_AUDIT = "audit";
    public static final String KEY_BANNER = "banner";
    public static final String KEY_SPLASH = "splash";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // Gives an empty string, not null, when no token has been saved.
        return prefs.getString(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        putObject(KEY_USER, userInfo);
    }

    public static UserInfo getUserInfo() {
        return getObject(KEY_USER, UserInfo.class);
    }

    public static long getUserId() {
        UserInfo userInfo = getUserInfo();
        // 0 stands for "no stored user".
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    public static SplashScreen getSplashScreen() {
        return getObject(KEY_SPLASH, SplashScreen.class);
    }

    public static BannerData getBannerData() {
        return getObject(KEY_BANNER, BannerData.class);
    }

    public static Audit getAudit() {
        return getObject(KEY_AUDIT, Audit.class);
    }

    public static ArrayList<Campaign> getCampaigns() {
        return getList(KEY_CAMPAIGNS, Campaign.class);
    }

    public static ArrayList<Region> getRegions() {
        return getList(KEY_REGIONS, Region.class);
    }

    public static ArrayList<Cat> getCats() {
        return getList(KEY_CATS, Cat.class);
    }

    public static void putObject(String key, Object value) {
        putString(key, JSON.toJSONString(value));
    }

    private static <T> T getObject(String key, Class<T> type) {
        // null means the key was never written.
        String json = prefs.getString(key, null);
        return json == null ? null : JSON.parseObject(json, type);
    }

    private static <T> ArrayList<T> getList(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        List<T> list = JSON.parseArray(json, type);
        // The list is copied into an ArrayList, because the getters return ArrayList while
        // parseArray declares only List.
        return list == null ? null : new ArrayList<>(list);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background. A read made right after still sees the new
        // value, because the in-memory map is updated at once.
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
