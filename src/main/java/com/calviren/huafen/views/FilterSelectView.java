/*
 * Builds four equally weighted SelectButtons from NAMES and registers itself as the click listener
 * of each. onClick works out the flipped state first, clears every button, then applies that
 * state, which keeps at most one button checked. The listener can then read the button's position
 * and isCheck to tell which tab opened or closed.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The filter bar: four SelectButtons (0 region, 1 category, 2 sort, 3 filter), at most one checked. A tap checks
 * the button, or unchecks it when it was checked, and tells the listener.
 */
public class FilterSelectView extends LinearLayout implements View.OnClickListener {
    private static final String[] NAMES = {"地区", "分类", "排序", "筛选"};
    /**
     * Each array index equals that button's position, so getButton(i) and SelectButton.position
     * agree.
     */
    private final SelectButton[] buttons = new SelectButton[NAMES.length];
    private FilterSelectListener listener;

    public interface FilterSelectListener {
        void onCheckedChanged(FilterSelectView view, SelectButton button);
    }

    public FilterSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < NAMES.length; i++) {
            buttons[i] = new SelectButton(context, i);
            buttons[i].setTextName(NAMES[i]);
            buttons[i].setOnClickListener(this);
            addView(buttons[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnCheckedChangedListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public SelectButton getButton(int index) {
        // Returns null for an index outside 0..3.
        return index >= 0 && index < buttons.length ? buttons[index] : null;
    }

    /**
     * Clears every button without telling the listener.
     */
    public void resetButtons() {
        for (SelectButton button : buttons) {
            button.setCheck(false);
        }
    }

    @Override
    public void onClick(View v) {
        SelectButton button = (SelectButton) v;
        // The flipped state is read before resetButtons. Reading it afterwards would always see
        // false, so a second tap could never uncheck a button.
        boolean check = !button.isCheck();
        resetButtons();
        button.setCheck(check);
        if (listener != null) {
            listener.onCheckedChanged(this, button);
        }
    }
}
