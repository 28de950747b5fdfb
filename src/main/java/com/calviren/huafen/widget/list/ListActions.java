package com.calviren.huafen.widget.list;

import com.calviren.huafen.activity.BaseActivity;

public class ListActions {

    /** A list screen that loads its next page when the list reaches its end. */
    public interface ListCallback extends BaseActivity.LoadMoreListener {
    }
}
