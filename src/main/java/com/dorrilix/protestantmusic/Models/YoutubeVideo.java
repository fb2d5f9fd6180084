/*
 * Holds one video's details as Strings; because it is a SugarRecord, it can also be saved as a
 * row.
 */
package com.dorrilix.protestantmusic.Models;

import com.orm.SugarRecord;

/**
 * A video of a playlist; saved through Sugar when added to favourites (videoID is column VIDEO_ID).
 */
public class YoutubeVideo extends SugarRecord {
    private String title;
    private String videoID;
    private String duration;
    /**
     * Kept as stored text; nothing here parses it.
     */
    private String pubDate;
    /**
     * Holds one address, which VideoListLoader fills from the thumbnail child.
     */
    private String thumbnails;

    /**
     * Sugar builds instances through this no-argument constructor when it reads rows back.
     */
    public YoutubeVideo() {
    }

    public YoutubeVideo(String title, String videoID, String duration, String pubDate, String thumbnails) {
        this.title = title;
        this.videoID = videoID;
        this.duration = duration;
        this.pubDate = pubDate;
        this.thumbnails = thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getDuration() {
        return duration;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getThumbnails() {
        return thumbnails;
    }
}
