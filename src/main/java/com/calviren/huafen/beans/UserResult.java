package com.calviren.huafen.beans;

/** A star user of the star list. */
public class UserResult extends UserInfo {
}
