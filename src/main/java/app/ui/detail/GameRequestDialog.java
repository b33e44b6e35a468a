/*
 * A full-screen dialog fragment where the user asks for a game to be added. It collects a game
 * name, an optional description and a contact with its type. On submit it checks the input and
 * sends the request to ApiUrls.GAME_INCLUDE. When logged in, the request also carries the user's
 * mid and userName. It dismisses itself at once and leaves the outcome to the attached
 * ToastResponseListener. Input to the game-name field goes through WeightedLengthFilter, which
 * caps its weighted length.
 */
package app.ui.detail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.device.DeviceUtils;
import app.ui.ToastHelper;
import app.util.StringUtils;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.dorrevik.accountshare.UserTO;

import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built with a constructor argument that is also kept in the arguments, so a system re-creation of
 * this fragment restores searchName.
 */
public class GameRequestDialog extends androidx.fragment.app.DialogFragment {

    public String searchName;

    /**
     * The framework uses this no-argument constructor when it re-creates the fragment; searchName
     * then comes back only through the arguments bundle read in onCreate.
     */
    public GameRequestDialog() {
    }

    public GameRequestDialog(String searchName) {
        this.searchName = searchName;
        Bundle args = new Bundle();
        args.putString("searchName", searchName);
        this.setArguments(args);
    }

    public EditText gameNameInput;

    public EditText descriptionInput;

    public EditText contactInput;

    public Button submitButton;

    public RadioGroup contactTypeGroup;

    /**
     * Stays 1 until a radio button is checked, and is sent only when the contact field is not
     * blank.
     */
    public int contactType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This re-reads the same value the constructor stored, so after a re-creation the
        // arguments are the only source of searchName.
        this.searchName = this.getArguments().getString("searchName");
        // Style 0 is STYLE_NORMAL; the fullscreen no-title theme makes the dialog fill the screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dg_fragment_dialog_query_game, container);
        gameNameInput = view.findViewById(R.id.dg_query_game_name_input);
        descriptionInput = view.findViewById(R.id.dg_query_game_description_input);
        contactInput = view.findViewById(R.id.dg_query_game_contact_input);
        contactTypeGroup = view.findViewById(R.id.dg_query_game_contact_type_container);


        submitButton = view.findViewById(R.id.dg_query_game_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops clicks that DeviceUtils.isFastClick flags, so rapid taps do not submit the
                // request more than once.
                if (DeviceUtils.isFastClick()) {
                    return;
                }

                if (TextUtils.isEmpty(gameNameInput.getText().toString().trim())) {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.dg_query_game_invalid_game_name_toast, Toast.LENGTH_SHORT);
                    return;
                }

                // A contact is required only for logged-out users, since logged-in requests carry
                // mid and userName instead.
                if (TextUtils.isEmpty(contactInput.getText().toString().trim()) && !AccountManager.loggedIn) {
                    ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.dg_query_game_invalid_contact_input_toast, Toast.LENGTH_SHORT);
                    return;
                }

                //提交
                String requestURL = StringUtils.buildUrl(ApiUrls.GAME_INCLUDE, ApiUrls.encryptedApiUri);
                WeakHashMap<String, String> params = new WeakHashMap<String, String>();
                if (AccountManager.loggedIn) {
                    UserTO userTO = AccountManager.currentUser;
                    params.put("mid", String.valueOf(userTO.getMid()));
                    params.put("userName", userTO.getUserName());
                }
                params.put("gameName", gameNameInput.getText().toString().trim());
                params.put("searchName", searchName);
                // Blank description or contact fields are left out of the request rather than sent
                // as empty strings.
                if(!TextUtils.isEmpty(descriptionInput.getText().toString().trim())){
                    params.put("description", descriptionInput.getText().toString().trim());
                }
                if(!TextUtils.isEmpty(contactInput.getText().toString().trim())){
                    // contactType is sent only together with contactInformation, so a checked
                    // radio button with an empty contact field sends nothing.
                    params.put("contactType", String.valueOf(contactType));
                    params.put("contactInformation", contactInput.getText().toString().trim());
                }
                // ResponseTypeToken supplies the full generic type DGBaseTO<String>, which a plain
                // class literal cannot express, so the response can be parsed with it.
                BaseRequest apiRequest = new TypedRequest<DGBaseTO<String>>(DiguaApp.instance, requestURL, params, new ResponseTypeToken(GameRequestDialog.this).getType());
                apiRequest.addListener(new ToastResponseListener(GameRequestDialog.this));
                apiRequest.reload();
                // The dialog closes right after reload starts the request, without waiting for the
                // response.
                dismiss();
            }
        });

        contactTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The listener can be called with -1 when the check is cleared; findViewById then
                // returns null and contactType keeps its value.
                if (rb != null) {
                    // Each radio button's tag must be a numeric string, or parseInt throws.
                    contactType = Integer.parseInt((String) rb.getTag());
                }
            }
        });

        view.findViewById(R.id.dg_query_game_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        InputFilter[] filters = new InputFilter[1];
        // The constructor does not keep its argument; the limit that applies is the literal 60
        // inside filter.
        filters[0] = new WeightedLengthFilter(60);
        gameNameInput.setFilters(filters);

        TextView dgQueryGameHintLabel = view.findViewById(R.id.dg_query_game_hint_label);
        dgQueryGameHintLabel.setText(AccountManager.loggedIn ? R.string.dg_query_game_hint_logged_in : R.string.dg_query_game_hint_logged_out);
        return view;
    }

    @Override
    public void onStart() {

        // The dialog and its window exist by onStart, so the background can be replaced here.
        // #66000000 is black at 0x66 alpha, which dims the content behind.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        }

        super.onStart();
    }

    // Chinese characters count twice towards the 60 character limit
    public class WeightedLengthFilter implements InputFilter {

        public WeightedLengthFilter(int nMax) {

        }

        /**
         * Counts characters in the basic CJK range U+4E00–U+9FA5. The pattern has no groups, so
         * groupCount is 0 and the inner loop adds exactly one per match. For "ab中文" it returns 2.
         */
        public final int weightedLength(String s){
            int length = 0;
            String zhPattern = "[\\u4e00-\\u9fa5]";
            Matcher matcher = Pattern.compile(zhPattern).matcher(s);
            while (matcher.find()){
                for (int i= 0; i <= matcher.groupCount(); i++){
                    length++;
                }
            }
            return length;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Each side is its plain length plus its CJK count, so each CJK character weighs 2.
            // The whole of dest and the whole of source are counted, without leaving out the range
            // being replaced.
            int dl = dest.toString().length() + weightedLength(dest.toString());

            int sl = source.toString().length() + weightedLength(source.toString());
            // Example: dest "abc" plus 28 CJK characters weighs 3 + 56 = 59. Typing one more CJK
            // character adds 2, giving 61 > 60, so it is rejected.
            if (dl + sl > 60) {
                Toast toast = Toast.makeText(DiguaApp.instance, getString(R.string.dg_query_game_game_name_max_length_toast), Toast.LENGTH_SHORT);
                toast.show();
                // An empty result drops the whole insertion instead of cutting it down to fit, so
                // a long paste is refused in full.
                return "";
            }

            return source;
        }
    }
}
