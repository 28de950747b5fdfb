package com.calviren.huafen;

import android.app.Application;
import android.content.Context;

import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.ImageLoaderHelper;
import com.calviren.huafen.util.UserSession;

/**
 * Creates the app-wide parts that the screens reach statically: the session, the image loader and the folders.
 */
public class HuafenApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        UserSession.init(this);
        FileUtil.init(this);
        ImageLoaderHelper.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
