/*
 * A TextView that shows a user's name. A null user clears the text to empty instead of leaving the
 * previous name.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calviren.huafen.beans.UserInfo;

/**
 * A user's name as a row's title.
 */
public class CommonTitleView extends TextView {

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(UserInfo userInfo) {
        setText(userInfo == null ? "" : userInfo.getUserName());
    }
}
