/*
 * Collects a problem report about one resource and sends it to the GAME_FEEDBACK endpoint.
 * onCreate reads a ResourceDetailTO from the "KEY_RES_DETAIL" extra, wires six type checkboxes
 * that onCheckedChanged turns into a single choice, and fills the contact type spinner. Picking
 * the topRefresh menu item validates the form, builds the request parameters and sends a
 * TypedRequest handled by GameFeedbackResponseListener. The privacy note depends on login state
 * and is rebuilt when a result comes back under request code 2010, the code its login link uses.
 */
package com.obmelin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.AccountManager;
import app.comment.LinkMovementHelper;
import app.comment.TouchableSpan;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.callbacks.GameFeedbackResponseListener;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import app.util.StringUtils;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.R;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class GameFeedBackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public ResourceDetailTO resource;

    public Context context;
    /**
     * Six type boxes; the 1-based index of the checked box becomes contentType, so box 0 sends 1
     * and box 5 sends 6.
     */
    public CheckBox[] typeBoxes = new CheckBox[6];
    public EditText contentInput;
    public EditText supplementInput;
    public EditText contactInput;
    public Spinner contactTypeSpinner;
    public TextView titleText;
    public TextView privacyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_feedback);
        setTitle(getResources().getString(R.string.feedback_problem));
        context = this;
        // The extras and the resource must be present, since the resource name fills the title
        // below.
        resource = getIntent().getExtras().getParcelable("KEY_RES_DETAIL");
        titleText = (TextView) findViewById(R.id.title);
        typeBoxes[0] = (CheckBox) findViewById(R.id.check_0);
        typeBoxes[1] = (CheckBox) findViewById(R.id.check_1);
        typeBoxes[2] = (CheckBox) findViewById(R.id.check_2);
        typeBoxes[3] = (CheckBox) findViewById(R.id.check_3);
        typeBoxes[4] = (CheckBox) findViewById(R.id.check_4);
        typeBoxes[5] = (CheckBox) findViewById(R.id.check_5);
        contentInput = (EditText) findViewById(R.id.content);
        supplementInput = (EditText) findViewById(R.id.content_supplement);
        privacyText = (TextView) findViewById(R.id.privacy);
        contactTypeSpinner = (Spinner) findViewById(R.id.contact_type);
        contactInput = (EditText) findViewById(R.id.contact_input);

        typeBoxes[0].setOnCheckedChangeListener(this);
        typeBoxes[1].setOnCheckedChangeListener(this);
        typeBoxes[2].setOnCheckedChangeListener(this);
        typeBoxes[3].setOnCheckedChangeListener(this);
        typeBoxes[4].setOnCheckedChangeListener(this);
        typeBoxes[5].setOnCheckedChangeListener(this);
        
        // The resource name is inserted into the title format string, and the result is rendered
        // as HTML.
        titleText.setText(Html.fromHtml(String.format(
                getResources().getString(R.string.feedback_title), resource.getName())));
        String[] contacts = getResources().getStringArray(R.array.contact_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.toolbar_spinner_item, contacts);
        adapter.setDropDownViewResource(R.layout.toolbar_spinner_dropdown_item);
        contactTypeSpinner.setAdapter(adapter);
        updatePrivacyText();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The topRefresh item acts as the submit button of this form.
        if (item.getItemId() == R.id.topRefresh) {
            // Ends with type set to the 1-based index of the lowest checked box, or 0 when none is
            // checked; e.g. only box 3 checked gives 4.
            int type = 0;
            for (int i = 0; i < typeBoxes.length; i++) {
                if (typeBoxes[0].isChecked()) {
                    type = 1;
                    break;
                }
                if (typeBoxes[1].isChecked()) {
                    type = 2;
                    break;
                }
                if (typeBoxes[2].isChecked()) {
                    type = 3;
                    break;
                }
                if (typeBoxes[3].isChecked()) {
                    type = 4;
                    break;
                }
                if (typeBoxes[4].isChecked()) {
                    type = 5;
                    break;
                }
                if (typeBoxes[5].isChecked()) {
                    type = 6;
                    break;
                }
            }
            if (type <= 0) {
                ToastHelper.getInstance(context).showToast(
                        getResources().getString(R.string.feedback_empty_type));
                return true;
            }
            // Signed-out users must leave a contact; signed-in users may leave it empty.
            if (!AccountManager.loggedIn && TextUtils.isEmpty(contactInput.getText().toString())) {
                ToastHelper.getInstance(context).showToast(
                        getResources().getString(R.string.form_empty_contact_input));
                return true;
            }
            // Type 6 is the only type that needs the free text content, and only for it is content
            // sent below.
            if (type == 6 && TextUtils.isEmpty(contentInput.getText().toString())) {
                ToastHelper.getInstance(context).showToast(
                        getResources().getString(R.string.feedback_empty_content));
                return true;
            }

            String url = StringUtils.resolveUrl(ApiUrls.GAME_FEEDBACK, ApiUrls.encryptedApiUri);
            Map<String, String> params = new HashMap<String, String>();
            // Account fields are sent only when signed in.
            if (AccountManager.loggedIn) {
                params.put("mid", AccountManager.getUserMidString());
                params.put("userName", AccountManager.getUserLoginName());
            }
            params.put("gameId", String.valueOf(resource.getId()));
            params.put("gameName", resource.getName());
            params.put("contentType", String.valueOf(type));
            if (type == 6) {
                params.put("content", contentInput.getText().toString());
            }
            // The supplement is sent even when empty.
            params.put("contentSupplement", supplementInput.getText().toString());
            // The spinner position is sent 1-based, so the first contact type goes as "1"; both
            // contact fields are left out when the contact input is empty.
            if (!TextUtils.isEmpty(contactInput.getText().toString())) {
                params.put("contactType", String.valueOf(contactTypeSpinner.getSelectedItemPosition() + 1));
                params.put("contactInformation", contactInput.getText().toString());
            }
            TypedRequest<DGRespTO> request = new TypedRequest<DGRespTO>(this, url, params, DGRespTO.class);
            request.addListener(new GameFeedbackResponseListener(this));
            request.reload();
        }
        // True is returned for every item, so no selection is passed on to the superclass.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2010 is the login request; the privacy text is refreshed after any result
        // for it, whatever the resultCode.
        if (requestCode == 2010) {
            updatePrivacyText();
        }
    }

    public final void updatePrivacyText() {
        if (AccountManager.loggedIn) {
            privacyText.setText(getResources().getString(R.string.feedback_privacy_others));
        } else {
            // Signed out, characters 13 to 16 of the privacy string get a ColorLinkSpan that draws
            // the www string instead, and the movement method makes it tappable.
            SpannableString ss = new SpannableString(getResources().getString(R.string.feedback_privacy));
            ss.setSpan(new ColorLinkSpan(context, getResources().getString(R.string.www)), 13, 17,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setText(ss);
            privacyText.setMovementMethod(LinkMovementHelper.getInstance());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking acts: boxes whose label equals the clicked one are checked and all others
        // cleared. The cleared boxes call back here with false and are ignored, and the clicked
        // box is already checked, so the calls stop there.
        if (isChecked) {
            for (int i = 0; i < typeBoxes.length; i++) {
                if (typeBoxes[i].getText().toString().equals(buttonView.getText().toString())) {
                    typeBoxes[i].setChecked(true);
                } else {
                    typeBoxes[i].setChecked(false);
                }
            }
        }
    }

    /**
     * Clickable replacement span that draws its own text in the main color over the span range and
     * opens login on tap.
     */
    public class ColorLinkSpan extends TouchableSpan {

        public String text;
        public Context context;

        public ColorLinkSpan(Context c, String text) {
            this.context = c;
            this.text = text;
        }

        @Override
        public void onSpanClick(View widget) {
            // A tap that AppUtils.isFastRepeatClick reports as too soon after the last one is
            // ignored.
            if (AppUtils.isFastRepeatClick()) {
                return;
            }
            UiUtils.requireLogin(GameFeedBackActivity.this, 2010);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                int bottom, Paint paint) {
            paint.setColor(GameFeedBackActivity.this.context.getResources().getColor(R.color.main_color));
            // The characters under the span are not drawn; this.text takes their place at the
            // given baseline.
            canvas.drawText(this.text, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Width is that of the replacement text, rounded to whole pixels, so the line is laid
            // out for it rather than for the replaced characters.
            return Math.round(paint.measureText(this.text));
        }
    }
}
