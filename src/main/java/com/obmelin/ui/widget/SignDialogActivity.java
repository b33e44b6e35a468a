/*
 * Shows the outcome of a sign-in as a dialog-styled activity: points gained, a message built from
 * the next reward, and up to three promotional slots, each an image with text that opens a link.
 * All data comes from the launching intent's extras. onCreate reads them once into fields that
 * onClick later uses for the close, rules, rank and slot actions.
 */
package com.obmelin.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.image.loader.ImageLoader;
import com.obmelin.data.api.to.SignInMissionContent;
import com.obmelin.data.api.to.SignInMissionResultTO;
import com.obmelin.data.api.to.SignInMissionTO;
import com.obmelin.util.Navigator;

public class SignDialogActivity extends Activity implements View.OnClickListener {

    private TextView closeBtn;

    private TextView integralTv;

    private TextView goldTv;

    private TextView successMessage;

    private TextView learnRules;

    private TextView checkRank;
    private TextView firstTv;
    private TextView secondTv;
    private TextView thirdTv;

    private DGImageView firstImg;

    private DGImageView secondImg;

    private DGImageView thirdImg;
    private ViewGroup firstLayout;
    private ViewGroup secondLayout;
    private ViewGroup thirdLayout;

    /**
     * Result and content are taken from the mission extra. The content may be null, which hides
     * all three slots and turns slot clicks into no-ops.
     */
    private SignInMissionResultTO signInResult;
    private SignInMissionContent signInContent;

    /**
     * Index, count and score are captured here only to be passed to the rank screen when the
     * check-rank view is clicked.
     */
    private String index;

    private String count;

    private String score;
    private String nickName;
    private String mid;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window do not close it; leaving goes through the close view or Back.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.sign_dialog);

        closeBtn = (TextView) findViewById(R.id.sign_close);
        integralTv = (TextView) findViewById(R.id.sign_integral_tv);
        // Puts five pixels between each counter's text and its compound drawable.
        integralTv.setCompoundDrawablePadding(5);
        goldTv = (TextView) findViewById(R.id.sign_gold_tv);
        goldTv.setCompoundDrawablePadding(5);
        successMessage = (TextView) findViewById(R.id.sign_success_message);
        learnRules = (TextView) findViewById(R.id.sign_learn_rule);
        checkRank = (TextView) findViewById(R.id.sign_check_rank);
        firstImg = (DGImageView) findViewById(R.id.sign_dialog_im_first);
        firstTv = (TextView) findViewById(R.id.sign_dialog_tv_first);
        secondImg = (DGImageView) findViewById(R.id.sign_dialog_im_second);
        secondTv = (TextView) findViewById(R.id.sign_dialog_tv_second);
        thirdImg = (DGImageView) findViewById(R.id.sign_dialog_im_third);
        thirdTv = (TextView) findViewById(R.id.sign_dialog_tv_third);
        firstLayout = (ViewGroup) findViewById(R.id.sign_dialog_layout_first);
        secondLayout = (ViewGroup) findViewById(R.id.sign_dialog_layout_second);
        thirdLayout = (ViewGroup) findViewById(R.id.sign_dialog_layout_third);

        closeBtn.setOnClickListener(this);
        learnRules.setOnClickListener(this);
        checkRank.setOnClickListener(this);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);

        // The intent must carry extras with a parcelable under "Mission". Without extras, or with
        // a mission whose sign-in result is null, the lines below throw.
        Bundle bundle = getIntent().getExtras();
        SignInMissionTO mission = (SignInMissionTO) bundle.getParcelable("Mission");
        nickName = (String) bundle.get("nickName");
        mid = (String) bundle.get("mid");

        signInResult = mission.getSignInResult();
        signInContent = mission.getSignInContent();

        index = signInResult.getIndex();
        count = signInResult.getCount();
        score = signInResult.getScore();

        String s = signInResult.getScore();
        // The points and gold counters both show the same score, with a leading plus sign.
        integralTv.setText("+" + s);
        goldTv.setText("+" + s);

        String m = signInResult.getNextscore();
        // The next score fills both placeholders of the message format.
        String msg = getString(R.string.sign_dialog_msg, m, m);
        successMessage.setText(msg);

        if (signInContent == null) {
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
        } else {
            String img1 = signInContent.getImg1();
            String img2 = signInContent.getImg2();
            String img3 = signInContent.getImg3();
            // Each slot image is requested with the default activity icon resource passed along,
            // even when its address is empty.
            loadImage(firstImg, img1);
            loadImage(secondImg, img2);
            loadImage(thirdImg, img3);

            // A slot is hidden only when both its text and its image address are empty. A slot
            // with an image but no text stays visible, keeping the text from the layout.
            if (!TextUtils.isEmpty(signInContent.getContent1())) {
                firstTv.setText(signInContent.getContent1());
            } else {
                if (TextUtils.isEmpty(img1))
                    firstLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(signInContent.getContent2())) {
                secondTv.setText(signInContent.getContent2());
            } else {
                if (TextUtils.isEmpty(img2))
                    secondLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(signInContent.getContent3())) {
                thirdTv.setText(signInContent.getContent3());
            } else {
                if (TextUtils.isEmpty(img3))
                    thirdLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Passes the view, the address, a false flag and the default activity icon to the app's image
     * loader.
     */
    private void loadImage(DGImageView iv, String imgUrl) {
        ImageLoader.displayImage(this, iv, imgUrl, false, R.drawable.default_activity_icon);
    }

    @Override
    public void onClick(View v) {
        // Only the rules case fills in the title; the other branches never read it.
        String title = "";
        switch (v.getId()) {
        case R.id.sign_close:
            finish();
            break;
        case R.id.sign_learn_rule:
            title = getString(R.string.sign_rules);
            // The rules come from a page bundled in the app's assets, opened under the localized
            // rules title.
            Navigator.openWebPage(this, title, "file:///android_asset/SignRules.html");
            break;
        case R.id.sign_check_rank:
            // Passes the values captured in onCreate, so the rank screen gets the data this dialog
            // was opened with.
            Navigator.openSignInRank(this, index, nickName, count, score, mid);
            break;
        case R.id.sign_dialog_layout_first:
            // Each slot opens its own link with an empty title. The null check makes the click do
            // nothing when no content came with the mission.
            if (signInContent != null)
                Navigator.openUrl(this, "", signInContent.getUrl1());
            break;
        case R.id.sign_dialog_layout_second:
            if (signInContent != null)
                Navigator.openUrl(this, "", signInContent.getUrl2());
            break;
        case R.id.sign_dialog_layout_third:
            if (signInContent != null)
                Navigator.openUrl(this, "", signInContent.getUrl3());
            break;
        }
    }

}
