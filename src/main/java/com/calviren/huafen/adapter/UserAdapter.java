/*
 * ListView adapter for UserInfo rows in the item_user layout; the static bind fills name and
 * avatar so UserListAdapter draws its rows the same way.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.UserInfo;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list of users: avatar and name. getItem gives the row's UserInfo.
 */
public class UserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setData, so the list shows no rows; setData keeps the caller's list by
     * reference.
     */
    private List<UserInfo> data = new ArrayList<>();

    public UserAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
        notifyDataSetChanged();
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
        // Inflates only when the ListView has no row to recycle; bind then overwrites name and
        // avatar, so a reused row never shows the previous user.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
        }
        bind(convertView, data.get(position));
        return convertView;
    }

    /** Shows the user in a row of layout item_user. */
    public static void bind(View row, UserInfo user) {
        ((TextView) row.findViewById(R.id.tvName)).setText(user.getUserName());
        // UserListAdapter passes UserResult objects to this method, so UserResult is a UserInfo.
        ImageLoaderHelper.getInstance().displayImage(user.getUserIcon(), (ImageView) row.findViewById(R.id.ivHeader),
                ImageLoaderHelper.getDefaultOptions());
    }
}
