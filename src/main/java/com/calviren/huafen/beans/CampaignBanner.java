/*
 * Holds one banner's action, target and imageUrl strings, all null until set; it is Serializable
 * so that a Campaign carrying a list of these can be serialized.
 */
package com.calviren.huafen.beans;

import java.io.Serializable;

public class CampaignBanner implements Serializable {
    private String action;
    private String target;
    private String imageUrl;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
