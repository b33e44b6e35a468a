/*
 * Holds a sliding menu for one activity and splices it between the window's decor view and the
 * activity's content. inflateMenu must run before attachToActivity, saveState and handleBackKey,
 * which use the menu without a null check; findMenuView alone tolerates a missing menu.
 */
package com.obmelin.ui.widget.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;

public final class SlidingMenuHelper {
    private SlidingMenu menu;
    private Activity activity;
    
    public SlidingMenuHelper(Activity act) {
        activity = act;
    }
    
    public final void inflateMenu() {
        // Inflated with no parent; it joins the window only in attachToActivity.
        menu = (SlidingMenu) LayoutInflater.from(activity).inflate(R.layout.slidingmenumain, null);
    }
    
    public final void attachToActivity() {
        ViewGroup dec = (ViewGroup) activity.getWindow().getDecorView();

        // Takes the decor view's first child as the content container and detaches it before
        // handing it to the menu, since a view can have only one parent; the menu is then added to
        // the decor in its stead.
        ViewGroup contentViewGroup = (ViewGroup) dec.getChildAt(0);
        dec.removeView(contentViewGroup);
        menu.setContent(contentViewGroup);
        dec.addView(menu);
    }
    
    public final View findMenuView(int id) {
        if (menu != null) {
            View v = menu.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
    
    public final void saveState(Bundle outState) {
        // Records whether the menu is open under the key "menuOpen" in the activity's saved state.
        outState.putBoolean("menuOpen", menu.isMenuOpen());
    }
    
    public final boolean handleBackKey(int keyCode) {
        boolean b = false;
        // Back with the menu open shows the content and reports the key as handled; in every other
        // case false lets the activity process it.
        if (keyCode == KeyEvent.KEYCODE_BACK && menu.isMenuOpen()) {
            menu.showContent();
            b = true;
        }
        return b;
    }
}
