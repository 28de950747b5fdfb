package com.calviren.huafen.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.calviren.huafen.HuafenApplication;
import com.calviren.huafen.beans.BaseResult;

import java.util.ArrayList;

/**
 * Small chores that the screens share: network state, toasts, the app's version, error replies, sizes.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getVersion() {
        Context context = HuafenApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Tells the user why a request failed: the server's message, or the given one when it sent none.
     */
    public static void handleErrorResult(BaseResult result, Context context, String defaultMessage) {
        showToast(context, result == null || TextUtils.isEmpty(result.msg) ? defaultMessage : result.msg);
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static ArrayList<String> addImageSuffix(ArrayList<String> urls, String suffix) {
        ArrayList<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(url + suffix);
        }
        return result;
    }
}
