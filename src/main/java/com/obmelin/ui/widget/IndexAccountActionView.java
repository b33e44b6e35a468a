/*
 * Displays one account activity entry. Both constructors call initView, which inflates the
 * vertical layout once and stores its child views in fields. bindAction later fills those fields
 * from an AccountActionTO, so a single view can be bound again with different data.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.AccountActionTO;
import com.obmelin.util.DateFormatter;

/**
 * 用户动态view
 */
public class IndexAccountActionView extends LinearLayout {

	DGImageView userIcon;
	DGImageView gameIcon;
	TextView userName;
	TextView actionTime;
	TextView actionText;
	TextView gameName;
	ImageView actionIcon;


    /**
     * Indexed by action type minus one, so type 1 takes the first drawable and type 5 the last;
     * this order must follow the type codes.
     */
    private final int[] actionIconResIds = {
            R.drawable.account_action_comment,
            R.drawable.account_action_download,
            R.drawable.account_action_publish,
            R.drawable.account_action_like,
            R.drawable.account_action_grade
    };


	public IndexAccountActionView(Context context) {
		super(context);
		initView();
	}

	public IndexAccountActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){

        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the inflated children directly under this layout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_index_account_action, this);

		userIcon = (DGImageView)findViewById(R.id.user_icon);
		gameIcon = (DGImageView) findViewById(R.id.game_icon);
		userName = (TextView) findViewById(R.id.user);
		actionTime = (TextView) findViewById(R.id.user_action_time);
		actionText = (TextView) findViewById(R.id.user_action);
		gameName = (TextView) findViewById(R.id.game_name);
		actionIcon = (ImageView) findViewById(R.id.action_icon);
	}
	
	public final void bindAction(AccountActionTO action){
        // A null action changes nothing, so the views keep whatever an earlier bind set.
        if(action != null){

            ImageLoadUtils.loadImageWithCallback(getContext(), userIcon, action.getAvatar(), CircleAvatarProcessor.getInstance(getContext()), R.drawable.account_head_default);

            // For example, type 3 gives position 2, the third icon; type 0 or anything above 5
            // fails the range check and leaves resId at 0.
            int position = action.getType()-1;
            int resId = 0;
            if(position >= 0 && position < actionIconResIds.length){
                resId = actionIconResIds[position];
            }

            actionIcon.setImageResource(resId);
            ImageLoadUtils.loadImage(getContext(), gameIcon, action.getObjectIcon());

            userName.setText(action.getUsername());
            actionTime.setText(DateFormatter.formatTime(action.getTime()));
            actionText.setText(action.getTypeName());

            gameName.setText(action.getObjectTitle());
        }
	}
}
