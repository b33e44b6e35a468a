/*
 * Shows an action-bar item with a badge counting visible APK downloads not in status 80, and opens
 * ManageActivity when it is tapped. onCreateActionView inflates the item, keeps its count label
 * and fills it through refreshCount. refreshCount writes into that label, so it relies on
 * onCreateActionView having run first.
 */
package com.obmelin.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;
import com.obmelin.R;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download2.FileType;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.BadgeHelper;

public class GoDownloadingActionProvider extends ActionProvider {
	
    private Context context;
    /**
     * Stays null until onCreateActionView runs.
     */
    private TextView countView;

    public GoDownloadingActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
    public View onCreateActionView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.actionbar_item_go_downloading, null);
        countView = (TextView) view.findViewById(R.id.num);
        
        view.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public final void onClick(View v) {
        		Intent mIntent;
        		mIntent = new Intent(context, ManageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing ManageActivity on the stack and
                // drops the activities above it instead of opening a second copy.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(mIntent);
    		}
        });
        
        // Fills the badge as soon as the view exists, so it shows the current count without
        // waiting for an outside refresh.
        refreshCount();
        return view;
    }
    
    public final void refreshCount() {
        try {
            // Stays 0 when the query returns null, which hides the badge.
            int count = 0;
            // visible APK downloads that are not in status 80
            Cursor c = ContentHelper.query(context, context.getContentResolver(),
                    DownloadInfoTable.CONTENT_URI, new String[] { "_id" },
                    "DOWNLOAD_TYPE =? and VISIBLE=1 and STATUS<>?",
                    new String[] { String.valueOf(FileType.APK.getValue()), 
                    String.valueOf(80) }, null);
            if (c != null) {
                count = c.getCount();
                // Only the row count is used, which is why the projection asks for just _id.
                c.close();
            }
            // For example, 3 matching rows show "3"; 0 rows use INVISIBLE, which keeps the label's
            // layout space.
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        	
        	// Any exception, including one from a null countView when called too early, is only
        	// logged, and BadgeHelper.refresh below still runs.
        	e.printStackTrace();
        }
        BadgeHelper.refresh(countView);
    }

    @Override
	public boolean onPerformDefaultAction() {
    	// Same navigation as the click listener; returning true reports the action as handled.
    	Intent mIntent = new Intent(context, ManageActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(mIntent);
		return true;
	}
    
}
