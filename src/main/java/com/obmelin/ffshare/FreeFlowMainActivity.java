/*
 * The entry screen for sharing: it shows the user's avatar and nickname, lets the user edit both,
 * and opens the send, receive, history and invite screens. The name and avatar index are kept in
 * PreferenceUtil under FF_USER_NAME and FF_USER_HEAD_ICON. On confirm, they are also passed to the
 * hotspot manager as one string, the name followed by the index. Tapping the avatar or the cover
 * over the name enters edit mode. Confirm or back leaves it through resetEditState, which reloads
 * the saved name. nameWatcher keeps the name to at most 15 characters while it is typed.
 */
package com.obmelin.ffshare;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.ui.BaseActivity;
import app.ui.PreferenceUtil;

import java.util.Timer;

public class FreeFlowMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; onCreate cancels whatever timer it holds.
     */
    private static Timer timer = null;

    private EditText nameEdit;
    private TextView historyText;
    private Button sendButton;
    private Button receiveButton;
    private View editLayout;
    private View operationLayout;
    private ImageView arrowIcon;
    private TextView hintText;
    private View nameCover;

    private ImageView headIcon;
    Button sureButton;

    /**
     * Offset from 0 to 7, added to the ff_head_icon_06 drawable id and to the head_icon_1 view id;
     * both rely on those ids being consecutive.
     */
    private int headIconIndex;

    /**
     * One slot for each of head_icon_1 to head_icon_8, filled in onCreate by adding the loop index
     * to the first id.
     */
    private ImageView[] headIcons = new ImageView[8];

    /**
     * True while the edit layout is shown; onBackPressed uses it to leave edit mode instead of
     * closing the screen.
     */
    private boolean editing;

    /**
     * When a change pushes the name past 15 characters, the watcher rebuilds it from the text
     * before the change plus only as many of the inserted characters as still fit. Example: the
     * old text has 14 characters and "XYZ" is pasted at position 3, giving 17. Only "X" is kept,
     * and the result is old[0..3] + "X" + old[3..], 15 characters, with the cursor set to 4. If
     * the old text already had 15, nothing is inserted and the text is restored.
     */
    private TextWatcher nameWatcher = new TextWatcher() {

        // The cursor target is applied by the nested onTextChanged that setText triggers: that
        // call sees the trimmed text, at 15 or fewer characters, sets the selection on the new
        // Editable and resets this to 0. A target of 0 is treated as none, so a trim that leaves
        // the cursor at the start sets no selection.
        int pendingSelection = 0;
        String previousText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both checks use the text as typed, before any trimming: going over 15 shakes the
            // hint, and an empty name disables the confirm button.
            if (s.toString().length() > 15) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(FreeFlowMainActivity.this, R.anim.shake_x);
                hintText.startAnimation(shakeAnimation);
            }
            if (s.toString().length() == 0) {
                sureButton.setEnabled(false);
            } else {
                sureButton.setEnabled(true);
            }

            Editable et = nameEdit.getText();

            if (s.length() > 15) {
                String inserted = "";
                // previousText is the text from beforeTextChanged, so 15 minus its length is the
                // room left. For example, 12 old characters leave room for 3 new ones.
                if (previousText.length() < 15) {
                    inserted = s.toString().substring(start, start + (15 - previousText.length()));
                }
                String prefix = previousText.substring(0, start);
                String subfix = previousText.substring(start, previousText.length());
                String newName = prefix.concat(inserted).concat(subfix);

                pendingSelection = prefix.length() + inserted.length();

                // setText calls this watcher again with the shortened text; that nested call is
                // the one that places the cursor, as described at pendingSelection.
                nameEdit.setText(newName);
            }

            if (pendingSelection > 0) {
                Selection.setSelection(et, pendingSelection);
                pendingSelection = 0;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    @Override
    protected boolean shouldRegisterNetChangedReceiver() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_flow_main_page);
        setTitle(getString(R.string.ff_share_title));

        DiguaApp.getInstance().getHotspotManager();
        // When no avatar has been saved yet, index 0 is used.
        headIconIndex = PreferenceUtil.getInstance(this).getInt("FF_USER_HEAD_ICON", 0);
        headIcon = (ImageView) findViewById(R.id.head_icon);
        // head icon drawables have consecutive resource ids
        headIcon.setImageResource(R.drawable.ff_head_icon_06 + headIconIndex);

        nameEdit = (EditText) findViewById(R.id.name);
        // The default name is the device model cut to the same 15-character limit that the watcher
        // enforces; for example, a 20-character model keeps its first 15.
        int maxLenth = Build.MODEL.length() > 15 ? 15 : Build.MODEL.length();
        String name = PreferenceUtil.getInstance(this).getString("FF_USER_NAME", Build.MODEL.substring(0, maxLenth));
        nameEdit.setText(name);

        historyText = (TextView)findViewById(R.id.history);

        sendButton = (Button) findViewById(R.id.send);
        receiveButton = (Button) findViewById(R.id.receive);

        editLayout = findViewById(R.id.edit_layout);
        operationLayout = findViewById(R.id.operation_layout);
        arrowIcon = (ImageView) findViewById(R.id.arrow);
        hintText = (TextView) findViewById(R.id.hint);
        nameCover = findViewById(R.id.name_cover);
        sureButton = (Button) findViewById(R.id.sure);

        // Added after the first setText, so loading the saved name does not run the trim and
        // button logic. Later setText calls, such as the one in resetEditState, do run it.
        nameEdit.addTextChangedListener(nameWatcher);

        for (int i = 0; i < headIcons.length; i++) {
            headIcons[i] = (ImageView) findViewById(R.id.head_icon_1 + i);
            headIcons[i].setOnClickListener(this);
        }

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard hides the soft input and clicks the confirm button, so it
                // follows the same save path as a tap.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    sureButton.performClick();
                    return true;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);

        nameEdit.setOnClickListener(this);
        nameCover.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        historyText.setOnClickListener(this);

        if (timer != null) {
            timer.cancel();
        }

        // The scan service is started each time this screen is created.
        startService(new Intent(this, ScanApkService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ff_invite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_invite) {
            Intent intent = new Intent(this, FreeFlowInviteDownloadActivity.class);
            startActivity(intent);
        }
        // The invite item is handled here, but the call is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                startActivity(new Intent(this, FreeFlowServerActivity.class));
                break;
            case R.id.receive:
                startActivity(new Intent(this, FreeFlowClientActivity.class));
                break;
            case R.id.history:
                startActivity(new Intent(this, FreeFlowClientHistoryActivity.class));
                break;
            case R.id.sure:
                // The name and the avatar index are both saved. The hotspot user name is the name
                // with the index appended; for example, a name of "Pixel" with index 3 becomes
                // "Pixel3". resetEditState then reloads the name from preferences, so the field
                // shows what was just stored.
                PreferenceUtil.getInstance(this).putString("FF_USER_NAME", nameEdit.getText().toString());
                PreferenceUtil.getInstance(this).putInt("FF_USER_HEAD_ICON", headIconIndex);
                DiguaApp.getInstance().getHotspotManager().setUserName(nameEdit.getText().toString() + headIconIndex);

                resetEditState();
                break;
            // The avatar and the name cover both enter edit mode. Hiding the cover lets taps reach
            // the name field itself.
            case R.id.name_cover:
            case R.id.head_icon:
                editLayout.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.VISIBLE);
                nameCover.setVisibility(View.GONE);

                nameEdit.setBackgroundResource(R.drawable.ff_edit_head_bg_2);
                hintText.setText(getString(R.string.ff_username_limit_hint));

                editing = true;
                break;
            case R.id.name:
                // The cursor shows only after the field is tapped in edit mode; resetEditState
                // hides it again.
                nameEdit.setCursorVisible(true);
                break;
            case R.id.head_icon_1:
            case R.id.head_icon_2:
            case R.id.head_icon_3:
            case R.id.head_icon_4:
            case R.id.head_icon_5:
            case R.id.head_icon_6:
            case R.id.head_icon_7:
            case R.id.head_icon_8:
                // The index comes from the offset of the tapped view id, so head_icon_3 gives 2.
                // Only the preview changes here; the index is saved when the user confirms.
                headIconIndex = v.getId() - R.id.head_icon_1;
                headIcon.setImageResource(R.drawable.ff_head_icon_06 + headIconIndex);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back while editing drops unsaved edits and returns to display mode instead of closing
        // the activity.
        if (editing) {
            resetEditState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the screen to display mode. The name is reloaded from preferences, but the avatar
     * uses the in-memory headIconIndex, which keeps any avatar picked during editing even if it
     * was never confirmed.
     */
    private void resetEditState() {
        editing = false;
        editLayout.setVisibility(View.GONE);
        operationLayout.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.GONE);
        nameCover.setVisibility(View.VISIBLE);
        nameEdit.setBackgroundResource(R.drawable.ff_edit_head_bg);
        hintText.setText(getString(R.string.ff_username_hint));

        nameEdit.setCursorVisible(false);

        headIcon.setImageResource(R.drawable.ff_head_icon_06 + headIconIndex);
        int maxLenth = Build.MODEL.length() > 15 ? 15 : Build.MODEL.length();
        String name = PreferenceUtil.getInstance(this).getString("FF_USER_NAME", Build.MODEL.substring(0, maxLenth));
        // This setText goes through nameWatcher, which enables or disables the confirm button to
        // match the reloaded name.
        nameEdit.setText(name);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
