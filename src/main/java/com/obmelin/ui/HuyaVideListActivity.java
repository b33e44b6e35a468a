package com.obmelin.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.fragment.HuyaVideoFragment;

import com.sina.weibo.R;

public class HuyaVideListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment listFragment = new HuyaVideoFragment();
        // The fragment receives all of this activity's extras as its arguments. The same extras
        // supply the "title" used below.
        listFragment.setArguments(getIntent().getExtras());
        FragmentManager fragMgr = getSupportFragmentManager();
        a.m.a.a_2 fTr = new a.m.a.a_2(fragMgr);
        // The fragment is placed in R.id.fragment with an empty tag.
        fTr.g(R.id.fragment, listFragment, "", 1);
        fTr.d();
        setTitle(getIntent().getStringExtra("title"));
    }
}
