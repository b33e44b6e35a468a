/*
 * Options menu of eight DGMenuItems in two rows of four, separated by three 1 px vertical lines
 * and one horizontal line. All of them are placed by RelativeLayout rules against fixed ids. Each
 * item holds both portrait and landscape params: portrait width comes from width / 4, landscape
 * from height / 4, and changeToLandMode or changeToPortMode swaps them. Clicks do one of three
 * things: hide the menu and fire a SYSTEM_ACTION_CHANGE_PAGE UiEvent with a page identity; dismiss
 * it and fire a menu event; or call the search or market helper directly. Refresh and search can
 * switch between enabled (white text) and disabled (gray text).
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.download.DiguaService;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.listitem.DGMenuItem;

public class DGMenu extends DGRelativeLayout implements EventConstant {

    /**
     * Fixed view ids used both in setId and in the RIGHT_OF and BELOW rules. A neighbour's rule
     * finds a separator only through the id given here.
     */
    private static final int ID_SETTING = 1202291317;
    private static final int ID_REFURBISH = 1202291318;
    private static final int ID_ABOUT = 1202291319;
    private static final int ID_FEEDBACK = 1202291320;
    private static final int ID_INFORMATION = 1202291321;
    private static final int ID_EXIT = 1202291322;

    private static final int ID_PORTLINE1 = 1202291323;
    private static final int ID_PORTLINE2 = 1202291324;
    private static final int ID_PORTLINE3 = 1202291325;
    private static final int ID_LANDLINE1 = 1202291326;

    private static final int ID_REPUTATION = 1202291327;
    private static final int ID_SEARCH = 1202291328;

    DGMenuItem setting;
    DGMenuItem refurbish;
    DGMenuItem about;
    DGMenuItem feedback;
    DGMenuItem information;
    DGMenuItem exit;
    DGMenuItem reputation;
    DGMenuItem search;

    /**
     * portLine1 to portLine3 are the vertical separators between columns. landLine1 is the
     * horizontal separator between the rows.
     */
    View portLine1, portLine2, portLine3;
    View landLine1;

    /**
     * Keeping two params objects per item lets an orientation change swap references without
     * rebuilding the rules.
     */
    RelativeLayout.LayoutParams settingLandLP;
    RelativeLayout.LayoutParams refurbishLandLP;
    RelativeLayout.LayoutParams aboutLandLP;
    RelativeLayout.LayoutParams feedbackLandLP;
    RelativeLayout.LayoutParams informationLandLP;
    RelativeLayout.LayoutParams exitLandLP;
    RelativeLayout.LayoutParams reputationLandLP;
    RelativeLayout.LayoutParams searchLandLP;

    RelativeLayout.LayoutParams settingPortLP;
    RelativeLayout.LayoutParams refurbishPortLP;
    RelativeLayout.LayoutParams aboutPortLP;
    RelativeLayout.LayoutParams feedbackPortLP;
    RelativeLayout.LayoutParams informationPortLP;
    RelativeLayout.LayoutParams exitPortLP;
    RelativeLayout.LayoutParams reputationPortLP;
    RelativeLayout.LayoutParams searchPortLP;

    RelativeLayout.LayoutParams portLine1PortLP;
    RelativeLayout.LayoutParams portLine2PortLP;
    RelativeLayout.LayoutParams portLine3PortLP;
    RelativeLayout.LayoutParams landLine1PortLP;

    RelativeLayout.LayoutParams portLine1LandLP;
    RelativeLayout.LayoutParams portLine2LandLP;
    RelativeLayout.LayoutParams portLine3LandLP;
    RelativeLayout.LayoutParams landLine1LandLP;

    public DGMenu(Context context) {
        super(context);
        init();
        this.setBackgroundResource(R.drawable.bg_menu);
    }

    /**
     * Items are created before the lines that their rules name. RelativeLayout resolves sibling
     * ids when it lays out, not when views are added, so the order of addView does not matter for
     * placement. initOnClickListener runs last because it touches every item field.
     */
    private void init() {
        initSetting();
        initRefurbish();
        initAbout();
        initFeedback();
        initInformation();
        initExit();
        initReputation();
        initSearch();
        initPortLine1();
        initPortLine2();
        initPortLine3();
        initLandLine1();
        initOnClickListener();
    }

    private void initSetting() {
        // Setting has no rules, so it anchors the top-left corner and the whole chain is laid out
        // from it. For example, width 480 gives items 117 px wide. Four items plus three 1 px
        // lines total 471 px.
        settingPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        settingLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        setting = new DGMenuItem(context);
        setting.setText(R.string.setting);
        setting.setIcon(R.drawable.menu_setting);
        setting.setId(ID_SETTING);
        setting.setLayoutParams(settingPortLP);
        addView(setting);
    }

    private void initFeedback() {
        feedbackPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        // Second column of the top row: setting, then portLine1, then feedback.
        feedbackPortLP.addRule(RIGHT_OF, ID_PORTLINE1);
        feedbackLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        feedbackLandLP.addRule(RIGHT_OF, ID_PORTLINE1);
        feedback = new DGMenuItem(context);
        feedback.setText(R.string.feedback);
        feedback.setIcon(R.drawable.menu_feedback);
        feedback.setId(ID_FEEDBACK);
        feedback.setLayoutParams(feedbackPortLP);
        addView(feedback);
    }

    private void initInformation() {
        informationPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        // Third column of the top row, after portLine2. portLine2 itself sits right of feedback.
        informationPortLP.addRule(RIGHT_OF, ID_PORTLINE2);
        informationLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        informationLandLP.addRule(RIGHT_OF, ID_PORTLINE2);
        information = new DGMenuItem(context);
        information.setText(R.string.menu_information);
        information.setIcon(R.drawable.menu_message);
        information.setId(ID_INFORMATION);
        information.setLayoutParams(informationPortLP);
        addView(information);
    }

    private void initSearch() {
        searchPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        // Fourth column of the top row, after portLine3, which follows information.
        searchPortLP.addRule(RIGHT_OF, ID_PORTLINE3);
        searchLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        searchLandLP.addRule(RIGHT_OF, ID_PORTLINE3);
        search = new DGMenuItem(context);
        search.setId(ID_SEARCH);
        search.setText(R.string.menu_search);
        search.setIcon(R.drawable.menu_search);
        search.setId(ID_REFURBISH);
        search.setLayoutParams(searchPortLP);
        addView(search);
    }

    private void initExit() {
        exitPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        // First column of the bottom row. It needs only BELOW, because the left edge is its
        // default.
        exitPortLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        exitLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        exitLandLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        exit = new DGMenuItem(context);
        exit.setText(R.string.exit);
        exit.setIcon(R.drawable.menu_exit);
        exit.setId(ID_EXIT);
        exit.setLayoutParams(exitPortLP);
        addView(exit);
    }

    private void initReputation() {
        reputationPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        reputationPortLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        // Second column of the bottom row, right of the same line as feedback.
        reputationPortLP.addRule(RIGHT_OF, ID_PORTLINE1);
        reputationLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        reputationLandLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        reputationLandLP.addRule(RIGHT_OF, ID_PORTLINE1);

        reputation = new DGMenuItem(context);
        reputation.setId(ID_REPUTATION);
        reputation.setText(R.string.menu_reputation);
        reputation.setIcon(R.drawable.menu_reputation);
        reputation.setId(ID_REFURBISH);
        reputation.setLayoutParams(reputationPortLP);
        addView(reputation);

        // Starts gray and disabled. Only refurbish and search have enable and disable methods in
        // this class.
        reputation.setTextColor(Color.GRAY);
        reputation.setEnabled(false);

    }

    private void initAbout() {
        aboutPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        aboutPortLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        // Third column of the bottom row, under information.
        aboutPortLP.addRule(RIGHT_OF, ID_PORTLINE2);
        aboutLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        aboutLandLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        aboutLandLP.addRule(RIGHT_OF, ID_PORTLINE2);
        about = new DGMenuItem(context);
        about.setText(R.string.about);
        about.setIcon(R.drawable.menu_about);
        about.setId(ID_ABOUT);
        about.setLayoutParams(aboutPortLP);
        addView(about);
    }

    private void initRefurbish() {
        refurbishPortLP = new RelativeLayout.LayoutParams(width / 4 - 3, (int) (84f * scalX));
        refurbishPortLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        // Fourth column of the bottom row, under search.
        refurbishPortLP.addRule(RIGHT_OF, ID_PORTLINE3);
        refurbishLandLP = new RelativeLayout.LayoutParams(height / 4 - 3, (int) (84f * scalX));
        refurbishLandLP.addRule(RelativeLayout.BELOW, ID_LANDLINE1);
        refurbishLandLP.addRule(RIGHT_OF, ID_PORTLINE3);
        refurbish = new DGMenuItem(context);
        refurbish.setText(R.string.refurbish);
        refurbish.setIcon(R.drawable.menu_refurbish);
        refurbish.setId(ID_REFURBISH);
        refurbish.setLayoutParams(refurbishPortLP);
        addView(refurbish);
    }

    private void initPortLine1() {
        // 1 px wide and parent height, so it runs through both rows. The bottom margin of 16 *
        // scalX stops it short of the lower edge.
        portLine1PortLP = new RelativeLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        portLine1PortLP.addRule(RIGHT_OF, ID_SETTING);
        portLine1PortLP.setMargins(0, 0, 0, (int) (16f * scalX));
        portLine1 = new View(context);
        portLine1.setId(ID_PORTLINE1);
        portLine1.setBackgroundColor(getColor(R.color.line_menu));
        portLine1.setLayoutParams(portLine1PortLP);
        addView(portLine1);
    }

    private void initPortLine2() {
        portLine2PortLP = new RelativeLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        portLine2PortLP.addRule(RIGHT_OF, ID_FEEDBACK);
        portLine2PortLP.setMargins(0, 0, 0, (int) (16f * scalX));
        portLine2 = new View(context);
        portLine2.setId(ID_PORTLINE2);
        portLine2.setBackgroundColor(getColor(R.color.line_menu));
        portLine2.setLayoutParams(portLine2PortLP);
        addView(portLine2);
    }

    private void initPortLine3() {
        portLine3PortLP = new RelativeLayout.LayoutParams(1, LayoutParams.FILL_PARENT);
        portLine3PortLP.addRule(RIGHT_OF, ID_INFORMATION);
        portLine3PortLP.setMargins(0, 0, 0, (int) (16f * scalX));
        portLine3 = new View(context);
        portLine3.setId(ID_PORTLINE3);
        portLine3.setBackgroundColor(getColor(R.color.line_menu));
        portLine3.setLayoutParams(portLine3PortLP);
        addView(portLine3);
    }

    private void initLandLine1() {
        // Full width and 1 px high directly under the setting row, inset 6 * scalX at each side.
        // The whole bottom row hangs below it.
        landLine1PortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        landLine1PortLP.addRule(RelativeLayout.BELOW, ID_SETTING);
        landLine1PortLP.setMargins((int) (6f * scalX), 0, (int) (6f * scalX), 0);
        landLine1 = new View(context);
        landLine1.setId(ID_LANDLINE1);
        landLine1.setBackgroundColor(getColor(R.color.line_menu));
        landLine1.setLayoutParams(landLine1PortLP);
        addView(landLine1);
    }

    private void initOnClickListener() {
        setting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Page-changing items call hideMenu, while refresh and exit call dismissMenu.
                PageLayoutManager.getInstance(context).hideMenu();
                UiEvent settingEvent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                settingEvent.setAttachment(new PageLayoutIdentity(90201L));
                UiEventManager.getInstance().triggerUiEvent(settingEvent);
            }
        });
        refurbish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                PageLayoutManager.getInstance(context).dismissMenu();
                UiEvent ret = new UiEvent(CATEGORY_MENU, MENU_ACTION_REFRESH);
                // The current page identity is attached so the event carries the page that was
                // showing when refresh was clicked.
                ret.setAttachment(PageLayoutManager.getInstance(context).getNowPageLayouIdentity());
                UiEventManager.getInstance().triggerUiEvent(ret);
            }
        });
        about.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PageLayoutManager.getInstance(context).hideMenu();
                UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                event.setAttachment(new PageLayoutIdentity(80201L));
                UiEventManager.getInstance().triggerUiEvent(event);
            }
        });
        feedback.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PageLayoutManager.getInstance(context).hideMenu();
                UiEvent fevent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                fevent.setAttachment(new PageLayoutIdentity(70201L));
                UiEventManager.getInstance().triggerUiEvent(fevent);
            }
        });
        information.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PageLayoutManager.getInstance(context).hideMenu();
                UiEvent ievent = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                ievent.setAttachment(new PageLayoutIdentity(60201L));
                UiEventManager.getInstance().triggerUiEvent(ievent);
            }
        });
        exit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PageLayoutManager.getInstance(context).dismissMenu();
                // The exit event carries no attachment.
                UiEvent exit = new UiEvent(CATEGORY_MENU, MENU_ACTION_EXIT);
                UiEventManager.getInstance().triggerUiEvent(exit);
            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search dialog using the handler from SystemUtil, and leaves the menu
                // as it is.
                SearchManager.getInstance().showSearchDialog(context, SystemUtil.getHandler());
            }
        });
        reputation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to DiguaService to open the market activity. The menu is not hidden.
                DiguaService.getInstance().startAndroidMarketActivity(context);
            }
        });
    }

    /**
     * Only the eight items swap params. The separator lines keep the portrait params they were
     * created with.
     */
    public void changeToLandMode() {
        setting.setLayoutParams(settingLandLP);
        about.setLayoutParams(aboutLandLP);
        exit.setLayoutParams(exitLandLP);
        feedback.setLayoutParams(feedbackLandLP);
        information.setLayoutParams(informationLandLP);
        refurbish.setLayoutParams(refurbishLandLP);
        search.setLayoutParams(searchLandLP);
        reputation.setLayoutParams(reputationLandLP);
    }

    public void changeToPortMode() {
        setting.setLayoutParams(settingPortLP);
        about.setLayoutParams(aboutPortLP);
        exit.setLayoutParams(exitPortLP);
        feedback.setLayoutParams(feedbackPortLP);
        information.setLayoutParams(informationPortLP);
        refurbish.setLayoutParams(refurbishPortLP);
        search.setLayoutParams(searchPortLP);
        reputation.setLayoutParams(reputationPortLP);
    }

    /**
     * White text with enabled, and gray with disabled, keep the look in step with whether clicks
     * are accepted.
     */
    public void setRefreshEnable() {
        refurbish.setTextColor(Color.WHITE);
        refurbish.setEnabled(true);
    }

    public void setRefreshUnable() {
        refurbish.setTextColor(Color.GRAY);
        refurbish.setEnabled(false);
    }

    public void setSeachEnable() {
        search.setTextColor(Color.WHITE);
        search.setEnabled(true);
    }

    public void setSeachUnable() {
        search.setTextColor(Color.GRAY);
        search.setEnabled(false);
    }
}
