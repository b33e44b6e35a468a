/*
 * Shows three tabs backed by ActionCenterFragment, each given a position and a status value. Tab 0
 * needs a signed-in account. Selecting it while AccountManager.loggedIn is false shows a dialog.
 * Cancelling or dismissing the dialog returns to the last allowed tab. Choosing login starts
 * LoginActivity for result with code 2010. On RESULT_OK the result is forwarded to the current
 * fragment; otherwise the pager moves back. currentPosition holds the last tab the user was
 * allowed to stay on.
 */
package com.obmelin.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.ui.list.TabPagerAdapter;
import app.ui.fragment.ActionCenterFragment;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.R;
import com.obmelin.account.LoginActivity;

public class ActionCenterActivity extends BasePagerActivity implements
        ViewPager.OnPageChangeListener {

    public int currentPosition;
    /**
     * Marks that the login button, not cancel or an outside tap, closed the dialog, so the dismiss
     * listener does not move the pager back while login is running.
     */
    public boolean loginStarted;

    @Override
    public boolean hasGoDownloadingBtn() {
        return false;
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // Tabs carry status -1, 0 and 2 at positions 0, 1 and 2; a fresh Bundle is created per tab
        // so no two tabs share one arguments object.
        Bundle fragment3Bundle = new Bundle();
        fragment3Bundle.putInt("FRAGMENT_POSITION", 0);
        fragment3Bundle.putInt("status", -1);
        pagerAdapter.addTab(
                getResources().getString(R.string.tab_title_action_all),
                ActionCenterFragment.class.getName(), fragment3Bundle);
        fragment3Bundle = new Bundle();

        fragment3Bundle.putInt("FRAGMENT_POSITION", 1);
        fragment3Bundle.putInt("status", 0);
        pagerAdapter.addTab(
                getResources().getString(R.string.tab_title_action_external),
                ActionCenterFragment.class.getName(), fragment3Bundle);
        fragment3Bundle = new Bundle();

        fragment3Bundle.putInt("FRAGMENT_POSITION", 2);
        fragment3Bundle.putInt("status", 2);
        pagerAdapter.addTab(
                getResources().getString(R.string.tab_title_action_internal),
                ActionCenterFragment.class.getName(), fragment3Bundle);
        return pagerAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only tab 0 is gated; any other tab, or tab 0 when signed in, becomes the new fallback
        // position.
        if (position != 0 || AccountManager.loggedIn) {
            currentPosition = position;
            return;
        }

        // Reset on every prompt so a login chosen earlier does not suppress the snap-back this
        // time.
        loginStarted = false;
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitle(R.string.title_request_login);
        dialog.setMessage(R.string.message_action_center_option);
        dialog.setPositiveButton(R.string.btnLogin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loginStarted = true;
                Intent intent = new Intent(ActionCenterActivity.this,
                        LoginActivity.class);
                intent.putExtra("ACTION", 2010);
                ActionCenterActivity.this.startActivityForResult(intent, 2010);

            }
        });

        dialog.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Moves back, e.g. from 0 to 1 when the user came from the default tab.
                ActionCenterActivity.this.viewPager.setCurrentItem(currentPosition);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Button clicks dismiss the dialog too; when login was chosen, onActivityResult
                // decides the page instead.
                if (!loginStarted) {
                    ActionCenterActivity.this.viewPager.setCurrentItem(currentPosition);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2010) {
            if (resultCode == RESULT_OK) {
                // The pager is still on tab 0 here, so the fragment that asked for login receives
                // the result.
                pagerAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
            } else {
                // A cancelled or failed login leaves the gated tab and returns to the last allowed
                // one.
                this.viewPager.setCurrentItem(currentPosition);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.txt_action_center));
        // Both the fallback and the visible page start at tab 1; the listener is added after
        // setCurrentItem, so this initial selection bypasses the login check.
        currentPosition = 1;
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(this);
    }


}
