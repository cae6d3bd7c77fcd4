/*
 * Holds one int constant per color name, running without gaps from 0x7f060000 for AccentColor to
 * 0x7f060394 for yellow, 917 names in all, each value exactly one more than the entry above it.
 * Names are sorted by plain character code, so every name starting with an uppercase letter comes
 * before every lowercase one, and digits inside names sort as text rather than as numbers. The
 * class cannot be instantiated or subclassed, so the values are only read as static fields. Each
 * field is a static final int set from a literal, so Java copies its value into every class that
 * reads it when that class is compiled, and a change here reaches a caller only after the caller
 * is recompiled.
 */
package com.teldelin.parentapp;

/**
 * The dollar sign is a legal identifier character, so this is an ordinary top-level class. Its
 * binary name is the same one a nested class named color inside a class named R in this package
 * would get, so the two cannot both exist in one build. Being final, it cannot be extended to add
 * or shadow constants.
 */
public final class R$color {
    /**
     * The only constructor is private and the class declares no instance state, so no caller
     * outside this class can create an instance; every use goes through the static fields below.
     */
    private R$color() {
    }

    /**
     * This entry holds the lowest value in the table, and each later field adds one. For example,
     * DarkGrey on the next line is 0x7f060000 + 1 = 0x7f060001, and the thirteenth field,
     * PrimaryColor_500, is 0x7f060000 + 12 = 0x7f06000c. All values share the upper half 0x7f06
     * and differ only in the low 16 bits.
     */
    public static final int AccentColor = 0x7f060000;
    /**
     * Java names are case-sensitive, so DarkGrey (0x7f060001) and darkGrey further down
     * (0x7f06006d) are two unrelated constants. Typing the wrong case still compiles and silently
     * selects the other value.
     */
    public static final int DarkGrey = 0x7f060001;
    public static final int FontColor = 0x7f060002;
    public static final int FontColorGrey = 0x7f060003;
    public static final int FontColorInverse = 0x7f060004;
    /**
     * A name that is a prefix of another sorts first. That is why FontColorReg (0x7f060005) sits
     * directly before FontColorRegMMG (0x7f060006).
     */
    public static final int FontColorReg = 0x7f060005;
    public static final int FontColorRegMMG = 0x7f060006;
    public static final int FontColorSignUpText = 0x7f060007;
    /**
     * HighlightColor and MMGHighlightColor on the next line are separate entries that are
     * 0x7f060008 and 0x7f060009. Sorting puts 'H' before 'M', not the shared suffix, so related
     * names can end up far apart.
     */
    public static final int HighlightColor = 0x7f060008;
    public static final int MMGHighlightColor = 0x7f060009;
    /**
     * PrimaryColor, PrimaryColorDark and PrimaryColor_500 sort in that order because 'D' (0x44) is
     * below '_' (0x5F). So the underscore variant lands last at 0x7f06000c, even though it reads
     * as closer to the base name.
     */
    public static final int PrimaryColor = 0x7f06000a;
    public static final int PrimaryColorDark = 0x7f06000b;
    public static final int PrimaryColor_500 = 0x7f06000c;
    /**
     * This is the first lowercase name. It sits at 0x7f06000d because exactly thirteen
     * uppercase-initial names (0x00 through 0x0c) precede it. Every lowercase-initial name
     * therefore has a value of at least 0x7f06000d.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f06000d;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f06000e;
    public static final int abc_btn_colored_borderless_text_material = 0x7f06000f;
    public static final int abc_btn_colored_text_material = 0x7f060010;
    public static final int abc_color_highlight_material = 0x7f060011;
    public static final int abc_decor_view_status_guard = 0x7f060012;
    public static final int abc_decor_view_status_guard_light = 0x7f060013;
    public static final int abc_hint_foreground_material_dark = 0x7f060014;
    public static final int abc_hint_foreground_material_light = 0x7f060015;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f060016;
    public static final int abc_primary_text_disable_only_material_light = 0x7f060017;
    public static final int abc_primary_text_material_dark = 0x7f060018;
    public static final int abc_primary_text_material_light = 0x7f060019;
    public static final int abc_search_url_text = 0x7f06001a;
    public static final int abc_search_url_text_normal = 0x7f06001b;
    public static final int abc_search_url_text_pressed = 0x7f06001c;
    public static final int abc_search_url_text_selected = 0x7f06001d;
    public static final int abc_secondary_text_material_dark = 0x7f06001e;
    public static final int abc_secondary_text_material_light = 0x7f06001f;
    public static final int abc_tint_btn_checkable = 0x7f060020;
    public static final int abc_tint_default = 0x7f060021;
    public static final int abc_tint_edittext = 0x7f060022;
    public static final int abc_tint_seek_thumb = 0x7f060023;
    public static final int abc_tint_spinner = 0x7f060024;
    public static final int abc_tint_switch_track = 0x7f060025;
    /**
     * accent_material_dark follows the whole abc_ block because the second character 'c' is above
     * 'b'. It is unrelated to AccentColor (0x7f060000): the two differ in case and form and have
     * different values.
     */
    public static final int accent_material_dark = 0x7f060026;
    public static final int accent_material_light = 0x7f060027;
    /**
     * alert_tag_color and alert_yellow are distinct from yellow at the end of the table
     * (0x7f060394). Sharing a word in the name links nothing; only the field name chosen decides
     * the value.
     */
    public static final int alert_tag_color = 0x7f060028;
    public static final int alert_yellow = 0x7f060029;
    public static final int androidx_core_ripple_material_light = 0x7f06002a;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f06002b;
    public static final int app_control_selected_iterm = 0x7f06002c;
    public static final int background_floating_material_dark = 0x7f06002d;
    public static final int background_floating_material_light = 0x7f06002e;
    public static final int background_material_dark = 0x7f06002f;
    public static final int background_material_light = 0x7f060030;
    /**
     * bgColor comes before black because 'g' (second letter) is below 'l'. Names with camel case
     * and names with underscores are mixed freely, and only character codes decide the order.
     */
    public static final int bgColor = 0x7f060031;
    public static final int biometric_error_color = 0x7f060032;
    public static final int black = 0x7f060033;
    public static final int blue = 0x7f060034;
    public static final int bright_foreground_disabled_material_dark = 0x7f060035;
    public static final int bright_foreground_disabled_material_light = 0x7f060036;
    public static final int bright_foreground_inverse_material_dark = 0x7f060037;
    public static final int bright_foreground_inverse_material_light = 0x7f060038;
    public static final int bright_foreground_material_dark = 0x7f060039;
    public static final int bright_foreground_material_light = 0x7f06003a;
    public static final int button_material_dark = 0x7f06003b;
    public static final int button_material_light = 0x7f06003c;
    public static final int call_notification_answer_color = 0x7f06003d;
    public static final int call_notification_decline_color = 0x7f06003e;
    public static final int cardview_dark_background = 0x7f06003f;
    public static final int cardview_light_background = 0x7f060040;
    public static final int cardview_shadow_end_color = 0x7f060041;
    public static final int cardview_shadow_start_color = 0x7f060042;
    public static final int coach_mark_text_background = 0x7f060043;
    /**
     * The names from colorBackground through colorTimeLimitEnabledColor share the prefix "color"
     * and form one contiguous run from 0x7f060044 to 0x7f060061. Inside the run, the character
     * after the prefix orders them: 'B' < 'C' < 'E' < 'O' < 'P' < 'S' < 'T'.
     */
    public static final int colorBackground = 0x7f060044;
    public static final int colorChartBackgroundGrey = 0x7f060045;
    public static final int colorError = 0x7f060046;
    public static final int colorErrorContainer = 0x7f060047;
    public static final int colorOnBackground = 0x7f060048;
    public static final int colorOnBackgroundGrey = 0x7f060049;
    public static final int colorOnError = 0x7f06004a;
    public static final int colorOnErrorContainer = 0x7f06004b;
    public static final int colorOnPrimary = 0x7f06004c;
    public static final int colorOnPrimaryContainer = 0x7f06004d;
    public static final int colorOnSecondary = 0x7f06004e;
    public static final int colorOnSecondaryContainer = 0x7f06004f;
    public static final int colorOnSurface = 0x7f060050;
    public static final int colorOnSurfaceInverse = 0x7f060051;
    public static final int colorOnSurfaceVariant = 0x7f060052;
    public static final int colorOnTertiary = 0x7f060053;
    public static final int colorOnTertiaryContainer = 0x7f060054;
    public static final int colorOutline = 0x7f060055;
    /**
     * colorPrimary (0x7f060056) is a different constant from PrimaryColor (0x7f06000a) and from
     * primary_material_dark and primary_material_light further down. Word order and case both
     * change the name, and so the value.
     */
    public static final int colorPrimary = 0x7f060056;
    public static final int colorPrimaryContainer = 0x7f060057;
    public static final int colorPrimaryInverse = 0x7f060058;
    public static final int colorSecondary = 0x7f060059;
    public static final int colorSecondaryContainer = 0x7f06005a;
    public static final int colorSurface = 0x7f06005b;
    public static final int colorSurfaceInverse = 0x7f06005c;
    public static final int colorSurfaceVariant = 0x7f06005d;
    public static final int colorTertiary = 0x7f06005e;
    public static final int colorTertiaryContainer = 0x7f06005f;
    /**
     * colorTimeLimitDisEnabledColor is used as spelled; a reference must match it exactly. It
     * sorts right before colorTimeLimitEnabledColor because 'D' precedes 'E' at the first
     * differing position, giving 0x7f060060 and 0x7f060061.
     */
    public static final int colorTimeLimitDisEnabledColor = 0x7f060060;
    public static final int colorTimeLimitEnabledColor = 0x7f060061;
    /**
     * "common" sorts after the "color" run because the third characters differ and 'm' is above
     * 'l'. The eleven common_google_signin_btn_ entries follow as one block from 0x7f060062 to
     * 0x7f06006c, with _dark entries before _light and _tint last.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f060062;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060063;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060064;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060065;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060066;
    public static final int common_google_signin_btn_text_light = 0x7f060067;
    public static final int common_google_signin_btn_text_light_default = 0x7f060068;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060069;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06006a;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f06006b;
    public static final int common_google_signin_btn_tint = 0x7f06006c;
    /**
     * Lowercase darkGrey (0x7f06006d) is a different field from DarkGrey (0x7f060001). Pick the
     * casing deliberately, because both compile.
     */
    public static final int darkGrey = 0x7f06006d;
    public static final int daybuttons_text_color = 0x7f06006e;
    /**
     * design_bottom_navigation_shadow_color precedes design_box_stroke_color because 'o' and 'o'
     * tie and then 't' beats 'x'. The design_ block then continues with design_dark_default_
     * before design_default_, since "da" sorts below "de".
     */
    public static final int design_bottom_navigation_shadow_color = 0x7f06006f;
    public static final int design_box_stroke_color = 0x7f060070;
    public static final int design_dark_default_color_background = 0x7f060071;
    public static final int design_dark_default_color_error = 0x7f060072;
    public static final int design_dark_default_color_on_background = 0x7f060073;
    public static final int design_dark_default_color_on_error = 0x7f060074;
    public static final int design_dark_default_color_on_primary = 0x7f060075;
    public static final int design_dark_default_color_on_secondary = 0x7f060076;
    public static final int design_dark_default_color_on_surface = 0x7f060077;
    public static final int design_dark_default_color_primary = 0x7f060078;
    public static final int design_dark_default_color_primary_dark = 0x7f060079;
    public static final int design_dark_default_color_primary_variant = 0x7f06007a;
    public static final int design_dark_default_color_secondary = 0x7f06007b;
    public static final int design_dark_default_color_secondary_variant = 0x7f06007c;
    public static final int design_dark_default_color_surface = 0x7f06007d;
    /**
     * Each design_default_color_ name matches a design_dark_default_color_ name above it, 13 each.
     * So a role's plain id is its dark id plus 13. For example,
     * design_dark_default_color_background is 0x7f060071 and design_default_color_background is
     * 0x7f060071 + 0x0d = 0x7f06007e.
     */
    public static final int design_default_color_background = 0x7f06007e;
    public static final int design_default_color_error = 0x7f06007f;
    public static final int design_default_color_on_background = 0x7f060080;
    public static final int design_default_color_on_error = 0x7f060081;
    public static final int design_default_color_on_primary = 0x7f060082;
    public static final int design_default_color_on_secondary = 0x7f060083;
    public static final int design_default_color_on_surface = 0x7f060084;
    public static final int design_default_color_primary = 0x7f060085;
    public static final int design_default_color_primary_dark = 0x7f060086;
    public static final int design_default_color_primary_variant = 0x7f060087;
    public static final int design_default_color_secondary = 0x7f060088;
    public static final int design_default_color_secondary_variant = 0x7f060089;
    public static final int design_default_color_surface = 0x7f06008a;
    public static final int design_error = 0x7f06008b;
    public static final int design_fab_shadow_end_color = 0x7f06008c;
    public static final int design_fab_shadow_mid_color = 0x7f06008d;
    public static final int design_fab_shadow_start_color = 0x7f06008e;
    public static final int design_fab_stroke_end_inner_color = 0x7f06008f;
    public static final int design_fab_stroke_end_outer_color = 0x7f060090;
    public static final int design_fab_stroke_top_inner_color = 0x7f060091;
    public static final int design_fab_stroke_top_outer_color = 0x7f060092;
    public static final int design_icon_tint = 0x7f060093;
    public static final int design_snackbar_background_color = 0x7f060094;
    public static final int dim_foreground_disabled_material_dark = 0x7f060095;
    public static final int dim_foreground_disabled_material_light = 0x7f060096;
    public static final int dim_foreground_material_dark = 0x7f060097;
    public static final int dim_foreground_material_light = 0x7f060098;
    public static final int error_color_material_dark = 0x7f060099;
    public static final int error_color_material_light = 0x7f06009a;
    public static final int foreground_material_dark = 0x7f06009b;
    public static final int foreground_material_light = 0x7f06009c;
    /**
     * gray_unselected and grey are spelled differently and are separate constants (0x7f06009d and
     * 0x7f0600a0). The 'a' spelling sorts first, and green and green_selected fall between them
     * because "gre" follows "gra".
     */
    public static final int gray_unselected = 0x7f06009d;
    public static final int green = 0x7f06009e;
    public static final int green_selected = 0x7f06009f;
    /**
     * grey, then grey_button: the shorter name is a prefix of the longer, so it sorts first.
     */
    public static final int grey = 0x7f0600a0;
    public static final int grey_button = 0x7f0600a1;
    public static final int highlighted_text_material_dark = 0x7f0600a2;
    public static final int highlighted_text_material_light = 0x7f0600a3;
    public static final int ic_launcher_background = 0x7f0600a4;
    /**
     * lightGrey is a single camel-case name distinct from material_grey_ entries and veryLightGrey
     * near the end (0x7f060391).
     */
    public static final int lightGrey = 0x7f0600a5;
    /**
     * The m3_ block runs from here to m3_tonal_button_ripple_color_selector at 0x7f06024f. Because
     * '3' (0x33) is below every letter, all m3_ names come before all ma-, md_ and mt- names.
     */
    public static final int m3_appbar_overlay_color = 0x7f0600a6;
    public static final int m3_assist_chip_icon_tint_color = 0x7f0600a7;
    public static final int m3_assist_chip_stroke_color = 0x7f0600a8;
    public static final int m3_bottom_sheet_drag_handle_color = 0x7f0600a9;
    public static final int m3_button_background_color_selector = 0x7f0600aa;
    public static final int m3_button_foreground_color_selector = 0x7f0600ab;
    public static final int m3_button_outline_color_selector = 0x7f0600ac;
    public static final int m3_button_ripple_color = 0x7f0600ad;
    public static final int m3_button_ripple_color_selector = 0x7f0600ae;
    public static final int m3_calendar_item_disabled_text = 0x7f0600af;
    public static final int m3_calendar_item_stroke_color = 0x7f0600b0;
    public static final int m3_card_foreground_color = 0x7f0600b1;
    public static final int m3_card_ripple_color = 0x7f0600b2;
    public static final int m3_card_stroke_color = 0x7f0600b3;
    public static final int m3_checkbox_button_icon_tint = 0x7f0600b4;
    public static final int m3_checkbox_button_tint = 0x7f0600b5;
    public static final int m3_chip_assist_text_color = 0x7f0600b6;
    public static final int m3_chip_background_color = 0x7f0600b7;
    public static final int m3_chip_ripple_color = 0x7f0600b8;
    public static final int m3_chip_stroke_color = 0x7f0600b9;
    public static final int m3_chip_text_color = 0x7f0600ba;
    public static final int m3_dark_default_color_primary_text = 0x7f0600bb;
    public static final int m3_dark_default_color_secondary_text = 0x7f0600bc;
    public static final int m3_dark_highlighted_text = 0x7f0600bd;
    public static final int m3_dark_hint_foreground = 0x7f0600be;
    public static final int m3_dark_primary_text_disable_only = 0x7f0600bf;
    public static final int m3_default_color_primary_text = 0x7f0600c0;
    public static final int m3_default_color_secondary_text = 0x7f0600c1;
    public static final int m3_dynamic_contrast_dark_highlighted_text = 0x7f0600c2;
    public static final int m3_dynamic_contrast_highlighted_text = 0x7f0600c3;
    public static final int m3_dynamic_dark_default_color_primary_text = 0x7f0600c4;
    public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f0600c5;
    public static final int m3_dynamic_dark_highlighted_text = 0x7f0600c6;
    public static final int m3_dynamic_dark_hint_foreground = 0x7f0600c7;
    public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f0600c8;
    public static final int m3_dynamic_default_color_primary_text = 0x7f0600c9;
    public static final int m3_dynamic_default_color_secondary_text = 0x7f0600ca;
    public static final int m3_dynamic_highlighted_text = 0x7f0600cb;
    public static final int m3_dynamic_hint_foreground = 0x7f0600cc;
    public static final int m3_dynamic_primary_text_disable_only = 0x7f0600cd;
    public static final int m3_efab_ripple_color_selector = 0x7f0600ce;
    public static final int m3_elevated_chip_background_color = 0x7f0600cf;
    public static final int m3_fab_efab_background_color_selector = 0x7f0600d0;
    public static final int m3_fab_efab_foreground_color_selector = 0x7f0600d1;
    public static final int m3_fab_ripple_color_selector = 0x7f0600d2;
    public static final int m3_filled_icon_button_container_color_selector = 0x7f0600d3;
    public static final int m3_highlighted_text = 0x7f0600d4;
    public static final int m3_hint_foreground = 0x7f0600d5;
    public static final int m3_icon_button_icon_color_selector = 0x7f0600d6;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f0600d7;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f0600d8;
    public static final int m3_navigation_bar_ripple_color_selector = 0x7f0600d9;
    public static final int m3_navigation_item_background_color = 0x7f0600da;
    public static final int m3_navigation_item_icon_tint = 0x7f0600db;
    public static final int m3_navigation_item_ripple_color = 0x7f0600dc;
    public static final int m3_navigation_item_text_color = 0x7f0600dd;
    public static final int m3_navigation_rail_item_with_indicator_icon_tint = 0x7f0600de;
    public static final int m3_navigation_rail_item_with_indicator_label_tint = 0x7f0600df;
    public static final int m3_navigation_rail_ripple_color_selector = 0x7f0600e0;
    public static final int m3_popupmenu_overlay_color = 0x7f0600e1;
    public static final int m3_primary_text_disable_only = 0x7f0600e2;
    public static final int m3_radiobutton_button_tint = 0x7f0600e3;
    public static final int m3_radiobutton_ripple_tint = 0x7f0600e4;
    /**
     * Tone numbers in these names sort as text, not by value. For example,
     * m3_ref_palette_dynamic_neutral10 is 0x7f0600e7, neutral100 is 0x7f0600e8 and neutral12 is
     * 0x7f0600e9. neutral4 (0x7f0600ef) sits between neutral30 and neutral40. Code that steps
     * through tones must name each field rather than add an offset.
     */
    public static final int m3_ref_palette_black = 0x7f0600e5;
    public static final int m3_ref_palette_dynamic_neutral0 = 0x7f0600e6;
    public static final int m3_ref_palette_dynamic_neutral10 = 0x7f0600e7;
    public static final int m3_ref_palette_dynamic_neutral100 = 0x7f0600e8;
    public static final int m3_ref_palette_dynamic_neutral12 = 0x7f0600e9;
    public static final int m3_ref_palette_dynamic_neutral17 = 0x7f0600ea;
    public static final int m3_ref_palette_dynamic_neutral20 = 0x7f0600eb;
    public static final int m3_ref_palette_dynamic_neutral22 = 0x7f0600ec;
    public static final int m3_ref_palette_dynamic_neutral24 = 0x7f0600ed;
    public static final int m3_ref_palette_dynamic_neutral30 = 0x7f0600ee;
    public static final int m3_ref_palette_dynamic_neutral4 = 0x7f0600ef;
    public static final int m3_ref_palette_dynamic_neutral40 = 0x7f0600f0;
    public static final int m3_ref_palette_dynamic_neutral50 = 0x7f0600f1;
    public static final int m3_ref_palette_dynamic_neutral6 = 0x7f0600f2;
    public static final int m3_ref_palette_dynamic_neutral60 = 0x7f0600f3;
    public static final int m3_ref_palette_dynamic_neutral70 = 0x7f0600f4;
    public static final int m3_ref_palette_dynamic_neutral80 = 0x7f0600f5;
    public static final int m3_ref_palette_dynamic_neutral87 = 0x7f0600f6;
    public static final int m3_ref_palette_dynamic_neutral90 = 0x7f0600f7;
    public static final int m3_ref_palette_dynamic_neutral92 = 0x7f0600f8;
    public static final int m3_ref_palette_dynamic_neutral94 = 0x7f0600f9;
    public static final int m3_ref_palette_dynamic_neutral95 = 0x7f0600fa;
    public static final int m3_ref_palette_dynamic_neutral96 = 0x7f0600fb;
    public static final int m3_ref_palette_dynamic_neutral98 = 0x7f0600fc;
    public static final int m3_ref_palette_dynamic_neutral99 = 0x7f0600fd;
    /**
     * The neutral_variant entries start only after neutral99 because '_' (0x5F) is above every
     * digit (0x30 to 0x39). So the dynamic neutral and neutral_variant series do not interleave
     * despite having matching tone suffixes.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f0600fe;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f0600ff;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f060100;
    public static final int m3_ref_palette_dynamic_neutral_variant12 = 0x7f060101;
    public static final int m3_ref_palette_dynamic_neutral_variant17 = 0x7f060102;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060103;
    public static final int m3_ref_palette_dynamic_neutral_variant22 = 0x7f060104;
    public static final int m3_ref_palette_dynamic_neutral_variant24 = 0x7f060105;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060106;
    public static final int m3_ref_palette_dynamic_neutral_variant4 = 0x7f060107;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060108;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060109;
    public static final int m3_ref_palette_dynamic_neutral_variant6 = 0x7f06010a;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f06010b;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f06010c;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f06010d;
    public static final int m3_ref_palette_dynamic_neutral_variant87 = 0x7f06010e;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f06010f;
    public static final int m3_ref_palette_dynamic_neutral_variant92 = 0x7f060110;
    public static final int m3_ref_palette_dynamic_neutral_variant94 = 0x7f060111;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f060112;
    public static final int m3_ref_palette_dynamic_neutral_variant96 = 0x7f060113;
    public static final int m3_ref_palette_dynamic_neutral_variant98 = 0x7f060114;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f060115;
    /**
     * The primary, secondary and tertiary dynamic series have thirteen tones each (0, 10, 100, 20
     * through 90, 95, 99). They are fewer than the neutral series above, so offsets between the
     * series are not uniform. Primary runs 0x7f060116 to 0x7f060122 and secondary begins at
     * 0x7f060123.
     */
    public static final int m3_ref_palette_dynamic_primary0 = 0x7f060116;
    public static final int m3_ref_palette_dynamic_primary10 = 0x7f060117;
    public static final int m3_ref_palette_dynamic_primary100 = 0x7f060118;
    public static final int m3_ref_palette_dynamic_primary20 = 0x7f060119;
    public static final int m3_ref_palette_dynamic_primary30 = 0x7f06011a;
    public static final int m3_ref_palette_dynamic_primary40 = 0x7f06011b;
    public static final int m3_ref_palette_dynamic_primary50 = 0x7f06011c;
    public static final int m3_ref_palette_dynamic_primary60 = 0x7f06011d;
    public static final int m3_ref_palette_dynamic_primary70 = 0x7f06011e;
    public static final int m3_ref_palette_dynamic_primary80 = 0x7f06011f;
    public static final int m3_ref_palette_dynamic_primary90 = 0x7f060120;
    public static final int m3_ref_palette_dynamic_primary95 = 0x7f060121;
    public static final int m3_ref_palette_dynamic_primary99 = 0x7f060122;
    public static final int m3_ref_palette_dynamic_secondary0 = 0x7f060123;
    public static final int m3_ref_palette_dynamic_secondary10 = 0x7f060124;
    public static final int m3_ref_palette_dynamic_secondary100 = 0x7f060125;
    public static final int m3_ref_palette_dynamic_secondary20 = 0x7f060126;
    public static final int m3_ref_palette_dynamic_secondary30 = 0x7f060127;
    public static final int m3_ref_palette_dynamic_secondary40 = 0x7f060128;
    public static final int m3_ref_palette_dynamic_secondary50 = 0x7f060129;
    public static final int m3_ref_palette_dynamic_secondary60 = 0x7f06012a;
    public static final int m3_ref_palette_dynamic_secondary70 = 0x7f06012b;
    public static final int m3_ref_palette_dynamic_secondary80 = 0x7f06012c;
    public static final int m3_ref_palette_dynamic_secondary90 = 0x7f06012d;
    public static final int m3_ref_palette_dynamic_secondary95 = 0x7f06012e;
    public static final int m3_ref_palette_dynamic_secondary99 = 0x7f06012f;
    public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f060130;
    public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f060131;
    public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f060132;
    public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f060133;
    public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f060134;
    public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f060135;
    public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f060136;
    public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f060137;
    public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f060138;
    public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f060139;
    public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f06013a;
    public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f06013b;
    public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f06013c;
    /**
     * Non-dynamic palettes such as error follow all m3_ref_palette_dynamic_ names because "e"
     * sorts after "d". Within error, the same text ordering of tones holds: error10 (0x7f06013e)
     * is followed by error100 (0x7f06013f), then error20.
     */
    public static final int m3_ref_palette_error0 = 0x7f06013d;
    public static final int m3_ref_palette_error10 = 0x7f06013e;
    public static final int m3_ref_palette_error100 = 0x7f06013f;
    public static final int m3_ref_palette_error20 = 0x7f060140;
    public static final int m3_ref_palette_error30 = 0x7f060141;
    public static final int m3_ref_palette_error40 = 0x7f060142;
    public static final int m3_ref_palette_error50 = 0x7f060143;
    public static final int m3_ref_palette_error60 = 0x7f060144;
    public static final int m3_ref_palette_error70 = 0x7f060145;
    public static final int m3_ref_palette_error80 = 0x7f060146;
    public static final int m3_ref_palette_error90 = 0x7f060147;
    public static final int m3_ref_palette_error95 = 0x7f060148;
    public static final int m3_ref_palette_error99 = 0x7f060149;
    /**
     * The non-dynamic neutral series mirrors the dynamic one's tone names. For example,
     * m3_ref_palette_neutral10 is 0x7f06014b, while m3_ref_palette_dynamic_neutral10 is
     * 0x7f0600e7. The two are separate fields and not interchangeable.
     */
    public static final int m3_ref_palette_neutral0 = 0x7f06014a;
    public static final int m3_ref_palette_neutral10 = 0x7f06014b;
    public static final int m3_ref_palette_neutral100 = 0x7f06014c;
    public static final int m3_ref_palette_neutral12 = 0x7f06014d;
    public static final int m3_ref_palette_neutral17 = 0x7f06014e;
    public static final int m3_ref_palette_neutral20 = 0x7f06014f;
    public static final int m3_ref_palette_neutral22 = 0x7f060150;
    public static final int m3_ref_palette_neutral24 = 0x7f060151;
    public static final int m3_ref_palette_neutral30 = 0x7f060152;
    public static final int m3_ref_palette_neutral4 = 0x7f060153;
    public static final int m3_ref_palette_neutral40 = 0x7f060154;
    public static final int m3_ref_palette_neutral50 = 0x7f060155;
    public static final int m3_ref_palette_neutral6 = 0x7f060156;
    public static final int m3_ref_palette_neutral60 = 0x7f060157;
    public static final int m3_ref_palette_neutral70 = 0x7f060158;
    public static final int m3_ref_palette_neutral80 = 0x7f060159;
    public static final int m3_ref_palette_neutral87 = 0x7f06015a;
    public static final int m3_ref_palette_neutral90 = 0x7f06015b;
    public static final int m3_ref_palette_neutral92 = 0x7f06015c;
    public static final int m3_ref_palette_neutral94 = 0x7f06015d;
    public static final int m3_ref_palette_neutral95 = 0x7f06015e;
    public static final int m3_ref_palette_neutral96 = 0x7f06015f;
    public static final int m3_ref_palette_neutral98 = 0x7f060160;
    public static final int m3_ref_palette_neutral99 = 0x7f060161;
    /**
     * The non-dynamic neutral_variant series has thirteen tones, unlike the twenty-four in the
     * dynamic neutral_variant series above. A tone name present in one series does not imply a
     * field of that name in the other.
     */
    public static final int m3_ref_palette_neutral_variant0 = 0x7f060162;
    public static final int m3_ref_palette_neutral_variant10 = 0x7f060163;
    public static final int m3_ref_palette_neutral_variant100 = 0x7f060164;
    public static final int m3_ref_palette_neutral_variant20 = 0x7f060165;
    public static final int m3_ref_palette_neutral_variant30 = 0x7f060166;
    public static final int m3_ref_palette_neutral_variant40 = 0x7f060167;
    public static final int m3_ref_palette_neutral_variant50 = 0x7f060168;
    public static final int m3_ref_palette_neutral_variant60 = 0x7f060169;
    public static final int m3_ref_palette_neutral_variant70 = 0x7f06016a;
    public static final int m3_ref_palette_neutral_variant80 = 0x7f06016b;
    public static final int m3_ref_palette_neutral_variant90 = 0x7f06016c;
    public static final int m3_ref_palette_neutral_variant95 = 0x7f06016d;
    public static final int m3_ref_palette_neutral_variant99 = 0x7f06016e;
    public static final int m3_ref_palette_primary0 = 0x7f06016f;
    public static final int m3_ref_palette_primary10 = 0x7f060170;
    public static final int m3_ref_palette_primary100 = 0x7f060171;
    public static final int m3_ref_palette_primary20 = 0x7f060172;
    public static final int m3_ref_palette_primary30 = 0x7f060173;
    public static final int m3_ref_palette_primary40 = 0x7f060174;
    public static final int m3_ref_palette_primary50 = 0x7f060175;
    public static final int m3_ref_palette_primary60 = 0x7f060176;
    public static final int m3_ref_palette_primary70 = 0x7f060177;
    public static final int m3_ref_palette_primary80 = 0x7f060178;
    public static final int m3_ref_palette_primary90 = 0x7f060179;
    public static final int m3_ref_palette_primary95 = 0x7f06017a;
    public static final int m3_ref_palette_primary99 = 0x7f06017b;
    public static final int m3_ref_palette_secondary0 = 0x7f06017c;
    public static final int m3_ref_palette_secondary10 = 0x7f06017d;
    public static final int m3_ref_palette_secondary100 = 0x7f06017e;
    public static final int m3_ref_palette_secondary20 = 0x7f06017f;
    public static final int m3_ref_palette_secondary30 = 0x7f060180;
    public static final int m3_ref_palette_secondary40 = 0x7f060181;
    public static final int m3_ref_palette_secondary50 = 0x7f060182;
    public static final int m3_ref_palette_secondary60 = 0x7f060183;
    public static final int m3_ref_palette_secondary70 = 0x7f060184;
    public static final int m3_ref_palette_secondary80 = 0x7f060185;
    public static final int m3_ref_palette_secondary90 = 0x7f060186;
    public static final int m3_ref_palette_secondary95 = 0x7f060187;
    public static final int m3_ref_palette_secondary99 = 0x7f060188;
    public static final int m3_ref_palette_tertiary0 = 0x7f060189;
    public static final int m3_ref_palette_tertiary10 = 0x7f06018a;
    public static final int m3_ref_palette_tertiary100 = 0x7f06018b;
    public static final int m3_ref_palette_tertiary20 = 0x7f06018c;
    public static final int m3_ref_palette_tertiary30 = 0x7f06018d;
    public static final int m3_ref_palette_tertiary40 = 0x7f06018e;
    public static final int m3_ref_palette_tertiary50 = 0x7f06018f;
    public static final int m3_ref_palette_tertiary60 = 0x7f060190;
    public static final int m3_ref_palette_tertiary70 = 0x7f060191;
    public static final int m3_ref_palette_tertiary80 = 0x7f060192;
    public static final int m3_ref_palette_tertiary90 = 0x7f060193;
    public static final int m3_ref_palette_tertiary95 = 0x7f060194;
    public static final int m3_ref_palette_tertiary99 = 0x7f060195;
    /**
     * m3_ref_palette_white closes the reference palette block. It sorts after tertiary because 'w'
     * is the highest first letter used after m3_ref_palette_.
     */
    public static final int m3_ref_palette_white = 0x7f060196;
    public static final int m3_selection_control_ripple_color_selector = 0x7f060197;
    public static final int m3_simple_item_ripple_color = 0x7f060198;
    public static final int m3_slider_active_track_color = 0x7f060199;
    public static final int m3_slider_halo_color = 0x7f06019a;
    public static final int m3_slider_inactive_track_color = 0x7f06019b;
    public static final int m3_slider_thumb_color = 0x7f06019c;
    public static final int m3_switch_thumb_tint = 0x7f06019d;
    public static final int m3_switch_track_tint = 0x7f06019e;
    /**
     * The 34 m3_sys_color_dark_ names line up one-to-one, in the same order, with the 34
     * m3_sys_color_light_ names further down. So each light id equals the dark id plus 0x6a. For
     * example, m3_sys_color_dark_background is 0x7f06019f, and m3_sys_color_light_background is
     * 0x7f06019f + 0x6a = 0x7f060209.
     */
    public static final int m3_sys_color_dark_background = 0x7f06019f;
    public static final int m3_sys_color_dark_error = 0x7f0601a0;
    public static final int m3_sys_color_dark_error_container = 0x7f0601a1;
    public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0601a2;
    public static final int m3_sys_color_dark_inverse_primary = 0x7f0601a3;
    public static final int m3_sys_color_dark_inverse_surface = 0x7f0601a4;
    public static final int m3_sys_color_dark_on_background = 0x7f0601a5;
    public static final int m3_sys_color_dark_on_error = 0x7f0601a6;
    public static final int m3_sys_color_dark_on_error_container = 0x7f0601a7;
    public static final int m3_sys_color_dark_on_primary = 0x7f0601a8;
    public static final int m3_sys_color_dark_on_primary_container = 0x7f0601a9;
    public static final int m3_sys_color_dark_on_secondary = 0x7f0601aa;
    public static final int m3_sys_color_dark_on_secondary_container = 0x7f0601ab;
    public static final int m3_sys_color_dark_on_surface = 0x7f0601ac;
    public static final int m3_sys_color_dark_on_surface_variant = 0x7f0601ad;
    public static final int m3_sys_color_dark_on_tertiary = 0x7f0601ae;
    public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0601af;
    public static final int m3_sys_color_dark_outline = 0x7f0601b0;
    public static final int m3_sys_color_dark_outline_variant = 0x7f0601b1;
    public static final int m3_sys_color_dark_primary = 0x7f0601b2;
    public static final int m3_sys_color_dark_primary_container = 0x7f0601b3;
    public static final int m3_sys_color_dark_secondary = 0x7f0601b4;
    public static final int m3_sys_color_dark_secondary_container = 0x7f0601b5;
    public static final int m3_sys_color_dark_surface = 0x7f0601b6;
    /**
     * The surface container names sort surface_bright, surface_container, _high, _highest, _low,
     * _lowest, then surface_dim and surface_variant. The order is textual, so "high" and "highest"
     * precede "low" rather than matching any brightness order.
     */
    public static final int m3_sys_color_dark_surface_bright = 0x7f0601b7;
    public static final int m3_sys_color_dark_surface_container = 0x7f0601b8;
    public static final int m3_sys_color_dark_surface_container_high = 0x7f0601b9;
    public static final int m3_sys_color_dark_surface_container_highest = 0x7f0601ba;
    public static final int m3_sys_color_dark_surface_container_low = 0x7f0601bb;
    public static final int m3_sys_color_dark_surface_container_lowest = 0x7f0601bc;
    public static final int m3_sys_color_dark_surface_dim = 0x7f0601bd;
    public static final int m3_sys_color_dark_surface_variant = 0x7f0601be;
    public static final int m3_sys_color_dark_tertiary = 0x7f0601bf;
    public static final int m3_sys_color_dark_tertiary_container = 0x7f0601c0;
    /**
     * The 30 m3_sys_color_dynamic_dark_ names pair in order with the 30
     * m3_sys_color_dynamic_light_ names that follow them. So a dynamic light id is its dynamic
     * dark id plus 0x1e. For example, the background entries are 0x7f0601c1 and 0x7f0601c1 + 0x1e
     * = 0x7f0601df.
     */
    public static final int m3_sys_color_dynamic_dark_background = 0x7f0601c1;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0601c2;
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0601c3;
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0601c4;
    public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0601c5;
    public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0601c6;
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0601c7;
    public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0601c8;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0601c9;
    public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f0601ca;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f0601cb;
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f0601cc;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f0601cd;
    public static final int m3_sys_color_dynamic_dark_outline = 0x7f0601ce;
    public static final int m3_sys_color_dynamic_dark_outline_variant = 0x7f0601cf;
    public static final int m3_sys_color_dynamic_dark_primary = 0x7f0601d0;
    public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f0601d1;
    public static final int m3_sys_color_dynamic_dark_secondary = 0x7f0601d2;
    public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f0601d3;
    public static final int m3_sys_color_dynamic_dark_surface = 0x7f0601d4;
    public static final int m3_sys_color_dynamic_dark_surface_bright = 0x7f0601d5;
    public static final int m3_sys_color_dynamic_dark_surface_container = 0x7f0601d6;
    public static final int m3_sys_color_dynamic_dark_surface_container_high = 0x7f0601d7;
    public static final int m3_sys_color_dynamic_dark_surface_container_highest = 0x7f0601d8;
    public static final int m3_sys_color_dynamic_dark_surface_container_low = 0x7f0601d9;
    public static final int m3_sys_color_dynamic_dark_surface_container_lowest = 0x7f0601da;
    public static final int m3_sys_color_dynamic_dark_surface_dim = 0x7f0601db;
    public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f0601dc;
    public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f0601dd;
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f0601de;
    public static final int m3_sys_color_dynamic_light_background = 0x7f0601df;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f0601e0;
    public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f0601e1;
    public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f0601e2;
    public static final int m3_sys_color_dynamic_light_on_background = 0x7f0601e3;
    public static final int m3_sys_color_dynamic_light_on_primary = 0x7f0601e4;
    public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f0601e5;
    public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f0601e6;
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f0601e7;
    public static final int m3_sys_color_dynamic_light_on_surface = 0x7f0601e8;
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f0601e9;
    public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f0601ea;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f0601eb;
    public static final int m3_sys_color_dynamic_light_outline = 0x7f0601ec;
    public static final int m3_sys_color_dynamic_light_outline_variant = 0x7f0601ed;
    public static final int m3_sys_color_dynamic_light_primary = 0x7f0601ee;
    public static final int m3_sys_color_dynamic_light_primary_container = 0x7f0601ef;
    public static final int m3_sys_color_dynamic_light_secondary = 0x7f0601f0;
    public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f0601f1;
    public static final int m3_sys_color_dynamic_light_surface = 0x7f0601f2;
    public static final int m3_sys_color_dynamic_light_surface_bright = 0x7f0601f3;
    public static final int m3_sys_color_dynamic_light_surface_container = 0x7f0601f4;
    public static final int m3_sys_color_dynamic_light_surface_container_high = 0x7f0601f5;
    public static final int m3_sys_color_dynamic_light_surface_container_highest = 0x7f0601f6;
    public static final int m3_sys_color_dynamic_light_surface_container_low = 0x7f0601f7;
    public static final int m3_sys_color_dynamic_light_surface_container_lowest = 0x7f0601f8;
    public static final int m3_sys_color_dynamic_light_surface_dim = 0x7f0601f9;
    public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f0601fa;
    public static final int m3_sys_color_dynamic_light_tertiary = 0x7f0601fb;
    public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f0601fc;
    /**
     * The m3_sys_color_dynamic_ names without a dark or light segment sort after both themed
     * blocks. Their text continues with "o", "p", "s" or "t", all above "l". Each pairs by suffix
     * with a non-dynamic m3_sys_color_ name below. For example, m3_sys_color_dynamic_primary_fixed
     * is 0x7f060203 and m3_sys_color_primary_fixed is 0x7f060231.
     */
    public static final int m3_sys_color_dynamic_on_primary_fixed = 0x7f0601fd;
    public static final int m3_sys_color_dynamic_on_primary_fixed_variant = 0x7f0601fe;
    public static final int m3_sys_color_dynamic_on_secondary_fixed = 0x7f0601ff;
    public static final int m3_sys_color_dynamic_on_secondary_fixed_variant = 0x7f060200;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed = 0x7f060201;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed_variant = 0x7f060202;
    public static final int m3_sys_color_dynamic_primary_fixed = 0x7f060203;
    public static final int m3_sys_color_dynamic_primary_fixed_dim = 0x7f060204;
    public static final int m3_sys_color_dynamic_secondary_fixed = 0x7f060205;
    public static final int m3_sys_color_dynamic_secondary_fixed_dim = 0x7f060206;
    public static final int m3_sys_color_dynamic_tertiary_fixed = 0x7f060207;
    public static final int m3_sys_color_dynamic_tertiary_fixed_dim = 0x7f060208;
    /**
     * The light block from here to m3_sys_color_light_tertiary_container (0x7f06022a) is the
     * counterpart of the dark block at 0x7f06019f to 0x7f0601c0. Both have 34 entries, which keeps
     * the fixed 0x6a difference between matching names.
     */
    public static final int m3_sys_color_light_background = 0x7f060209;
    public static final int m3_sys_color_light_error = 0x7f06020a;
    public static final int m3_sys_color_light_error_container = 0x7f06020b;
    public static final int m3_sys_color_light_inverse_on_surface = 0x7f06020c;
    public static final int m3_sys_color_light_inverse_primary = 0x7f06020d;
    public static final int m3_sys_color_light_inverse_surface = 0x7f06020e;
    public static final int m3_sys_color_light_on_background = 0x7f06020f;
    public static final int m3_sys_color_light_on_error = 0x7f060210;
    public static final int m3_sys_color_light_on_error_container = 0x7f060211;
    public static final int m3_sys_color_light_on_primary = 0x7f060212;
    public static final int m3_sys_color_light_on_primary_container = 0x7f060213;
    public static final int m3_sys_color_light_on_secondary = 0x7f060214;
    public static final int m3_sys_color_light_on_secondary_container = 0x7f060215;
    public static final int m3_sys_color_light_on_surface = 0x7f060216;
    public static final int m3_sys_color_light_on_surface_variant = 0x7f060217;
    public static final int m3_sys_color_light_on_tertiary = 0x7f060218;
    public static final int m3_sys_color_light_on_tertiary_container = 0x7f060219;
    public static final int m3_sys_color_light_outline = 0x7f06021a;
    public static final int m3_sys_color_light_outline_variant = 0x7f06021b;
    public static final int m3_sys_color_light_primary = 0x7f06021c;
    public static final int m3_sys_color_light_primary_container = 0x7f06021d;
    public static final int m3_sys_color_light_secondary = 0x7f06021e;
    public static final int m3_sys_color_light_secondary_container = 0x7f06021f;
    public static final int m3_sys_color_light_surface = 0x7f060220;
    public static final int m3_sys_color_light_surface_bright = 0x7f060221;
    public static final int m3_sys_color_light_surface_container = 0x7f060222;
    public static final int m3_sys_color_light_surface_container_high = 0x7f060223;
    public static final int m3_sys_color_light_surface_container_highest = 0x7f060224;
    public static final int m3_sys_color_light_surface_container_low = 0x7f060225;
    public static final int m3_sys_color_light_surface_container_lowest = 0x7f060226;
    public static final int m3_sys_color_light_surface_dim = 0x7f060227;
    public static final int m3_sys_color_light_surface_variant = 0x7f060228;
    public static final int m3_sys_color_light_tertiary = 0x7f060229;
    public static final int m3_sys_color_light_tertiary_container = 0x7f06022a;
    /**
     * These m3_sys_color_ entries without a dark or light segment begin with "on_", "primary",
     * "secondary" or "tertiary". Those all sort after "light_", which puts them after the light
     * block.
     */
    public static final int m3_sys_color_on_primary_fixed = 0x7f06022b;
    public static final int m3_sys_color_on_primary_fixed_variant = 0x7f06022c;
    public static final int m3_sys_color_on_secondary_fixed = 0x7f06022d;
    public static final int m3_sys_color_on_secondary_fixed_variant = 0x7f06022e;
    public static final int m3_sys_color_on_tertiary_fixed = 0x7f06022f;
    public static final int m3_sys_color_on_tertiary_fixed_variant = 0x7f060230;
    public static final int m3_sys_color_primary_fixed = 0x7f060231;
    public static final int m3_sys_color_primary_fixed_dim = 0x7f060232;
    public static final int m3_sys_color_secondary_fixed = 0x7f060233;
    public static final int m3_sys_color_secondary_fixed_dim = 0x7f060234;
    public static final int m3_sys_color_tertiary_fixed = 0x7f060235;
    public static final int m3_sys_color_tertiary_fixed_dim = 0x7f060236;
    /**
     * Each tabs entry and its _secondary form sit next to each other, because the shorter name is
     * a prefix of the longer.
     */
    public static final int m3_tabs_icon_color = 0x7f060237;
    public static final int m3_tabs_icon_color_secondary = 0x7f060238;
    public static final int m3_tabs_ripple_color = 0x7f060239;
    public static final int m3_tabs_ripple_color_secondary = 0x7f06023a;
    public static final int m3_tabs_text_color = 0x7f06023b;
    public static final int m3_tabs_text_color_secondary = 0x7f06023c;
    public static final int m3_text_button_background_color_selector = 0x7f06023d;
    public static final int m3_text_button_foreground_color_selector = 0x7f06023e;
    public static final int m3_text_button_ripple_color_selector = 0x7f06023f;
    public static final int m3_textfield_filled_background_color = 0x7f060240;
    public static final int m3_textfield_indicator_text_color = 0x7f060241;
    public static final int m3_textfield_input_text_color = 0x7f060242;
    public static final int m3_textfield_label_color = 0x7f060243;
    public static final int m3_textfield_stroke_color = 0x7f060244;
    public static final int m3_timepicker_button_background_color = 0x7f060245;
    public static final int m3_timepicker_button_ripple_color = 0x7f060246;
    public static final int m3_timepicker_button_text_color = 0x7f060247;
    public static final int m3_timepicker_clock_text_color = 0x7f060248;
    public static final int m3_timepicker_display_background_color = 0x7f060249;
    public static final int m3_timepicker_display_ripple_color = 0x7f06024a;
    public static final int m3_timepicker_display_text_color = 0x7f06024b;
    public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f06024c;
    public static final int m3_timepicker_secondary_text_button_text_color = 0x7f06024d;
    public static final int m3_timepicker_time_input_stroke_color = 0x7f06024e;
    public static final int m3_tonal_button_ripple_color_selector = 0x7f06024f;
    /**
     * The material_ block runs to material_timepicker_modebutton_tint at 0x7f0602eb. "material"
     * sorts after "m3_" and before "md_" because the second characters compare as '3' < 'a' < 'd'.
     */
    public static final int material_blue_grey_800 = 0x7f060250;
    public static final int material_blue_grey_900 = 0x7f060251;
    public static final int material_blue_grey_950 = 0x7f060252;
    public static final int material_cursor_color = 0x7f060253;
    public static final int material_deep_teal_200 = 0x7f060254;
    public static final int material_deep_teal_500 = 0x7f060255;
    public static final int material_divider_color = 0x7f060256;
    /**
     * material_dynamic_ tone names also sort as text. For example, material_dynamic_neutral10 is
     * 0x7f060258, material_dynamic_neutral100 is 0x7f060259, then material_dynamic_neutral20.
     * These are separate fields from the m3_ref_palette_dynamic_ entries with the same tone
     * suffixes.
     */
    public static final int material_dynamic_neutral0 = 0x7f060257;
    public static final int material_dynamic_neutral10 = 0x7f060258;
    public static final int material_dynamic_neutral100 = 0x7f060259;
    public static final int material_dynamic_neutral20 = 0x7f06025a;
    public static final int material_dynamic_neutral30 = 0x7f06025b;
    public static final int material_dynamic_neutral40 = 0x7f06025c;
    public static final int material_dynamic_neutral50 = 0x7f06025d;
    public static final int material_dynamic_neutral60 = 0x7f06025e;
    public static final int material_dynamic_neutral70 = 0x7f06025f;
    public static final int material_dynamic_neutral80 = 0x7f060260;
    public static final int material_dynamic_neutral90 = 0x7f060261;
    public static final int material_dynamic_neutral95 = 0x7f060262;
    public static final int material_dynamic_neutral99 = 0x7f060263;
    public static final int material_dynamic_neutral_variant0 = 0x7f060264;
    public static final int material_dynamic_neutral_variant10 = 0x7f060265;
    public static final int material_dynamic_neutral_variant100 = 0x7f060266;
    public static final int material_dynamic_neutral_variant20 = 0x7f060267;
    public static final int material_dynamic_neutral_variant30 = 0x7f060268;
    public static final int material_dynamic_neutral_variant40 = 0x7f060269;
    public static final int material_dynamic_neutral_variant50 = 0x7f06026a;
    public static final int material_dynamic_neutral_variant60 = 0x7f06026b;
    public static final int material_dynamic_neutral_variant70 = 0x7f06026c;
    public static final int material_dynamic_neutral_variant80 = 0x7f06026d;
    public static final int material_dynamic_neutral_variant90 = 0x7f06026e;
    public static final int material_dynamic_neutral_variant95 = 0x7f06026f;
    public static final int material_dynamic_neutral_variant99 = 0x7f060270;
    public static final int material_dynamic_primary0 = 0x7f060271;
    public static final int material_dynamic_primary10 = 0x7f060272;
    public static final int material_dynamic_primary100 = 0x7f060273;
    public static final int material_dynamic_primary20 = 0x7f060274;
    public static final int material_dynamic_primary30 = 0x7f060275;
    public static final int material_dynamic_primary40 = 0x7f060276;
    public static final int material_dynamic_primary50 = 0x7f060277;
    public static final int material_dynamic_primary60 = 0x7f060278;
    public static final int material_dynamic_primary70 = 0x7f060279;
    public static final int material_dynamic_primary80 = 0x7f06027a;
    public static final int material_dynamic_primary90 = 0x7f06027b;
    public static final int material_dynamic_primary95 = 0x7f06027c;
    public static final int material_dynamic_primary99 = 0x7f06027d;
    public static final int material_dynamic_secondary0 = 0x7f06027e;
    public static final int material_dynamic_secondary10 = 0x7f06027f;
    public static final int material_dynamic_secondary100 = 0x7f060280;
    public static final int material_dynamic_secondary20 = 0x7f060281;
    public static final int material_dynamic_secondary30 = 0x7f060282;
    public static final int material_dynamic_secondary40 = 0x7f060283;
    public static final int material_dynamic_secondary50 = 0x7f060284;
    public static final int material_dynamic_secondary60 = 0x7f060285;
    public static final int material_dynamic_secondary70 = 0x7f060286;
    public static final int material_dynamic_secondary80 = 0x7f060287;
    public static final int material_dynamic_secondary90 = 0x7f060288;
    public static final int material_dynamic_secondary95 = 0x7f060289;
    public static final int material_dynamic_secondary99 = 0x7f06028a;
    public static final int material_dynamic_tertiary0 = 0x7f06028b;
    public static final int material_dynamic_tertiary10 = 0x7f06028c;
    public static final int material_dynamic_tertiary100 = 0x7f06028d;
    public static final int material_dynamic_tertiary20 = 0x7f06028e;
    public static final int material_dynamic_tertiary30 = 0x7f06028f;
    public static final int material_dynamic_tertiary40 = 0x7f060290;
    public static final int material_dynamic_tertiary50 = 0x7f060291;
    public static final int material_dynamic_tertiary60 = 0x7f060292;
    public static final int material_dynamic_tertiary70 = 0x7f060293;
    public static final int material_dynamic_tertiary80 = 0x7f060294;
    public static final int material_dynamic_tertiary90 = 0x7f060295;
    public static final int material_dynamic_tertiary95 = 0x7f060296;
    public static final int material_dynamic_tertiary99 = 0x7f060297;
    /**
     * The material_grey_ shade numbers sort as text, so material_grey_50 (0x7f06029a) comes after
     * material_grey_300 (0x7f060299) and before material_grey_600. Ordered by value of the shade
     * number, the fields are not in ascending id order.
     */
    public static final int material_grey_100 = 0x7f060298;
    public static final int material_grey_300 = 0x7f060299;
    public static final int material_grey_50 = 0x7f06029a;
    public static final int material_grey_600 = 0x7f06029b;
    public static final int material_grey_800 = 0x7f06029c;
    public static final int material_grey_850 = 0x7f06029d;
    public static final int material_grey_900 = 0x7f06029e;
    public static final int material_harmonized_color_error = 0x7f06029f;
    public static final int material_harmonized_color_error_container = 0x7f0602a0;
    public static final int material_harmonized_color_on_error = 0x7f0602a1;
    public static final int material_harmonized_color_on_error_container = 0x7f0602a2;
    public static final int material_on_background_disabled = 0x7f0602a3;
    public static final int material_on_background_emphasis_high_type = 0x7f0602a4;
    public static final int material_on_background_emphasis_medium = 0x7f0602a5;
    public static final int material_on_primary_disabled = 0x7f0602a6;
    public static final int material_on_primary_emphasis_high_type = 0x7f0602a7;
    public static final int material_on_primary_emphasis_medium = 0x7f0602a8;
    public static final int material_on_surface_disabled = 0x7f0602a9;
    public static final int material_on_surface_emphasis_high_type = 0x7f0602aa;
    public static final int material_on_surface_emphasis_medium = 0x7f0602ab;
    public static final int material_on_surface_stroke = 0x7f0602ac;
    /**
     * This name has a double underscore and sorts before material_personalized_color_background
     * (0x7f0602af), because '_' (0x5F) is below 'c' (0x63). Referencing it requires the exact
     * doubled underscore.
     */
    public static final int material_personalized__highlighted_text = 0x7f0602ad;
    public static final int material_personalized__highlighted_text_inverse = 0x7f0602ae;
    public static final int material_personalized_color_background = 0x7f0602af;
    public static final int material_personalized_color_control_activated = 0x7f0602b0;
    public static final int material_personalized_color_control_highlight = 0x7f0602b1;
    public static final int material_personalized_color_control_normal = 0x7f0602b2;
    public static final int material_personalized_color_error = 0x7f0602b3;
    public static final int material_personalized_color_error_container = 0x7f0602b4;
    public static final int material_personalized_color_on_background = 0x7f0602b5;
    public static final int material_personalized_color_on_error = 0x7f0602b6;
    public static final int material_personalized_color_on_error_container = 0x7f0602b7;
    public static final int material_personalized_color_on_primary = 0x7f0602b8;
    public static final int material_personalized_color_on_primary_container = 0x7f0602b9;
    public static final int material_personalized_color_on_secondary = 0x7f0602ba;
    public static final int material_personalized_color_on_secondary_container = 0x7f0602bb;
    public static final int material_personalized_color_on_surface = 0x7f0602bc;
    public static final int material_personalized_color_on_surface_inverse = 0x7f0602bd;
    public static final int material_personalized_color_on_surface_variant = 0x7f0602be;
    public static final int material_personalized_color_on_tertiary = 0x7f0602bf;
    public static final int material_personalized_color_on_tertiary_container = 0x7f0602c0;
    public static final int material_personalized_color_outline = 0x7f0602c1;
    public static final int material_personalized_color_outline_variant = 0x7f0602c2;
    public static final int material_personalized_color_primary = 0x7f0602c3;
    public static final int material_personalized_color_primary_container = 0x7f0602c4;
    public static final int material_personalized_color_primary_inverse = 0x7f0602c5;
    public static final int material_personalized_color_primary_text = 0x7f0602c6;
    public static final int material_personalized_color_primary_text_inverse = 0x7f0602c7;
    public static final int material_personalized_color_secondary = 0x7f0602c8;
    public static final int material_personalized_color_secondary_container = 0x7f0602c9;
    public static final int material_personalized_color_secondary_text = 0x7f0602ca;
    public static final int material_personalized_color_secondary_text_inverse = 0x7f0602cb;
    public static final int material_personalized_color_surface = 0x7f0602cc;
    public static final int material_personalized_color_surface_bright = 0x7f0602cd;
    public static final int material_personalized_color_surface_container = 0x7f0602ce;
    public static final int material_personalized_color_surface_container_high = 0x7f0602cf;
    public static final int material_personalized_color_surface_container_highest = 0x7f0602d0;
    public static final int material_personalized_color_surface_container_low = 0x7f0602d1;
    public static final int material_personalized_color_surface_container_lowest = 0x7f0602d2;
    public static final int material_personalized_color_surface_dim = 0x7f0602d3;
    public static final int material_personalized_color_surface_inverse = 0x7f0602d4;
    public static final int material_personalized_color_surface_variant = 0x7f0602d5;
    public static final int material_personalized_color_tertiary = 0x7f0602d6;
    public static final int material_personalized_color_tertiary_container = 0x7f0602d7;
    public static final int material_personalized_color_text_hint_foreground_inverse = 0x7f0602d8;
    public static final int material_personalized_color_text_primary_inverse = 0x7f0602d9;
    public static final int material_personalized_color_text_primary_inverse_disable_only = 0x7f0602da;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse = 0x7f0602db;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 0x7f0602dc;
    /**
     * material_personalized_hint_foreground and the _primary_ text entries that follow sort after
     * all material_personalized_color_ names, since 'h' and 'p' both follow 'c'.
     */
    public static final int material_personalized_hint_foreground = 0x7f0602dd;
    public static final int material_personalized_hint_foreground_inverse = 0x7f0602de;
    public static final int material_personalized_primary_inverse_text_disable_only = 0x7f0602df;
    public static final int material_personalized_primary_text_disable_only = 0x7f0602e0;
    public static final int material_slider_active_tick_marks_color = 0x7f0602e1;
    public static final int material_slider_active_track_color = 0x7f0602e2;
    public static final int material_slider_halo_color = 0x7f0602e3;
    public static final int material_slider_inactive_tick_marks_color = 0x7f0602e4;
    public static final int material_slider_inactive_track_color = 0x7f0602e5;
    public static final int material_slider_thumb_color = 0x7f0602e6;
    public static final int material_timepicker_button_background = 0x7f0602e7;
    public static final int material_timepicker_button_stroke = 0x7f0602e8;
    public static final int material_timepicker_clock_text_color = 0x7f0602e9;
    public static final int material_timepicker_clockface = 0x7f0602ea;
    public static final int material_timepicker_modebutton_tint = 0x7f0602eb;
    /**
     * The 32 md_theme_dark_ names pair in order with the 32 md_theme_light_ names that follow, so
     * each light id is its dark id plus 0x20. For example, md_theme_dark_background is 0x7f0602ec
     * and md_theme_light_background is 0x7f0602ec + 0x20 = 0x7f06030c.
     */
    public static final int md_theme_dark_background = 0x7f0602ec;
    public static final int md_theme_dark_background_grey = 0x7f0602ed;
    public static final int md_theme_dark_chart_background_grey = 0x7f0602ee;
    public static final int md_theme_dark_error = 0x7f0602ef;
    /**
     * Camel-case suffixes sort by character code. For example, md_theme_dark_error precedes
     * md_theme_dark_errorContainer (prefix first), and md_theme_dark_inverseOnSurface precedes
     * inversePrimary because 'O' is below 'P'.
     */
    public static final int md_theme_dark_errorContainer = 0x7f0602f0;
    public static final int md_theme_dark_inverseOnSurface = 0x7f0602f1;
    public static final int md_theme_dark_inversePrimary = 0x7f0602f2;
    public static final int md_theme_dark_inverseSurface = 0x7f0602f3;
    public static final int md_theme_dark_onBackground = 0x7f0602f4;
    public static final int md_theme_dark_onError = 0x7f0602f5;
    public static final int md_theme_dark_onErrorContainer = 0x7f0602f6;
    public static final int md_theme_dark_onPrimary = 0x7f0602f7;
    public static final int md_theme_dark_onPrimaryContainer = 0x7f0602f8;
    public static final int md_theme_dark_onSecondary = 0x7f0602f9;
    public static final int md_theme_dark_onSecondaryContainer = 0x7f0602fa;
    public static final int md_theme_dark_onSurface = 0x7f0602fb;
    public static final int md_theme_dark_onSurfaceVariant = 0x7f0602fc;
    public static final int md_theme_dark_onTertiary = 0x7f0602fd;
    public static final int md_theme_dark_onTertiaryContainer = 0x7f0602fe;
    public static final int md_theme_dark_outline = 0x7f0602ff;
    public static final int md_theme_dark_outlineVariant = 0x7f060300;
    public static final int md_theme_dark_primary = 0x7f060301;
    public static final int md_theme_dark_primaryContainer = 0x7f060302;
    public static final int md_theme_dark_scrim = 0x7f060303;
    public static final int md_theme_dark_secondary = 0x7f060304;
    public static final int md_theme_dark_secondaryContainer = 0x7f060305;
    public static final int md_theme_dark_shadow = 0x7f060306;
    public static final int md_theme_dark_surface = 0x7f060307;
    public static final int md_theme_dark_surfaceTint = 0x7f060308;
    public static final int md_theme_dark_surfaceVariant = 0x7f060309;
    public static final int md_theme_dark_tertiary = 0x7f06030a;
    public static final int md_theme_dark_tertiaryContainer = 0x7f06030b;
    /**
     * The light block ends at md_theme_light_tertiaryContainer (0x7f06032b). That is the dark
     * block's last value 0x7f06030b plus 0x20, which confirms the two blocks have the same length
     * and order.
     */
    public static final int md_theme_light_background = 0x7f06030c;
    public static final int md_theme_light_background_grey = 0x7f06030d;
    public static final int md_theme_light_chart_background_grey = 0x7f06030e;
    public static final int md_theme_light_error = 0x7f06030f;
    public static final int md_theme_light_errorContainer = 0x7f060310;
    public static final int md_theme_light_inverseOnSurface = 0x7f060311;
    public static final int md_theme_light_inversePrimary = 0x7f060312;
    public static final int md_theme_light_inverseSurface = 0x7f060313;
    public static final int md_theme_light_onBackground = 0x7f060314;
    public static final int md_theme_light_onError = 0x7f060315;
    public static final int md_theme_light_onErrorContainer = 0x7f060316;
    public static final int md_theme_light_onPrimary = 0x7f060317;
    public static final int md_theme_light_onPrimaryContainer = 0x7f060318;
    public static final int md_theme_light_onSecondary = 0x7f060319;
    public static final int md_theme_light_onSecondaryContainer = 0x7f06031a;
    public static final int md_theme_light_onSurface = 0x7f06031b;
    public static final int md_theme_light_onSurfaceVariant = 0x7f06031c;
    public static final int md_theme_light_onTertiary = 0x7f06031d;
    public static final int md_theme_light_onTertiaryContainer = 0x7f06031e;
    public static final int md_theme_light_outline = 0x7f06031f;
    public static final int md_theme_light_outlineVariant = 0x7f060320;
    public static final int md_theme_light_primary = 0x7f060321;
    public static final int md_theme_light_primaryContainer = 0x7f060322;
    public static final int md_theme_light_scrim = 0x7f060323;
    public static final int md_theme_light_secondary = 0x7f060324;
    public static final int md_theme_light_secondaryContainer = 0x7f060325;
    public static final int md_theme_light_shadow = 0x7f060326;
    public static final int md_theme_light_surface = 0x7f060327;
    public static final int md_theme_light_surfaceTint = 0x7f060328;
    public static final int md_theme_light_surfaceVariant = 0x7f060329;
    public static final int md_theme_light_tertiary = 0x7f06032a;
    public static final int md_theme_light_tertiaryContainer = 0x7f06032b;
    /**
     * The mtrl_ block runs from 0x7f06032c to 0x7f060362. It sorts after md_ because 't' is above
     * 'd' at the second character.
     */
    public static final int mtrl_btn_bg_color_selector = 0x7f06032c;
    public static final int mtrl_btn_ripple_color = 0x7f06032d;
    public static final int mtrl_btn_stroke_color_selector = 0x7f06032e;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f06032f;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060330;
    public static final int mtrl_btn_text_color_disabled = 0x7f060331;
    public static final int mtrl_btn_text_color_selector = 0x7f060332;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060333;
    public static final int mtrl_calendar_item_stroke_color = 0x7f060334;
    public static final int mtrl_calendar_selected_range = 0x7f060335;
    public static final int mtrl_card_view_foreground = 0x7f060336;
    public static final int mtrl_card_view_ripple = 0x7f060337;
    public static final int mtrl_chip_background_color = 0x7f060338;
    public static final int mtrl_chip_close_icon_tint = 0x7f060339;
    public static final int mtrl_chip_surface_color = 0x7f06033a;
    public static final int mtrl_chip_text_color = 0x7f06033b;
    public static final int mtrl_choice_chip_background_color = 0x7f06033c;
    public static final int mtrl_choice_chip_ripple_color = 0x7f06033d;
    public static final int mtrl_choice_chip_text_color = 0x7f06033e;
    public static final int mtrl_error = 0x7f06033f;
    public static final int mtrl_fab_bg_color_selector = 0x7f060340;
    public static final int mtrl_fab_icon_text_color_selector = 0x7f060341;
    public static final int mtrl_fab_ripple_color = 0x7f060342;
    public static final int mtrl_filled_background_color = 0x7f060343;
    public static final int mtrl_filled_icon_tint = 0x7f060344;
    public static final int mtrl_filled_stroke_color = 0x7f060345;
    public static final int mtrl_indicator_text_color = 0x7f060346;
    /**
     * mtrl_navigation_bar_colored_item_tint precedes mtrl_navigation_bar_item_tint because "c"
     * sorts below "i". The colored entries of each pair therefore come first.
     */
    public static final int mtrl_navigation_bar_colored_item_tint = 0x7f060347;
    public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f060348;
    public static final int mtrl_navigation_bar_item_tint = 0x7f060349;
    public static final int mtrl_navigation_bar_ripple_color = 0x7f06034a;
    public static final int mtrl_navigation_item_background_color = 0x7f06034b;
    public static final int mtrl_navigation_item_icon_tint = 0x7f06034c;
    public static final int mtrl_navigation_item_text_color = 0x7f06034d;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06034e;
    public static final int mtrl_on_surface_ripple_color = 0x7f06034f;
    public static final int mtrl_outlined_icon_tint = 0x7f060350;
    public static final int mtrl_outlined_stroke_color = 0x7f060351;
    public static final int mtrl_popupmenu_overlay_color = 0x7f060352;
    public static final int mtrl_scrim_color = 0x7f060353;
    public static final int mtrl_switch_thumb_icon_tint = 0x7f060354;
    public static final int mtrl_switch_thumb_tint = 0x7f060355;
    public static final int mtrl_switch_track_decoration_tint = 0x7f060356;
    public static final int mtrl_switch_track_tint = 0x7f060357;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f060358;
    public static final int mtrl_tabs_icon_color_selector = 0x7f060359;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f06035a;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f06035b;
    public static final int mtrl_tabs_ripple_color = 0x7f06035c;
    public static final int mtrl_text_btn_text_color_selector = 0x7f06035d;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f06035e;
    public static final int mtrl_textinput_disabled_color = 0x7f06035f;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f060360;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f060361;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060362;
    /**
     * The notification_ entries come after all m-prefixed names and before outlineVariant. Their
     * values are 0x7f060363 through 0x7f060365.
     */
    public static final int notification_action_color_filter = 0x7f060363;
    public static final int notification_icon_bg_color = 0x7f060364;
    public static final int notification_material_background_media_default_color = 0x7f060365;
    /**
     * outlineVariant is a separate field from md_theme_dark_outlineVariant and
     * md_theme_light_outlineVariant, which hold other values.
     */
    public static final int outlineVariant = 0x7f060366;
    /**
     * The five phone_usage_box_ entries are contiguous, from 0x7f060367 to 0x7f06036b. Within
     * them, the word after "box_" orders them as app, message, phone, title, web.
     */
    public static final int phone_usage_box_app_left = 0x7f060367;
    public static final int phone_usage_box_message_left = 0x7f060368;
    public static final int phone_usage_box_phone_left = 0x7f060369;
    public static final int phone_usage_box_title_color = 0x7f06036a;
    public static final int phone_usage_box_web_left = 0x7f06036b;
    /**
     * The primary_ entries sort after "phone_" because 'r' is above 'h'. Each pairs a _dark name
     * with a _light name next to it, dark first.
     */
    public static final int primary_dark_material_dark = 0x7f06036c;
    public static final int primary_dark_material_light = 0x7f06036d;
    public static final int primary_material_dark = 0x7f06036e;
    public static final int primary_material_light = 0x7f06036f;
    public static final int primary_text_default_material_dark = 0x7f060370;
    public static final int primary_text_default_material_light = 0x7f060371;
    public static final int primary_text_disabled_material_dark = 0x7f060372;
    public static final int primary_text_disabled_material_light = 0x7f060373;
    /**
     * purple and red are standalone names. Their values are 0x7f060374 and 0x7f060375.
     */
    public static final int purple = 0x7f060374;
    public static final int red = 0x7f060375;
    public static final int ripple_material_dark = 0x7f060376;
    public static final int ripple_material_light = 0x7f060377;
    /**
     * scrim is a separate field from md_theme_dark_scrim, md_theme_light_scrim and
     * mtrl_scrim_color, which all hold other values.
     */
    public static final int scrim = 0x7f060378;
    public static final int secondary_text_default_material_dark = 0x7f060379;
    public static final int secondary_text_default_material_light = 0x7f06037a;
    public static final int secondary_text_disabled_material_dark = 0x7f06037b;
    public static final int secondary_text_disabled_material_light = 0x7f06037c;
    /**
     * seed, shadow and sliderGreen follow one another in character order. shadow is separate from
     * md_theme_dark_shadow and md_theme_light_shadow.
     */
    public static final int seed = 0x7f06037d;
    public static final int shadow = 0x7f06037e;
    /**
     * sliderGreen and sliderWhite sort by the letter after "slider", 'G' before 'W'. That gives
     * 0x7f06037f and 0x7f060380.
     */
    public static final int sliderGreen = 0x7f06037f;
    public static final int sliderWhite = 0x7f060380;
    /**
     * state_bar_green sorts after the slider entries, because "st" follows "sl". It comes before
     * surfaceTint because 't' is below 'u'.
     */
    public static final int state_bar_green = 0x7f060381;
    public static final int surfaceTint = 0x7f060382;
    /**
     * The switch_thumb_ entries are in three dark/light pairs, ordered disabled, plain, normal.
     * The plain name switch_thumb_material_dark sorts between them because 'm' falls between 'd'
     * and 'n'.
     */
    public static final int switch_thumb_disabled_material_dark = 0x7f060383;
    public static final int switch_thumb_disabled_material_light = 0x7f060384;
    public static final int switch_thumb_material_dark = 0x7f060385;
    public static final int switch_thumb_material_light = 0x7f060386;
    public static final int switch_thumb_normal_material_dark = 0x7f060387;
    public static final int switch_thumb_normal_material_light = 0x7f060388;
    /**
     * tableBgColor, tag_bottom_bg and time_view_pressed sort as "tab" < "tag" < "tim". Their
     * values are 0x7f060389 through 0x7f06038b.
     */
    public static final int tableBgColor = 0x7f060389;
    public static final int tag_bottom_bg = 0x7f06038a;
    public static final int time_view_pressed = 0x7f06038b;
    /**
     * The tooltip_background_ entries come dark then light, at 0x7f06038c and 0x7f06038d.
     */
    public static final int tooltip_background_dark = 0x7f06038c;
    public static final int tooltip_background_light = 0x7f06038d;
    /**
     * trans is used as named. It sorts before transparentCoachMarkScreenBG because it is a prefix
     * of that name.
     */
    public static final int trans = 0x7f06038e;
    public static final int transparentCoachMarkScreenBG = 0x7f06038f;
    /**
     * turquoise and veryLightGrey follow in character order. veryLightGrey (0x7f060391) is
     * distinct from lightGrey (0x7f0600a5).
     */
    public static final int turquoise = 0x7f060390;
    public static final int veryLightGrey = 0x7f060391;
    /**
     * white precedes white_grey because it is a prefix of that name. These values are 0x7f060392
     * and 0x7f060393.
     */
    public static final int white = 0x7f060392;
    public static final int white_grey = 0x7f060393;
    /**
     * yellow holds the highest value, 0x7f060394. It is 916 above the first entry, so the table
     * has 917 constants. It is separate from alert_yellow (0x7f060029).
     */
    public static final int yellow = 0x7f060394;
}
