/*
 * Fills a ConvenientBanner with campaign banners. setBanners hands the banner a holder factory and
 * the list. The banner creates a BannerHolder for a page view and calls UpdateUI to bind one
 * banner's picture to it.
 */
package com.calviren.huafen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.calviren.huafen.beans.CampaignBanner;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The campaign banners: one picture a page.
 */
public class ClassBannerView extends ConvenientBanner<CampaignBanner> {

    public ClassBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(ArrayList<CampaignBanner> banners) {
        setPages(BannerHolder::new, banners);
    }

    /**
     * Each holder keeps the ImageView it created, so createView must run before UpdateUI on the
     * same holder.
     */
    private static class BannerHolder implements Holder<CampaignBanner> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, CampaignBanner banner) {
            // Uses the shared default options, so default_image shows while loading and on
            // failure. ImageLoaderHelper.init must have run first.
            ImageLoaderHelper.getInstance().displayImage(banner.getImageUrl(), imageView, ImageLoaderHelper.getDefaultOptions());
        }
    }
}
