package com.calviren.huafen.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calviren.huafen.beans.City;
import com.calviren.huafen.beans.District;
import com.calviren.huafen.beans.Region;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.UserSession;

import java.util.ArrayList;

/**
 * The second step of the area tab: "全部" and the districts (a region with dc 1) or the cities of the region at
 * index regionIndex of UserSession.getRegions(), over the right half of the open panel. A tap reports its position.
 */
public class AreaPopupWindow extends PopupWindow {
    private OnAreaPopupListener listener;

    public interface OnAreaPopupListener {
        void onAreaSelected(int position, int regionIndex, String name);
    }

    public AreaPopupWindow(Context context, View anchor, String cityName, String districtName, final int regionIndex) {
        super(context);
        Region region = UserSession.getRegions().get(regionIndex);
        final ArrayList<String> names = new ArrayList<String>();
        names.add("全部");
        if (region.getDc() == 1) {
            for (District district : region.getDistricts()) {
                names.add(district.getName());
            }
        } else {
            for (City city : region.getCities()) {
                names.add(city.getName());
            }
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onAreaSelected(position, regionIndex, names.get(position));
                }
            }
        });
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(0xFFF2F2F2));
        setOutsideTouchable(true);
    }

    /** Shows over the right half of the anchor's panel, below its 40dp tab row. */
    public void show(View anchor) {
        int tabRow = CommonUtils.dip2px(40f);
        setWidth(anchor.getWidth() / 2);
        setHeight(anchor.getHeight() - tabRow);
        showAsDropDown(anchor, anchor.getWidth() / 2, tabRow - anchor.getHeight());
    }

    public void setOnAreaPopupListener(OnAreaPopupListener listener) {
        this.listener = listener;
    }
}
