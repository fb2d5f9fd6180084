/*
 * Immutable value for one grid tile: the constructor sets every field, and afterwards they are
 * only read.
 */
package com.dorrilix.protestantmusic.Models;

/**
 * A tile of the main grid: an album that opens its playlist, or (type 5) a promoted app.
 */
public class Container {
    private String title;
    private String imageURL;
    private String playListID;
    private String description;
    /**
     * Decides between opening playListID and the promoted app; the album tile in the test data has
     * type 1.
     */
    private int type;
    private String app_url;

    /**
     * Arguments must be passed in field order; five of them are Strings, so a swapped pair still
     * compiles.
     */
    public Container(String title, String imageURL, String playListID, String description, int type, String app_url) {
        this.title = title;
        this.imageURL = imageURL;
        this.playListID = playListID;
        this.description = description;
        this.type = type;
        this.app_url = app_url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPlayListID() {
        return playListID;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getApp_url() {
        return app_url;
    }
}
