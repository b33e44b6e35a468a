/*
 * Shows one user's avatar full screen with the toolbar hidden and a close control. The intent
 * supplies the image URL and optional flags. CHANGE_AVATAR turns on the change-avatar control.
 * IS_SELF loads the signed-in account's icon instead of the passed URL.
 */
package com.obmelin.ui;

import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountManager;
import app.ui.callbacks.AvatarCloseClickListener;
import app.ui.callbacks.AvatarSaveClickListener;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;


import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;

public class AvatarAcitvity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_avatar_view);

		String userIcon = getIntent().getStringExtra("AVATAR_URL");
		// A missing or empty extra becomes "", so the image loader is never handed null.
		if (TextUtils.isEmpty(userIcon)) {
			userIcon = "";
		}

		mToolbar.setVisibility(View.GONE);

		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		TextView changeAvatar = (TextView) findViewById(R.id.change_avatar);

		boolean needChange = getIntent().getBooleanExtra(
				"CHANGE_AVATAR", false);
		if (needChange) {
			changeAvatar.setOnClickListener(new AvatarSaveClickListener(this));
		} else {
			changeAvatar.setVisibility(View.GONE);
		}
		
		boolean is_self = getIntent().getBooleanExtra("IS_SELF", false);
		
		if(is_self){
			// The stored KEY_UPDATE_AVATAR value becomes the Glide signature, part of the cache
			// key, so a new value forces a reload even when the account's icon URL is unchanged;
			// disk caching is also off for this image.
			String recentUsedAva = PreferenceUtil.getInstance(DiguaApp.instance).preferences.getString("KEY_UPDATE_AVATAR", "");
			String avatarUrl = AccountManager.getUserIcon();
			Glide.with((Context) this).load(avatarUrl)
					.signature(new StringSignature(recentUsedAva))
					.placeholder(R.drawable.toux1)
					.error(R.drawable.toux1)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(avatar);
		}else{
			UiHelper.loadImageCore(this, avatar, userIcon, false, R.drawable.toux1);
		}
		
		findViewById(R.id.close).setOnClickListener(
				new AvatarCloseClickListener(this));
	}


}
