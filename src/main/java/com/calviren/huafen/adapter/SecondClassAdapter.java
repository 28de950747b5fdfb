/*
 * Lists SecondaryClassification names through TextListAdapter; a tap first marks the row in the
 * base class, then reaches the single registered listener, if any. It has no select method of its
 * own; setInitialPosition marks a row from code.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.view.View;

import com.calviren.huafen.beans.SecondaryClassification;

/**
 * The second-level categories of the category picker (expandtab.ViewClass).
 */
public class SecondClassAdapter extends TextListAdapter<SecondaryClassification> {
    private OnSecondClassItemListener listener;

    public interface OnSecondClassItemListener {
        void onItemClick(View view, int position);
    }

    public SecondClassAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnSecondClassItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getText(SecondaryClassification item) {
        return item.getClassificationName();
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
