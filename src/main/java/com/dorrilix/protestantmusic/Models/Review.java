/*
 * Mutable holder for one review; Firebase writes it as keys named after the getters: email, name,
 * review and timestamp.
 */
package com.dorrilix.protestantmusic.Models;

/**
 * A review sent from the drawer; stored under "reviews" through its getters.
 */
public class Review {
    private String email;
    private String name;
    private String review;
    /**
     * Stays 0 unless set; the stored value is read back as a Long.
     */
    private long timestamp;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
