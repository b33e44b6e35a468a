/*
 * Hosts an EssentialFragment in the base_list layout, passes it the launching intent's extras as
 * arguments, and uses the "title" extra as the screen title.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.fragment.EssentialFragment;

public class EssentialActivity extends BaseActivity {

    private EssentialFragment fragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Bundle listArgs = getIntent().getExtras();
        fragment= new EssentialFragment();
        fragment.setArguments(listArgs);
        getSupportFragmentManager().beginTransaction().add(R.id.details, fragment, "EssentialFragment").commit();
        // getExtras must not be null here, so the launching intent needs at least one extra.
        setTitleText(getIntent().getExtras().getString("title"));
    }
    
    @Override
    protected final boolean isCustomized() {
        return true;
    }
}
