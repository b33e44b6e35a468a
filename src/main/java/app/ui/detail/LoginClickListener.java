/*
 * Opens the login screen from the avatar dialog's host activity, passing 2010 both as the ACTION
 * extra and as the request code, so the result arrives in that activity's onActivityResult rather
 * than the fragment's.
 */
package app.ui.detail;

import android.content.Intent;
import android.view.View;

import com.obmelin.account.LoginActivity;

import java.util.Objects;

public final class LoginClickListener implements View.OnClickListener {
    public final AvatarDialogFragment fragment;

    @Override
    public final void onClick(View view) {
        AvatarDialogFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        Intent intent = new Intent(
                fragment.getActivity(),
                LoginActivity.class
        );
        intent.putExtra(
                "ACTION",
                2010
        );
        fragment.getActivity().startActivityForResult(
                intent,
                2010
        );
    }

    public LoginClickListener(AvatarDialogFragment fragment) {
        this.fragment = fragment;
    }
}
