package com.calviren.huafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.calviren.huafen.HuafenApplication;
import com.calviren.huafen.activity.GoodsDetailsActivity;
import com.calviren.huafen.activity.WebViewActivity;
import com.calviren.huafen.beans.BannerData;
import com.calviren.huafen.beans.BaseResult;
import com.calviren.huafen.views.ClassBannerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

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

    /** A form screen opens with the keyboard down; it comes up when a field is tapped. */
    public static void initActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static ArrayList<String> addImageSuffix(ArrayList<String> urls, String suffix) {
        ArrayList<String> result = new ArrayList<>();
        for (String url : urls) {
            result.add(url + suffix);
        }
        return result;
    }

    /** Turns the banner every 3 s when it shows two banners or more; one banner does not loop. */
    public static void startBanner(BannerData data, ClassBannerView bannerView) {
        if (bannerView != null && data != null && !ListUtils.isEmpty(data.getBanners())) {
            bannerView.setCanLoop(data.getBanners().size() > 1);
            if (data.getBanners().size() > 1) {
                bannerView.startTurning(3000L);
            }
        }
    }

    public static void stopBanner(ClassBannerView bannerView) {
        if (bannerView != null) {
            bannerView.stopTurning();
        }
    }

    /** The pull indicator's words at both ends of a list. */
    public static void setupRefresh(PullToRefreshBase<?> refreshView) {
        refreshView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        refreshView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        refreshView.getLoadingLayoutProxy(true, true).setRefreshingLabel("正在加载...");
    }

    /** A banner is 2/5 as high as the screen is wide. */
    public static int getBannerHeight() {
        return getScreenWidth() * 2 / 5;
    }

    /** Runs a banner's action: "goods" opens the goods whose id is the target, "url" the web page at the target. */
    public static void handleAction(Context context, String action, String target) {
        if ("goods".equals(action)) {
            context.startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra("extra_goods_detail_id", target));
        } else if ("url".equals(action)) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("extra_webview_url", target));
        }
    }
}
