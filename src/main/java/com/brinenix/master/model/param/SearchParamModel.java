/*
 * Pairs a store id with the search keyword; the keyword is kept exactly as given, so empty or
 * padded text is not trimmed here.
 */
package com.brinenix.master.model.param;

/**
 * Input for the "search" request.
 */
public class SearchParamModel extends PostParamModel {

    private String storeId;
    private String keyWord;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
