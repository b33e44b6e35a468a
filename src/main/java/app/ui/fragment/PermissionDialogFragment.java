package app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obmelin.R;

/**
 * Explains why a permission is asked for before the system request, with a link to the privacy
 * policy. The listener hears BUTTON_POSITIVE to go on and BUTTON_NEGATIVE when the user declines.
 */
public class PermissionDialogFragment extends DialogFragment {

    public DialogInterface.OnClickListener listener;

    /** Marks who handles a link in the dialog's text. */
    public interface OnDialogActionListener {
    }

    /** Opens the privacy policy page from the dialog's link. */
    public static class PrivacyActionListener implements OnDialogActionListener {
        public final PermissionDialogFragment fragment;

        public PrivacyActionListener(PermissionDialogFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** messageRes 0 shows the default explanation. */
    public static void show(Activity activity, int messageRes, DialogInterface.OnClickListener listener) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        Bundle args = new Bundle();
        args.putInt("message", messageRes);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "permissionDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int messageRes = getArguments() == null ? 0 : getArguments().getInt("message");
        SpannableStringBuilder message = new SpannableStringBuilder(
                getString(messageRes != 0 ? messageRes : R.string.permission_dialog_message));
        message.append(" ");
        int start = message.length();
        message.append(getString(R.string.privacy_update_privacy));
        message.setSpan(new PrivacyLinkSpan(this, new PrivacyActionListener(this), new URLSpan("")),
                start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.permission_dialog_go_on, new ButtonListener(DialogInterface.BUTTON_POSITIVE))
                .setNegativeButton(R.string.permission_dialog_decline, new ButtonListener(DialogInterface.BUTTON_NEGATIVE))
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The link in the message only reacts to taps with a link movement method.
        TextView messageView = (TextView) getDialog().findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    private final class ButtonListener implements DialogInterface.OnClickListener {
        private final int which;

        ButtonListener(int which) {
            this.which = which;
        }

        @Override
        public void onClick(DialogInterface dialog, int ignored) {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
