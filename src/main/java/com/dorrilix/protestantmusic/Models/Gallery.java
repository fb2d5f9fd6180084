/*
 * Mutable holder for an ad image's id and its two image addresses, filled only through setters.
 */
package com.dorrilix.protestantmusic.Models;

/**
 * The image of an ad.
 */
public class Gallery {
    /**
     * Zero until set, just as the other fields stay null until set.
     */
    private int id;
    private String img_url;
    private String thumbnail_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
