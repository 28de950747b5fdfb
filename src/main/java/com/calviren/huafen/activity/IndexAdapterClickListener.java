/*
 * Click listener tied to one IndexAdapter and one fixed position; its onClick body is native.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.os.Build;
import android.view.View;

import com.ali.fixHelper;

class IndexAdapterClickListener implements View.OnClickListener {
    FollowListActivityOld.IndexAdapter adapter;
    int position;

    // Registers the native method bodies with the hot-fix runtime.
    static {
        fixHelper.fixfunc(new int[]{1631, 1632});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    /**
     * Both values are fixed when the listener is built, so a click always refers to the row it was
     * created for.
     */
    IndexAdapterClickListener(FollowListActivityOld.IndexAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public native void onClick(View v);
}
