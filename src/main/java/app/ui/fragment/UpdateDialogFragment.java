/*
 * Shows an update prompt as a dialog whose description, force flag and size come from its
 * arguments and the screen. onCreateView builds the view once and caches it in rootView,
 * converting the HTML description into text with clickable LinkSpans. onStart then sizes the
 * window and applies forceUpdate. With forceUpdate set, the close button is hidden and the dialog
 * cannot be cancelled by back or by an outside tap.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.CommentSpanFactory;
import app.comment.LinkMovementHelper;
import app.comment.LinkSpan;

import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class UpdateDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final String TAG = UpdateDialogFragment.class.getSimpleName();
    public ProgressBar progressBar;
    public TextView confirmButton;
    public View.OnClickListener confirmListener;
    /**
     * Read from the update_force argument; it also decides cancelability in onStart.
     */
    public boolean forceUpdate = false;
    public View contentView;
    public TextView titleView;
    public View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (this.getDialog() != null) {
            this.getDialog().requestWindowFeature(1);
        }
        // The view is built only on the first call; later calls reuse rootView and do not reread
        // the arguments.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dialog_update, container, false);
            this.contentView = this.rootView.findViewById(R.id.content_view);
            this.titleView = (TextView) this.rootView.findViewById(R.id.update_title);
            (this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar)).setProgress(0);
            this.confirmButton = (TextView) this.rootView.findViewById(R.id.confirm_button);
            final ImageView closeButton = (ImageView) this.rootView.findViewById(R.id.close_button);
            final TextView updateDesTv = (TextView) this.rootView.findViewById(R.id.update_des_tv);
            final RelativeLayout versionInfoLayout = (RelativeLayout) this.rootView.findViewById(R.id.version_info_layout);
            // The info block is sized to the long screen side divided by 2.6, so 1920 px gives
            // 738.46, rounded to 738.
            if (DiguaApp.screenLongSide > 0) {
                final int v = Integer.parseInt(new BigDecimal(DiguaApp.screenLongSide / 2.6).setScale(0, 4).toString());// BigDecimal.ROUND_HALF_UP
                final ViewGroup.LayoutParams params = versionInfoLayout.getLayoutParams();
                params.height = v;
                versionInfoLayout.setLayoutParams(params);
            }
            // Without arguments forceUpdate stays false and the description text is left unset.
            if (this.getArguments() != null) {
                String updateDes = this.getArguments().getString("update_description");
                this.forceUpdate = this.getArguments().getBoolean("update_force");
                final Pattern pattern = CommentSpanFactory.PATTERN;
                final CharSequence content = Html.fromHtml(updateDes);
                // The cast relies on Html.fromHtml returning a Spannable.
                final Spannable commentSpan = (Spannable) content;

                final int start = 0;
                final int end = content.length();
                // Get URLSpan
                final URLSpan[] urlSpans = commentSpan.getSpans(start, end, URLSpan.class);
                // autoLinkMask 0 stops the TextView adding its own links, so only the spans added
                // below are links.
                updateDesTv.setAutoLinkMask(0);
                updateDesTv.setMovementMethod(LinkMovementHelper.getInstance());
                final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
                // All spans copied from the HTML, bold and the like included, are dropped; only
                // the URL ranges are restored as LinkSpans at the same start and end offsets.
                spanBuilder.clearSpans();
                for (final URLSpan span : urlSpans) {
                    spanBuilder.setSpan(new LinkSpan(updateDesTv.getContext(), span.getURL()), commentSpan.getSpanStart(span), commentSpan.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                updateDesTv.setText(spanBuilder);
                closeButton.setVisibility(this.forceUpdate ? View.GONE : View.VISIBLE);
            }
            // Confirm and close clicks go to listener classes bound to this fragment.
            this.confirmButton.setOnClickListener(new DialogButtonClickListener(this));
            closeButton.setOnClickListener(new CloseDialogClickListener(this));
        }
        // A cached rootView may still be attached to a previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        final ViewGroup group3 = (ViewGroup) this.rootView.getParent();
        if (group3 != null) {
            group3.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // forceUpdate was set in onCreateView, which runs before onStart.
        this.setCancelable(!this.forceUpdate);
        if (this.getDialog() != null && this.getDialog().getWindow() != null) {
            this.getDialog().setCanceledOnTouchOutside(!this.forceUpdate);
            Window d;
            if ((d = this.getDialog().getWindow()) != null) {
                WindowManager.LayoutParams layoutParams;
                // Centres the window, which is 300dp wide with a transparent background
                // so the layout's own shape shows.
                d.setGravity(Gravity.CENTER);
                (layoutParams = d.getAttributes()).width = DiguaApp.dpToPx(300.0f);
                d.setAttributes(layoutParams);
                d.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}
