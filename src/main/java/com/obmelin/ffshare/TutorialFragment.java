/*
 * Shows a screen of instructions before sending. It has the selection's count and size, a link
 * that opens FreeFlowInviteDownloadActivity, a "no more prompt" checkbox whose whole row toggles
 * it, and a send button. Send only acts when the host is FreeFlowServerActivity. If the box is
 * ticked, it stores "ffshare_prompt" as false, so ShareFragment skips this screen on later shares,
 * and then moves the activity to stage 1.
 */
package com.obmelin.ffshare;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.FileSizeFormatter;
import app.ui.PreferenceUtil;

public final class TutorialFragment extends Fragment implements View.OnClickListener {
    private CheckBox noMorePrompt;
    private View noMorePromptLayer;
    private View rootView;
    private Button sendButton;
    private TextView shareCount;
    private TextView shareSelfLink;

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.free_flow_server_tutorial, null);
            View root = this.rootView;
            this.shareSelfLink = (TextView) root.findViewById(R.id.share_self);
            this.shareSelfLink.setOnClickListener(this);
            // The link text is underlined.
            this.shareSelfLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.noMorePrompt = (CheckBox) root.findViewById(R.id.no_more_prompt);
            this.noMorePromptLayer = root.findViewById(R.id.no_more_prompt_layer);
            this.noMorePromptLayer.setOnClickListener(this);
            this.sendButton = (Button) root.findViewById(R.id.send);
            this.sendButton.setOnClickListener(this);
            this.shareCount = (TextView) root.findViewById(R.id.share_count);
            // Computed only when the view is first inflated. Returning to the cached view keeps
            // the figures from that time.
            this.shareCount.setText(getString(R.string.ffshare_file_count, Integer.valueOf(ShareFragment.selectedFiles.size()), FileSizeFormatter.formatSize(Long.valueOf(ShareFragment.totalSize))));
        }
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    public final void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Clicks that arrive while the fragment has no activity are ignored.
        if (activity != null) {
            switch (v.getId()) {
                case R.id.share_self:
                    startActivity(new Intent(activity, FreeFlowInviteDownloadActivity.class));
                    return;
                case R.id.no_more_prompt_layer:
                    // Clicking the row forwards the click to the checkbox, which toggles itself.
                    this.noMorePrompt.performClick();
                    return;
                default:
                    return;
                case R.id.send:
                    if (activity instanceof FreeFlowServerActivity) {
                        FreeFlowServerActivity ffActivity = (FreeFlowServerActivity) activity;
                        if (this.noMorePrompt.isChecked()) {
                            // The preference is written only when the box is ticked. Leaving it
                            // unticked does not set the value back to true.
                            PreferenceUtil.getInstance(ffActivity).putBoolean("ffshare_prompt", false);
                        }
                        ffActivity.switchStage(1);
                        return;
                    }
                    return;
            }
        }
    }
}
