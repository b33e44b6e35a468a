/*
 * Dialog fragment showing a text, up to three gift accounts each with a copy button, and optional
 * confirm and cancel buttons. The caller fills the public fields before the view is created;
 * onCreateView reads them on each creation and wires clicks to helper listeners that receive this
 * fragment. The inflated view is cached and reused, so later creations update the same rows.
 */
package app.ui.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.gift.GiftAccountTO;

import java.util.List;

public class GiftAccountDialog extends androidx.fragment.app.DialogFragment {
    public String contentText;
    public DialogInterface.OnClickListener positiveListener;

    public DialogInterface.OnClickListener negativeListener;
    public int positiveTextRes;
    public int negativeTextRes;
    public List<GiftAccountTO> giftAccounts;
    public View rootView;
    /**
     * Shared by every copy button; each button's tag holds its account string.
     */
    public View.OnClickListener accountCopyListener = new CopyTagClickListener(this);
    /**
     * Kept empty, since fragments are re-created by the framework through a no-argument
     * constructor.
     */
    public GiftAccountDialog() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is shown as an embedded view, so window settings
        // are applied only when a dialog exists.
        if (this.getDialog() != null) {
            this.getDialog().requestWindowFeature(1);
            this.getDialog().setCanceledOnTouchOutside(true);
        }

        // The first creation inflates; later ones reuse the cached view after detaching it from
        // its old parent, since a view can have only one parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dialog_gift_account, container, false);
        } else if (this.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }

        // 弹层宽度设置为屏幕宽度减去100dp
        ((LinearLayout.LayoutParams) ((ImageView) this.rootView.findViewById(R.id.gift_dialog_banner)).getLayoutParams()).width = DiguaApp.screenShortSide - DiguaApp.dpToPx(100.0F);

        // Without contentText the layout's own text stays.
        if (this.contentText != null) {
            ((TextView)this.rootView.findViewById(R.id.content)).setText(this.contentText);
        }

        // 折扣号码
        if (this.giftAccounts != null && this.giftAccounts != null && this.giftAccounts.size() != 0) {
            int[] id_accountDiscountLayout = new int[] {R.id.gift_account_row_1, R.id.gift_account_row_2, R.id.gift_account_row_3};
            int[] id_accountDiscountAccount = new int[] {R.id.gift_account_1, R.id.gift_account_2, R.id.gift_account_3};
            int[] id_accountDiscountCopy = new int[] {R.id.gift_copy_1, R.id.gift_copy_2, R.id.gift_copy_3};

            // The layout has three fixed account slots; extra accounts are ignored, and unused
            // slots are hidden, as the reused view may still show earlier accounts in them.
            int discountNum = Math.min(this.giftAccounts.size(), 3);

            // Fills row i with the formatted account text and tags its copy button: five accounts
            // fill rows 1 to 3 and drop the rest, while two accounts fill rows 1 and 2 and hide
            // row 3.
            for(int i = 0; i < discountNum; i++) {
                View accountDiscount = this.rootView.findViewById(id_accountDiscountLayout[i]);
                accountDiscount.setVisibility(View.VISIBLE);
                GiftAccountTO giftAccountTO = this.giftAccounts.get(i);
                ((TextView)(accountDiscount.findViewById(id_accountDiscountAccount[i])))
                    .setText(this.getActivity().getResources().getString(R.string.gift_account_format, giftAccountTO.getAccount()));

                // 拷贝折扣账号
                View accountDiscountCopy = accountDiscount.findViewById(id_accountDiscountCopy[i]);
                accountDiscountCopy.setTag(giftAccountTO.getAccount());
                accountDiscountCopy.setOnClickListener(this.accountCopyListener);
            }
            for (int i = discountNum; i < 3; i++) {
                this.rootView.findViewById(id_accountDiscountLayout[i]).setVisibility(View.GONE);
            }
        }

        // 确认
        if (this.positiveTextRes != 0) {
            // A zero resource leaves this button's text and click handling as the layout has them;
            // the same holds for the cancel button below.
            TextView textView = (TextView)this.rootView.findViewById(R.id.gift_dialog_positive);
            textView.setText(this.positiveTextRes);
            textView.setOnClickListener(new DialogPositiveClickListener(this));
        }

        // 取消
        if (this.negativeTextRes != 0) {
            TextView textView = (TextView)this.rootView.findViewById(R.id.gift_dialog_negative);
            textView.setText(this.negativeTextRes);
            // The cancel button uses DialogPositiveListener, a different class from the confirm
            // button's.
            textView.setOnClickListener(new DialogPositiveListener(this));
        }

        return this.rootView;
    }

}
