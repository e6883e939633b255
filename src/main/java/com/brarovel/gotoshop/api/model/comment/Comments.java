/*
 * One batch of comments with the server's totalCount. The list starts empty, so a response without
 * the comments key still gives a non-null list.
 */
package com.brarovel.gotoshop.api.model.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Comments {

    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();
    @SerializedName("totalCount")
    private int totalCount;

    public List<Comment> getComments() {
        return comments;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
