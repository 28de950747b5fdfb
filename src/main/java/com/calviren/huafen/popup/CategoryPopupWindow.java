package com.calviren.huafen.popup;

import android.content.Context;

import com.calviren.huafen.beans.Cat;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * The goods categories; a tap closes it and hands on the category's id and name.
 */
public class CategoryPopupWindow extends ColumnsPopupWindow {
    private final CategorySelectListener listener;
    private ArrayList<Cat> cats = new ArrayList<>();

    public interface CategorySelectListener {
        void onCategorySelected(int[] ids, String name);
    }

    public CategoryPopupWindow(Context context, CategorySelectListener listener) {
        super(context, 1);
        this.listener = listener;
    }

    public void setCats(ArrayList<Cat> cats) {
        this.cats = cats == null ? new ArrayList<Cat>() : cats;
        setNames(0, this.cats.stream().map(Cat::getName).collect(Collectors.toList()));
    }

    /** Marks the category chosen before; the categories have one level, so secondId marks nothing. */
    public void setSelectedIds(int firstId, int secondId) {
        for (int i = 0; i < cats.size(); i++) {
            if (cats.get(i).getCid() == firstId) {
                check(0, i);
            }
        }
    }

    @Override
    void onItemClick(int column, int position) {
        dismiss();
        listener.onCategorySelected(new int[]{cats.get(position).getCid()}, cats.get(position).getName());
    }
}
