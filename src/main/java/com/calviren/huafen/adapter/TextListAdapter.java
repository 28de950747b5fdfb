/*
 * Base for single-choice text lists: subclasses supply each row's text and the tap reaction, while
 * this class builds padded TextViews in code and colours the row at selectedPosition differently.
 * A tap marks the row and redraws the list before the subclass's onItemClick runs, so the listener
 * already sees the new mark.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calviren.huafen.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text a row, one row marked as chosen; a tap marks the row and reports it through onItemClick.
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private List<T> list = new ArrayList<>();
    private float textSize = 15f;
    /**
     * -1 means no row is marked; setList keeps this index, so the same position stays marked in a
     * new list.
     */
    private int selectedPosition = -1;

    public TextListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next getView; rows already shown are not redrawn by this call.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setInitialPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    protected abstract String getText(T item);

    protected abstract void onItemClick(View view, int position);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are always TextViews made here, so a recycled convertView can be cast directly; the
        // 12 dp padding is set only when a row is created.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int padding = CommonUtils.dip2px(12f);
            row.setPadding(padding, padding, padding, padding);
        }
        row.setText(getText(list.get(position)));
        row.setTextSize(textSize);
        // Colours are set on every bind because a recycled row may have been the marked one
        // before.
        row.setTextColor(position == selectedPosition ? Color.parseColor("#FF5A7E") : Color.parseColor("#333333"));
        row.setBackgroundColor(position == selectedPosition ? Color.parseColor("#F2F2F2") : Color.WHITE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInitialPosition(position);
                onItemClick(v, position);
            }
        });
        return row;
    }
}
