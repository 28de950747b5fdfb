package com.calviren.huafen.expandtab;

/**
 * A panel of ExpandTabView, told when it shows and hides.
 */
public interface Expandable {
    void hide();

    void show();
}
