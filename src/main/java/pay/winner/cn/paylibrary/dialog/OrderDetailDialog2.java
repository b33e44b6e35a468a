/*
 * Shows an order's details in a dialog built from a JSON string passed to the constructor.
 * onCreate sizes the window by orientation, finds the views, binds the two buttons, then calls
 * fillOrderDetail, which parses the JSON into four PayItem rows shown through a DetailAdapter in
 * the ListView. Within this class, the two buttons are the only paths that dismiss the dialog, and
 * both report onConfirm to the Callback.
 */
package pay.winner.cn.paylibrary.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.DetailAdapter;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;

/**
 * 显示订单详情的弹框
 */
public class OrderDetailDialog2 extends PayLoadingDialog {

    private ListView listView;
    private List<PayItem> items = new ArrayList<>();
    private DetailAdapter adapter;
    private TextView titleView;
    private Button okButton;

    /**
     * fillOrderDetail reads orderStatus, m and om from the "data" object here, and orderDesc and
     * mname from the top level.
     */
    private String orderJson;

    public OrderDetailDialog2(Context context, String orderJson, Callback callback) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        this.callback = callback;
        this.orderJson = orderJson;
    }
    private Callback callback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_order_detail_layout"));

        int orientation = getContext().getResources().getConfiguration().orientation;
        // Any other orientation leaves the theme's window size unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the dialog covers the whole window.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            // The division happens before the multiply. For example, a 1925 px screen gives 1925 /
            // 8 = 240, then 240 * 7 = 1680.
            params.height = PayUtils.getScreenHeight(getContext()) / 8 * 7;
            params.width = PayUtils.getScreenWidth(getContext());
            getWindow().setAttributes(params);
        }

        setCancelable(false);
        initLoadingViews();
        // initViews must run before bindClicks, which attaches the listener to the okButton
        // assigned there, and before fillOrderDetail, which writes to titleView and listView.
        initViews();
        bindClicks();
        setupExtras();

        fillOrderDetail();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private void initViews() {
        listView = (ListView) findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailRV"));
        titleView = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "PayDODtitle"));


        //隐藏切换账号的控件
        findViewById(MResource.getIdByName(getContext(), "id", "PayDODSwitchAccount")).setVisibility(View.GONE);


        okButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailOK"));
        okButton.setText("完成");
    }

    private void bindClicks() {
        findViewById(MResource.getIdByName(getContext(), "id", "payOrderDetailClose")).setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Ids are looked up by resource name on each click. Close dismisses before calling
            // onConfirm, while OK calls onConfirm first. Either way the caller only receives
            // onConfirm.
            if (id == MResource.getIdByName(getContext(), "id", "payOrderDetailClose")) {
                dismiss();
                callback.onConfirm();
            } else if (id == MResource.getIdByName(getContext(), "id", "payOrderDetailOK")) {
                callback.onConfirm();
                dismiss();
            }
        }
    };


    /**
     * Each call clears the rows and sets a new adapter. If "data" is missing, the dereference of
     * the null from optJSONObject throws before items is cleared, so the exception is printed and
     * the old rows stay. A missing key read through optString becomes an empty string, so a
     * missing m shows just "￥ ".
     */
    public void fillOrderDetail() {
        try {
            findViewById(MResource.getIdByName(getContext(), "id", "pdod_layout")).setVisibility(View.VISIBLE);

            JSONObject data = new JSONObject(orderJson);
            titleView.setText(data.optJSONObject("data").optString("orderStatus"));
            items.clear();
            // The first row gets rating 20 and remark "#3095fb", while the other three use 15 and
            // "#333333".
            items.add(new PayItem()
                    .setName(getContext().getString(MResource.getIdByName(getContext(), "string", "realityMoney")))
                    .setContent("￥ " + data.optJSONObject("data").optString("m"))
                    .setRating(20)
                    .setRemark("#3095fb")
                    .setFlagA(false));
            items.add(new PayItem()
                    .setName(getContext().getString(MResource.getIdByName(getContext(), "string", "originalMoney")))
                    .setContent("￥ " + data.optJSONObject("data").optString("om"))
                    .setRating(15)
                    .setRemark("#333333")
                    .setFlagA(false));
            items.add(new PayItem()
                    .setName(getContext().getString(MResource.getIdByName(getContext(), "string", "commodityName")))
                    .setContent(data.optString("orderDesc"))
                    .setRating(15)
                    .setRemark("#333333")
                    .setFlagA(false));

            items.add(new PayItem()
                    .setName(getContext().getString(MResource.getIdByName(getContext(), "string", "merchantName")))
                    .setContent(data.optString("mname"))
                    .setRating(15)
                    .setRemark("#333333")
                    .setFlagA(false));


            adapter = new DetailAdapter(getContext(), items);
            listView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first back event (repeat count 0). Repeats from a held key fall
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void setupExtras() {

    }

}
