package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.fragment.CommentFragment;

/**
 * Hosts a CommentFragment, passing on all intent extras as its arguments.
 */
public class CommentActivity extends BaseActivity {

    private CommentFragment fragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Bundle listArgs = getIntent().getExtras();
        fragment= new CommentFragment();
        fragment.setArguments(listArgs);
        // The fragment is added on every onCreate, so a recreated activity gets a second instance
        // on top of the restored one.
        getSupportFragmentManager().beginTransaction().add(R.id.details, fragment, "EssentialFragment").commit();
        setTitleText(getIntent().getStringExtra("title"));
    }
   
}
