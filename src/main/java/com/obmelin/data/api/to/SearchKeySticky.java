package com.obmelin.data.api.to;

/**
 * SearchKeySticky as the server sends it; fields are named after the JSON keys.
 */
public class SearchKeySticky {
    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
