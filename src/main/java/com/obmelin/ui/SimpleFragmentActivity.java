/*
 * Hosts one fragment named by the Intent extra "fragmentName", passes all extras to it as
 * arguments, and takes the title from "title" and the flag hasGoDownloadingBtn returns from
 * "KEY_HAS_ACTIONMENU_DOWNLOAD". After recreation it reuses the fragment already in R.id.cotain,
 * while each new Intent replaces it. Activity results and back presses are handed to the fragment.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obmelin.R;
import com.obmelin.fragment.WebViewH5Fragment;

public class SimpleFragmentActivity extends BaseActivity {

    public boolean hasDownloadMenu;
    public Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        // With saved state the fragment manager has already restored the fragment, so it is reused
        // instead of being instantiated again.
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.cotain);
        if (restored == null) {
            showFragment(getIntent());
        } else {
            fragment = restored;
            // getExtras is used without a null check here and in showFragment, so the Intent must
            // carry extras.
            Bundle args = getIntent().getExtras();
            hasDownloadMenu = args.getBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD");
            setTitle(args.getString("title"));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    public final void showFragment(Intent intent) {
        Bundle args = intent.getExtras();
        hasDownloadMenu = args.getBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD");
        fragment = Fragment.instantiate(this, args.getString("fragmentName"), args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.cotain, fragment, "");
        ft.commit();
        setTitle(args.getString("title"));
    }

    @Override
    public boolean hasGoDownloadingBtn() {
        return hasDownloadMenu;
    }

    /** A result of a request the hosted fragment started through this activity is handed on to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes whose upper 16 bits are zero are forwarded: 256 >> 16 is 0 and goes
        // to the fragment, while 0x10001 >> 16 is 1 and does not.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBackPressed() {
        // A WebViewH5Fragment gets the back press first; the activity handles it only when the
        // fragment's onBackPressed returns true.
        if (!(fragment instanceof WebViewH5Fragment)) {
            super.onBackPressed();
        } else {
            WebViewH5Fragment wv = (WebViewH5Fragment) fragment;
            if (wv.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }
}
