/*
 * Mutable holder for one ad's fields, plus its image and the callback type used to deliver it. All
 * fields are kept as Strings, even where they hold numbers such as id and priority.
 */
package com.dorrilix.protestantmusic.Models;

/**
 * An ad as MyAdsManager reads it from the ad server.
 */
public class MyAds {
    private String id;
    private String title;
    private String description;
    private String link_url;
    /**
     * The tests expect this to hold the ad's open_type value.
     */
    private String type;
    private String status;
    private String priority;
    /**
     * May stay null: the tests expect null for an ad whose gallery_id is empty.
     */
    private Gallery gallery;

    /**
     * Receives a load result. The tests expect onAdLoaded with a filled ad, or onFailed with a
     * message, for example when the unit has no ad.
     */
    public interface MyAdsListener {
        void onAdLoaded(MyAds ads);

        void onFailed(String error);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }
}
