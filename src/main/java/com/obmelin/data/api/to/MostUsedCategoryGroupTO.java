/*
 * Category group that keeps a second, normal group beside it; TITLE is read from app resources at
 * class initialisation, so DiguaApp.instance must already be set.
 */
package com.obmelin.data.api.to;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class MostUsedCategoryGroupTO extends CategoryGroupTO {

    public static final String TITLE = DiguaApp.instance.getString(R.string.least_used);


    private CategoryGroupTO normalGroupTO;

    public CategoryGroupTO getNormalGroupTO() {
        return normalGroupTO;
    }

    public void setNormalGroupTO(CategoryGroupTO normalGroupTO) {
        this.normalGroupTO = normalGroupTO;
    }
}
