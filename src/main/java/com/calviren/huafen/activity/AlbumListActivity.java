/*
 * Lists the picture folders handed in by the caller, labelled with their picture counts, and
 * returns the tapped folder's pictures as the result before closing.
 */
package com.calviren.huafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.ImageBucket;

import java.util.ArrayList;

/**
 * The picture folders that the album hands over (extra_image_bucketlist); a tap returns that folder's pictures as
 * extra_album_list_images.
 */
public class AlbumListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        initTitleBar("选择相册", v -> finish(), "", null, "");
        // The caller must supply this extra: the loop below reads it without a null check.
        final ArrayList<ImageBucket> buckets = (ArrayList<ImageBucket>) getIntent().getSerializableExtra("extra_image_bucketlist");
        ArrayList<String> names = new ArrayList<>();
        for (ImageBucket bucket : buckets) {
            // A folder named Camera with 12 pictures shows as Camera（12）, using full-width
            // parentheses.
            names.add(bucket.bucketName + "（" + bucket.imageList.size() + "）");
        }
        ListView listView = (ListView) findViewById(R.id.lvList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Rows were built in bucket order, so position indexes buckets directly; the copy into
            // a new ArrayList gives putExtra a Serializable list.
            intent.putExtra("extra_album_list_images", new ArrayList<>(buckets.get(position).imageList));
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
