/*
 * Verification-code view callback that keeps the dialog owner it was created with.
 */
package app.account;

import app.account.LoginController.DialogOwner;
import c.f.b.verifycode.VcodeView;

public class ResultCallbackAdapter implements VcodeView.Callback {

    public final DialogOwner owner;

    public ResultCallbackAdapter(DialogOwner owner) {
        this.owner = owner;
    }
}
