/*
 * An activity base that moves its content into a sliding menu: the helper inflates the menu in
 * onCreate, wraps the window's content in it in onPostCreate, and is consulted for view lookups,
 * saved state and the back key. Lookups fall back to the menu only when the activity's own
 * hierarchy has no match.
 */
package com.obmelin.ui.widget.slidingmenu;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.ui.BaseActivity;

public class SlidingFragmentActivity extends BaseActivity {
    private SlidingMenuHelper menuHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is assigned before the superclass onCreate runs, so the overrides here that
        // use it do not meet a null helper if invoked from there.
        menuHelper = new SlidingMenuHelper(this);
        menuHelper.inflateMenu();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the content set there is already under the decor view when the
        // helper lifts it into the menu.
        menuHelper.attachToActivity();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;
        // Reached only when the normal lookup returns null, so content views win when an ID exists
        // in both.
        return menuHelper.findMenuView(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        menuHelper.saveState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflated with no parent and then given MATCH_PARENT params by the next overload, because
        // a parentless inflate does not apply the root's own layout params.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = menuHelper.handleBackKey(keyCode);
        // True means the back key closed an open menu and the event is consumed; other keys, or
        // back with the menu closed, fall through to the default handling.
        return b ? b : super.onKeyUp(keyCode, event);
    }
}
