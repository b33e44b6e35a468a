/*
 * Works as the Fragment counterpart of PayLoadingDialog: a base fragment that receives replies for
 * requests made with it as listener, shows a loading overlay and toasts tips and network errors.
 * Replies are read through "respMsg" and "respCode" instead of "tip" and "ret", and the code
 * reaches the handleResult hook as a string. No token is stored and no exit broadcast is sent. The
 * view helpers take the fragment's inflated root view, and the views they find are dropped in
 * onDestroyView.
 */
package pay.winner.cn.paylibrary.ui;

import pay.winner.cn.paylibrary.request.OnResponseListener;
import pay.winner.cn.paylibrary.request.PayResponse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;


import java.net.ProtocolException;
import java.net.URLDecoder;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;

public class PayLoadingFragment extends Fragment implements OnResponseListener
{
    private LinearLayout loadingLayout;
    private ProgressBar loadingBar;
    public RelativeLayout failLoadLayout;
    private boolean showTip = true;
    public String errorMessage = "";
    private boolean showLoading;

    /**
     * The fragment's own views are looked up through the root view passed in. A layout without
     * "btn_anew" makes btnBack null and makes this method throw.
     */
    public void initFailLayout(View view) {
        failLoadLayout = (RelativeLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "fail_load_layout"));
        View btnBack = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_anew"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClicked(view);
            }
        });
    }

    public void initLoadingViews(View view) {
        loadingLayout = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "payLoadingLayout"));
        loadingBar = (ProgressBar) view.findViewById(MResource.getIdByName(getActivity(), "id", "payLoading"));
    }

    public void showLoadingLayout() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingLayout() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bar belongs to the destroyed view hierarchy, so its drawable is detached here. The
        // loadingLayout reference is kept.
        releaseLoadingBar();
    }

    /**
     * 释放ProgressBar资源
     */
    public void releaseLoadingBar() {
        if (loadingBar != null)
            loadingBar.setIndeterminateDrawable(null);
        loadingBar = null;
    }

    @Override
    public void onStart(int what) {
        try {
            if (showLoading)
                showLoadingLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRetryClicked(View view) {

    }

    @Override
    public void onSucceed(int what, PayResponse result) {
        final String responseString = result.get();
        String responseCode = null;
        try {
            // Unlike the dialog and activity versions, there is no visibility or lifecycle check
            // before parsing. Any exception is printed, and handleResult is then skipped.
            JSONObject jObject = new JSONObject(responseString);
            if (showTip) {
                String tip = jObject.optString("respMsg");
                if (!PayUtils.isEmpty(tip)) {
                    tip = URLDecoder.decode(tip, "UTF-8");
                    ToastUtils.showToast(getActivity(), PayUtils.urlDecode(tip));
                }
            }
            // optString gives "" when "respCode" is missing, so handleResult receives an empty
            // string rather than null.
            responseCode = jObject.optString("respCode");
            handleResult(jObject, responseString, what, responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleResult(JSONObject jObject, String responseString, int what, String responseCode) {

    }

    @Override
    public void onFailed(int what, PayResponse result) {
        try {
            // Only the tip flag gates this toast; nothing checks whether the fragment is still
            // attached, and any exception is caught below.
            if (showTip) {
                Exception exception = result.getException();
                exception.printStackTrace();
                if (exception instanceof com.android.volley.NetworkError) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "checkNetwork"));
                } else if (exception instanceof com.android.volley.TimeoutError) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "networkTimeout"));
                } else if (exception instanceof com.android.volley.ServerError) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "ERRORServerFound"));
                } else if (exception instanceof java.net.MalformedURLException) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "urlError"));
                } else if (exception instanceof com.android.volley.ParseError) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "NoCacheFound"));
                } else if (exception instanceof ProtocolException) {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "protocolError"));
                } else {
                    errorMessage = getActivity().getString(MResource.getIdByName(getActivity(), "string", "checkNetwork")) + "01";
                }
                ToastUtils.showToast(getActivity(), errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(int what) {
        try {
            // The overlay is hidden after every request, whatever its code.
            hideLoadingLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this, so it can be passed directly as the listener argument of a request.
     */
    public OnResponseListener setLoadingFlags(boolean showLoading, boolean showError) {
        this.showLoading = showLoading;
        this.showTip = showError;
        return this;
    }
}
