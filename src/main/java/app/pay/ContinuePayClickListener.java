/*
 * Handles the continue-paying button of the exit dialog by doing nothing, so the page and result
 * status stay as they are.
 */
package app.pay;

import android.content.DialogInterface;

public class ContinuePayClickListener implements DialogInterface.OnClickListener {
    public ContinuePayClickListener(PayHelper payHelper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // continue paying: nothing to do
    }
}
