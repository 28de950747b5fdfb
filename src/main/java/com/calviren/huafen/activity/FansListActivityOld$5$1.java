package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.os.Build;

import com.ali.fixHelper;

class FansListActivityOld$5$1
        implements Runnable
{
    FansListRefreshListener val$a;

    /**
     * Posted by onPullUpToRefresh only when noMoreData is true: tells so and ends the pull.
     */
    FansListActivityOld$5$1(FansListRefreshListener listener)
    {
        this.val$a = listener;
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
        val$a.this$0.showToast("已经没有更多数据了");
        val$a.this$0.refreshListView.onRefreshComplete();
    }
}
