/*
 * Builds a one-column text list at construction from the regions UserSession holds at that moment,
 * with one extra leading row. It passes each tap to the listener set by setOnSelectListener.
 */
package com.calviren.huafen.expandtab;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calviren.huafen.beans.Region;
import com.calviren.huafen.util.UserSession;

import java.util.ArrayList;

/**
 * The area tab: "全国" and the cached regions. A tap reports the region's index in UserSession.getRegions()
 * (-1 for "全国") and its name.
 */
public class ViewArea extends ListView {
    private OnAreaSelectListener mOnSelectListener;

    public interface OnAreaSelectListener {
        void getValue(int regionIndex, String regionName);
    }

    public ViewArea(Context context, String defaultArea) {
        super(context);
        // Final so the click listener below can read it; the names are copied once here, so
        // regions that UserSession gains later do not show in this list.
        final ArrayList<String> names = new ArrayList<String>();
        names.add("全国");
        for (Region region : UserSession.getRegions()) {
            names.add(region.getName());
        }
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSelectListener != null) {
                    // The leading "全国" row moves every region down by one, so row 3 reports index
                    // 2 and row 0 reports -1.
                    mOnSelectListener.getValue(position - 1, names.get(position));
                }
            }
        });
    }

    public void setOnSelectListener(OnAreaSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }
}
