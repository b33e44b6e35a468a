/*
 * Wraps one search suggestion backed by a vendor, a resource, or both, and builds its display text
 * with a coloured span. It is not parcelable and only holds the two transfer objects it is given.
 */
package com.obmelin.data.api.to;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SearchSuggest {
    private VendorTO vendorTO;
    private SearchResouceTO searchResouceTO;

    public SearchSuggest(VendorTO vendorTO, SearchResouceTO searchResouceTO) {
        this.vendorTO = vendorTO;
        this.searchResouceTO = searchResouceTO;
    }

    public SearchResouceTO getSearchResouceTO() {
        return searchResouceTO;
    }

    /**
     * When both are set, the resource name is the text, but the whole word is still coloured
     * whenever a vendor is present. Otherwise only the first case-sensitive match of text is
     * coloured: for "Dragon Quest" and "Quest", indexOf gives 7 and the span covers 7 to 12. With
     * null or unmatched text the string has no span.
     */
    public SpannableString getText(int redColor, String text) {
        String word = "";
        if (vendorTO != null) {
            word = vendorTO.getName();
        }
        if (searchResouceTO != null) {
            word = searchResouceTO.getName();
        }

        SpannableString spannableString = new SpannableString(word);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                redColor);
        if (vendorTO != null) {
            spannableString.setSpan(foregroundColorSpan, 0, word.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (text != null && word.contains(text)) {
            int start = word.indexOf(text);
            spannableString.setSpan(foregroundColorSpan, start, start + text
                    .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public VendorTO getVendorTO() {
        return vendorTO;
    }

    public void setSearchResouceTO(SearchResouceTO searchResouceTO) {
        this.searchResouceTO = searchResouceTO;
    }

    public void setVendorTO(VendorTO vendorTO) {
        this.vendorTO = vendorTO;
    }
}
