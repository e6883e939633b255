/*
 * Gson model of one notification. Each field is filled from the JSON key of the same name, except
 * productId, and is exposed through getters, two of which reshape the raw value.
 */
package com.brarovel.gotoshop.api.model.notification;

import com.google.gson.annotations.SerializedName;

public class Notification {

    @SerializedName("products_id")
    private int productId;

    /**
     * viewed starts at 0, so a notification whose JSON omits the key reads as not viewed.
     */
    private int id, type, viewed = 0, discounts_id, shops_id, cities_id, color;

    private long comments_id;

    private String created, shop_name, shop_logo_url, city_name, text,
        discount_name, discount_date, comment, daystitle;

    // Геттеры

    public String getShopName() {
        return shop_name;
    }

    public String getCityName() {
        return city_name;
    }

    public String getShopLogoUrl() {
        return shop_logo_url;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the value 1 counts as viewed; 0, 2 or any other number gives false.
     */
    public boolean getViewed() {
        return viewed == 1;
    }

    public int getDiscountsId() {
        return discounts_id;
    }

    public String getDiscountsName() {
        return discount_name;
    }

    public String getDiscountsDate() {
        return discount_date;
    }

    public long getCommentsId() { return comments_id; }

    public int getShopsId() {
        return shops_id;
    }

    public int getCitiesId() {
        return cities_id;
    }

    public String getText() {
        return text;
    }

    public String getCreated() {
        return created;
    }

    public int getColor() {
        return color;
    }

    public String getDaysTitle() {
        // Strips span tags and turns null into an empty string, for example "<span>3</span> days"
        // becomes "3 days".
        return daystitle != null ? daystitle.replace("<span>", "").replace("</span>", "") : "";
    }

    public String getComment() {
        return comment;
    }

    public int getProductId() {
        return productId;
    }

    public int getId() {
        return id;
    }
}
