/*
 * Holds int identifiers for string resources, one public static final field per name, with no
 * methods and no instance state. Most fields are initialized with constant expressions, so the
 * compiler copies their values into any class that reads them. general_apply and general_cancel
 * are blank finals set in the static initializer, so their values are read from this class at run
 * time. EMPTY_BLANK holds the lowest value in the class, and the fields are not laid out in strict
 * numeric order.
 */
package app.res;

/**
 * Wraps up the contract between the resource IDs and the enclosing project.
 */
public final class StringResources {

    /**
     * The resource identifier for the string "abc_action_bar_home_description".
     */
    public static final int abc_action_bar_home_description = 2131820545;

    /**
     * The resource identifier for the string "abc_action_bar_up_description".
     */
    public static final int abc_action_bar_up_description = 2131820546;

    /**
     * The resource identifier for the string "abc_action_menu_overflow_description".
     */
    public static final int abc_action_menu_overflow_description = 2131820547;

    /**
     * The resource identifier for the string "abc_action_mode_done".
     */
    public static final int abc_action_mode_done = 2131820548;

    /**
     * The resource identifier for the string "abc_activity_chooser_view_see_all".
     */
    public static final int abc_activity_chooser_view_see_all = 2131820549;

    /**
     * The resource identifier for the string
     * "abc_activitychooserview_choose_application".
     */
    public static final int abc_activitychooserview_choose_application = 2131820550;

    /**
     * The resource identifier for the string "abc_capital_off".
     */
    public static final int abc_capital_off = 2131820551;

    /**
     * The resource identifier for the string "abc_capital_on".
     */
    public static final int abc_capital_on = 2131820552;

    /**
     * The resource identifier for the string "abc_menu_alt_shortcut_label".
     */
    public static final int abc_menu_alt_shortcut_label = 2131820553;

    /**
     * The resource identifier for the string "abc_menu_ctrl_shortcut_label".
     */
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;

    /**
     * The resource identifier for the string "abc_menu_delete_shortcut_label".
     */
    public static final int abc_menu_delete_shortcut_label = 2131820555;

    /**
     * The resource identifier for the string "abc_menu_enter_shortcut_label".
     */
    public static final int abc_menu_enter_shortcut_label = 2131820556;

    /**
     * The resource identifier for the string "abc_menu_function_shortcut_label".
     */
    public static final int abc_menu_function_shortcut_label = 2131820557;

    /**
     * The resource identifier for the string "abc_menu_meta_shortcut_label".
     */
    public static final int abc_menu_meta_shortcut_label = 2131820558;

    /**
     * The resource identifier for the string "abc_menu_shift_shortcut_label".
     */
    public static final int abc_menu_shift_shortcut_label = 2131820559;

    /**
     * The resource identifier for the string "abc_menu_space_shortcut_label".
     */
    public static final int abc_menu_space_shortcut_label = 2131820560;

    /**
     * The resource identifier for the string "abc_menu_sym_shortcut_label".
     */
    public static final int abc_menu_sym_shortcut_label = 2131820561;

    /**
     * The resource identifier for the string "abc_prepend_shortcut_label".
     */
    public static final int abc_prepend_shortcut_label = 2131820562;

    /**
     * The resource identifier for the string "abc_search_hint".
     */
    public static final int abc_search_hint = 2131820563;

    /**
     * The resource identifier for the string "abc_searchview_description_clear".
     */
    public static final int abc_searchview_description_clear = 2131820564;

    /**
     * The resource identifier for the string "abc_searchview_description_query".
     */
    public static final int abc_searchview_description_query = 2131820565;

    /**
     * The resource identifier for the string "abc_searchview_description_search".
     */
    public static final int abc_searchview_description_search = 2131820566;

    /**
     * The resource identifier for the string "abc_searchview_description_submit".
     */
    public static final int abc_searchview_description_submit = 2131820567;

    /**
     * The resource identifier for the string "abc_searchview_description_voice".
     */
    public static final int abc_searchview_description_voice = 2131820568;

