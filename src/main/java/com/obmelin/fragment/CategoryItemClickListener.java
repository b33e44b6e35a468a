/*
 * Opens NgCategoryActivity for the tapped grid cell. The cell's CategoryTO is passed as a
 * Parcelable under the key "to" in the intent extras.
 */
package com.obmelin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.ui.NgCategoryActivity;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    CategoryItemClickListener(CategoryFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    final CategoryFragment fragment;
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Activity activity = this.fragment.getActivity();
        // getItemAtPosition returns the adapter's getItem result, which is the CategoryTO at that
        // position in the null-filtered list.
        CategoryTO categoryTO = (CategoryTO)adapterView.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("to", categoryTO);
        Intent intent = new Intent();
        intent.setClass(activity, NgCategoryActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
