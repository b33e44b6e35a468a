package com.obmelin.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api.ApiUrls;
import app.comment.CommentReportCallback;
import app.comment.CommentReportFocusListener;
import app.comment.CommentReportTextWatcher;
import app.data.request.TypedRequest;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ForumPostDetailTO;
import com.obmelin.data.api.to.ForumPostInfoTO;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.ReportEntryView;

import java.util.Map;

/**
 * Reports a forum post (extra "key_report_forum"): one of four fixed reasons or "other" with a
 * typed reason of at most 30 characters.
 */
public class CommentReportActivity extends BaseActivity implements ReportEntryView.ReportEntryListener,
        View.OnClickListener {

    public Context context;
    public ScrollView scrollView;
    public ReportEntryView firstOption;
    public ReportEntryView secondOption;
    public ReportEntryView thirdOption;
    public ReportEntryView fourthOption;
    public ReportEntryView otherOption;
    public EditText reasonInput;
    public TextView counterView;
    public ForumPostDetailTO postDetail;
    /** Report type sent to the server: 1-4 the fixed reasons, 5 other; 0 none chosen. */
    public int reportType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_comment_report);
        setTitle(R.string.comment_report_title);
        postDetail = getIntent().getParcelableExtra("key_report_forum");
        scrollView = (ScrollView) findViewById(R.id.report_scroll);
        firstOption = (ReportEntryView) findViewById(R.id.report_option_first);
        secondOption = (ReportEntryView) findViewById(R.id.report_option_second);
        thirdOption = (ReportEntryView) findViewById(R.id.report_option_third);
        fourthOption = (ReportEntryView) findViewById(R.id.report_option_fourth);
        otherOption = (ReportEntryView) findViewById(R.id.report_option_other);
        reasonInput = (EditText) findViewById(R.id.report_reason_input);
        counterView = (TextView) findViewById(R.id.report_reason_counter);
        ReportEntryView[] options = {firstOption, secondOption, thirdOption, fourthOption, otherOption};
        for (ReportEntryView option : options) {
            option.setOnCheckedChangeListener(this);
        }
        reasonInput.setOnFocusChangeListener(new CommentReportFocusListener(this));
        reasonInput.addTextChangedListener(new CommentReportTextWatcher(this, 30, reasonInput));
        counterView.setText(getString(R.string.comment_word_limitation, "0", "30"));
        findViewById(R.id.report_submit).setOnClickListener(this);
    }

    /**
     * One reason at a time: checking an option clears the others.
     */
    public void selectReason(View view, boolean selected) {
        if (!selected) {
            // the option's tap reports its new state again after setSelected reported it: clear only an unchecked option
            if (indexOf(view) == reportType && !((ReportEntryView) view).selected) {
                reportType = 0;
            }
            return;
        }
        ReportEntryView[] options = {firstOption, secondOption, thirdOption, fourthOption, otherOption};
        for (ReportEntryView option : options) {
            if (option != view && option.selected) {
                option.setSelected(false);
            }
        }
        reportType = indexOf(view);
    }

    private int indexOf(View view) {
        ReportEntryView[] options = {firstOption, secondOption, thirdOption, fourthOption, otherOption};
        for (int i = 0; i < options.length; i++) {
            if (options[i] == view) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        String reason = reasonInput.getText().toString().trim();
        if (reportType == 0 || (reportType == 5 && TextUtils.isEmpty(reason))) {
            Toast.makeText(context, R.string.comment_report_choose_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        if (postDetail == null || postDetail.getPostInfo() == null) {
            finish();
            return;
        }
        ForumPostInfoTO post = postDetail.getPostInfo();
        Map<String, String> params = ApiUrls.getCommonParams();
        params.put("postId", String.valueOf(post.getPostId()));
        params.put("mid", String.valueOf(AccountManager.getUserMid()));
        params.put("reportedMid", String.valueOf(post.getMid()));
        params.put("token", AccountManager.getUserToken());
        params.put("type", String.valueOf(reportType));
        if (reportType == 5) {
            params.put("content", reason);
        }
        String url = StringUtils.appendPath(app.api2.ApiUrls.GAME_FORUM_REPORT, app.api2.ApiUrls.encryptedApiUri);
        TypedRequest<DGBaseTO> request = new TypedRequest<DGBaseTO>(context, url, params, DGBaseTO.class);
        request.addListener(new CommentReportCallback(this, context));
        request.reload();
    }
}
