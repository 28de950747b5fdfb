package com.calviren.huafen.beans;

import java.io.Serializable;

/** A local image and whether it is picked. */
public class ImageItem implements Serializable {
    public String imagePath;
    public boolean isSelected;

    public String getImagePath() {
        return imagePath;
    }
}
