/*
 * Fills three columns in steps. Column 0 holds the regions. A region tap puts its cities or
 * districts in column 1, and a city tap may put that city's districts in column 2. The region and
 * city fields keep the last choice in columns 0 and 1, and later taps in columns 1 and 2 read
 * them.
 */
package com.calviren.huafen.popup;

import android.content.Context;

import com.calviren.huafen.beans.City;
import com.calviren.huafen.beans.District;
import com.calviren.huafen.beans.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Regions, then their cities or districts, then a city's districts. A tap on a place with nothing below it closes
 * the popup and hands on the ids {provinceId, cityId, areaId} (0 for all) and the place's name.
 */
public class RegionPopupWindow extends ColumnsPopupWindow {
    private final RegionSelectListener listener;
    private ArrayList<Region> regions = new ArrayList<>();
    /**
     * Set by a column-0 tap; a column-1 or column-2 tap reads it.
     */
    private Region region;
    /**
     * Set by a column-1 tap on a city; a column-2 tap reads its districts.
     */
    private City city;

    public interface RegionSelectListener {
        void onRegionSelected(int[] ids, String name);
    }

    public RegionPopupWindow(Context context, RegionSelectListener listener) {
        super(context, 3);
        this.listener = listener;
    }

    public void setRegions(ArrayList<Region> regions) {
        // Keeps the caller's list itself; only column 0 is refreshed here.
        this.regions = regions;
        setNames(0, regions.stream().map(Region::getName).collect(Collectors.toList()));
    }

    @Override
    void onItemClick(int column, int position) {
        if (column == 0) {
            region = regions.get(position);
            // Clears districts left in column 2 from an earlier city.
            setNames(2, Collections.<String>emptyList());
            // A region with id 0 stands for all places, so it is final and reports {0, 0, 0}.
            if (region.getDid() == 0) {
                select(new int[]{0, 0, 0}, region.getName());
            } else if (region.getDc() == 1) {
                setNames(1, districtNames(region.getDistricts()));
            } else {
                setNames(1, region.getCities().stream().map(City::getName).collect(Collectors.toList()));
            }
        } else if (column == 1 && region.getDc() == 1) {
            District district = region.getDistricts().get(position);
            // No city level here, so cityId is 0, e.g. {5, 0, 130}.
            select(new int[]{region.getDid(), 0, district.getDid()}, district.getName());
        } else if (column == 1) {
            city = region.getCities().get(position);
            // A city with id 0 or with no districts is final, e.g. {5, 12, 0}.
            if (city.getDid() == 0 || city.getDistricts() == null) {
                select(new int[]{region.getDid(), city.getDid(), 0}, city.getName());
            } else {
                setNames(2, districtNames(city.getDistricts()));
            }
        } else {
            District district = city.getDistricts().get(position);
            // All three levels are chosen, e.g. {5, 12, 130}.
            select(new int[]{region.getDid(), city.getDid(), district.getDid()}, district.getName());
        }
    }

    private static List<String> districtNames(List<District> districts) {
        return districts.stream().map(District::getName).collect(Collectors.toList());
    }

    private void select(int[] ids, String name) {
        // Closed before the listener runs.
        dismiss();
        listener.onRegionSelected(ids, name);
    }
}
