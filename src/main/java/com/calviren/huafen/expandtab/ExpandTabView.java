/*
 * Stacks a tab row over a hidden panel. setValue builds one tab per title and keeps the matching
 * panel views. A tap closes whatever is open through onPressBack, then, unless that same tab was
 * the open one, tints it and shows its view. The selected index is the state shared by taps,
 * onPressBack and the tab colours.
 */
package com.calviren.huafen.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calviren.huafen.util.CommonUtils;

import java.util.ArrayList;

/**
 * A row of tabs; a tap on a tab opens its panel below the row, a second tap or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {
    private final LinearLayout tabRow;
    private final FrameLayout panel;
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * -1 means no panel is open; otherwise it is the index of the open tab and of its view in
     * views.
     */
    private int selected = -1;
    private PopupWindow popwin;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        // The tab row height comes from CommonUtils.dip2px(40f); the panel gets dip2px(280f) the
        // same way.
        addView(tabRow, LayoutParams.MATCH_PARENT, CommonUtils.dip2px(40f));
        panel = new FrameLayout(context);
        panel.setBackgroundColor(Color.WHITE);
        panel.setVisibility(GONE);
        addView(panel, LayoutParams.MATCH_PARENT, CommonUtils.dip2px(280f));
    }

    /**
     * titles and views are matched by index, so views needs at least as many entries as titles, or
     * tapping a later tab fails on views.get.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        this.views = views;
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.parseColor("#333333"));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked out before onPressBack resets selected: with tab 1 open, tapping 1
                    // gives false and only closes it, while tapping 2 gives true and switches.
                    boolean open = selected != index;
                    onPressBack();
                    if (open) {
                        selected = index;
                        ((TextView) v).setTextColor(Color.parseColor("#FF5A7E"));
                        // Works on a later opening because onPressBack's removeAllViews detached
                        // the view; a view still inside another parent would throw here.
                        panel.addView(ExpandTabView.this.views.get(index));
                        panel.setVisibility(VISIBLE);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly, so three tabs each take a third.
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * index must name a tab added by setValue; otherwise getChildAt returns null and the call
     * fails.
     */
    public void setTitle(String title, int index) {
        ((TextView) tabRow.getChildAt(index)).setText(title);
    }

    public String getTitle(int index) {
        return ((TextView) tabRow.getChildAt(index)).getText().toString();
    }

    /** A popup that belongs to the open panel, closed with it. */
    public void setPopwin(PopupWindow popwin) {
        this.popwin = popwin;
    }

    /** Closes the open panel and its popup; false when none was open. */
    public boolean onPressBack() {
        // Runs before the selected check, so the popup closes even when no panel is open.
        if (popwin != null && popwin.isShowing()) {
            popwin.dismiss();
        }
        if (selected < 0) {
            return false;
        }
        ((TextView) tabRow.getChildAt(selected)).setTextColor(Color.parseColor("#333333"));
        panel.removeAllViews();
        panel.setVisibility(GONE);
        selected = -1;
        return true;
    }
}
