/*
 * Opens a game video from an account action row through UiHelper, ignoring taps that AppUtils
 * reports as fast repeats.
 */
package app.account;

import android.view.View;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.GameVideoTo;

import java.util.Objects;

public final class GameVideoClickListener implements View.OnClickListener {
    public final AccountActionAdapter host;
    public final GameVideoTo video;

    @Override
    public final void onClick(View view) {
        AccountActionAdapter host = this.host;
        GameVideoTo video = this.video;
        // Throws right away if no adapter was supplied.
        Objects.requireNonNull(host);
        if (!AppUtils.isFastRepeatClick()) {
            // A video id that cannot be parsed as an int becomes 0.
            UiHelper.openVideo(host.context, AppUtils.parseIntOrDefault(video.getId(), 0), null, false);
        }
    }

    public GameVideoClickListener(AccountActionAdapter host, GameVideoTo video) {
        this.host = host;
        this.video = video;
    }
}
