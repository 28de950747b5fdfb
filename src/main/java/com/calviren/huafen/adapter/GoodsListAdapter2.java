/*
 * ListView adapter over GoodsInfoBean rows that inflates item_goods_grid only when there is no
 * recycled view and fills it through GoodsListAdapter.bind, so both adapters draw goods the same
 * way.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calviren.huafen.R;
import com.calviren.huafen.activity.BaseActivity;
import com.calviren.huafen.beans.GoodsInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of goods, shown as GoodsListAdapter's cells. getItem gives the row's GoodsInfoBean. New data
 * goes to the data-refresh listener when there is one, else the list redraws itself.
 */
public class GoodsListAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount is 0 before the first setData.
     */
    private List<GoodsInfoBean> data = new ArrayList<>();
    private BaseActivity.DataRefreshListener dataRefreshListener;

    public GoodsListAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsInfoBean> data) {
        this.data = data;
        // With a refresh listener set, notifyDataSetChanged is not called here; the listener then
        // decides how the view is updated.
        if (dataRefreshListener != null) {
            dataRefreshListener.onDataRefresh();
        } else {
            notifyDataSetChanged();
        }
    }

    public void setDataRefreshListener(BaseActivity.DataRefreshListener dataRefreshListener) {
        this.dataRefreshListener = dataRefreshListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as given; bind overwrites its picture, name and price,
        // so no stale goods remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false);
        }
        GoodsListAdapter.bind(convertView, data.get(position).getGoodsInfo());
        return convertView;
    }
}