    /**
     * The resource identifier for the string "abc_shareactionprovider_share_with".
     */
    public static final int abc_shareactionprovider_share_with = 2131820569;

    /**
     * The resource identifier for the string
     * "abc_shareactionprovider_share_with_application".
     */
    public static final int abc_shareactionprovider_share_with_application = 2131820570;

    /**
     * The resource identifier for the string "abc_toolbar_collapse_description".
     */
    public static final int abc_toolbar_collapse_description = 2131820571;

    /**
     * The resource identifier for the string "appbar_scrolling_view_behavior".
     */
    public static final int appbar_scrolling_view_behavior = 2131820605;

    /**
     * The resource identifier for the string "bottom_sheet_behavior".
     */
    public static final int bottom_sheet_behavior = 2131820606;

    /**
     * The resource identifier for the string "character_counter_content_description".
     */
    public static final int character_counter_content_description = 2131820607;

    /**
     * The resource identifier for the string
     * "character_counter_overflowed_content_description".
     */
    public static final int character_counter_overflowed_content_description = 2131820608;

    /**
     * The resource identifier for the string "character_counter_pattern".
     */
    public static final int character_counter_pattern = 2131820609;

    /**
     * The resource identifier for the string "chip_text".
     */
    public static final int chip_text = 2131820610;

    /**
     * The resource identifier for the string "clear_text_end_icon_content_description".
     */
    public static final int clear_text_end_icon_content_description = 2131820611;

    /**
     * The resource identifier for the string "EMPTY_BLANK".
     */
    public static final int EMPTY_BLANK = 2131820544;

    /**
     * The resource identifier for the string "error_icon_content_description".
     */
    public static final int error_icon_content_description = 2131820625;

    /**
     * The resource identifier for the string
     * "exposed_dropdown_menu_content_description".
     */
    public static final int exposed_dropdown_menu_content_description = 2131820632;

    /**
     * The resource identifier for the string "fab_transformation_scrim_behavior".
     */
    public static final int fab_transformation_scrim_behavior = 2131820633;

    /**
     * The resource identifier for the string "fab_transformation_sheet_behavior".
     */
    public static final int fab_transformation_sheet_behavior = 2131820634;

    /**
     * The resource identifier for the string "general_abandon".
     */
    public static final int general_abandon = 2131820649;

    /**
     * The resource identifier for the string "general_add".
     */
    public static final int general_add = 2131820650;

    /**
     * The resource identifier for the string "general_addAll".
     */
    public static final int general_addAll = 2131820651;

    /**
     * The resource identifier for the string "general_allow".
     */
    public static final int general_allow = 2131820652;

    /**
     * The resource identifier for the string "general_apply".
     */
    public static final int general_apply;

    /**
     * The resource identifier for the string "general_back".
     */
    public static final int general_back = 2131820654;

    /**
     * The resource identifier for the string "general_cancel".
     */
    public static final int general_cancel;

    /**
     * The resource identifier for the string "general_cancelAll".
     */
    public static final int general_cancelAll = 2131820656;

    /**
     * The resource identifier for the string "general_change".
     */
    public static final int general_change = 2131820657;

    /**
     * The resource identifier for the string "general_clear".
     */
    public static final int general_clear = 2131820658;

    /**
     * The resource identifier for the string "general_clearAll".
     */
    public static final int general_clearAll = 2131820659;

    /**
     * The resource identifier for the string "general_clientError".
     */
    public static final int general_clientError = 2131820660;

    /**
     * The resource identifier for the string "general_close".
     */
    public static final int general_close = 2131820661;

    /**
     * The resource identifier for the string "general_confirm".
     */
    public static final int general_confirm = 2131820662;

    /**
     * The resource identifier for the string "general_continue".
     */
    public static final int general_continue = 2131820663;

    /**
     * The resource identifier for the string "general_continueWith".
     */
    public static final int general_continueWith = 2131820664;

    /**
     * The resource identifier for the string "general_create".
     */
    public static final int general_create = 2131820665;

    /**
     * The resource identifier for the string "general_delete".
     */
    public static final int general_delete = 2131820666;

