/*
 * Shows a selectable coupon list for an order and hands the edited list back through a
 * CouponConfirmListener. The caller's coupons are copied into a local list, and the sum of the
 * pre-selected ones is worked out once in onCreate. After that, each list tap flips an item's
 * flagB selection and keeps selectedTotal in step. Both the back button and the OK button pass the
 * same list to the listener and then close the dialog, so the caller reads the selection from each
 * item's flagB.
 */
package pay.winner.cn.paylibrary.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pay.winner.cn.paylibrary.adapter.CouponAdapter;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;
import pay.winner.cn.paylibrary.utils.ToastUtils;

public class CouponDialog extends PayLoadingDialog {

    /**
     * A new ArrayList filled with addAll, so the caller's list itself is never changed. The
     * PayItem objects are shared, so setFlagB on an item here is visible to the caller too.
     */
    private List<PayItem> coupons = new ArrayList<>();
    private CouponAdapter adapter;
    private ListView listView;
    /**
     * The order amount that selection is measured against. Once selectedTotal reaches it, no
     * further coupon can be added.
     */
    private double totalAmount = 0.0;
    private double selectedTotal = 0.0;

    /**
     * A null list throws from addAll. The listener is stored before the dialog is shown, because
     * both buttons call it without a null check.
     */
    public CouponDialog(Context context, double totalAmount, List<PayItem> list, CouponConfirmListener confirmListener) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        coupons.addAll(list);
        this.confirmListener = confirmListener;
        this.totalAmount = totalAmount;
    }

    private void initListView() {
        listView = findViewById(MResource.getIdByName(getContext(), "id", "payCouponRV"));
    }
    private void initButtons() {
        findViewById(MResource.getIdByName(getContext(), "id", "payCouponBack")).setOnClickListener(confirmClickListener);
        findViewById(MResource.getIdByName(getContext(), "id", "payCouponOK")).setOnClickListener(confirmClickListener);
    }

    /**
     * Adds each flagged item's amount on top of whatever selectedTotal already holds. It is run
     * once from onCreate, before any tap can change the total.
     */
    private void calculateSelectedTotal() {
        for (int count = 0; count < coupons.size(); count++) {
            if (coupons.get(count).isFlagB()) {
                selectedTotal += coupons.get(count).getAmount();
            }
        }
    }
    /**
     * Must run after initListView, since it uses listView. The click handler below is the only
     * place, besides calculateSelectedTotal, that changes selectedTotal.
     */
    public void setupList() {
        adapter = new CouponAdapter(getContext(), coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayItem item = coupons.get(position);
                if (item.isFlagB()) {
                    // A selected item whose count is 1 cannot be deselected; the user only gets
                    // the couHint toast and the total stays the same.
                    if (item.getCount() == 1) {
                        ToastUtils.showToast(getContext(), getContext().getString(MResource.getIdByName(getContext(), "string", "couHint")));
                    } else {
                        coupons.get(position).setFlagB(false);
                        selectedTotal -= item.getAmount();
                    }
                } else {
                    // The limit is checked before the new amount is added, so the last coupon may
                    // overshoot. For example, with totalAmount 50 and selectedTotal 30, tapping a
                    // 40 coupon selects it and the total becomes 70. Any later tap on an
                    // unselected item then only shows the couponBeyond alert.
                    if (selectedTotal >= totalAmount) {
                        new AlertDialog.Builder(getContext(), MResource.getIdByName(getContext(), "style", "MyAlertDialogStyle")).setMessage(getContext().getString(MResource.getIdByName(getContext(), "string", "couponBeyond"))).setCancelable(false).setPositiveButton(getContext().getString(MResource.getIdByName(getContext(), "string", "notarize")), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).create().show();
                    } else {
                        coupons.get(position).setFlagB(true);
                        selectedTotal += item.getAmount();
                    }
                }
                // Runs on every path, including the toast and alert paths where nothing changed,
                // so the rows always match each item's flagB.
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_coupon_layout"));
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Landscape fills the screen. Portrait sits at the bottom at three quarters of the screen
        // height. Any other orientation keeps the style's default size.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Integer division happens before the multiply. For example, 1922 / 4 is 480, and 480
            // * 3 gives 1440.
            lp.height = PayUtils.getScreenHeight(getContext()) / 4 * 3;
            lp.width = PayUtils.getScreenWidth(getContext());
            getWindow().setAttributes(lp);
        }

        // The content view must be set before these lookups, and the list must be found before
        // setupList attaches the adapter.
        initLoadingViews();
        initListView();
        initButtons();

        // Summing the pre-selected items before the click handler exists means the first tap
        // already compares against the right total.
        calculateSelectedTotal();
        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is swallowed, so the dialog can only close through the two buttons.
        // Repeated key events still go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface CouponConfirmListener {
        void onConfirm(List<PayItem> coupons);
    }

    /**
     * The back and OK views share this listener, so leaving by either one reports the current
     * selection.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            confirmListener.onConfirm(coupons);
            dismiss();
        }
    };
    private CouponConfirmListener confirmListener;
}
