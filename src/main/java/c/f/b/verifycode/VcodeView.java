/*
 * Verification-code panel whose entry comes from eight on-screen number keys and a delete key.
 * Building it inflates the layout, wires the keys and starts loading a challenge from url, and the
 * image and key labels arrive in VcodeResponseListener. Submit accepts exactly four characters and
 * either hands them to the callback or, for a ResultCallbackAdapter, rebuilds the login URL with
 * the code and sends the login again. Holding delete starts a background thread that posts ticks
 * to a Handler, and each tick deletes one character while longPressing stays true.
 */
package c.f.b.verifycode;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.account.LoginController;
import app.account.ResultCallbackAdapter;
import app.data.request.TypedRequest;
import app.event.GameItem;

import com.android.volley.Request;
import com.obmelin.R;
import com.obmelin.account.verify.VcodeTo;

/**
 * 验证码
 *
 */
public class VcodeView implements View.OnClickListener, View.OnTouchListener {


    /**
     * The system long-press delay sets the wait before held deletion starts repeating.
     */
    public static final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
    /**image*/
    public ImageView imageView;
    /**loading view*/
    public LinearLayout loadingLayout;
    /**content view*/
    public LinearLayout contentLayout;
    /**input*/
    public EditText codeInput;
    /**Button*/
    public Button[] numberButtons;
    /**int[] button ids*/
    public int[] buttonIds = new int[]{ R.id.number_key_1, R.id.number_key_2, R.id.number_key_3, R.id.number_key_4,
            R.id.number_key_5, R.id.number_key_6, R.id.number_key_7, R.id.number_key_8};
    /**delete button*/
    public ImageButton deleteButton;
    /**submit button*/
    public Button submitButton;
    /**context*/
    public Context context;
    /**url*/
    public String url;
    /**listener*/
    public Callback listener;
    /**rootview*/
    public View rootView;

    /**
     * Written on the UI thread and read by the repeat thread, hence volatile.
     */
    public volatile boolean longPressing = false;

