package com.calviren.huafen.dialog;

/**
 * A dialog button's action.
 */
public interface DialogCallback {
    void onClick();
}
