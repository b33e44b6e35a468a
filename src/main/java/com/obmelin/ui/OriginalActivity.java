/*
 * Shows the activity_original layout under the original title, adding nothing beyond BaseActivity.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;

public class OriginalActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original);
        setTitle(R.string.original);

    }
}
