package com.calviren.huafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.activity.BaseActivity;
import com.calviren.huafen.beans.GoodsInfo;
import com.calviren.huafen.beans.GoodsInfoBean;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of goods: picture, brand and name, price. getItem gives the row's GoodsInfoBean. New data
 * goes to the data-refresh listener when there is one, else the list redraws itself.
 */
public class GoodsListAdapter2 extends BaseAdapter {
    private final Context context;
    private List<GoodsInfoBean> data = new ArrayList<>();
    private BaseActivity.DataRefreshListener dataRefreshListener;

    public GoodsListAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsInfoBean> data) {
        this.data = data;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_grid, parent, false);
        }
        GoodsInfo goods = data.get(position).getGoodsInfo();
        String picture = goods.getGoodsImgs() == null || goods.getGoodsImgs().isEmpty() ? null : goods.getGoodsImgs().get(0);
        ImageLoaderHelper.getInstance().displayImage(picture, (ImageView) convertView.findViewById(R.id.ivGoods), ImageLoaderHelper.getDefaultOptions());
        ((TextView) convertView.findViewById(R.id.tvGoodsName)).setText(goods.getGoodsBrand() + " " + goods.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tvGoodsPrice)).setText("¥" + goods.getPrice());
        return convertView;
    }
}
