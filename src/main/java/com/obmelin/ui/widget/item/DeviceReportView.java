/*
 * Shows a vertical form with a label and an edit field for a device name, and can report a device
 * name to the server. getInputText reads the field. reportDevice does not read the field itself;
 * it takes the name as a parameter, so the caller has to pass the text in. The request's outcome
 * is written to preferences under HAS_REPORTED and shown in a toast.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.DGLinearLayout;
import app.ui.PreferenceUtil;

import java.util.HashMap;

/**
 * 设备上报
 * 
 */
public final class DeviceReportView extends DGLinearLayout {

  TextView labelView;

  EditText inputView;

  @SuppressWarnings("deprecation")
  public DeviceReportView(Context context) {
    super(context);
    this.setOrientation(LinearLayout.VERTICAL);
    labelView = new TextView(context);
    labelView.setTextColor(Color.BLACK);
    // Sizes given in sp follow the user's font scale, unlike the density-based sizes in the
    // sibling item views.
    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    labelView.setText(R.string.device_report_content);
    addView(labelView);
    inputView = new EditText(context);
    inputView.setTextColor(Color.BLACK);
    inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    inputView.setBackgroundResource(R.drawable.select_edit_comment);
    inputView.setHint(R.string.hint_device_name);
    addView(inputView);

  }

  public final String getInputText() {
    return inputView.getText().toString();
  }

  /**
   * Builds a one-entry parameter map under the key "device" and sends it to
   * ApiRequests.getDeviceUrl() through ObjectLoader. The response is requested as plain Object, so
   * only success or failure is used.
   */
  public final void reportDevice(String device) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("device", device);
    final String url = ApiRequests.getDeviceUrl();
    ObjectLoader<Object> dataloader = new ObjectLoader<Object>(getContext(), url, params,
        Object.class);
    dataloader.addCallback(new DataCallback<Object>() {
      @Override
      public void onSuccess(Object result) {
        // Success and failure both write HAS_REPORTED, so a failed report clears a flag left by an
        // earlier success.
        PreferenceUtil.getInstance(getContext()).putBoolean("HAS_REPORTED", true);
        // The toast is built from the application instance rather than the view's context.
        Toast
            .makeText(DiguaApp.getInstance(),
                DiguaApp.getInstance().getString(R.string.device_report_success),
                Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onError(VolleyError error) {
        PreferenceUtil.getInstance(getContext()).putBoolean("HAS_REPORTED", false);
        Toast.makeText(DiguaApp.getInstance(),
            DiguaApp.getInstance().getString(R.string.device_report_failed),
            Toast.LENGTH_SHORT).show();
      }
    });
    dataloader.loadData();
  }
}
