package com.calviren.huafen.recycler.wrapper;

import com.calviren.huafen.activity.BaseActivity;

public class ListActions {

    /** A list screen whose list goes back to its top when the title is tapped. */
    public interface ListCallback extends BaseActivity.OnScrollToTopListener {
    }
}
