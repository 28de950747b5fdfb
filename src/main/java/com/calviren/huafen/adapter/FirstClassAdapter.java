/*
 * Lists Classification names through TextListAdapter and passes each tap, after the row is marked,
 * on to the single registered listener; select marks a row from code without calling that
 * listener.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.view.View;

import com.calviren.huafen.beans.Classification;

/**
 * The first-level categories of the category picker (expandtab.ViewClass).
 */
public class FirstClassAdapter extends TextListAdapter<Classification> {
    private OnFirstClassItemListener listener;

    public interface OnFirstClassItemListener {
        void onItemClick(View v, int position);
    }

    public FirstClassAdapter(Context context) {
        super(context);
    }

    public void select(int position) {
        setInitialPosition(position);
    }

    public void setOnItemClickListener(OnFirstClassItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getText(Classification item) {
        return item.getClassificationName();
    }

    @Override
    protected void onItemClick(View view, int position) {
        // With no listener set, a tap only moves the mark.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
