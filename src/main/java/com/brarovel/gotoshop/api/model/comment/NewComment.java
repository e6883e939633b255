/*
 * Success response of posting a comment, carrying the comment the server created under the key
 * newcomment.
 */
package com.brarovel.gotoshop.api.model.comment;

import com.brarovel.gotoshop.api.model.base.SuccessResponse;
import com.google.gson.annotations.SerializedName;

public class NewComment extends SuccessResponse {

    @SerializedName("newcomment")
    private Comment newcomment;

    public Comment getNewcomment() {
        return newcomment;
    }
}
