/*
 * Holds the keys under which user details, settings, ratings and the last update check are stored
 * or passed, together with input length limits, setting defaults and start-mode values. A lookup
 * matches a key's string text, not its field name, so renaming a field is harmless while editing
 * its text changes which entry is read.
 */
package com.obmelin.constants;

/**
 * 常量接口
 * 
 */
public interface DataConstant {

    /** 存储用户信息的KEY */
    static final String KEY_BBS_USER = "KEY_BBS_USER";
    static final String KEY_EMAIL = "KEY_EMAIL";
    static final String KEY_QQ = "KEY_QQ";
    static final String KEY_USER_NAME = "KEY_USER_NAME";
    static final String KEY_IMEI = "KEY_IMEI";
    static final String KEY_CHN = "KEY_CHN";
    
    
    /** 最大输入字数 */
    static final int COUNT_MAX_NAME_EDIT = 9 ;
    static final int COUNT_MAX_SEARCH_EDIT = 60 ;
    static final int COUNT_MAX_QQ = 15 ;
    static final int COUNT_MAX_EMAIL = 50 ;
    
    /**
     * The forum edit box and the feedback text share a limit of 200, the largest input limit here.
     */
    static final int COUNT_MAX_BBS_EDIT = 200;
    static final int COUNT_MAX_FEEDINFO = 200;
    
    static final String KEY_IS_NOT_WIFI_DIALOG = "KEY_IS_NOT_WIFI_DIALOG";
    
    static final boolean DEFAULT_SETTING_AUTO_INSTALL = false;
    static final boolean DEFAULT_SETTING_LOAD_ICON = true;
    static final boolean DEFAULT_SETTING_CUE_UPGRADETIME_EFFECTS = true;
    static final boolean DEFAULT_SETTING_ALLOW_SOUND_EFFECTS = true;
    
    
    /**
     * These setting keys are short lower-case strings rather than copies of their field names, so
     * their exact text must be matched and cannot be inferred from the name.
     */
    static final String KEY_SETTING_AUTO_INSTALL = "auto_install";
    static final String KEY_SETTING_LOAD_ICON = "load_icon";
    static final String KEY_SETTING_ALLOW_CUE_UPGRADETIME = "is_cue_upgradetime";
    static final String KEY_SETTING_ALLOW_SOUND_EFFECTS = "is_sound";
    
    
    
    static final String KEY_COMMMENT_CNT = "KEY_COMMMENT_CNT";
    static final String KEY_IS_GAME_REPUTATIONED = "KEY_IS_GAME_REPUTATIONED";
    static final String KEY_RATING_GOOD = "KEY_RATING_GOOD";
    static final String KEY_RATING_BAD = "KEY_RATING_BAD";
    
    //记录最后一次检查升级的时间
    static final String KEY_CHACK_VERSION_TIME_LAST = "KEY_CHACK_VERSION_TIME_LAST";
    
    static final String KEY_IS_FIRST = "KEY_IS_FIRST";
    
    static final String KEY_CHART_NOW_RESID="KEY_CHART_NOW_RESID";
    static final String KEY_CHART_NOW_NAME="KEY_CHART_NOW_NAME";
    static final String KEY_CHART_NOW_ICON="KEY_CHART_NOW_ICON";
    static final String KEY_CHART_NOW_PID="KEY_CHART_NOW_PID";
    
    //通知Intent的KEY
    static final String INTENT_KEY_NOTIFICATION_CATEGORY = "INTENT_KEY_NOTIFICATION_CATEGORY";
    static final String INTENT_KEY_NOTIFICATION_ACTION = "INTENT_KEY_NOTIFICATION_ACTION";
    static final String INTENT_KEY_NOTIFICATION_TOPAGE_ID = "INTENT_KEY_NOTIFICATION_TOPAGE_ID";
    
    /**
     * The default mode is 0, so an int field left at Java's default of 0 means the default mode.
     */
    static final int START_MODE_DEFAULT = 0;
    static final int START_MODE_QUICK = 1;
}
