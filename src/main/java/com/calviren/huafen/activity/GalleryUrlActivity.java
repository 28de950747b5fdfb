/*
 * Pages through a list of picture addresses in a ViewPager, one ImageView a page, and keeps the
 * title showing the page number over the total. Subclasses change where the addresses come from
 * through loadUris and what the title bar offers through showTitle, and the left title button
 * leaves through onBackPressed.
 */
package com.calviren.huafen.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calviren.huafen.R;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Shows pictures one a page, from the one at extra_image_index: here the URLs of extra_show_pic.
 */
public class GalleryUrlActivity extends BaseActivity implements View.OnClickListener {
    protected ArrayList<String> uris;
    protected ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Must run before the adapter is set, because getCount reads uris.
        uris = loadUris();
        pager = (ViewPager) findViewById(R.id.vpGallery);
        pager.setAdapter(new PicAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("extra_image_index", 0));
        // The listener is added after setCurrentItem, so the starting page gets its title from the
        // direct call below instead.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        showTitle();
    }

    protected ArrayList<String> loadUris() {
        ArrayList<String> urls = (ArrayList<String>) getIntent().getSerializableExtra("extra_show_pic");
        return urls == null ? new ArrayList<String>() : urls;
    }

    protected String pageTitle() {
        // Pages count from 1 for display: item 0 of 5 shows 1/5.
        return (pager.getCurrentItem() + 1) + "/" + uris.size();
    }

    protected void showTitle() {
        initTitleBar(pageTitle(), this, "", null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTitleLeft) {
            onBackPressed();
        }
    }

    class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view for each page; destroyItem removes it again, so views are not reused.
            ImageView imageView = new ImageView(container.getContext());
            ImageLoaderHelper.getInstance().displayImage(uris.get(position), imageView, ImageLoaderHelper.getDefaultOptions());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Tells the pager that no page keeps its place, so notifyDataSetChanged rebuilds all
            // of them after a removal.
            return POSITION_NONE;
        }
    }
}
