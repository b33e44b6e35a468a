/*
 * Hosts a HuyaVideoFragment in R.id.fragment, passing it the intent extras as arguments, and
 * titles the screen from the "title" extra.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.HuyaVideoFragment;

import com.obmelin.R;

public class HuyaVideListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huya_vide_list);
        // Only on a first start; after recreation the FragmentManager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment listFragment = new HuyaVideoFragment();
            listFragment.setArguments(getIntent().getExtras());
            FragmentManager fragMgr = getSupportFragmentManager();
            FragmentTransaction fTr = fragMgr.beginTransaction();
            fTr.add(R.id.fragment, listFragment, "");
            fTr.commit();
        }
        setTitle(getIntent().getStringExtra("title"));
    }
}
