package com.brarovel.gotoshop.app.notif.model;

import com.google.gson.annotations.SerializedName;

/**
 * "content" of a push of type 4: an answer to the user's comment on a product, shown with the answerer's photo.
 */
public class CommentFeedbackNotificationModel {

    /**
     * Filled by Gson from the push JSON. Missing keys leave the ids at 0 and the URL null.
     */
    @SerializedName("product_id")
    private long productId;

    @SerializedName("comment_id")
    private long commentId;

    @SerializedName("user_photo_url")
    private String userPhotoUrl;

    public long getProductId() {
        return productId;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }
}
