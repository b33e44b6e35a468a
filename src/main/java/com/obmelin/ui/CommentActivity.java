package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.comment.CommentListFragment;

/**
 * Hosts a CommentListFragment, passing on all intent extras as its arguments.
 */
public class CommentActivity extends BaseActivity {

    private CommentListFragment fragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        if (savedInstanceState == null) {
            Bundle listArgs = getIntent().getExtras();
            fragment= new CommentListFragment();
            fragment.setArguments(listArgs);
            // The fragment is added only on first creation; a recreated activity reuses
            // the restored instance.
            getSupportFragmentManager().beginTransaction().add(R.id.details, fragment, "EssentialFragment").commit();
        }
        setTitleText(getIntent().getStringExtra("title"));
    }
   
}
