/*
 * Pairs a caption with a list of CampaignBanner items; it is Serializable, and the list serializes
 * with it because CampaignBanner is Serializable too.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class Campaign implements Serializable {
    private String caption;
    private ArrayList<CampaignBanner> banners;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ArrayList<CampaignBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<CampaignBanner> banners) {
        this.banners = banners;
    }
}
