/*
 * Draws star users in item_user rows through UserAdapter.bind, with the header views before them
 * and one footer after them in the same RecyclerView. View types encode the layout: 0 is a user
 * row, 1 the footer, and 2 plus n the n-th header, so each header gets its own type and holder.
 * Binding the footer asks for the next page, and the loadingMore flag holds back further requests
 * until setData or addData delivers one.
 */
package com.calviren.huafen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calviren.huafen.R;
import com.calviren.huafen.activity.BaseActivity;
import com.calviren.huafen.activity.PersonalPagerHomeActivity;
import com.calviren.huafen.beans.UserResult;
import com.calviren.huafen.recycler.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The star users in a RecyclerView, below the header views and above the load-more footer; the footer coming
 * into view asks the listener for the next page, once for each page that arrives. A row opens the user's page.
 */
public class UserListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Header types start here and add the header index, e.g. the third header (index 2) gets type
     * 4.
     */
    private static final int TYPE_HEADER = 2;

    private final Context context;
    private List<UserResult> data;
    private final List<View> headerViews = new ArrayList<>();
    private View footerView;
    private BaseActivity.LoadMoreListener loadMoreListener;
    /**
     * True from the moment a page is requested until data arrives; it stops repeated onLoadMore
     * calls when the footer is bound again.
     */
    private boolean loadingMore;

    public UserListAdapter(Context context, ArrayList<UserResult> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnLoadMoreListener(BaseActivity.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** The adapter to give the RecyclerView: the rows with the header and footer views. */
    public RecyclerView.Adapter getWrappedAdapter() {
        return this;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    public void setData(List<UserResult> list) {
        data = list == null ? new ArrayList<UserResult>() : new ArrayList<>(list);
        // Clears the flag so the next footer bind may request another page.
        loadingMore = false;
    }

    public void addData(List<UserResult> list) {
        data.addAll(list);
        loadingMore = false;
    }

    @Override
    public int getItemCount() {
        // E.g. 2 headers, 10 users and a footer give 13 positions: 0–1 headers, 2–11 users, 12 the
        // footer.
        return headerViews.size() + data.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        // Subtracting the header count gives the index into data; the position after the data is
        // the footer.
        return position - headerViews.size() < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_ITEM ? LayoutInflater.from(context).inflate(R.layout.item_user, parent, false)
                : viewType == TYPE_FOOTER ? footerView : headerViews.get(viewType - TYPE_HEADER);
        return new BaseViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            // Position minus header count, e.g. position 2 with 2 headers is the first user.
            final UserResult user = data.get(position - headerViews.size());
            UserAdapter.bind(holder.itemView, user);
            holder.itemView.setOnClickListener(v -> context.startActivity(
                    new Intent(context, PersonalPagerHomeActivity.class).putExtra("extra_user_id", user.getUserId())));
        } else if (type == TYPE_FOOTER && loadMoreListener != null && !loadingMore) {
            // Set before the call, so a footer rebind during the request does not ask again.
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
