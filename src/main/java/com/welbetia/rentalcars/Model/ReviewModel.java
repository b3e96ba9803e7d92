/*
 * A plain holder for one review's id, text, reviewer name and profile picture URL, read by
 * ReviewsAdapter for each row; its fields start as null or 0 until set.
 */
package com.welbetia.rentalcars.Model;

public class ReviewModel {
    private int id;
    private String review;
    private String profileImg;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