    public VcodeView(Context context, String url){
        this.context = context;
        this.url = url;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_vcode, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.vcode_content_layout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.vcode_loading_layout);
        imageView = (ImageView) rootView.findViewById(R.id.vcode_img);
        rootView.findViewById(R.id.vcode_loading_image).setOnClickListener(this);
        codeInput = (EditText) rootView.findViewById(R.id.codeInput);
        // Input is meant to come from the on-screen keys, which insert at the cursor; a selectable
        // field keeps a cursor position.
        codeInput.setInputType(InputType.TYPE_NULL);
        codeInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        codeInput.setTextIsSelectable(true);
        codeInput.addTextChangedListener(new InputWatcher(this));
        rootView.findViewById(R.id.vcode_submit_button).setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.vcode_submit_button);
        deleteButton = (ImageButton) rootView.findViewById(R.id.number_key_delete);
        deleteButton.setOnTouchListener(this);
        this.numberButtons = new Button[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            this.numberButtons[i] = (Button) rootView.findViewById(buttonIds[i]);
            this.numberButtons[i].setOnClickListener(this);
        }
        // The challenge request starts as soon as the view is built.
        loadCode();
    }

    public final void deleteLastChar(EditText editText) {
        // Sends a delete key event so the field removes text as a backspace would; an empty field
        // is skipped.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * 刷新验证码
     */
    @SuppressWarnings("rawtypes")
    public final void loadCode(){

        // The loading layout stays up until a response arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        Uri uri = Uri.parse(url);
        TypedRequest request = new TypedRequest(context, Request.Method.GET,
                uri.toString(), null, VcodeTo.class);
        request.addListener(new VcodeResponseListener(this));
        request.reload();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vcode_loading_image://重新获取验证码
                // Tapping the loading image fetches a new challenge.
                loadCode();
                break;
            case R.id.vcode_submit_button://提交
                // Spaces are removed first: "12 34" becomes "1234" and passes, while "123" shows
                // the error toast.
                String code = codeInput.getText().toString().replace(" ","");
                if( TextUtils.isEmpty(code) || code.length() != 4){
                    Toast toast = Toast.makeText(context, R.string.vcode_error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else {//请求
                    // The field is cleared before the code is dispatched, so a failed attempt
                    // starts empty.
                    codeInput.setText("");
                    // Any other callback only receives the code; the login adapter takes the
                    // branch below instead.
                    if (null != listener && !(listener instanceof ResultCallbackAdapter)) {
                        listener.onVcodeEntered(code);
                    } else if (null != listener) {
                        ResultCallbackAdapter submitCallback = (ResultCallbackAdapter) listener;
                        // The login URL is rebuilt from baseUrl and queryString with vcode
                        // appended, for example vcode=1234.
                        Uri.Builder builder = Uri.parse(submitCallback.owner.outer.baseUrl + "?"
                                + submitCallback.owner.outer.queryString).buildUpon();
                        builder.appendQueryParameter("vcode", code);
                        GameItem realNameInfo = submitCallback.owner.outer.realNameEvent;
                        // If a real-name event is present, its iconUrl, title and size fields
                        // become the realName, IdCard and realInfoOptional parameters.
                        if (realNameInfo != null) {
                            builder.appendQueryParameter("realName", realNameInfo.iconUrl);
                            builder.appendQueryParameter("IdCard", submitCallback.owner.outer.realNameEvent.title);
                            builder.appendQueryParameter("realInfoOptional",
                                    String.valueOf(submitCallback.owner.outer.realNameEvent.size));
                        }
                        // The URL is stored on the controller before requestLogin, which sends it.
                        submitCallback.owner.outer.requestUrl = builder.toString();
                        LoginController verifier = submitCallback.owner.outer;
                        // The guard is cleared before requestLogin(), so the retry is sent.
                        verifier.loading = false;
                        verifier.requestLogin();
                    }
                }
                break;
            default:
                // Any other Button reaching here is a number key; submit and the loading image are
                // handled above.
                if ((view instanceof Button)){
                    // 数字按键输入
                    Button button = (Button) view;
                    // The key's trimmed label goes in at the cursor position, not at the end.
                    codeInput.getText().insert(codeInput.getSelectionStart(), button.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public boolean onTouch(final View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Press deletes one character at once, then starts a new repeat thread for this
                // press.
                deleteButton.setBackgroundResource(R.drawable.bg_key_touched);
                deleteLastChar(codeInput);
                longPressing = true;
                new Thread(longPressRunnable).start();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is ignored so that a drag keeps the repeat running.
                break;
            default:
                // Release or cancel restores the background and stops the repeat loop.
                deleteButton.setBackgroundResource(R.drawable.bg_key_normal);
                longPressing = false;
                break;
        }
        // Every touch is consumed, so the delete key never receives a click.
        return true;
    }

    public interface Callback {
        /** Called with the typed code, except for the login controller's own adapter. */
        default void onVcodeEntered(String vcode) {
        }
    }


    /**
     * Created without a Looper, so it delivers on the looper of the thread that builds the view.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0){
                deleteLastChar(codeInput);
                // Held deletion stops once the cursor reaches the start of the field.
                if(codeInput.getSelectionStart() <= 0){
                    longPressing = false;
                }
            }
            return true;
        }
    });

    // keeps deleting while the delete key is held down
    public Runnable longPressRunnable = new Runnable() {

		@Override
        public void run() {
            boolean first = true;
			// The first tick waits the long-press timeout and later ticks wait 100 ms. With a 400
			// ms timeout, deletes happen at 0, about 400, 500, 600 ms, and so on.
			while (longPressing){
                try {
                    Thread.sleep(first ? longPressTimeout : 100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Checked again after sleeping, so a release during the wait posts no extra
                // delete.
                if(longPressing){
                    handler.sendEmptyMessage(0);
                }
                first = false;
            }
		}

	};
}
