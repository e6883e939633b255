/*
 * Gson model of one comment as the server sends it, which Android can also write into a Parcel and
 * rebuild from it. Replies nest through the comments list, whose elements are again Comment
 * objects, so a whole thread travels in one parcel. The Parcel constructor and writeToParcel must
 * keep the same field order, and CREATOR is what the nested list uses to rebuild each reply.
 */
package com.brarovel.gotoshop.api.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Parcelable: element type of the expandable-list groups (CommentExpandableGroup). */
public class Comment implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("comment")
    private String comment;
    /**
     * A boxed Long, so a missing users_id stays null; writeValue and readValue carry that null
     * through a parcel, which writeLong and readLong could not.
     */
    @SerializedName("users_id")
    private Long usersId;
    @SerializedName("username")
    private String username;
    @SerializedName("created")
    private String created;
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("isguest")
    private boolean guest;
    @SerializedName("countPlus")
    private int upvotes;
    @SerializedName("countMinus")
    private int downvotes;
    @SerializedName("liked")
    private int liked;
    @SerializedName("comments")
    private List<Comment> comments;

    public long getId() {
        return id;
    }

    public Long getUsersId() {
        return usersId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getCreated() {
        return created;
    }

    public String getCityName() {
        return cityName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(int upvotes) {
        this.upvotes = upvotes;
    }

    public int getDownvotes() {
        return downvotes;
    }

    public void setDownvotes(int downvotes) {
        this.downvotes = downvotes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same position in both, or every later field is read from the wrong bytes.
     */
    protected Comment(Parcel in) {
        id = in.readLong();
        comment = in.readString();
        usersId = (Long) in.readValue(Long.class.getClassLoader());
        username = in.readString();
        created = in.readString();
        cityName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false.
        guest = in.readByte() != 0;
        upvotes = in.readInt();
        downvotes = in.readInt();
        liked = in.readInt();
        // createTypedArrayList calls CREATOR once per reply, which in turn reads that reply's own
        // replies; a null list written by writeTypedList comes back as null, an empty one as an
        // empty list.
        comments = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(comment);
        dest.writeValue(usersId);
        dest.writeString(username);
        dest.writeString(created);
        dest.writeString(cityName);
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeInt(upvotes);
        dest.writeInt(downvotes);
        dest.writeInt(liked);
        dest.writeTypedList(comments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
