/*
 * Wraps a list of CampaignBanner items; the list is null until setBanners runs and is kept as the
 * very list passed in.
 */
package com.calviren.huafen.beans;

import java.util.ArrayList;

public class BannerData {
    private ArrayList<CampaignBanner> banners;

    public ArrayList<CampaignBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<CampaignBanner> banners) {
        this.banners = banners;
    }
}