    /**
     * The resource identifier for the string "general_deleteAll".
     */
    public static final int general_deleteAll = 2131820667;

    /**
     * The resource identifier for the string "general_disallow".
     */
    public static final int general_disallow = 2131820668;

    /**
     * The resource identifier for the string "general_dismiss".
     */
    public static final int general_dismiss = 2131820669;

    /**
     * The resource identifier for the string "general_done".
     */
    public static final int general_done = 2131820670;

    /**
     * The resource identifier for the string "general_edit".
     */
    public static final int general_edit = 2131820671;

    /**
     * The resource identifier for the string "general_fail".
     */
    public static final int general_fail = 2131820672;

    /**
     * The resource identifier for the string "general_fail_operation".
     */
    public static final int general_fail_operation = 2131820673;

    /**
     * The resource identifier for the string "general_filter".
     */
    public static final int general_filter = 2131820674;

    /**
     * The resource identifier for the string "general_from".
     */
    public static final int general_from = 2131820675;

    /**
     * The resource identifier for the string "general_hint".
     */
    public static final int general_hint = 2131820676;

    /**
     * The resource identifier for the string "general_invalid".
     */
    public static final int general_invalid = 2131820677;

    /**
     * The resource identifier for the string "general_invalidOperation".
     */
    public static final int general_invalidOperation = 2131820678;

    /**
     * The resource identifier for the string "general_invalidUrl".
     */
    public static final int general_invalidUrl = 2131820679;

    /**
     * The resource identifier for the string "general_leave".
     */
    public static final int general_leave = 2131820680;

    /**
     * The resource identifier for the string "general_loading".
     */
    public static final int general_loading = 2131820681;

    /**
     * The resource identifier for the string "general_more".
     */
    public static final int general_more = 2131820682;

    /**
     * The resource identifier for the string "general_new".
     */
    public static final int general_new = 2131820683;

    /**
     * The resource identifier for the string "general_next".
     */
    public static final int general_next = 2131820684;

    /**
     * The resource identifier for the string "general_no".
     */
    public static final int general_no = 2131820685;

    /**
     * The resource identifier for the string "general_noChangesHasBeenMade".
     */
    public static final int general_noChangesHasBeenMade = 2131820686;

    /**
     * The resource identifier for the string "general_ok".
     */
    public static final int general_ok = 2131820687;

    /**
     * The resource identifier for the string "general_open".
     */
    public static final int general_open = 2131820688;

    /**
     * The resource identifier for the string "general_placeholder_notSet".
     */
    public static final int general_placeholder_notSet = 2131820713;

    /**
     * The resource identifier for the string "general_pleaseWait".
     */
    public static final int general_pleaseWait = 2131820689;

    /**
     * The resource identifier for the string "general_proceed".
     */
    public static final int general_proceed = 2131820690;

    /**
     * The resource identifier for the string "general_remove".
     */
    public static final int general_remove = 2131820691;

    /**
     * The resource identifier for the string "general_retry".
     */
    public static final int general_retry = 2131820692;

    /**
     * The resource identifier for the string "general_return".
     */
    public static final int general_return = 2131820693;

    /**
     * The resource identifier for the string "general_save".
     */
    public static final int general_save = 2131820694;

    /**
     * The resource identifier for the string "general_saved".
     */
    public static final int general_saved = 2131820695;

    /**
     * The resource identifier for the string "general_search".
     */
    public static final int general_search = 2131820696;

    /**
     * The resource identifier for the string "general_search_itemNotFound".
     */
    public static final int general_search_itemNotFound = 2131820697;

    /**
     * The resource identifier for the string "general_search_itemNotFound_withQuery".
     */
    public static final int general_search_itemNotFound_withQuery = 2131820698;

    /**
     * The resource identifier for the string "general_search_notFound".
     */
    public static final int general_search_notFound = 2131820699;

    /**
     * The resource identifier for the string "general_search_resultNotFound".
     */
    public static final int general_search_resultNotFound = 2131820700;

