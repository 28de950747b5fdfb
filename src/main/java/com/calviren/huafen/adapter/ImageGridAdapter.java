/*
 * Shows album pictures in a grid and keeps the selection as ImageItems matched by path, so a
 * picture stays chosen after setImages loads a fresh ImageItem for the same file. The camera tile
 * in the header starts the system camera with a new file path kept in cameraPath for the
 * activity's result handling. Each tap on a cell adds or removes that picture, refuses one past
 * the limit, redraws the grid and sends the whole selection to the listener.
 */
package com.calviren.huafen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calviren.huafen.R;
import com.calviren.huafen.beans.ImageItem;
import com.calviren.huafen.recycler.adapter.FilterAdapter;
import com.calviren.huafen.recycler.holder.BaseViewHolder;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.FileUtil;
import com.calviren.huafen.util.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album grid: a tap picks or drops a picture, up to 8. Its header (with the camera tile) sits in the wrapping
 * adapter that getRecyclerAdapter gives.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int MAX_SELECT = 8;
    private final Activity activity;
    /**
     * Created with the adapter, so every header from addHeaderView goes into this one wrapper.
     */
    private final FilterAdapter wrapper = new FilterAdapter(this);
    private List<ImageItem> images = new ArrayList<>();
    /**
     * Replaced outright by setSelectedImages, so taps afterwards change the caller's own list.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private OnSelectionChangeListener listener;
    /** The file that the camera writes its photo to (result 1002). */
    public String cameraPath;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(ArrayList<ImageItem> selectedImages);
    }

    public ImageGridAdapter(Activity activity) {
        this.activity = activity;
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return wrapper;
    }

    public void addHeaderView(View header) {
        wrapper.addHeaderView(header);
        header.findViewById(R.id.ivCamera).setOnClickListener(v -> {
            // Set before the camera starts so the path is ready when the result arrives; each tap
            // replaces it.
            cameraPath = FileUtil.newCameraImagePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full-size photo to that file instead of
            // returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
            activity.startActivityForResult(intent, 1002);
        });
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        this.selectedImages = selectedImages;
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /** Where the picture stands in the selection, by its path, or -1. */
    private int indexOfSelected(ImageItem image) {
        for (int i = 0; i < selectedImages.size(); i++) {
            // Compared by path rather than by object, since the selection may hold items from an
            // earlier load.
            if (selectedImages.get(i).imagePath.equals(image.imagePath)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_album_grid, parent, false);
        // The cell height is fixed at a quarter of the screen width, e.g. 1080 px gives 270 px.
        view.getLayoutParams().height = CommonUtils.getScreenWidth() / 4;
        return new BaseViewHolder(activity, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ImageItem image = images.get(position);
        ImageLoaderHelper.getInstance().displayImage("file://" + image.imagePath,
                (ImageView) holder.itemView.findViewById(R.id.ivPic), ImageLoaderHelper.getDefaultOptions());
        holder.itemView.findViewById(R.id.ivCheck).setSelected(indexOfSelected(image) >= 0);
        holder.itemView.setOnClickListener(v -> {
            // Looked up again at tap time because the selection may have changed since this cell
            // was bound.
            int index = indexOfSelected(image);
            // The flag takes the new state first and is reset below if the limit refuses the pick.
            image.isSelected = index < 0;
            if (index >= 0) {
                selectedImages.remove(index);
            } else if (selectedImages.size() >= MAX_SELECT) {
                image.isSelected = false;
                CommonUtils.showToast(activity, "最多选择" + MAX_SELECT + "张图片");
                return;
            } else {
                selectedImages.add(image);
            }
            // Every cell is rebound so its check mark follows the new selection.
            notifyDataSetChanged();
            if (listener != null) {
                // The listener receives the live list, not a copy.
                listener.onSelectionChanged(selectedImages);
            }
        });
    }
}
