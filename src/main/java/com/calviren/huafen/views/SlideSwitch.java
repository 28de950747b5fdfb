/*
 * Wraps the platform switch so that a listener receives the switch itself as a View along with its
 * new checked state.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch that reports each change with the switch itself.
 */
public class SlideSwitch extends Switch {

    public interface OnSwitchCheckedListener {
        void onCheckedChanged(View v, boolean checked);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new platform listener, which replaces the one set before, so only the
     * latest listener fires. The listener is called without a null check.
     */
    public void setOnCheckedChangeListener(final OnSwitchCheckedListener listener) {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onCheckedChanged(SlideSwitch.this, checked);
            }
        });
    }
}
