/*
 * Publishes a fixed table of named int constants that other code reads by field name; nothing here
 * computes anything, and the class holds no instance state. The fields come in two forms that
 * behave differently. A field with a value on its declaration is a constant expression, and javac
 * copies that value into every class that reads it. A blank final is filled in by the static block
 * at the end and is read at run time, after this class is initialized. Across both forms the
 * values are distinct and rise with declaration order, with a few jumps.
 */
package app.resources;

/**
 * Because the class is final, values are reached only by static field access on this class. A new
 * entry must use one of the two initialization forms, and that choice decides whether readers get
 * the value inlined at compile time or loaded at run time.
 */
public final class DrawableIds {
    /**
     * A blank final, declared without a value, so it must be assigned exactly once in the static
     * block below or the class does not compile. It gets 2131165190 there, one less than the next
     * field's 2131165191.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized in place with a literal, so this is a compile-time constant. A class that reads
     * it keeps its own copy of 2131165191, and changing the number here does not reach that class
     * until it is recompiled too.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * The ascending sequence runs through both forms. abc_btn_check_material_anim is a blank final
     * that gets 2131165194 in the static block, and this inline field continues at 2131165195.
     * Finding the next free number therefore means checking the static block as well as the
     * declarations.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    /**
     * Blank finals like this one cannot be case labels in a switch or annotation element values,
     * since Java requires constant expressions there; only the fields initialized on their
     * declaration qualify.
     */
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * 2131165275 closes the unbroken run that starts at 2131165190; together with the static
     * block, every number from 2131165190 to 2131165275 is used once.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * Values resume at 2131165279, leaving 2131165276 to 2131165278 unused, so the numbers are
     * ordered but not dense.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165279;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165280;
    public static final int btn_checkbox_unchecked_mtrl = 2131165281;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165282;
    public static final int btn_radio_off_mtrl = 2131165283;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165284;
    public static final int btn_radio_on_mtrl = 2131165285;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165286;
    /**
     * A larger jump, from 2131165286 to 2131165370. Subtracting the first value from a field's
     * value does not give a position in this table.
     */
    public static final int notification_action_background = 2131165370;
    public static final int notification_bg = 2131165371;
    public static final int notification_bg_low = 2131165372;
    public static final int notification_bg_low_normal = 2131165373;
    public static final int notification_bg_low_pressed = 2131165374;
    public static final int notification_bg_normal = 2131165375;
    public static final int notification_bg_normal_pressed = 2131165376;
    public static final int notification_icon_background = 2131165377;
    public static final int notification_template_icon_bg = 2131165378;
    public static final int notification_template_icon_low_bg = 2131165379;
    public static final int notification_tile_bg = 2131165380;
    public static final int notify_panel_notification_icon_bg = 2131165381;
    /**
     * 2131165382 to 2131165384 are skipped after notify_panel_notification_icon_bg; this field and
     * the next close the table at 2131165386.
     */
    public static final int tooltip_frame_dark = 2131165385;
    public static final int tooltip_frame_light = 2131165386;

    static {
        // Runs once when the class is initialized, before any blank final can be read through it.
        // Each line must match exactly one blank final above. Assigning one twice, or assigning a
        // field that already has a value on its declaration, is a compile error.
        abc_ab_share_pack_mtrl_alpha = 2131165190;
        abc_btn_borderless_material = 2131165192;
        abc_btn_check_material = 2131165193;
        abc_btn_check_material_anim = 2131165194;
        abc_btn_colored_material = 2131165197;
        abc_btn_default_mtrl_shape = 2131165198;
        abc_btn_radio_material = 2131165199;
        abc_btn_radio_material_anim = 2131165200;
        abc_cab_background_internal_bg = 2131165205;
        abc_cab_background_top_material = 2131165206;
        abc_cab_background_top_mtrl_alpha = 2131165207;
        abc_dialog_material_background = 2131165209;
        abc_edit_text_material = 2131165210;
        abc_ic_commit_search_api_mtrl_alpha = 2131165214;
        abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
        abc_ic_menu_cut_mtrl_alpha = 2131165217;
        abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
        abc_ic_menu_selectall_mtrl_alpha = 2131165220;
        abc_ic_menu_share_mtrl_alpha = 2131165221;
        abc_list_divider_mtrl_alpha = 2131165233;
        abc_menu_hardkey_panel_mtrl_mult = 2131165244;
        abc_popup_background_mtrl_mult = 2131165245;
        abc_ratingbar_indicator_material = 2131165246;
        abc_ratingbar_material = 2131165247;
        abc_ratingbar_small_material = 2131165248;
        abc_seekbar_thumb_material = 2131165254;
        abc_seekbar_tick_mark_material = 2131165255;
        abc_seekbar_track_material = 2131165256;
        abc_spinner_mtrl_am_alpha = 2131165257;
        abc_spinner_textfield_background_material = 2131165258;
        abc_switch_thumb_material = 2131165259;
        abc_switch_track_mtrl_alpha = 2131165260;
        abc_tab_indicator_material = 2131165261;
        abc_text_cursor_material = 2131165263;
        abc_text_select_handle_left_mtrl_dark = 2131165264;
        abc_text_select_handle_left_mtrl_light = 2131165265;
        abc_text_select_handle_middle_mtrl_dark = 2131165266;
        abc_text_select_handle_middle_mtrl_light = 2131165267;
        abc_text_select_handle_right_mtrl_dark = 2131165268;
        abc_text_select_handle_right_mtrl_light = 2131165269;
        abc_textfield_activated_mtrl_alpha = 2131165270;
        abc_textfield_default_mtrl_alpha = 2131165271;
        abc_textfield_search_activated_mtrl_alpha = 2131165272;
        abc_textfield_search_default_mtrl_alpha = 2131165273;
        // The last assignment, 2131165274, sits just below abc_vector_test's inline 2131165275.
        // This shows how the two forms interleave into one ascending run.
        abc_textfield_search_material = 2131165274;
    }
}
