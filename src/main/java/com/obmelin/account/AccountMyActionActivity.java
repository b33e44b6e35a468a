/*
 * Shows the user's own account actions by placing an AccountActionFragment into the
 * fragment_container of the shared account action layout.
 */
package com.obmelin.account;

import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.FragmentManager;

import android.os.Bundle;

import app.account.AccountActionFragment;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

/**
 * 账户action
 */
public class AccountMyActionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_action);
		setTitle(R.string.title_account_action);

		AccountActionFragment fragment = new AccountActionFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		// The commit runs at once and is allowed after state is saved, so the fragment is in place
		// when onCreate returns; replace drops any fragment already in the container.
		transaction.commitNowAllowingStateLoss();

	}
}
