/*
 * Process-wide singleton that reads image paths and folder names from MediaStore and groups them
 * into ImageBucket objects. init has to run before getBuckets, which queries through the stored
 * context.
 */
package com.calviren.huafen.album.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.calviren.huafen.beans.ImageBucket;
import com.calviren.huafen.beans.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's pictures from MediaStore, grouped by their folder (bucket).
 */
public class ImageDataManager {
    private static final ImageDataManager instance = new ImageDataManager();
    private Context context;

    public static ImageDataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context lives as long as the process, so holding it in the static
        // instance keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The folders with their pictures, in the order of the pictures' dates: newest first unless ascending.
     */
    public ArrayList<ImageBucket> getBuckets(boolean ascending) {
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<>();
        // Only the file path and folder name are fetched, sorted by modification date; that order
        // decides both the picture order and, through the map, the folder order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + (ascending ? " ASC" : " DESC"));
        // query may return null, e.g. when the provider is unavailable; an empty list is returned
        // then.
        if (cursor == null) {
            return new ArrayList<>();
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            // The LinkedHashMap keeps folders in the order their first picture appears, so with
            // descending order the folder holding the newest picture comes first.
            ImageBucket bucket = buckets.get(name);
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.bucketName = name;
                bucket.imageList = new ArrayList<>();
                buckets.put(name, bucket);
            }
            ImageItem item = new ImageItem();
            item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            bucket.imageList.add(item);
        }
        cursor.close();
        // The map's values are copied into a list in insertion order.
        return new ArrayList<>(buckets.values());
    }
}
