package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;

class FansListNoMoreDataRunnable
        implements Runnable
{
    FansListRefreshListener listener;

    /**
     * Posted by onPullUpToRefresh only when noMoreData is true: tells so and ends the pull.
     */
    FansListNoMoreDataRunnable(FansListRefreshListener listener)
    {
        this.listener = listener;
    }

    static {
        // Runs once, when the class is first loaded.
        fixHelper.fixfunc(new int[]{942, 943});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    @Override
    public void run() {
        listener.activity.showToast("已经没有更多数据了");
        listener.activity.refreshListView.onRefreshComplete();
    }
}
