package com.obmelin.account.center;

import android.os.Bundle;

import app.account.ui.AtUserCommentFragment;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

/**
 * Message centre page listing the comments that mention the user (@), shown by AtUserCommentFragment.
 */
public class MentionCommentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        setTitle(R.string.mention_comment_title);
        if (savedInstanceState == null) {
            AtUserCommentFragment fragment = new AtUserCommentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
