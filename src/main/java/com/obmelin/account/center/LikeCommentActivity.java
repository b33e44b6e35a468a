package com.obmelin.account.center;

import android.os.Bundle;

import app.ui.fragment.CommentSupportFragment;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

/**
 * Message centre page listing the likes on the user's comments, shown by CommentSupportFragment.
 */
public class LikeCommentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        setTitle(R.string.like_comment_title);
        if (savedInstanceState == null) {
            CommentSupportFragment fragment = new CommentSupportFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
