package com.obmelin.adapter;

import android.content.Context;

import com.obmelin.data.api.to.ResourceTO;

import java.util.List;

import app.ui.list.ResourceListAdapter3;

/**
 * Rows of the search screen's result list (plain resource rows); each loaded page is appended.
 */
public class SearchResultAdapter extends ResourceListAdapter3 {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    public void addItems(List<ResourceTO> page) {
        if (page != null) {
            resources.addAll(page);
        }
        notifyDataSetChanged();
    }
}
