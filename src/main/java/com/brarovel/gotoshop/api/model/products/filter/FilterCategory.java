/*
 * Gson model of one category node. Nodes are ordered by numeric id alone. The server fills id,
 * name, parent id and a child count. childcats can hold nested nodes. check and level have no Gson
 * annotations and are set from code through their setters.
 */
package com.brarovel.gotoshop.api.model.products.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brarovel.gotoshop.utils.IntegerCompat;

import java.util.List;

public class FilterCategory implements Comparable<FilterCategory> {
    @Expose @SerializedName("id") private int id;
    @Expose @SerializedName("name") private String name;
    /**
     * Boxed so that a missing or null JSON value stays null. Callers must null-check parent and
     * children before unboxing them.
     */
    @Expose @SerializedName("parent") private Integer parent;
    @Expose @SerializedName("children") private Integer children;

    private boolean check;

    @SerializedName("childcats")
    private List<FilterCategory> childcats;
    /**
     * Defaults to 0 until setLevel is called.
     */
    private int level;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getParent() {
        return parent;
    }

    public Integer getChildrenCount() {
        return children;
    }

    @Override
    public int compareTo(FilterCategory filterCategory) {
        // Only id is compared, so two categories with the same id and different names sort as
        // equal.
        return IntegerCompat.compare(id, filterCategory.id);
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<FilterCategory> getChildren() {
        return childcats;
    }

    public void setChildren(List<FilterCategory> childcats) {
        this.childcats = childcats;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
