/*
 * Holds integer string resource IDs for the appcompat package as static final fields, with no
 * behavior of its own. Most IDs are set inline, while the rest are declared blank and assigned in
 * the static initializer. Callers read the fields directly.
 */
package androidx.appcompat;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131820564;
    /**
     * Left blank here and assigned in the static block. Without an inline initializer it is not a
     * compile-time constant, so code elsewhere reads it when the class initializes instead of
     * having the number copied in at compile time.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820566;
    public static final int abc_action_mode_done = 2131820567;
    public static final int abc_activity_chooser_view_see_all = 2131820568;
    public static final int abc_activitychooserview_choose_application = 2131820569;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    /**
     * The IDs from abc_action_bar_home_description through here run consecutively in declaration
     * order. For example, 2131820564 is followed by 2131820565 for the up description in the
     * static block, then 2131820566.
     */
    public static final int abc_search_hint = 2131820582;
    public static final int abc_searchview_description_clear = 2131820583;
    public static final int abc_searchview_description_query = 2131820584;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820586;
    public static final int abc_searchview_description_voice = 2131820587;
    public static final int abc_shareactionprovider_share_with = 2131820588;
    public static final int abc_shareactionprovider_share_with_application = 2131820589;
    public static final int abc_toolbar_collapse_description = 2131820590;
    /**
     * Unlike the others, this value lies outside that consecutive run.
     */
    public static final int search_menu_title = 2131822466;

    /**
     * The private constructor prevents instances, since only the static fields are used.
     */
    private R$string() {
    }

    static {
        // Each blank final field must be assigned exactly once here, or compilation fails. Each
        // value fills its gap in the consecutive sequence.
        abc_action_bar_up_description = 2131820565;
        
        abc_capital_off = 2131820570;
        
        abc_capital_on = 2131820571;
        
        abc_menu_alt_shortcut_label = 2131820572;
        
        abc_menu_ctrl_shortcut_label = 2131820573;
        
        abc_menu_delete_shortcut_label = 2131820574;
        
        abc_menu_enter_shortcut_label = 2131820575;
        
        abc_menu_function_shortcut_label = 2131820576;
        
        abc_menu_meta_shortcut_label = 2131820577;
        
        abc_menu_shift_shortcut_label = 2131820578;
        
        abc_menu_space_shortcut_label = 2131820579;
        
        abc_menu_sym_shortcut_label = 2131820580;
        
        abc_prepend_shortcut_label = 2131820581;
        
        // Fills the single gap between the query and submit description IDs.
        abc_searchview_description_search = 2131820585;
        
    }
}
