/*
 * Click listener that asks the my-games activity to load its games again.
 */
package app.account.ui;

import android.view.View;

import com.obmelin.account.center.MyGamesActivity;

public final class MyGamesClickListener implements View.OnClickListener {
    public final MyGamesActivity activity;

    public MyGamesClickListener(MyGamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadGames();
    }
}
