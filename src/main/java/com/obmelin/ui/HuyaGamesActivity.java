/*
 * Shows the channel list passed in "EXTRA_GAMES" as two four-column grids, mobile games and the
 * rest, each with its own HuyaChannelAdapter; the activity closes at once when the extra is
 * missing.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.HuyaChannelAdapter;

import com.obmelin.data.api.to.HuyaChannel;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

public class HuyaGamesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<HuyaChannel> channels = getIntent().getParcelableArrayListExtra("EXTRA_GAMES");
        // finish comes before setContentView, and the return keeps the missing list from being
        // read.
        if (channels == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_huya_games);
        setTitle(getString(R.string.all_games));
        RecyclerView rvOther = (RecyclerView) findViewById(R.id.gv_other);
        RecyclerView rvMobile = (RecyclerView) findViewById(R.id.gv_mobile);
        List<HuyaChannel> mobile = new ArrayList<>();
        List<HuyaChannel> other = new ArrayList<>();
        for (HuyaChannel c : channels) {
            // Channels whose showCate is -100 appear in neither grid.
            if (c.getShowCate() == -100) {
                continue;
            }
            if (c.isMobileGame()) {
                mobile.add(c);
            } else {
                other.add(c);
            }
        }

        rvMobile.setLayoutManager(new GridLayoutManager(this, 4));
        // Nested scrolling is turned off on both grids.
        rvMobile.setNestedScrollingEnabled(false);
        rvMobile.setAdapter(new HuyaChannelAdapter(mobile));

        rvOther.setLayoutManager(new GridLayoutManager(this, 4));
        rvOther.setNestedScrollingEnabled(false);
        rvOther.setAdapter(new HuyaChannelAdapter(other));
        // With no other games that section's title is hidden; its empty grid stays.
        if (other.size() == 0) {
            findViewById(R.id.other_title).setVisibility(View.GONE);
        }
    }

}
