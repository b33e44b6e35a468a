/*
 * Defines integer event codes in groups of a hundred, each group headed by a CATEGORY_* value
 * equal to its hundred. For every action here, dividing by 100 and multiplying back gives its
 * category, e.g. MENU_ACTION_EXIT 307 → 300 = CATEGORY_MENU, and SYSTEM_ACTION_NET_CHANGE 108 →
 * 100 = CATEGORY_SYSTEM. No two constants share a value, so a single int identifies one event
 * across all groups.
 */
package com.obmelin.constants;

public interface EventConstant {
    
    static final int SYSTEM_ACTION_INIT = 101 ; //初始化UI
    static final int SYSTEM_ACTION_ACTIVITY_PAUSE = 102 ;
    static final int SYSTEM_ACTION_ACTIVITY_RESUME = 103 ;
    static final int SYSTEM_ACTION_EXIT = 104 ; //退出应用程序
    static final int SYSTEM_ACTION_CONFIG_CHANGE = 105 ; //横竖屏等环境变动发生
    static final int SYSTEM_ACTION_SD_REMOVE = 106 ; // SDcard 没有了
    static final int SYSTEM_ACTION_SD_MOUNT = 107 ; // SDcard 出现了
    static final int SYSTEM_ACTION_NET_CHANGE = 108 ;//网络有变更
    static final int SYSTEM_ACTION_CHANGE_PAGE = 109 ;//切页
    /**
     * The system group runs 101 to 110 with no gaps, so a new system action would take 111 to stay
     * inside the 100 block.
     */
    static final int SYSTEM_ACTION_CHANGE_PAGE_SCROLL = 110 ;//滑卡切页
    

    
    /**
     * 界面动作
     * 
     */
    static final int UI_ACTION_SHOW_CONTROL_BOTTONS = 701 ;
    static final int UI_ACTION_DISMISS_CONTROL_BOTTONS = 702 ;
    static final int UI_ACTION_HOMEGALLERY_READY = 703 ;
    static final int UI_ACTION_COVERFLOW_READY = 704 ;
    static final int UI_ACTION_HOME_READY = 705 ;
    static final int UI_ACTION_SERVICE_INITIALIZED = 706 ;
    static final int UI_ACTION_RESET_UPGRADABLE_NUM = 707 ;
    
    /**
     * manage game动作
     */
    static final int MANAGE_GAME_ACTION_CHOOSE_ALL = 401 ;
    static final int MANAGE_GAME_ACTION_CHOOSE_CONTRARY = 402 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD = 403 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_FINISH = 404 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_PAUSE = 405 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_RESUME = 406 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_INSTALL = 407 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_UNINSTALL = 408 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_START = 409 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_UPGRADE = 410 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_APP2SD = 411 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_SD2APP = 412 ;
    static final int MANAGE_GAME_ACTION_DOWNLOAD_CANCEL = 413 ;
    
    /**
     * 菜单类
     */
    static final int MENU_ACTION_SHOW_MENU = 301 ;
    static final int MENU_ACTION_REFRESH = 302 ;
    /**
     * Menu codes jump from 302 to 307, leaving 303 to 306 undefined in this interface.
     */
    static final int MENU_ACTION_EXIT = 307 ;

    static final int MENU_ACTION_ORDER = 308 ;
    static final int MENU_ACTION_MENU_BACK = 309 ;
    static final int MENU_ACTION_PHYSICS_BACK = 310 ;
    static final int MENU_ACTION_PHYSICS_SEARCH = 311 ;
    static final int MENU_ACTION_MENU = 312 ;
    
    /**
     * 搜索类
     */
    
    static final int SEARCH_ACTION_SEARCH = 501 ;
    static final int SEARCH_ACTION_SPEECH = 502 ;
    static final int SEARCH_ACTION_NOTIFY_KEYWORD = 503 ;
    
    /**
     * 对话框类
     */
    static final int DIALOG_ACTION_SHOW = 601 ;
    static final int DIALOG_ACTION_DISMISS = 602 ;
    
    
    
    /**
     * 分支逻辑TYPE
     */
    
    static final int CATEGORY_SYSTEM = 100 ;
    static final int CATEGORY_MANAGE_GAME = 400 ;
    static final int CATEGORY_MENU = 300 ;
    static final int CATEGORY_SEARCH = 500 ;
    static final int CATEGORY_DIALOG = 600 ;
    static final int CATEGORY_UI = 700 ; 
    
    /**
     * CATEGORY_HOLD has its two actions, 801 and 802, declared beside it rather than in a separate
     * block.
     */
    static final int CATEGORY_HOLD = 800 ; 
    static final int ACTION_HOLD_DOWNLOAD_URL = 801 ; 
    static final int ACTION_HOLD_SEARCH = 802 ; 
    
    
}
