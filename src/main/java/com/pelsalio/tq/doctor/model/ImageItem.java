/*
 * Serializable image record with thumbnail and source paths, an id and two flags; isFromLocal
 * defaults to true and isSelected to false.
 */
package com.pelsalio.tq.doctor.model;

import java.io.Serializable;

/**
 * 封装图片信息，包括显示图片的缩略图路径、原始路径以及网络图片路径等
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = -7188270558443739436L;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
    public boolean isFromLocal = true;
    public String imageId;

}
