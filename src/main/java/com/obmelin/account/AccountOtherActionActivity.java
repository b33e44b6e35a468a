/*
 * Shows AccountActionBaseFragment in the shared account action layout, under the title for another
 * account's actions.
 */
package com.obmelin.account;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AccountActionBaseFragment;

import com.obmelin.R;
import com.obmelin.ui.BaseActivity;

/**
 * 账户action
 */
public class AccountOtherActionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_action);
		setTitle(R.string.title_account_other_action);

		// The launching intent's extras become the fragment's arguments, so the caller's
		// parameters reach the fragment; with no extras the fragment gets a null argument bundle.
		Fragment fragment = Fragment.instantiate(this, AccountActionBaseFragment.class.getName(),getIntent().getExtras());

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commitNowAllowingStateLoss();
	}
}
