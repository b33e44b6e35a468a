/*
 * An activity with a left menu of four entries that switches the right-hand area among four
 * fragments, one per entry. initViews must run before setupMenu because the menu click handler
 * uses the fragment manager and fragment list that initViews creates; initViews also shows the
 * first fragment at once. Each fragment is created and added on its first selection and is
 * afterwards only shown, while every other fragment in the list is hidden. Switching therefore
 * keeps views alive. Leaving by the back key or the close button calls PaySDK.showBallI before
 * finishing, and onDestroy sets PaySDK.isUserMain.
 */
package pay.winner.cn.paylibrary.dialog;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pay.winner.cn.paylibrary.adapter.MenuAdapter;
import pay.winner.cn.paylibrary.model.PayItem;
import pay.winner.cn.paylibrary.fragment.GiftFragment;
import pay.winner.cn.paylibrary.fragment.MessageFragment;
import pay.winner.cn.paylibrary.fragment.PayRecordFragment;
import pay.winner.cn.paylibrary.fragment.UserFragment;
import pay.winner.cn.paylibrary.utils.ActionCallback;
import pay.winner.cn.paylibrary.utils.MResource;
import pay.winner.cn.paylibrary.utils.PaySDK;

/**
 * 悬浮球登录用户按钮弹窗
 */
public class MainUserDialog extends FragmentActivity implements ActionCallback {

    private UserFragment userFragment;
    private MessageFragment messageFragment;
    private GiftFragment giftFragment;
    private PayRecordFragment recordFragment;
    private Context context;
    /**
     * Menu entries in display order; a position here is also the switch case in the click handler,
     * and only one entry is checked at a time.
     */
    private List<PayItem> menuItems = new ArrayList<>();
    /**
     * Every fragment added so far; switchFragment hides all of them except the one it shows.
     */
    private List<Fragment> fragments;

    private MenuAdapter menuAdapter;
    private ListView menuList;
    private FragmentManager fragmentManager;
    /**
     * Reassigned by each switchFragment call, since a committed transaction cannot be reused.
     */
    private FragmentTransaction transaction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(MResource.getIdByName(this, "layout", "pay_dialog_main_layout"));
        initViews();
        setupMenu();
    }

    @Override
    public void onDestroy() {
        // Set here so that it happens on every exit path, including the back key and the close
        // button.
        PaySDK.isUserMain = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so that showBallI runs before finish; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PaySDK.showBallI();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        menuList = findViewById(MResource.getIdByName(this, "id", "leftListV"));

        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();

        userFragment = new UserFragment();
        fragments.add(userFragment);
        // The user fragment is listed and added up front, matching menu entry 0, which starts
        // checked.
        switchFragment(userFragment, true);
    }

    private void initMenu(){
        // The adapter is built once over menuItems; later calls only notify, because the adapter
        // holds the same list.
        if( menuAdapter == null ){
            menuAdapter = new MenuAdapter(context, menuItems);
            menuList.setAdapter(menuAdapter);
        }else {
            menuAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFinished() {
        try {
            if( menuAdapter != null ) {
                menuAdapter.notifyDataSetChanged();
            }
            PaySDK.initBallBg();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setupMenu() {
        // Only the first entry starts checked, matching the fragment shown by initViews.
        menuItems.add(new PayItem().setName("个人信息").setChecked(true));
        menuItems.add(new PayItem().setName("消息").setChecked(false));
        menuItems.add(new PayItem().setName("礼包").setChecked(false));
        menuItems.add(new PayItem().setName("充值记录").setChecked(false));

        initMenu();


        View close = findViewById(MResource.getIdByName(context, "id", "payMainClose"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySDK.showBallI();
                finish();
            }
        });

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks just the tapped entry; e.g. tapping position 2 leaves the flags false,
                // false, true, false.
                if (position < menuItems.size()) {
                    for (int i = 0; i < menuItems.size(); i++ ) {
                        menuItems.get(i).setChecked(i == position);
                    }
                    menuAdapter.notifyDataSetChanged();
                    switch (position) {
                        case 0:
                            // A null field means the fragment was never added, so it is put in
                            // fragments and then added with first set; a non-null one is only
                            // shown.
                            if (userFragment == null) {
                                userFragment = new UserFragment();
                                fragments.add(userFragment);
                                switchFragment(userFragment, true);
                            } else {
                                switchFragment(userFragment, false);
                            }
                            break;
                        case 1:
                            if (messageFragment == null) {
                                messageFragment = new MessageFragment();
                                // Only the message fragment gets this activity as its callback, so
                                // onFinished is reached through it alone.
                                messageFragment.setMessageListener(MainUserDialog.this);
                                fragments.add(messageFragment);
                                switchFragment(messageFragment, true);
                            } else {
                                switchFragment(messageFragment, false);
                            }
                            break;
                        case 2:
                            if (giftFragment == null) {
                                giftFragment = new GiftFragment();
                                fragments.add(giftFragment);
                                switchFragment(giftFragment, true);
                            } else {
                                switchFragment(giftFragment, false);
                            }
                            break;
                        case 3:
                            if (recordFragment == null) {
                                recordFragment = new PayRecordFragment();
                                fragments.add(recordFragment);
                                switchFragment(recordFragment, true);
                            } else {
                                switchFragment(recordFragment, false);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void switchFragment(Fragment fragment, boolean first) {
        transaction = fragmentManager.beginTransaction();
        if (first) {
            // The fragment is added to the mainFrame container only on first use; adding the same
            // fragment instance twice makes FragmentManager throw.
            transaction.add(MResource.getIdByName(context, "id", "mainFrame"), fragment);
        }
        for (Fragment f : fragments) {
            // The target must already be in fragments for this loop to call show on it.
            if (fragment.equals(f)) {
                transaction.show(f);
            } else {
                transaction.hide(f);
            }
        }
        // commit schedules the transaction, so the switch takes effect on a later pass of the main
        // thread, not inside this call.
        transaction.commit();
    }

}
