/*
 * Shows a long toast about a playback error only while the fragment's hasStarted flag is false,
 * and always returns true, so MediaPlayer treats the error as handled and does not call its
 * completion listener.
 */
package app.ui.fragment;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.obmelin.R;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoFragment fragment;

    public PlayerErrorListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        if (!fragment.hasStarted) {
            Resources r = fragment.getResources();
            Toast toast = Toast.makeText(fragment.mContext,
                    r.getString(R.string.video_play_error), Toast.LENGTH_LONG);
            toast.show();
        }

        return true;
    }
}
