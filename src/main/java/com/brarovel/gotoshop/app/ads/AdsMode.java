package com.brarovel.gotoshop.app.ads;

/**
 * Where ads go in a deal list: mode 0 (phone) puts a full-span banner, mode 1 (tablet grid) a cell; the first ad
 * comes after {@code firstPosition} deals, then one every {@code repeatPosition}.
 */
public class AdsMode {
    private int mode;
    private int firstPosition;
    private int repeatPosition;

    private AdsMode(int mode, int firstPosition, int repeatPosition) {
        this.mode = mode;
        this.firstPosition = firstPosition;
        this.repeatPosition = repeatPosition;
    }

    /** A new phone mode (each list changes its own). */
    public static AdsMode getDefault() {
        // First ad after 2 deals, then one every 11. Each call returns a new object, so one list's
        // setters never reach another list.
        return new AdsMode(0, 2, 11);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFirstPosition() {
        return firstPosition;
    }

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public int getRepeatPosition() {
        return repeatPosition;
    }

    public void setRepeatPosition(int repeatPosition) {
        this.repeatPosition = repeatPosition;
    }
}
