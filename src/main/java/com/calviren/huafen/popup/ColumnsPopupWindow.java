/*
 * Builds a full-width popup whose content is a horizontal row of single-choice ListViews.
 * Subclasses fill the columns with setNames, mark a row with check, and get each tap through
 * onItemClick along with its column index.
 */
package com.calviren.huafen.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down of lists side by side; a tap on a row marks it and goes to onItemClick.
 */
abstract class ColumnsPopupWindow extends PopupWindow {
    private final ListView[] columns;

    ColumnsPopupWindow(Context context, int count) {
        // Content is a LinearLayout that fills the width and wraps its height.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getContentView().setBackgroundColor(Color.WHITE);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        columns = new ListView[count];
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index, so each column's lambda reports its own column.
            final int column = i;
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener((parent, view, position, id) -> onItemClick(column, position));
            ((LinearLayout) getContentView()).addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    void setNames(int column, List<String> names) {
        // The activated row layout draws the checked row as highlighted.
        columns[column].setAdapter(new ArrayAdapter<>(getContentView().getContext(), android.R.layout.simple_list_item_activated_1, names));
    }

    void check(int column, int position) {
        // The single choice mode unchecks the column's previous row.
        columns[column].setItemChecked(position, true);
    }

    abstract void onItemClick(int column, int position);
}
