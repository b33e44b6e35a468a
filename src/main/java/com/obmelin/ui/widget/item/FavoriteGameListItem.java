/*
 * Row of the favourite games list showing a resource's icon, name and outline, with a delete icon
 * that asks for confirmation. setData binds the resource and fills the views. A tap on the delete
 * icon opens an ActionSheetDialog whose confirm button gets a ResourceActionClickListener built
 * from the adapter, the dialog and the resource.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.fragment.FavoriteGamesFragment;
import app.ui.fragment.ResourceActionClickListener;
import app.ui.detail.ActionSheetDialog;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;

public class FavoriteGameListItem extends FrameLayout implements View.OnClickListener {

    public ImageView iconView;

    public TextView nameView;

    public TextView outlineView;

    public ImageView deleteView;

    public ResourceTO resource;

    /**
     * Declares no methods; onClick casts any listener set here to ResourceListAdapter.DeleteAction
     * to reach its adapter.
     */
    public interface DeleteClickListener {
    }

    public DeleteClickListener deleteListener;

    public FavoriteGameListItem(Context context) {
        super(context);
        initView();
    }

    public FavoriteGameListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.favorite_game_list_item, this);
        iconView = (ImageView) findViewById(R.id.favorite_game_list_item_icon_view);

        nameView = (TextView) findViewById(R.id.favorite_game_list_item_name_view);
        outlineView = (TextView) findViewById(R.id.outline);
        deleteView = (ImageView) findViewById(R.id.delete_icon);
        findViewById(R.id.delete_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_icon) {
            // With no delete listener set, the tap does nothing. The resource must already be
            // bound by setData, since its name fills the dialog.
            if (null != deleteListener) {
                ResourceTO resource = this.resource;
                FavoriteGamesFragment.ResourceListAdapter adapter =
                        ((FavoriteGamesFragment.ResourceListAdapter.DeleteAction) deleteListener).adapter;
                int mode = FavoriteGamesFragment.ResourceListAdapter.mode;
                // ask for confirmation before removing the favorite
                ActionSheetDialog dialog = new ActionSheetDialog(adapter.fragment.getActivity());
                dialog.messageView.setText(resource.getName());
                dialog.confirmButton.setOnClickListener(new ResourceActionClickListener(adapter, dialog, resource));
                dialog.show();
            }
        }
    }

    public void setData(ResourceTO resource) {
        this.resource = resource;
        UiHelper.loadImage(getContext(), iconView, resource.getIconUrl(), resource.getCornerIconType());
        nameView.setText(resource.getName());
        // An empty or null outline hides its view and leaves the old text in place.
        if (TextUtils.isEmpty(resource.getOutline())) {
            outlineView.setVisibility(View.GONE);
        } else {
            outlineView.setVisibility(View.VISIBLE);
            outlineView.setText(resource.getOutline());
        }
    }

    public void setDeleteClickListener(DeleteClickListener listener) {
        this.deleteListener = listener;
    }

}
