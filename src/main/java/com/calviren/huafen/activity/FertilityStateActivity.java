/*
 * Declares an activity whose onCreate, onClick and private method a are native, so their bodies
 * are not in Java. When the class loads, its static block passes an int array to
 * fixHelper.fixfunc.
 */
package com.calviren.huafen.activity;

import a.does.not.Exists2;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ali.fixHelper;

public class FertilityStateActivity
        extends BaseActivity
        implements View.OnClickListener
{
    private int fertilityState;

    static {
        fixHelper.fixfunc(new int[]{2880, 2881, 2882, 2883});
        if (Build.VERSION.SDK_INT <= 0) {
            Exists2.class.toString();
        }
    }

    private native void a();

    @Override
    public native void onClick(View view);

    @Override
    protected native void onCreate(Bundle savedInstanceState);
}
