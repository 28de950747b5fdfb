package com.calviren.huafen.beans;

import java.io.Serializable;
import java.util.List;

/** A folder of local images. */
public class ImageBucket implements Serializable {
    public String bucketName;
    public List<ImageItem> imageList;
}
