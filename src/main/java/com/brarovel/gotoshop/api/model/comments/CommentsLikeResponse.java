/*
 * A success response that adds three integer counters, countPlus, countMinus and liked, which are
 * readable only through getters; nothing in the class sets them.
 */
package com.brarovel.gotoshop.api.model.comments;

import com.brarovel.gotoshop.api.model.base.SuccessResponse;

public class CommentsLikeResponse extends SuccessResponse {

    private int countPlus;

    private int countMinus;

    private int liked;

    public int getCountPlus() {
        return countPlus;
    }

    public int getCountMinus() {
        return countMinus;
    }

    public int getLiked() {
        return liked;
    }

    @Override
    public String toString() {
        // The text form includes only countPlus and countMinus.
        return "Response{, countPlus='" + countPlus + "', countMinus=" + countMinus + "}";
    }
}