    /**
     * The resource identifier for the string "general_search_resultNotFound_withQuery".
     */
    public static final int general_search_resultNotFound_withQuery = 2131820701;

    /**
     * The resource identifier for the string "general_search_tooManyResults".
     */
    public static final int general_search_tooManyResults = 2131820702;

    /**
     * The resource identifier for the string "general_select".
     */
    public static final int general_select = 2131820703;

    /**
     * The resource identifier for the string "general_serverError".
     */
    public static final int general_serverError = 2131820704;

    /**
     * The resource identifier for the string "general_skip".
     */
    public static final int general_skip = 2131820705;

    /**
     * The resource identifier for the string "general_submit".
     */
    public static final int general_submit = 2131820706;

    /**
     * The resource identifier for the string "general_success".
     */
    public static final int general_success = 2131820707;

    /**
     * The resource identifier for the string "general_to".
     */
    public static final int general_to = 2131820708;

    /**
     * The resource identifier for the string "general_underDevelopment".
     */
    public static final int general_underDevelopment = 2131820709;

    /**
     * The resource identifier for the string "general_undo".
     */
    public static final int general_undo = 2131820710;

    /**
     * The resource identifier for the string "general_update".
     */
    public static final int general_update = 2131820711;

    /**
     * The resource identifier for the string "general_yes".
     */
    public static final int general_yes = 2131820712;

    /**
     * The resource identifier for the string "hide_bottom_view_on_scroll_behavior".
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820718;

    /**
     * The resource identifier for the string "icon_content_description".
     */
    public static final int icon_content_description = 2131820719;

    /**
     * The resource identifier for the string
     * "mtrl_badge_numberless_content_description".
     */
    public static final int mtrl_badge_numberless_content_description = 2131820842;

    /**
     * The resource identifier for the string
     * "mtrl_chip_close_icon_content_description".
     */
    public static final int mtrl_chip_close_icon_content_description = 2131820843;

    /**
     * The resource identifier for the string
     * "mtrl_exceed_max_badge_number_suffix".
     */
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820845;

    /**
     * The resource identifier for the string
     * "mtrl_picker_a11y_next_month".
     */
    public static final int mtrl_picker_a11y_next_month = 2131820846;

    /**
     * The resource identifier for the string
     * "mtrl_picker_a11y_prev_month".
     */
    public static final int mtrl_picker_a11y_prev_month = 2131820847;

    /**
     * The resource identifier for the string
     * "mtrl_picker_announce_current_selection".
     */
    public static final int mtrl_picker_announce_current_selection = 2131820848;

    /**
     * The resource identifier for the string
     * "mtrl_picker_cancel".
     */
    public static final int mtrl_picker_cancel = 2131820849;

    /**
     * The resource identifier for the string
     * "mtrl_picker_confirm".
     */
    public static final int mtrl_picker_confirm = 2131820850;

    /**
     * The resource identifier for the string
     * "mtrl_picker_date_header_selected".
     */
    public static final int mtrl_picker_date_header_selected = 2131820851;

    /**
     * The resource identifier for the string
     * "mtrl_picker_date_header_title".
     */
    public static final int mtrl_picker_date_header_title = 2131820852;

    /**
     * The resource identifier for the string
     * "mtrl_picker_date_header_unselected".
     */
    public static final int mtrl_picker_date_header_unselected = 2131820853;

    /**
     * The resource identifier for the string
     * "mtrl_picker_day_of_week_column_header".
     */
    public static final int mtrl_picker_day_of_week_column_header = 2131820854;

    /**
     * The resource identifier for the string
     * "mtrl_picker_invalid_format".
     */
    public static final int mtrl_picker_invalid_format = 2131820855;

    /**
     * The resource identifier for the string
     * "mtrl_picker_invalid_format_example".
     */
    public static final int mtrl_picker_invalid_format_example = 2131820856;

    /**
     * The resource identifier for the string
     * "mtrl_picker_invalid_format_use".
     */
    public static final int mtrl_picker_invalid_format_use = 2131820857;

    /**
     * The resource identifier for the string
     * "mtrl_picker_invalid_range".
     */
    public static final int mtrl_picker_invalid_range = 2131820858;

