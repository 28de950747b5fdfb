/*
 * Gives a RecyclerView holder the Context passed in at creation, for subclasses to use.
 */
package com.calviren.huafen.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }
}
