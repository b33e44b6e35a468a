package com.obmelin.original;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bun.miitmdid.R;
import com.obmelin.ui.BaseActivity;

/**
 * Shows any fragment named by class in the _fragment extra under the _title title, passing all
 * extras as arguments.
 */
public class OriginalFragmentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obmelin.R.layout.original_fragment_act);
        String title = getIntent().getStringExtra("_title");
        String fragment = getIntent().getStringExtra("_fragment");
        setTitle(title);
        FragmentManager fm = getSupportFragmentManager();
        a.m.a.a_2 trans = new a.m.a.a_2(fm);
        trans.b(R.id.content, Fragment.instantiate(this, fragment, getIntent().getExtras()));
        trans.d();
        fm.F();
    }
}
