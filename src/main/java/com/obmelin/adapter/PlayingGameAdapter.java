package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.mgmt.domain.LocalGame;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.ViewFinder;

import java.util.List;

/**
 * The installed games the user has played, most recent first: icon and name of each. The list is
 * the caller's, which fills it and then calls notifyDataSetChanged.
 */
public final class PlayingGameAdapter extends BaseAdapter {

    private final Context context;
    private final List<LocalGame> games;

    public PlayingGameAdapter(Context context, List<LocalGame> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.playing_game_item, null);
        }
        LocalGame game = games.get(position);
        DGImageView icon = (DGImageView) ViewFinder.find(convertView, R.id.icon);
        ImageLoadUtils.loadPackageIcon(context, icon, game.getPackageName());
        ((TextView) ViewFinder.find(convertView, R.id.name)).setText(game.getName());
        return convertView;
    }
}
