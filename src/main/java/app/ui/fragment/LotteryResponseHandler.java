/*
 * Receives the result of the lottery request and reports it to LotteryFragment. It closes the
 * fragment's loading dialog and shows a toast in every case. It calls onResult with 10004 on a
 * network error, a null body or any code other than 200, and with 10001 on success.
 */
package app.ui.fragment;

import android.widget.Toast;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.LotteryGetTO;

public class LotteryResponseHandler implements ResponseCallback {

    public final LotteryFragment lotteryFragment;

    public LotteryResponseHandler(LotteryFragment lotteryFragment) {
        this.lotteryFragment = lotteryFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both error paths report 10004 with an empty message, so the fragment cannot tell a
        // transport failure from a rejected response.
        this.lotteryFragment.onResult(10004, "");
        Toast.makeText(this.lotteryFragment.mContext, this.lotteryFragment.getResources().getString(R.string.network_request_error), Toast.LENGTH_LONG).show();
        this.lotteryFragment.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(Object response) {
        LotteryGetTO lotteryGetTO = (LotteryGetTO) response;
        this.lotteryFragment.loadingDialog.dismiss();
        // A body that parses but carries a code such as 500 is handled exactly like a network
        // error.
        if (lotteryGetTO == null || lotteryGetTO.getCode() != 200) {
            Toast.makeText(this.lotteryFragment.mContext, this.lotteryFragment.getResources().getString(R.string.network_request_error), Toast.LENGTH_LONG).show();
            this.lotteryFragment.onResult(10004, "");
            return;
        }
        Toast.makeText(this.lotteryFragment.mContext, this.lotteryFragment.getResources().getString(R.string.get_lottery_success), Toast.LENGTH_LONG).show();
        this.lotteryFragment.onResult(10001, "");
    }
}
