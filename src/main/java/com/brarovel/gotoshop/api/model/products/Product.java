/*
 * Deal record shared by the network layer and the local database: Gson fills the annotated fields,
 * and the DAO reads and writes them through the getters and setters. order, shops and shop carry
 * no SerializedName, so Gson fills them only from keys with those exact names; otherwise their
 * setters set them. order drives compareTo, so sorting a list of products arranges them by that
 * value. The getters ending in Clean and the is and with methods turn nullable or tagged server
 * values into plain ones for display. Identity is the id alone, so two copies of one deal from
 * different responses are equal in sets and maps.
 */
package com.brarovel.gotoshop.api.model.products;

import android.text.TextUtils;

import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.data.db.IntList;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A deal (Gson model of {@code apiv3/products/}) and the Room entity {@code Product}: the columns and
 * accessor types are those of the generated {@link ProductDaoHelper_Impl}. Equal by id, ordered by {@code order}.
 */
public class Product implements Serializable, Comparable<Product> {

    /**
     * Pinned so Java serialization keeps the same id when members change; a field added or removed
     * under the same id still deserializes, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long id;
    /**
     * Boxed, so an absent color stays null rather than becoming 0.
     */
    @SerializedName("color")
    private Integer color;
    @SerializedName("comments")
    private int comments;
    @SerializedName("countPlus")
    private int countPlus;
    @SerializedName("countMinus")
    private int countMinus;
    @SerializedName("date")
    private String date;
    @SerializedName("daystitle")
    private String daysTitle;
    @SerializedName("discount_name")
    private String discountName;
    @SerializedName("discounts_id")
    private Integer discountsId;
    @SerializedName("image336")
    private ImageFull image336;
    @SerializedName("imagefull")
    private ImageFull imagefull;
    @SerializedName("liked")
    private int liked;
    @SerializedName("name")
    private String name;
    /**
     * Nullable flag read by isNotAllAddress, which treats only the value 1 as true.
     */
    @SerializedName("notalladdr")
    private Integer notAllAddr;
    /**
     * May be null; getNotedClean maps null to 0.
     */
    @SerializedName("noted")
    private Integer noted;
    @SerializedName("pricebefore")
    private String priceBefore;
    @SerializedName("priceafter")
    private String priceAfter;
    @SerializedName("units")
    private String units;
    @SerializedName("url")
    private String url;
    /**
     * Held as IntList, the type the database converter produces; setShopsIds turns any other list
     * into one.
     */
    @SerializedName("shops_ids")
    private IntList shopsIds;
    @SerializedName("externalurl")
    private String externalUrl;
    /**
     * Sort key of compareTo; it has no SerializedName, so Gson sets it only from a key named
     * order.
     */
    private int order;

    /** Not stored: the shops of {@link #getShopsIds()} resolved by the lists. */
    private ArrayList<Shop> shops;
    /**
     * Single shop set through setShop, next to the shops list.
     */
    private Shop shop;

    /**
     * Storage calls for products: insert takes a whole batch, deleteProduct removes one product,
     * getAll and getAllFavorite read rows back.
     */
    public interface DaoHelper {
        void insert(List<Product> products);

        void deleteProduct(Product product);

        void deleteAll();

        List<Product> getAll();

        List<Product> getAllFavorite();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCountPlus() {
        return countPlus;
    }

    public void setCountPlus(int countPlus) {
        this.countPlus = countPlus;
    }

    public int getCountMinus() {
        return countMinus;
    }

    public void setCountMinus(int countMinus) {
        this.countMinus = countMinus;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDaysTitle() {
        return daysTitle;
    }

    public void setDaysTitle(String daysTitle) {
        this.daysTitle = daysTitle;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public Integer getDiscountsId() {
        return discountsId;
    }

    public void setDiscountsId(Integer discountsId) {
        this.discountsId = discountsId;
    }

    public ImageFull getImage336() {
        return image336;
    }

    public void setImage336(ImageFull image336) {
        this.image336 = image336;
    }

    public ImageFull getImagefull() {
        return imagefull;
    }

    public void setImagefull(ImageFull imagefull) {
        this.imagefull = imagefull;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNotAllAddr() {
        return notAllAddr;
    }

    public void setNotAllAddr(Integer notAllAddr) {
        this.notAllAddr = notAllAddr;
    }

    public Integer getNoted() {
        return noted;
    }

    public void setNoted(Integer noted) {
        this.noted = noted;
    }

    public String getPriceBefore() {
        return priceBefore;
    }

    public void setPriceBefore(String priceBefore) {
        this.priceBefore = priceBefore;
    }

    public String getPriceAfter() {
        return priceAfter;
    }

    public void setPriceAfter(String priceAfter) {
        this.priceAfter = priceAfter;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public IntList getShopsIds() {
        return shopsIds;
    }

    /** Room reads the column back as a {@code List<Integer>} (the converter returns an {@link IntList}). */
    public void setShopsIds(List<Integer> shopsIds) {
        // null and an IntList are kept as the same reference, so a list from the converter is not
        // copied; setShopsIds(null) leaves shopsIds null.
        if (shopsIds == null || shopsIds instanceof IntList) {
            this.shopsIds = (IntList) shopsIds;
        } else {
            // Any other List, such as an ArrayList, is copied element by element into a fresh
            // IntList, so later changes to the caller's list do not reach this product.
            this.shopsIds = new IntList();
            this.shopsIds.addAll(shopsIds);
        }
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    /** {@link #getNoted()} that is never null. */
    public Integer getNotedClean() {
        return noted != null ? noted : 0;
    }

    public String getDaysTitleClean() {
        // Removes only the literal <span> and </span> tags, so "<span>3</span> days" becomes "3
        // days"; other tags stay, and a null title gives the empty string.
        return daysTitle != null ? daysTitle.replace("<span>", "").replace("</span>", "") : "";
    }

    public boolean isNotAllAddress() {
        // Only exactly 1 counts, so null, 0 and 2 all give false; the null check comes first
        // because comparing a null Integer with 1 unboxes it and throws NullPointerException.
        return notAllAddr != null && notAllAddr == 1;
    }

    public boolean withCustomPrice() {
        // TextUtils.isEmpty counts both null and "" as empty, so a deal without an after-price
        // returns false.
        return !TextUtils.isEmpty(priceAfter);
    }

    public boolean withCustomUnits() {
        // Same rule for units: null or "" gives false.
        return !TextUtils.isEmpty(units);
    }

    @Override
    public int compareTo(Product o) {
        // Ascending by order and blind to id, so two different deals with the same order compare
        // as 0 although equals tells them apart.
        return Integer.compare(order, o.order);
    }

    @Override
    public boolean equals(Object o) {
        // getClass() comparison instead of instanceof means a subclass instance never equals a
        // plain Product; only id is compared, so every other field may differ.
        return this == o || o != null && getClass() == o.getClass() && id == ((Product) o).id;
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal products always share a hash code.
        return Long.hashCode(id);
    }
}
