package com.velmedex.adl;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int center_text = 2130903137;
        public static final int center_text_color = 2130903138;
        public static final int center_text_size = 2130903139;
        public static final int coordinatorLayoutStyle = 2130903208;
        public static final int duration = 2130903231;
        public static final int font = 2130903278;
        public static final int fontProviderAuthority = 2130903280;
        public static final int fontProviderCerts = 2130903281;
        public static final int fontProviderFetchStrategy = 2130903282;
        public static final int fontProviderFetchTimeout = 2130903283;
        public static final int fontProviderPackage = 2130903284;
        public static final int fontProviderQuery = 2130903285;
        public static final int fontStyle = 2130903286;
        public static final int fontWeight = 2130903288;
        public static final int keylines = 2130903333;
        public static final int layout_anchor = 2130903338;
        public static final int layout_anchorGravity = 2130903339;
        public static final int layout_behavior = 2130903340;
        public static final int layout_dodgeInsetEdges = 2130903384;
        public static final int layout_insetEdge = 2130903393;
        public static final int layout_keyline = 2130903394;
        public static final int progress_color_bg = 2130903459;
        public static final int progress_light_color = 2130903460;
        public static final int statusBarBackground = 2130903553;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034252;
        public static final int notification_icon_bg_color = 2131034253;
        public static final int ripple_material_light = 2131034263;
        public static final int secondary_text_default_material_light = 2131034265;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099727;
        public static final int compat_button_inset_vertical_material = 2131099728;
        public static final int compat_button_padding_horizontal_material = 2131099729;
        public static final int compat_button_padding_vertical_material = 2131099730;
        public static final int compat_control_corner_material = 2131099731;
        public static final int notification_action_icon_size = 2131099846;
        public static final int notification_action_text_size = 2131099847;
        public static final int notification_big_circle_margin = 2131099848;
        public static final int notification_content_margin_start = 2131099849;
        public static final int notification_large_icon_height = 2131099850;
        public static final int notification_large_icon_width = 2131099851;
        public static final int notification_main_column_padding_top = 2131099852;
        public static final int notification_media_narrow_margin = 2131099853;
        public static final int notification_right_icon_size = 2131099854;
        public static final int notification_right_side_padding_top = 2131099855;
        public static final int notification_small_icon_background_padding = 2131099856;
        public static final int notification_small_icon_size_as_large = 2131099857;
        public static final int notification_subtext_size = 2131099858;
        public static final int notification_top_pad = 2131099859;
        public static final int notification_top_pad_large_text = 2131099860;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165318;
        public static final int notification_bg = 2131165319;
        public static final int notification_bg_low = 2131165320;
        public static final int notification_bg_low_normal = 2131165321;
        public static final int notification_bg_low_pressed = 2131165322;
        public static final int notification_bg_normal = 2131165323;
        public static final int notification_bg_normal_pressed = 2131165324;
        public static final int notification_icon_background = 2131165325;
        public static final int notification_template_icon_bg = 2131165326;
        public static final int notification_template_icon_low_bg = 2131165327;
        public static final int notification_tile_bg = 2131165328;
        public static final int notify_panel_notification_icon_bg = 2131165329;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action = 2131230735;
        public static final int action_container = 2131230743;
        public static final int action_divider = 2131230745;
        public static final int action_image = 2131230746;
        public static final int action_text = 2131230752;
        public static final int actions = 2131230753;
        public static final int async = 2131230760;
        public static final int blocking = 2131230764;
        public static final int bottom = 2131230765;
        public static final int chronometer = 2131230775;
        public static final int desc = 2131230795;
        public static final int download_size = 2131230804;
        public static final int download_status = 2131230805;
        public static final int download_success = 2131230806;
        public static final int download_success_size = 2131230807;
        public static final int download_success_status = 2131230808;
        public static final int download_text = 2131230809;
        public static final int end = 2131230811;
        public static final int forever = 2131230825;
        public static final int glide_custom_view_target_tag = 2131230827;
        public static final int icon = 2131230833;
        public static final int icon_group = 2131230834;
        public static final int info = 2131230841;
        public static final int italic = 2131230843;
        public static final int left = 2131230875;
        public static final int line1 = 2131230876;
        public static final int line3 = 2131230877;
        public static final int none = 2131230897;
        public static final int normal = 2131230898;
        public static final int notification_background = 2131230899;
        public static final int notification_main_column = 2131230900;
        public static final int notification_main_column_container = 2131230901;
        public static final int right = 2131230917;
        public static final int right_icon = 2131230918;
        public static final int right_side = 2131230919;
        public static final int root = 2131230958;
        public static final int start = 2131231001;
        public static final int tag_transition_group = 2131231007;
        public static final int text = 2131231010;
        public static final int text2 = 2131231011;
        public static final int time = 2131231020;
        public static final int title = 2131231021;
        public static final int top = 2131231025;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296270;

        private integer() {
        }
    }

    public static final class layout {
        public static final int download_notification_layout_demo = 2131427385;
        public static final int notification_action = 2131427391;
        public static final int notification_action_tombstone = 2131427392;
        public static final int notification_template_custom_big = 2131427393;
        public static final int notification_template_icon_group = 2131427394;
        public static final int notification_template_part_chronometer = 2131427395;
        public static final int notification_template_part_time = 2131427396;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558501;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624217;
        public static final int TextAppearance_Compat_Notification_Info = 2131624218;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624219;
        public static final int TextAppearance_Compat_Notification_Time = 2131624220;
        public static final int TextAppearance_Compat_Notification_Title = 2131624221;
        public static final int Widget_Compat_NotificationActionContainer = 2131624387;
        public static final int Widget_Compat_NotificationActionText = 2131624388;
        public static final int Widget_Support_CoordinatorLayout = 2131624435;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CountdownView_center_text;
        public static final int CountdownView_center_text_color;
        public static final int CountdownView_center_text_size;
        public static final int CountdownView_duration;
        public static final int CountdownView_progress_color_bg;
        public static final int CountdownView_progress_light_color;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int[] CountdownView = {R.attr.center_text, R.attr.center_text_color, R.attr.center_text_size, R.attr.duration, R.attr.progress_color_bg, R.attr.progress_light_color};
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130903287, R.attr.fontWeight, 2130903652};

        static {
            CountdownView_center_text = 0;
            CountdownView_center_text_color = 1;
            CountdownView_center_text_size = 2;
            CountdownView_duration = 3;
            CountdownView_progress_color_bg = 4;
            CountdownView_progress_light_color = 5;
        }

        private styleable() {
        }
    }
}
