/*
 * Shows one advert page with an image and a title read from the "KEY_ICON" and "KEY_TITLE"
 * arguments. The view is inflated once, detached from any old parent and rebound on each call. The
 * default icon shows first and is replaced only when an image URL is present, and the title is
 * hidden when empty.
 */
package com.obmelin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.ui.widget.DGImageView;

public class TopAdvFragment extends BaseFragment {

    RelativeLayout itemView;

    @Override
    public void onConnectChange() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (itemView == null) {
            itemView = (RelativeLayout) inflater.inflate(R.layout.item_top_adv, null);
        }
        ViewGroup parent = (ViewGroup) itemView.getParent();
        if (parent != null) {
            parent.removeView(itemView);
        }
        DGImageView icon = (DGImageView) itemView.findViewById(R.id.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default icon is set before any load, so it stays when the URL is empty.
        icon.setImageResource(R.drawable.default_activity_icon);
        TextView title = (TextView) itemView.findViewById(R.id.title);
        // getArguments must return a bundle, so this fragment has to be created with its arguments
        // set.
        String imageUrl = getArguments().getString("KEY_ICON");
        String titleText = getArguments().getString("KEY_TITLE");

        if (!TextUtils.isEmpty(titleText)) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoadUtils.loadImageWithPlaceholder(mContext, icon, imageUrl, false,
                    R.drawable.default_activity_icon);
        }

        return itemView;
    }

}
