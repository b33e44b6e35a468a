/*
 * Adapter for article lists. It reuses the parent list adapter's rows and hides the strip view in
 * each row when that view exists.
 */
package app.original;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalBearListTO;
import com.obmelin.data.api.to.OriginalTO;

public class OriginalBearAdapter extends OriginalListAdapter<OriginalBearListTO, OriginalTO> {
    public OriginalBearAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The strip view is looked up on every call, because rows may be recycled from layouts
        // with or without the strip.
        View stripView = UiHelper.findViewCached(view, R.id.view_strip);
        if(stripView != null) {
            stripView.setVisibility(View.GONE);
        }
        return view;
    }
}
