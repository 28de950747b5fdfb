/*
 * Reuses the pager of GalleryUrlActivity for local files, keeping the picked items and their file
 * URIs side by side so that a delete can drop both at the same index.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.view.View;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.ImageItem;

import java.util.ArrayList;

/**
 * The picked local pictures (extra_select_bitmap) one a page; with extra_photo_delete the shown one can be taken
 * out. Going back returns what is left as extra_select_bitmap.
 */
public class GalleryFileActivity extends GalleryUrlActivity {
    private ArrayList<ImageItem> items;

    @Override
    protected ArrayList<String> loadUris() {
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_select_bitmap");
        if (items == null) {
            items = new ArrayList<>();
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : items) {
            paths.add("file://" + item.imagePath);
        }
        return paths;
    }

    @Override
    protected void showTitle() {
        initTitleBar(pageTitle(), this, "", getIntent().getBooleanExtra("extra_photo_delete", false) ? this : null, "删除");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnTitleRight) {
            super.onClick(v);
            return;
        }
        int index = pager.getCurrentItem();
        // Both lists lose the same index so they stay aligned with the pages.
        items.remove(index);
        uris.remove(index);
        // Deleting the last picture returns at once with an empty list.
        if (items.isEmpty()) {
            onBackPressed();
        } else {
            // PicAdapter reports POSITION_NONE, so every page is rebuilt; the title then turns,
            // say, 2/3 into 2/2.
            pager.getAdapter().notifyDataSetChanged();
            showTitle();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("extra_select_bitmap", items));
        finish();
    }
}
