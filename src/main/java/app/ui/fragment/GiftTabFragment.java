/*
 * Hosts two child fragments under two underlined tab views and switches between them with hide and
 * show, so each child keeps its state. Tab 0 holds a GameVideoFragment tagged gift_tab, and any
 * other index holds a HuyaVideoFragment tagged game_tab. Both children get the resId and resType
 * read from this fragment's arguments. onCreateView finds the tab views; onActivityCreated reads
 * the arguments, attaches the tab click listeners and shows tab 0.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obmelin.R;
import com.obmelin.ui.widget.UnderLineTextView;

public class GiftTabFragment extends BaseStatusFragment {

    public static final int DEFAULT_TAB = 0;

    private static final String TAG_GIFT = "gift_tab";
    private static final String TAG_GAME = "game_tab";

    public TextView firstTab;
    /**
     * Holds the tab 0 child, a GameVideoFragment.
     */
    public Fragment giftFragment;

    public TextView secondTab;
    /**
     * Holds the other child, a HuyaVideoFragment created with isGame true.
     */
    public Fragment gameFragment;

    public Fragment currentFragment;
    public int resType;
    public long resId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before showTab, because a child created there copies these values into its
        // arguments. A child that already exists keeps the values it was created with.
        resId = getArguments().getLong("resId");
        resType = getArguments().getInt("resType");
        firstTab.setOnClickListener(new TabClickListener(this));
        secondTab.setOnClickListener(new TabSwitchClickListener(this));
        showTab(DEFAULT_TAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_gift_tab, container, false);
        // Both tab views in fragment_gift_tab must be UnderLineTextView instances, or the casts
        // that set the line color throw.
        firstTab = (TextView) rootView.findViewById(R.id.first_tab);
        ((UnderLineTextView) firstTab).setLineColor(getResources().getColor(R.color.colorAccent));
        secondTab = (TextView) rootView.findViewById(R.id.second_tab);
        ((UnderLineTextView) secondTab).setLineColor(getResources().getColor(R.color.colorAccent));
        return rootView;
    }

    public final void showTab(int tabPostion) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tabs restored by the child fragment manager are reused instead of being added again.
        if (giftFragment == null) {
            giftFragment = fragmentManager.findFragmentByTag(TAG_GIFT);
        }
        if (gameFragment == null) {
            gameFragment = fragmentManager.findFragmentByTag(TAG_GAME);
        }
        // With no current tab, as after re-creation, both restored children are hidden if added,
        // so only the chosen one ends up visible.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        } else {
            if (giftFragment != null && giftFragment.isAdded()) {
                transaction.hide(giftFragment);
            }
            if (gameFragment != null && gameFragment.isAdded()) {
                transaction.hide(gameFragment);
            }
        }
        // Each branch creates the child on first use, shows it if it is already added, or adds an
        // existing instance that is not yet added under its tag.
        if (tabPostion == 0) {
            if(giftFragment == null) {
                giftFragment = new GameVideoFragment();
                giftFragment.setArguments(GameVideoFragment.newArguments(resId, resType));
                transaction.add(R.id.content, giftFragment, TAG_GIFT);
            }else if(giftFragment.isAdded()){
                transaction.show(giftFragment);
            } else {
                transaction.add(R.id.content, giftFragment, TAG_GIFT);
            }
            currentFragment = giftFragment;
        } else {
            if(gameFragment == null) {
                gameFragment = new HuyaVideoFragment();
                Bundle arguments = new Bundle();
                arguments.putLong("resId", resId);
                arguments.putInt("resType", resType);
                arguments.putBoolean("isGame", true);
                gameFragment.setArguments(arguments);
                transaction.add(R.id.content, gameFragment, TAG_GAME);
            }else if(gameFragment.isAdded()){
                transaction.show(gameFragment);
            } else {
                transaction.add(R.id.content, gameFragment, TAG_GAME);
            }
            currentFragment = gameFragment;
        }
        // commit() schedules the transaction to run later, so the children are not yet added when
        // showTab returns.
        transaction.commit();
    }}
