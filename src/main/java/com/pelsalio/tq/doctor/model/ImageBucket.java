/*
 * Mutable holder of a named image list, with a count and a selection flag as public fields; count
 * is set separately from imageList's size.
 */
package com.pelsalio.tq.doctor.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
