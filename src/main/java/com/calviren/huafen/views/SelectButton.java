/*
 * A TextView used as a filter tab. Its check flag is kept in a field and mirrored to the view's
 * selected state, so the select_button_bg background can show it.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.calviren.huafen.R;

/**
 * One button of a FilterSelectView; position is its index there. A checked button is drawn selected.
 */
public class SelectButton extends TextView {
    public int position;
    private boolean check;

    public SelectButton(Context context, int position) {
        super(context);
        this.position = position;
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.select_button_bg);
        setTextColor(getResources().getColor(R.color.text_color_gray));
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Package-private, so only classes in this package, such as FilterSelectView, change the
     * checked state.
     */
    void setCheck(boolean check) {
        this.check = check;
        setSelected(check);
    }

    public void setTextName(String name) {
        setText(name);
    }
}
