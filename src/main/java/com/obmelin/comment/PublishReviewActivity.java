/*
 * Hosts a ReviewFragment built from the launch intent's extras and sets the screen title from the
 * "title" extra. Any options-menu tap is forwarded to that fragment's submit. onNewIntent rebuilds
 * the fragment from the new extras, so the fragment field refers to the one most recently put in
 * place.
 */
package com.obmelin.comment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.obmelin.R;
import com.obmelin.fragment.ReviewFragment;
import com.obmelin.ui.BaseActivity;

public class PublishReviewActivity extends BaseActivity {

    private ReviewFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        showFragment(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.publish_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is not checked, so every menu item triggers submit.
        if (fragment != null) {
            fragment.submit();
        }
        return true;
    }

    /**
     * Every call puts a new ReviewFragment in place of the one already shown, so a new intent in
     * onNewIntent swaps out the current fragment.
     */
    private void showFragment(Intent intent) {
        Bundle bundle = intent.getExtras();
        fragment = new ReviewFragment();
        fragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_view, fragment, "");
        transaction.commit();

        // The title is read from the same extras bundle that was handed to the fragment.
        setTitle(bundle.getString("title"));
    }
}