    /**
     * The resource identifier for the string
     * "mtrl_picker_navigate_to_year_description".
     */
    public static final int mtrl_picker_navigate_to_year_description = 2131820859;

    /**
     * The resource identifier for the string
     * "mtrl_picker_out_of_range".
     */
    public static final int mtrl_picker_out_of_range = 2131820860;

    /**
     * The resource identifier for the string
     * "mtrl_picker_range_header_only_end_selected".
     */
    public static final int mtrl_picker_range_header_only_end_selected = 2131820861;

    /**
     * The resource identifier for the string
     * "mtrl_picker_range_header_only_start_selected".
     */
    public static final int mtrl_picker_range_header_only_start_selected = 2131820862;

    /**
     * The resource identifier for the string
     * "mtrl_picker_range_header_selected".
     */
    public static final int mtrl_picker_range_header_selected = 2131820863;

    /**
     * The resource identifier for the string
     * "mtrl_picker_range_header_title".
     */
    public static final int mtrl_picker_range_header_title = 2131820864;

    /**
     * The resource identifier for the string
     * "mtrl_picker_range_header_unselected".
     */
    public static final int mtrl_picker_range_header_unselected = 2131820865;

    /**
     * The resource identifier for the string
     * "mtrl_picker_save".
     */
    public static final int mtrl_picker_save = 2131820866;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_date_hint".
     */
    public static final int mtrl_picker_text_input_date_hint = 2131820867;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_date_range_end_hint".
     */
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820868;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_date_range_start_hint".
     */
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820869;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_day_abbr".
     */
    public static final int mtrl_picker_text_input_day_abbr = 2131820870;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_month_abbr".
     */
    public static final int mtrl_picker_text_input_month_abbr = 2131820871;

    /**
     * The resource identifier for the string
     * "mtrl_picker_text_input_year_abbr".
     */
    public static final int mtrl_picker_text_input_year_abbr = 2131820872;

    /**
     * The resource identifier for the string
     * "mtrl_picker_toggle_to_calendar_input_mode".
     */
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820873;

    /**
     * The resource identifier for the string
     * "mtrl_picker_toggle_to_day_selection".
     */
    public static final int mtrl_picker_toggle_to_day_selection = 2131820874;

    /**
     * The resource identifier for the string
     * "mtrl_picker_toggle_to_text_input_mode".
     */
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820875;

    /**
     * The resource identifier for the string
     * "mtrl_picker_toggle_to_year_selection".
     */
    public static final int mtrl_picker_toggle_to_year_selection = 2131820876;

    /**
     * The resource identifier for the string "password_toggle_content_description".
     */
    public static final int password_toggle_content_description = 2131820889;

    /**
     * The resource identifier for the string "path_password_eye".
     */
    public static final int path_password_eye = 2131820890;

    /**
     * The resource identifier for the string "path_password_eye_mask_strike_through".
     */
    public static final int path_password_eye_mask_strike_through = 2131820891;

    /**
     * The resource identifier for the string "path_password_eye_mask_visible".
     */
    public static final int path_password_eye_mask_visible = 2131820892;

    /**
     * The resource identifier for the string "path_password_strike_through".
     */
    public static final int path_password_strike_through = 2131820893;

    /**
     * The resource identifier for the string "search_menu_title".
     */
    public static final int search_menu_title = 2131820899;

    /**
     * The resource identifier for the string "status_bar_notification_info_overflow".
     */
    public static final int status_bar_notification_info_overflow = 2131820927;

    static {
        // Because general_apply is a blank final assigned here rather than at its declaration, it
        // is not a constant variable. It cannot serve as a switch case label, and other classes
        // read it from this class at run time instead of having the value built in. Its value
        // fills the slot between general_allow and general_back.
        general_apply = 2131820653;
        // The same applies to general_cancel, whose value sits between general_back and
        // general_cancelAll. Both assignments run once, when the class is initialized, and reading
        // either field from another class triggers that initialization.
        general_cancel = 2131820655;
    }
}
