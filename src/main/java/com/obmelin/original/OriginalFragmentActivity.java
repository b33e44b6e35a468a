/*
 * Hosts any fragment named by class in the _fragment extra, with the _title extra as the activity
 * title. The full intent extras become the fragment's arguments, so keys such as CateCode reach
 * the fragment unchanged.
 */
package com.obmelin.original;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

public class OriginalFragmentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obmelin.R.layout.original_fragment_act);
        String title = getIntent().getStringExtra("_title");
        String fragment = getIntent().getStringExtra("_fragment");
        setTitle(title);
        // Only on first creation; after a restore the saved fragment is re-created instead.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.content, Fragment.instantiate(this, fragment, getIntent().getExtras()));
            trans.commit();
            // Runs the add at once, so the fragment is attached before onCreate returns.
            fm.executePendingTransactions();
        }
    }
}
