/*
 * Shows a playback control bar over an anchor view group for a MediaPlayerControl, with
 * play/pause, rewind, fast-forward, a seek bar and two time labels. setAnchorView inflates the
 * bar's layout and wires its controls, and setMediaPlayer supplies the player. show2 adds the bar
 * to the bottom of the anchor and schedules its hiding. A MessageHandler handles two messages: 1
 * hides the bar, and 2 refreshes progress and re-posts itself about once a second while the bar is
 * shown and the player plays. Key, touch and button events re-show the bar, so it stays up while
 * in use.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelin.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class DLMediaController extends FrameLayout {
    public static final int DEFAULT_FLAG;
    public MediaController.MediaPlayerControl player;
    public Context context;
    public ViewGroup anchor;
    public View root;
    public SeekBar progressBar;
    public TextView currentTime;
    public TextView endTime;
    /**
     * True while the controller is added to the anchor. show2 and hide keep it in step, and the
     * refresh loop stops once it is false.
     */
    public boolean shown;
    /**
     * Set only by the attribute constructor. When true, initControllerView leaves the button
     * visibilities from the layout as they are.
     */
    public boolean fromXml;
    /**
     * True while the user holds the seek bar. updateProgress then returns 0 without touching the
     * views, so the thumb is not pulled back.
     */
    public boolean dragging;
    /**
     * formatter writes into this builder, and stringForTime clears it before each format.
     */
    public StringBuilder formatBuilder;
    public Formatter formatter;
    public ImageButton pauseButton;
    public ImageButton ffwdButton;
    public ImageButton rewButton;
    public ImageButton nextButton;
    public ImageButton prevButton;
    /**
     * Whether rewind and fast-forward are visible when the views are wired in code. Both
     * constructors set it true.
     */
    public boolean buttonsVisible;

    /**
     * Holds the controller only weakly, so queued hide and refresh messages do not keep it alive.
     */
    public Handler handler = new MessageHandler(this);

    static {
        DEFAULT_FLAG = 0;
    }


    public DLMediaController(Context context) {
        super(context);

        this.context = context;
        buttonsVisible = true;
    }

    public DLMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = null;
        this.context = context;
        buttonsVisible = true;
        fromXml = true;
    }

    /**
     * Wires the views only if a root already exists. The XML constructor leaves root null, so
     * wiring then waits for setAnchorView.
     */
    @Override
    public void onFinishInflate() {
        if (root != null) {
            initControllerView(root);
        }
    }

    /**
     * Any touch re-shows the bar for 3 s and is consumed, so it does not reach views below.
     */
    public boolean onTouchEvent(MotionEvent event) {
        show2(3000);
        return true;
    }

    /**
     * Re-shows the bar but returns false, so the trackball event is not consumed here.
     */
    public boolean onTrackballEvent(MotionEvent ev) {
        show2(3000);
        return false;
    }

    /**
     * Without a player every key is swallowed. uniqueDown is true only for the first down event,
     * so a held or released key does not toggle playback again.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (uniqueDown) {
                    doPauseResume();
                    show2(3000);
                    if (pauseButton != null) {
                        pauseButton.requestFocus();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (uniqueDown && !player.isPlaying()) {
                    player.start();
                    updatePausePlayIcon();
                    show2(3000);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (uniqueDown && player.isPlaying()) {
                    player.pause();
                    updatePausePlayIcon();
                    show2(3000);
                }
                return true;
            // Volume keys go straight to normal dispatch without re-showing the bar.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return super.dispatchKeyEvent(event);
            // Back and menu hide the bar on their first down event and are always consumed.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (uniqueDown) {
                    hide();
                }
                return true;
        }

        // Any other key keeps the bar up for another 3 s, then dispatches normally.
        show2(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The icon refreshes at once only if setAnchorView has already created the root and pause
     * button; otherwise the next show2 sets it.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlayIcon();
    }

    /**
     * Each call drops earlier children and inflates a fresh layout, so the control fields always
     * point at the latest root. The controller is not added to the anchor here; show2 does that.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        removeAllViews();

        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.dl_media_controller, null);
        initControllerView(root);
        addView(root, layoutParams);
    }

    /**
     * Binds each control the layout has, and null-checks every lookup, so a layout may leave
     * controls out. The seek bar's max of 1000 makes its progress per-mille of the duration.
     */
    public final void initControllerView(View v) {
        pauseButton = v.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        ffwdButton = v.findViewById(R.id.ffwd);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(ffwdListener);
            if (!fromXml) {
                ffwdButton.setVisibility(buttonsVisible ? VISIBLE : GONE);
            }
        }

        rewButton = v.findViewById(R.id.rew);
        if (rewButton != null) {
            rewButton.setOnClickListener(rewListener);
            if (!fromXml) {
                rewButton.setVisibility(buttonsVisible ? VISIBLE : GONE);
            }
        }

        nextButton = v.findViewById(R.id.next);
        if (nextButton != null && !fromXml) {
            nextButton.setVisibility(GONE);
        }

        prevButton = v.findViewById(R.id.prev);
        if (prevButton != null && !fromXml) {
            prevButton.setVisibility(GONE);
        }

        progressBar = v.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekListener);
            progressBar.setMax(1000);
        }

        currentTime = v.findViewById(R.id.time);
        endTime = v.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        installPrevNextListeners();
    }

    /**
     * Next and previous are never wired: their listeners are cleared and they are disabled.
     */
    private void installPrevNextListeners() {
        if (nextButton != null) {
            nextButton.setOnClickListener(null);
            nextButton.setEnabled(false);
        }

        if (prevButton != null) {
            prevButton.setOnClickListener(null);
            prevButton.setEnabled(false);
        }
    }

    /**
     * If the bar is not yet shown, progress, focus and button states are refreshed before the bar
     * is added full width at the anchor's bottom. Every call then sends an immediate refresh. A
     * non-zero timeout replaces any pending hide with one after timeout ms; 0 schedules no hide
     * and keeps a pending one.
     */
    public void show2(int timeout) {
        if (!shown && anchor != null) {
            updateProgress();

            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updateButtonStates();

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            anchor.addView(this, layoutParams);
            shown = true;
        }
        updatePausePlayIcon();

        handler.sendEmptyMessage(2);
        Message message = handler.obtainMessage(1);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(message, timeout);
        }
    }

    /**
     * A removeView error is printed and skipped, and shown is cleared either way, so the next
     * show2 adds the bar again. Only refresh messages are dropped; a pending hide stays queued.
     */
    public void hide() {
        if (anchor == null) {
            return;
        }

        try {
            anchor.removeView(this);
            handler.removeMessages(2);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        shown = false;
    }

    /**
     * Example: 3,725,000 ms is 3725 s, giving 1:02:05; 65,000 ms gives 01:05. The builder is
     * cleared first because the Formatter appends to it.
     */
    public final String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the position in ms for the handler's timing, or 0 when there is no player or the
     * user is dragging. Example: position 30,000 of duration 120,000 gives progress 250 of 1000,
     * computed as a long so long media cannot overflow int. With a non-positive duration the main
     * progress is left unchanged.
     */
    public final int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();

        if (progressBar != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            // Buffer percent 0–100 is multiplied by 10 to fit the same 0–1000 range.
            int percent = player.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (currentTime != null) {
            currentTime.setText(stringForTime(duration));
        }
        if (endTime != null) {
            endTime.setText(stringForTime(position));
        }

        return position;
    }

    public View.OnClickListener pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int flag = DEFAULT_FLAG;
            doPauseResume();
            show2(3000);
        }
    };

    /**
     * Needs the root, the pause button and a player, and chooses between two drawables by
     * isPlaying.
     */
    public void updatePausePlayIcon() {
        if (root != null && pauseButton != null && player != null) {
            if (player.isPlaying()) {
                pauseButton.setImageResource(R.drawable.dl_media_controller_pause_button_image_resource);
            } else {
                pauseButton.setImageResource(R.drawable.dl_media_controller_pause_button_image_resource_2);
            }
        }
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player == null) {
                return;
            }

            // Progress set by updateProgress is ignored; only moves made by the user seek.
            if (!fromUser) {
                return;
            }

            // Converts per-mille back to ms as a long. Progress 500 of a 7,200,000 ms duration is
            // 3,600,000,000 before dividing, beyond int range.
            long newPosition = (long) progress * player.getDuration() / 1000L;
            player.seekTo((int) newPosition);
            if (endTime != null) {
                endTime.setText(stringForTime((int) newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // An hour's timeout keeps the bar from hiding mid-drag. Stopping the refreshes lets
            // the thumb follow the finger.
            show2(3600000);

            dragging = true;
            handler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears dragging first, so updateProgress works again. Then the 3 s timeout is
            // restored and the once-a-second refresh loop restarts.
            dragging = false;
            updateProgress();
            updatePausePlayIcon();
            show2(3000);

            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Next and previous stay disabled whatever is passed. After the other controls take enabled,
     * updateButtonStates disables any action the player cannot do, so true does not re-enable
     * those.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (ffwdButton != null) {
            ffwdButton.setEnabled(enabled);
        }
        if (rewButton != null) {
            rewButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        if (prevButton != null) {
            prevButton.setEnabled(false);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        updateButtonStates();
        super.setEnabled(enabled);
    }

    /**
     * Only ever disables controls. An IncompatibleClassChangeError from the player's can* calls is
     * printed, and the remaining checks are skipped.
     */
    public final void updateButtonStates() {
        if (player == null) {
            return;
        }
        try {
            if (pauseButton != null && !player.canPause()) {
                pauseButton.setEnabled(false);
            }

            if (rewButton != null && !player.canSeekBackward()) {
                rewButton.setEnabled(false);
            }

            if (ffwdButton != null && !player.canSeekForward()) {
                ffwdButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            ex.printStackTrace();
        }
    }

    public final void doPauseResume() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlayIcon();
    }


    public static class MessageHandler extends Handler {
        public final WeakReference<DLMediaController> controllerRef;

        public MessageHandler(DLMediaController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            DLMediaController controller = this.controllerRef.get();
            // Messages for a collected controller, or one without a player, are dropped.
            if (controller == null || controller.player == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;

                case 2:
                    int pos = controller.updateProgress();
                    if (!controller.dragging && controller.shown && controller.player.isPlaying()) {
                        msg = obtainMessage(2);
                        // The next refresh lands on the next whole second of playback: at 12,345
                        // ms the delay is 655 ms. The loop stops while dragging, hidden or paused;
                        // show2 and onStopTrackingTouch restart it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }


    /**
     * Seeks 5000 ms back from the current position, then refreshes progress and re-shows the bar
     * for 3 s.
     */
    public View.OnClickListener rewListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            int pos = player.getCurrentPosition();
            pos -= 5000;
            player.seekTo(pos);
            updateProgress();
            show2(3000);
        }
    };

    /**
     * Seeks 15,000 ms forward from the current position, then refreshes progress and re-shows the
     * bar for 3 s.
     */
    public View.OnClickListener ffwdListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            int pos = player.getCurrentPosition();
            pos += 15000;
            player.seekTo(pos);
            updateProgress();
            show2(3000);
        }
    };
}
