package com.dorrevik.sharesdk;

public final class R {
    public static final class array {
        public static final int FriendsCircles = 2131492870;
        public static final int MicroChat = 2131492869;
        public static final int Qzone = 2131492872;
        public static final int RenRenNet = 2131492868;
        public static final int SinaWeibo = 2131492866;
        public static final int TencentWeibo = 2131492867;
        public static final int dorrevik_sharesdk_all_platforms = 2131492865;
        public static final int dorrevik_sharesdk_container_items = 2131492864;
        public static final int qq = 2131492871;
    }

    public static final class color {
        public static final int dorrevik_sharesdk_item_label = 2131099669;
        public static final int dorrevik_sharesdk_share_title = 2131099668;
    }

    public static final class dimen {
        public static final int dorrevik_sharesdk_item_label_size = 2131296270;
        public static final int dorrevik_sharesdk_title_size = 2131296269;
    }

    public static final class drawable {
        public static final int dorrevik_share_bg_dialog = 2130837924;
        public static final int dorrevik_share_progress = 2130837925;
        public static final int dorrevik_share_progress_blue = 2130837926;
        public static final int dorrevik_sharesdk_default_image = 2130837927;
        public static final int dorrevik_sharesdk_share_common_qq_zone_n = 2130837928;
        public static final int dorrevik_sharesdk_share_common_qq_zone_s = 2130837929;
        public static final int dorrevik_sharesdk_share_common_renren_n = 2130837930;
        public static final int dorrevik_sharesdk_share_common_renren_s = 2130837931;
        public static final int dorrevik_sharesdk_share_common_sina_weibo_n = 2130837932;
        public static final int dorrevik_sharesdk_share_common_sina_weibo_s = 2130837933;
        public static final int dorrevik_sharesdk_share_common_tencent_weibo_n = 2130837934;
        public static final int dorrevik_sharesdk_share_common_tencent_weibo_s = 2130837935;
        public static final int dorrevik_sharesdk_share_popup_bg_n = 2130837936;
        public static final int dorrevik_sharesdk_share_popup_content_bg_n = 2130837937;
        public static final int dorrevik_sharesdk_share_popup_list_kongjian_n = 2130837938;
        public static final int dorrevik_sharesdk_share_popup_list_more_n = 2130837939;
        public static final int dorrevik_sharesdk_share_popup_list_qq_n = 2130837940;
        public static final int dorrevik_sharesdk_share_popup_list_quanzi_n = 2130837941;
        public static final int dorrevik_sharesdk_share_popup_list_qzone_n = 2130837942;
        public static final int dorrevik_sharesdk_share_popup_list_renren_n = 2130837943;
        public static final int dorrevik_sharesdk_share_popup_list_sina_n = 2130837944;
        public static final int dorrevik_sharesdk_share_popup_list_tengxun_n = 2130837945;
        public static final int dorrevik_sharesdk_share_popup_list_weixin_n = 2130837946;
        public static final int dorrevik_sharesdk_share_popup_listselected_p = 2130837947;
        public static final int dorrevik_sharesdk_share_popup_segmentation_line_n = 2130837948;
        public static final int ic_launcher = 2130838122;
        public static final int listview_selector = 2130838239;
    }

    public static final class id {
        public static final int authority_progress = 2131558937;
        public static final int dorrevik_sharesdk_authority_page = 2131558936;
        public static final int dorrevik_sharesdk_cancel_share = 2131558942;
        public static final int dorrevik_sharesdk_commit_share = 2131558943;
        public static final int dorrevik_sharesdk_container = 2131558941;
        public static final int dorrevik_sharesdk_contanier = 2131558944;
        public static final int dorrevik_sharesdk_item = 2131558945;
        public static final int dorrevik_sharesdk_sharecontent = 2131558939;
        public static final int dorrevik_sharesdk_sharetitle = 2131558938;
        public static final int progress = 2131558954;
        public static final int share_image = 2131558940;
    }

    public static final class layout {
        public static final int dorrevik_sharesdk_authoritypage_layout = 2130903161;
        public static final int dorrevik_sharesdk_share_common_layout = 2130903162;
        public static final int dorrevik_sharesdk_share_mainui_page_layout = 2130903163;
        public static final int dorrevik_sharesdk_viewitem_layout = 2130903164;
        public static final int sharesdk_waiting_progress = 2130903351;
    }

    public static final class string {
        public static final int dorrevik_sharesdk_access_token_out_date = 2131361815;
        public static final int dorrevik_sharesdk_authority_failure = 2131361807;
        public static final int dorrevik_sharesdk_authority_successed = 2131361806;
        public static final int dorrevik_sharesdk_cancel_share = 2131361802;
        public static final int dorrevik_sharesdk_commit_share = 2131361803;
        public static final int dorrevik_sharesdk_default_comment = 2131361817;
        public static final int dorrevik_sharesdk_errcode_cancel = 2131361811;
        public static final int dorrevik_sharesdk_errcode_deny = 2131361812;
        public static final int dorrevik_sharesdk_errcode_success = 2131361810;
        public static final int dorrevik_sharesdk_errcode_unknown = 2131361813;
        public static final int dorrevik_sharesdk_friends_circle_title = 2131361800;
        public static final int dorrevik_sharesdk_friends_net_title = 2131361796;
        public static final int dorrevik_sharesdk_hint_title = 2131361816;
        public static final int dorrevik_sharesdk_microchat_title = 2131361799;
        public static final int dorrevik_sharesdk_more_title = 2131361801;
        public static final int dorrevik_sharesdk_no_wx_client = 2131361814;
        public static final int dorrevik_sharesdk_qq_title = 2131361797;
        public static final int dorrevik_sharesdk_qq_zone_title = 2131361798;
        public static final int dorrevik_sharesdk_share_failed = 2131361809;
        public static final int dorrevik_sharesdk_share_failed_platform = 2131361822;
        public static final int dorrevik_sharesdk_share_successful = 2131361808;
        public static final int dorrevik_sharesdk_share_successful_platform = 2131361821;
        public static final int dorrevik_sharesdk_sina_weibo_title = 2131361794;
        public static final int dorrevik_sharesdk_tencet_weibo_title = 2131361795;
        public static final int dorrevik_sharesdk_title = 2131361793;
        public static final int dorrevik_sharesdk_touch_cancel_share = 2131361804;
        public static final int dorrevik_sharesdk_try_again = 2131361820;
        public static final int dorrevik_sharesdk_without_platforms = 2131361805;
        public static final int dorrevik_share_execute_progress_tip = 2131361818;
        public static final int dorrevik_share_upgrade_wechat_client = 2131361819;
    }

    public static final class style {
        public static final int dorrevik_share_dialog = 2131427340;
        public static final int AppBaseTheme = 2131427335;
        public static final int AppTheme = 2131427336;
        public static final int Dorrevik_ShareSDK_Button = 2131427339;
        public static final int Dorrevik_ShareSDK_LitView = 2131427338;
        public static final int Dorrevik_ShareSDKDialogTheme = 2131427337;
        public static final int dorrevik_share_progress_loading = 2131427341;
    }
}
