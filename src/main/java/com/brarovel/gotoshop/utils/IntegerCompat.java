package com.brarovel.gotoshop.utils;

public class IntegerCompat {

    /** {@link Integer#compare(int, int)}, which old API levels lack. */
    public static int compare(int x, int y) {
        // Only -1, 0 or 1, and no subtraction, so extreme values cannot overflow.
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
