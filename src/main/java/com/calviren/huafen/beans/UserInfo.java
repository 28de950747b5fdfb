/*
 * Holds a user's long userId, userName and userIcon; it is Serializable so it can ride inside
 * Comment and GoodsInfoBean, and UserResult extends it without adding anything.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private long userId;
    private String userName;
    private String userIcon;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }
}
