package com.obmelin.data.api.to;

/**
 * A category the user opened, as kept in the category_history table: the category and
 * sub-category, how often and when it was last opened, and its type (above 0 for a special
 * category).
 */
public class RecentCategoryTO {

    private long categoryId;

    private String categoryName;

    private long subCategoryId;

    private String subCategoryName;

    private int clickCount;

    private long lastClickTime;

    private int type;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /** The category id. */
    public long getId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** The category name. */
    public String getName() {
        return categoryName;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    /** The sub-category id, -1 when none was chosen. */
    public long getSubId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
