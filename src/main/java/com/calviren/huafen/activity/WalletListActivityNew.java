/*
 * Runs only the base activity's creation and sets no layout of its own.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;

public class WalletListActivityNew extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
