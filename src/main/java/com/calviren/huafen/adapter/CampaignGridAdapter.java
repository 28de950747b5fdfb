package com.calviren.huafen.adapter;

import android.content.Context;

import com.calviren.huafen.beans.CampaignData;

import java.util.ArrayList;

/**
 * A campaign's goods as the cells of a grid: the cells of CampaignListAdapter, which the grid's layout manager lays out.
 */
public class CampaignGridAdapter extends CampaignListAdapter {

    public CampaignGridAdapter(Context context, ArrayList<CampaignData> list) {
        super(context, list);
    }
}
