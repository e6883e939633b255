/*
 * A discount type as Gson reads it: id, name, a color value and a days title. The two-argument
 * constructor builds one by hand, leaving color at 0 and daysTitle null.
 */
package com.brarovel.gotoshop.api.model.discount;

import com.google.gson.annotations.SerializedName;

public class Discount {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private int color;
    @SerializedName("daystitle")
    private String daysTitle;

    public Discount(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public String getDaysTitle() {
        return daysTitle;
    }
}
