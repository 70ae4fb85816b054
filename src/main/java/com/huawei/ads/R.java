package com.huawei.ads;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968635;
        public static int coordinatorLayoutStyle = 2130968932;
        public static int font = 2130969117;
        public static int fontProviderAuthority = 2130969119;
        public static int fontProviderCerts = 2130969120;
        public static int fontProviderFetchStrategy = 2130969122;
        public static int fontProviderFetchTimeout = 2130969123;
        public static int fontProviderPackage = 2130969124;
        public static int fontProviderQuery = 2130969125;
        public static int fontStyle = 2130969127;
        public static int fontVariationSettings = 2130969128;
        public static int fontWeight = 2130969129;
        public static int keylines = 2130969303;
        public static int layout_anchor = 2130969490;
        public static int layout_anchorGravity = 2130969491;
        public static int layout_behavior = 2130969492;
        public static int layout_dodgeInsetEdges = 2130969541;
        public static int layout_insetEdge = 2130969554;
        public static int layout_keyline = 2130969555;
        public static int statusBarBackground = 2130970032;
        public static int ttcIndex = 2130970237;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100513;
        public static int notification_icon_bg_color = 2131100514;
        public static int notification_material_background_media_default_color = 2131100515;
        public static int primary_text_default_material_dark = 2131100522;
        public static int ripple_material_light = 2131100533;
        public static int secondary_text_default_material_dark = 2131100557;
        public static int secondary_text_default_material_light = 2131100558;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165324;
        public static int compat_button_inset_vertical_material = 2131165325;
        public static int compat_button_padding_horizontal_material = 2131165326;
        public static int compat_button_padding_vertical_material = 2131165327;
        public static int compat_control_corner_material = 2131165328;
        public static int compat_notification_large_icon_max_height = 2131165329;
        public static int compat_notification_large_icon_max_width = 2131165330;
        public static int notification_action_icon_size = 2131166339;
        public static int notification_action_text_size = 2131166340;
        public static int notification_big_circle_margin = 2131166341;
        public static int notification_content_margin_start = 2131166342;
        public static int notification_large_icon_height = 2131166343;
        public static int notification_large_icon_width = 2131166344;
        public static int notification_main_column_padding_top = 2131166345;
        public static int notification_media_narrow_margin = 2131166346;
        public static int notification_right_icon_size = 2131166347;
        public static int notification_right_side_padding_top = 2131166348;
        public static int notification_small_icon_background_padding = 2131166349;
        public static int notification_small_icon_size_as_large = 2131166350;
        public static int notification_subtext_size = 2131166351;
        public static int notification_top_pad = 2131166352;
        public static int notification_top_pad_large_text = 2131166353;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231612;
        public static int notification_bg = 2131231613;
        public static int notification_bg_low = 2131231614;
        public static int notification_bg_low_normal = 2131231615;
        public static int notification_bg_low_pressed = 2131231616;
        public static int notification_bg_normal = 2131231617;
        public static int notification_bg_normal_pressed = 2131231618;
        public static int notification_icon_background = 2131231619;
        public static int notification_template_icon_bg = 2131231621;
        public static int notification_template_icon_low_bg = 2131231622;
        public static int notification_tile_bg = 2131231623;
        public static int notify_panel_notification_icon_bg = 2131231624;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131361851;
        public static int action_container = 2131361862;
        public static int action_divider = 2131361864;
        public static int action_image = 2131361865;
        public static int action_text = 2131361871;
        public static int actions = 2131361872;
        public static int async = 2131362034;
        public static int blocking = 2131362189;
        public static int bottom = 2131362191;
        public static int cancel_action = 2131362225;
        public static int chronometer = 2131362242;
        public static int end = 2131362356;
        public static int end_padder = 2131362359;
        public static int forever = 2131362440;
        public static int icon = 2131362490;
        public static int icon_group = 2131362491;
        public static int info = 2131362500;
        public static int italic = 2131362503;
        public static int left = 2131363246;
        public static int line1 = 2131363257;
        public static int line3 = 2131363258;
        public static int media_actions = 2131363316;
        public static int none = 2131363627;
        public static int normal = 2131363628;
        public static int notification_background = 2131363631;
        public static int notification_main_column = 2131363636;
        public static int notification_main_column_container = 2131363637;
        public static int right = 2131363708;
        public static int right_icon = 2131363716;
        public static int right_side = 2131363717;
        public static int start = 2131364125;
        public static int status_bar_latest_event_content = 2131364132;
        public static int tag_transition_group = 2131364156;
        public static int tag_unhandled_key_event_manager = 2131364157;
        public static int tag_unhandled_key_listeners = 2131364158;
        public static int text = 2131364160;
        public static int text2 = 2131364161;
        public static int time = 2131364177;
        public static int title = 2131364179;
        public static int top = 2131364183;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427332;
        public static int status_bar_notification_info_maxnum = 2131427400;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558882;
        public static int notification_action_tombstone = 2131558883;
        public static int notification_media_action = 2131558884;
        public static int notification_media_cancel_action = 2131558885;
        public static int notification_template_big_media = 2131558886;
        public static int notification_template_big_media_custom = 2131558887;
        public static int notification_template_big_media_narrow = 2131558888;
        public static int notification_template_big_media_narrow_custom = 2131558889;
        public static int notification_template_custom_big = 2131558890;
        public static int notification_template_icon_group = 2131558891;
        public static int notification_template_lines_media = 2131558892;
        public static int notification_template_media = 2131558893;
        public static int notification_template_media_custom = 2131558894;
        public static int notification_template_part_chronometer = 2131558895;
        public static int notification_template_part_time = 2131558896;

        private layout() {
        }
    }

    public static final class string {
        public static int identifier_hiad_str_2 = 2131886351;
        public static int identifier_hiad_str_3 = 2131886352;
        public static int status_bar_notification_info_overflow = 2131886824;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131952144;
        public static int TextAppearance_Compat_Notification_Info = 2131952145;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131952146;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952147;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131952148;
        public static int TextAppearance_Compat_Notification_Media = 2131952149;
        public static int TextAppearance_Compat_Notification_Time = 2131952150;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131952151;
        public static int TextAppearance_Compat_Notification_Title = 2131952152;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131952153;
        public static int Widget_Compat_NotificationActionContainer = 2131952516;
        public static int Widget_Compat_NotificationActionText = 2131952517;
        public static int Widget_Support_CoordinatorLayout = 2131952818;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968635, 2130969467};
        public static int[] CoordinatorLayout = {R.attr.keylines, R.attr.statusBarBackground};
        public static int[] CoordinatorLayout_Layout = {16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static int[] FontFamily = {2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
