/*
 * Hosts a comment list fragment above a bottom bar set up for commenting, and passes activity
 * results on to the hosted fragments. The intent's extras become the fragment's arguments, and its
 * "name" extra becomes the title.
 */
package com.obmelin.comment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ResDetailBottomLayout;

import app.ui.fragment.CommentListFragment2;

import java.util.List;

public class CommentActivity extends BaseActivity {

    private ResDetailBottomLayout bottomLayout;
    private CommentListFragment2 fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        bottomLayout = (ResDetailBottomLayout) findViewById(R.id.bottom_layout);
        bottomLayout.setupCommentMode();
        bottomLayout.setupCommentBar();

        Bundle arguments = getIntent().getExtras();
        // The tag is looked up first, so a fragment restored after recreation is reused instead of
        // a second one being added.
        fragment = (CommentListFragment2) getSupportFragmentManager().findFragmentByTag("CommentActivity");
        if (fragment == null) {
            fragment = new CommentListFragment2();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.details, fragment, "CommentActivity")
                    .commit();
        }
        String name = getIntent().getStringExtra("name");
        setTitle(name);
    }

    public final ResDetailBottomLayout getBottomLayout() {
        return bottomLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds receives each result, whatever its request code.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
