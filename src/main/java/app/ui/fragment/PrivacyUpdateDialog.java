package app.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obmelin.R;
import com.obmelin.data.api.to.PrivacyUpdateTO;

import app.ui.detail.AgreementSpan;

/**
 * Start-up dialog shown when the user agreement or privacy policy has a newer version. It shows
 * the change title and tip from the "privacy" argument with links to both documents; the user must
 * agree or disagree (back does not close it). dismissListener hears BUTTON_POSITIVE (-1) for agree
 * and BUTTON_NEGATIVE for disagree.
 */
public class PrivacyUpdateDialog extends DialogFragment {

    /** Display mode the caller reads before showing the dialog; 0 is the plain dialog. */
    public static int dialogMode;

    public DialogInterface.OnClickListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_update, container, false);
        PrivacyUpdateTO.PrivacyChangedTO privacy = getArguments() == null ? null
                : (PrivacyUpdateTO.PrivacyChangedTO) getArguments().getParcelable("privacy");
        String title = privacy == null ? null : privacy.getChangeTitle();
        String tip = privacy == null ? null : privacy.getChangeTip();

        TextView titleView = (TextView) view.findViewById(R.id.privacy_update_title);
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.privacy_update_title) : title);

        SpannableStringBuilder message = new SpannableStringBuilder(
                TextUtils.isEmpty(tip) ? getString(R.string.privacy_update_message) : tip);
        message.append("\n");
        appendLink(message, getString(R.string.privacy_update_agreement), true);
        message.append("  ");
        appendLink(message, getString(R.string.privacy_update_privacy), false);
        TextView messageView = (TextView) view.findViewById(R.id.privacy_update_message);
        messageView.setText(message);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.privacy_update_confirm).setOnClickListener(new DialogConfirmClickListener(this));
        view.findViewById(R.id.privacy_update_cancel).setOnClickListener(new DialogCancelClickListener(this));
        return view;
    }

    private void appendLink(SpannableStringBuilder text, String label, boolean agreement) {
        int start = text.length();
        text.append(label);
        text.setSpan(new AgreementSpan(getActivity(), agreement), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener(this));
        return dialog;
    }
}
