/*
 * Static helpers for intent checks, compound drawables, user grant icons, count and file-size
 * formatting, bar heights, the soft keyboard and routes into LoginActivity. The login prompts
 * share static state: loginDialogShowing keeps a second prompt dialog from opening while one is
 * up. userName, password and encryptedToken hold the current user's credentials so a later prompt
 * can log in again through LoginFlow without a dialog. The status bar height is cached in
 * DiguaApp.spareInt after the first measurement. Several public methods are plain aliases of one
 * another.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.UserDbHelper;
import app.account.AccountManager;
import app.account.LoginFlow;
import app.ui.detail.CustomAlertDialog;
import app.ui.fragment.BaseStatusFragment;
import com.obmelin.DiguaApp;
import com.obmelin.account.LoginActivity;
import com.dorrevik.accountshare.UserTO;
import com.obmelin.R;
import emulator.paths.ImportConstants;

import java.text.NumberFormat;

public class UiUtils implements ImportConstants {

    /**
     * Set right after a prompt dialog is shown and cleared by its cancel and dismiss listeners.
     * Both prompt methods check it before building a dialog.
     */
    public static boolean loginDialogShowing = false;

    /**
     * These are overwritten only when AccountManager.currentUser is non-null, so they keep the
     * last user's values after currentUser becomes null.
     */
    public static String userName = "";
    public static String password = "";
    public static String encryptedToken = "";

    public static BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY, which counts
     * only activities that take the default category.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    public static void applyCompoundDrawables(TextView textView, int paddingDp, int drawableRes, int direction) {
        Context context = textView.getContext();
        // A resource id of -1 means no drawable. Bounds must be set here because
        // setCompoundDrawables draws with the drawable's existing bounds rather than its intrinsic
        // size.
        Drawable drawable = drawableRes == -1 ? null : context.getResources().getDrawable(drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        Drawable left = null;
        Drawable top = null;
        Drawable right = null;
        Drawable bottom = null;

        // 0 = left, 1 = top, 2 = right, 3 = bottom, anything else = none
        switch (direction) {
            case 0:
                left = drawable;
                break;
            case 1:
                top = drawable;
                break;
            case 2:
                right = drawable;
                break;
            case 3:
                bottom = drawable;
                break;
            default:
                break;
        }

        // All four sides are replaced at once, so drawables set earlier on other sides are
        // cleared.
        textView.setCompoundDrawables(left, top, right, bottom);
        // The padding argument is in dp and is converted to pixels for this view's context.
        textView.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(context, paddingDp));
    }


    public static void setIcon(ImageView imgView, int grantType, int userStatus) {
        // A resource id of 0 means no icon applies, so the view is hidden rather than left showing
        // an old image.
        int iconRes = getIconRes(grantType, userStatus);
        if (iconRes == 0) {
            imgView.setVisibility(View.GONE);
            return;
        }

        imgView.setVisibility(View.VISIBLE);
        imgView.setImageResource(iconRes);
    }

    /**
     * Grant types 1, 2 and 4 each have their own icon and win over VIP status. Only when no grant
     * icon matched does userStatus 1 give the VIP icon. For example, grant 3 with status 1 gives
     * the VIP icon, grant 2 with status 1 gives the grant 2 icon, and grant 3 with status 0 gives
     * 0.
     */
    public static int getIconRes(int grantType, int userStatus) {
        int iconRes = 0;
        switch (grantType) {
            case 1:
                iconRes = R.drawable.ic_user_grant_1;
                break;
            case 2:
                iconRes = R.drawable.ic_user_grant_2;
                break;
            case 4:
                iconRes = R.drawable.ic_user_grant_4;
                break;
            default:
                break;
        }
        if (iconRes == 0 && userStatus == 1) {
            iconRes = R.drawable.ic_user_vip;
        }
        return iconRes;
    }


    /**
     * Counts below 10000 are shown as they are, including negative ones. Larger counts keep whole
     * thousands only and are shown in tens of thousands with one decimal. For example, 12999 gives
     * 12, then 12/10f, so 1.2. 20000 gives 20, which is a multiple of ten, so 2 is formatted as
     * "2.0".
     */
    public static String formatCount(Context context, int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            int ten_k_count = count / 1000;
            if (ten_k_count % 10 == 0) {
                return context
                        .getString(R.string.count_ten_thousand,
                                String.format("%s.0", ten_k_count / 10));
            } else {
                return context.getString(R.string.count_ten_thousand,
                        String.valueOf(ten_k_count / 10f));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts its complex dimension to
        // pixels for the current display metrics.
        context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources()
                .getDisplayMetrics());
    }

    public static int getStatusBarHeight(Activity activity) {
        // A positive cached value is returned without touching the activity. A null activity
        // returns 0 and caches nothing.
        int rect = DiguaApp.spareInt;
        if (rect > 0) {
            return rect;
        } else if (activity == null) {
            return 0;
        } else {
            try {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // The visible frame's top can be 0, for example before layout or in full screen.
                // In that case the system status_bar_height dimension is tried next, and 24dp is
                // the last fallback, giving 48px at density 2.0.
                rect = frame.top;
                if (rect <= 0) {
                    Resources res = activity.getResources();
                    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        rect = res.getDimensionPixelSize(resourceId);
                    }
                }

                if (rect <= 0) {
                    rect = (int) (24.0F * activity.getResources().getDisplayMetrics().density);
                }

                DiguaApp.spareInt = rect;
                return rect;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure also falls back to 24dp and caches it, so the measurement is not
                // retried later.
                rect = (int) (24.0F * activity.getResources().getDisplayMetrics().density);
                DiguaApp.spareInt = rect;
                return rect;
            }
        }
    }

    public static int spToPx(float sp, Context context) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 15sp at scaledDensity 1.5 gives 22.5 + 0.5, so 23.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Alias of requireLogin; the action is used as both the ACTION extra and the request code.
     */
    public static void startLogin(Activity activity, int action) {
        requireLogin(activity, action);
    }

    public static void showLogin(Activity activity, int action) {
        requireLogin(activity, action);
    }

    /**
     * formatFileSize and readableTotalSize both give two decimals, while readableSize gives at
     * most one.
     */
    public static String formatFileSize(long fileSize) {
        return formatSizeTwoDecimals(fileSize);
    }

    public static String readableSize(long fileSize) {
        return formatSizeOneDecimal(fileSize);
    }

    public static String readableTotalSize(long fileSize) {
        return formatSizeTwoDecimals(fileSize);
    }

    /** The server refused the request (403): the session is gone, so the user is asked to log in. */
    public static void handleForbidden(Activity activity, boolean fromPlatform) {
        // Skipped when there is no activity or it is finishing, so no dialog is opened on a
        // closing window.
        if (activity != null && !activity.isFinishing()) {
            showLoginPrompt(activity, fromPlatform);
        }
    }

    public static void handleSessionExpired(Activity activity, boolean fromPlatform) {
        handleForbidden(activity, fromPlatform);
    }

    /**
     * Null counts as 0, giving "0.00K". The unit switches at 1,024,000 bytes for M and
     * 1,024,000,000 bytes for G, while the divisors are powers of 1024. For example, 1,048,576
     * gives "1.00M" and 1,000,000 gives "976.56K". NumberFormat uses the default locale, so
     * grouping and decimal marks follow the device language.
     */
    public static String formatSizeTwoDecimals(Long fileSize) {
        if (fileSize == null) {
            fileSize = 0L;
        }

        StringBuilder result = new StringBuilder();
        NumberFormat formater = NumberFormat.getInstance();
        formater.setMaximumFractionDigits(2);
        formater.setMinimumFractionDigits(2);
        if (fileSize > 1024 * 1000 * 1000L) {
            result.append(formater.format(fileSize / (1024f * 1024f * 1024f)));
            result.append("G");
        } else if (fileSize > 1024 * 1000) {
            result.append(formater.format(fileSize / (1024f * 1024f)));
            result.append("M");
        } else {
            result.append(formater.format(fileSize / (1024f)));
            result.append("K");
        }
        return result.toString();
    }

    /**
     * Same thresholds as the two-decimal version, but with zero minimum fraction digits whole
     * values drop their decimals. For example, 1,048,576 gives "1M" and 1,572,864 gives "1.5M".
     */
    public static String formatSizeOneDecimal(Long fileSize) {
        if (fileSize == null) {
            fileSize = 0L;
        }

        StringBuilder result = new StringBuilder();
        NumberFormat formater = NumberFormat.getInstance();
        formater.setMaximumFractionDigits(1);
        formater.setMinimumFractionDigits(0);
        if (fileSize > 1024 * 1000 * 1000L) {
            result.append(formater.format(fileSize / (1024f * 1024f * 1024f)));
            result.append("G");
        } else if (fileSize > 1024 * 1000) {
            result.append(formater.format(fileSize / (1024f * 1024f)));
            result.append("M");
        } else {
            result.append(formater.format(fileSize / (1024f)));
            result.append("K");
        }
        return result.toString();
    }

    /**
     * When the user database holds a last-login user and AccountManager.isFirstLogin is true, the
     * user is offered that shared account (IS_SHARE_LOGIN) or another one. Otherwise LoginActivity
     * starts directly. In every path the action is both the ACTION extra and the request code, so
     * the result returns under that code.
     */
    public static void requireLogin(final Activity activity, final int action) {
        UserTO lastUser = UserDbHelper.getInstance(DiguaApp.instance).getLastLoginUser();
        if (lastUser != null && AccountManager.isFirstLogin(activity)) {
            CustomAlertDialog confirmDialog = new CustomAlertDialog(activity);
            confirmDialog.setTitle(R.string.share_account_login_title);
            confirmDialog.setMessageText(activity.getString(
                    R.string.share_account_login_message, lastUser.getUserName()));
            confirmDialog.setPositiveButton(R.string.share_account_login_use,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("ACTION", action);
                            intent.putExtra("IS_SHARE_LOGIN", true);
                            activity.startActivityForResult(intent, action);
                        }
                    });

            confirmDialog.setNegativeButton(R.string.share_account_login_other,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("ACTION", action);
                            activity.startActivityForResult(intent, action);
                        }
                    });
            confirmDialog.show();
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("ACTION", action);
            activity.startActivityForResult(intent, action);
        }
    }

    /**
     * With cached credentials and isFromPlateform true, the user is logged in again silently
     * through LoginFlow with the fixed code 2011. Otherwise a prompt dialog is shown, at most one
     * at a time.
     */
    public static void showLoginPrompt(final Activity activity, boolean isFromPlateform) {
        UserTO userTO = AccountManager.currentUser;
        if (userTO != null) {
            userName = userTO.getUserName();
            password = userTO.getPassword();
            encryptedToken = userTO.getEncryptedStr();
        }

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(encryptedToken) && isFromPlateform) {
            new LoginFlow(
                    activity, 0, 2011, userName, password,
                    encryptedToken).startLogin(null, null, null);

        } else {
            // The null check applies only to the dialog path. The single-dialog guard stops
            // repeated session errors from stacking prompts.
            if (activity == null || loginDialogShowing) {
                return;
            }
            final CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.setTitle(R.string.login_prompt_title);
            dialog.setMessage(R.string.login_prompt_message);
            dialog.setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("ACTION", 2010);
                    // The fixed value 2010 is both the ACTION extra and the request code.
                    activity.startActivityForResult(intent, 2010);
                }
            });
            dialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    // cancel() also dismisses, so both listeners below run and each resets the
                    // showing flag.
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            dialog.show();

            // Set after show(), and reset only by the cancel or dismiss listeners.
            loginDialogShowing = true;
        }
    }


    /**
     * Fragment variant of showLoginPrompt with no platform flag, so any cached credentials trigger
     * the silent login. In the dialog path, the login result goes to the fragment through
     * fragment.startActivityForResult.
     */
    public static void showLoginPromptFrom(final BaseStatusFragment fragment) {
        final Activity activity = fragment.getActivity();
        UserTO userTO = AccountManager.currentUser;
        if (userTO != null) {
            userName = userTO.getUserName();
            password = userTO.getPassword();
            encryptedToken = userTO.getEncryptedStr();
        }

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(encryptedToken)) {
            new LoginFlow(
                    fragment.getActivity(), 0, 2011, userName, password,
                    encryptedToken).startLogin(null, null, null);

        } else {
            // getActivity() is null when the fragment is detached, so no dialog is built then.
            if (fragment.getActivity() == null || loginDialogShowing) {
                return;
            }
            final CustomAlertDialog dialog = new CustomAlertDialog(fragment.getActivity());
            dialog.setTitle(R.string.login_prompt_title);
            dialog.setMessage(R.string.login_prompt_message);
            dialog.setPositiveButton(R.string.login_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent.putExtra("ACTION", 2010);
                    fragment.startActivityForResult(intent, 2010);
                }
            });
            dialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            dialog.show();

            loginDialogShowing = true;
        }
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method is active, using the edit text's window
        // token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View showView) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMgr != null) {
            inputMgr.showSoftInput(showView, 0);
        }
    }

    public static boolean isDeviceMatched() {
        PreferenceUtil prefs = PreferenceUtil.getInstance(DiguaApp.instance);
        // False when the DEVICE_MATCHED preference has never been stored.
        return prefs.prefs.getBoolean("DEVICE_MATCHED", false);
    }
}
