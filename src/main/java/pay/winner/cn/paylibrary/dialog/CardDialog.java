/*
 * Shows the saved cards in a dialog, with a footer row for adding a new card, and reports the
 * user's choice through CardActionListener. onCreate sizes the window by orientation, then builds
 * the list, adapter and footer before wiring listeners, because setupListeners needs the footer
 * that initAdapter inflates. Tapping a card reports its title and index unless its isFlagB is set.
 * The adapter's select callback instead records the index and sends a request with code 16. When
 * that request succeeds, handleResult picks a replacement card and closes the dialog.
 */
package pay.winner.cn.paylibrary.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pay.winner.cn.paylibrary.adapter.CardAdapter;
import pay.winner.cn.paylibrary.request.ApiRequest;
import pay.winner.cn.paylibrary.ui.PayLoadingDialog;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PayUtils;

public class CardDialog extends PayLoadingDialog {

    private ListView cardList;
    private CardAdapter cardAdapter;

    private View footerView = null;

    /**
     * Holds a copy of the list handed to the constructor; the adapter and both click paths index
     * into it, so list positions and card indices line up.
     */
    private List<PayItem> cards = new ArrayList<>();
    private CardActionListener listener;

    /**
     * Index of the card whose removal was last requested; handleResult skips this index when it
     * picks a replacement.
     */
    private int selectedIndex = 0;

    public CardDialog(Context context, List<PayItem> list, CardActionListener listener) {
        super(context, MResource.getIdByName(context, "style", "payTranscuteStyle"));
        cards.addAll(list);
        this.listener = listener;
    }


    private void initCardList() {
        cardList = findViewById(MResource.getIdByName(getContext(), "id", "payCardRV"));
    }

    private void setupListeners() {
        View back = findViewById(MResource.getIdByName(getContext(), "id", "payCardBack"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // footerView is only set by initAdapter, so this must run after it.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddCard();
                dismiss();
            }
        });

        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position cards.size(), so this guard keeps it from
                // indexing cards; the dialog closes either way.
                if (position < cards.size()) {
                    if (!cards.get(position).isFlagB()) {
                        listener.onCardChosen(cards.get(position).getTitle(), position);
                    }
                }
                dismiss();
            }
        });
    }

    private void initAdapter() {
        footerView = LayoutInflater.from(getContext()).inflate(MResource.getIdByName(getContext(), "layout", "pay_dialog_add_card"), null);

        cardAdapter = new CardAdapter(getContext(), cards, new CardSelectListener() {
            @Override
            public void onSelect(int position) {
                selectedIndex = position;
                // The id sent is the chosen item's getGameId value.
                removeCard(cards.get(position).getGameId());
            }
        });
        // The footer is attached before setAdapter, which older ListView versions require.
        cardList.addFooterView(footerView);
        cardList.setAdapter(cardAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "pay_dialog_card_layout"));

        int currOrientation = this.getContext().getResources().getConfiguration().orientation;
        if (currOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        } else if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Integer division runs before the multiply, so a 1920-pixel screen gives 480*3 = 1440
            // and a 1919-pixel one gives 479*3 = 1437.
            lp.height = PayUtils.getScreenHeight(getContext()) / 4 * 3;
            lp.width = PayUtils.getScreenWidth(getContext());
            this.getWindow().setAttributes(lp);
        }

        // The order matters: the list view must be found before initAdapter uses it, and the
        // footer must exist before setupListeners.
        initLoadingViews();
        initCardList();
        initAdapter();
        setupListeners();
    }

    private void removeCard(String cardId) {
        try {
            JSONObject json = new JSONObject();
            json.put("cid", cardId);

            // Code 16 is the value handleResult checks to recognise this call's result.
            ApiRequest.requestServer(16, getContext(), "remove", json, setLoadingFlags(true, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(JSONObject json, String desc, int code, int flag) {
        super.handleResult(json, desc, code, flag);
        // Results that arrive after the dialog is closed are ignored, so no listener call or
        // dismiss happens then.
        if( !isShowing() ){
            return;
        }
        if (16 == code) {
            if (flag == 1) {
                int selected = -1;
                // Picks the first card with isFlagB set, other than the one just removed; e.g.
                // flags true, false, true with selectedIndex 0 give index 2. When none qualifies,
                // the fixed label and index 0 are reported instead.
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).isFlagB() && i != selectedIndex) {
                        selected = i;
                        break;
                    }
                }
                if (selected == -1) {
                    listener.onCardChosen("解绑", 0);
                } else {
                    listener.onCardChosen(cards.get(selected).getTitle(), selected);
                }

                dismiss();
            }
        }
    }

    public interface CardActionListener {
        void onCardChosen(String card, int loc);

        void onAddCard();
    }

    public interface CardSelectListener {
        void onSelect(int loc);
    }
}
