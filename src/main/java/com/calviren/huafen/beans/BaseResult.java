package com.calviren.huafen.beans;

/**
 * The envelope of every API reply: a code, a message and the payload as JSON text.
 */
public class BaseResult {
    public int code;
    public String msg;
    public String obj;
}
