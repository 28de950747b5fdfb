/*
 * Shows each SequenceBean in a text list, with its name as the row's text. A row tap is passed on,
 * with its view and position, to the listener set by setOnItemClickListener; taps are dropped
 * while no listener is set.
 */
package com.calviren.huafen.expandtab;

import android.content.Context;
import android.view.View;

import com.calviren.huafen.adapter.TextListAdapter;
import com.calviren.huafen.beans.SequenceBean;

/**
 * The sort orders of the sort tab (ViewRight).
 */
public class SequenceAdapter extends TextListAdapter<SequenceBean> {
    private OnSequenceItemListener listener;

    public interface OnSequenceItemListener {
        void onItemClick(View view, int position);
    }

    public SequenceAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnSequenceItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getText(SequenceBean item) {
        return item.name;
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }
}
