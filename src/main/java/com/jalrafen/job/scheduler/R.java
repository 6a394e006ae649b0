package com.jalrafen.job.scheduler;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int notification_action_background = 0x7f080234;
    public static final int notification_bg = 0x7f080235;
    public static final int notification_bg_low = 0x7f080236;
    public static final int notification_bg_low_normal = 0x7f080237;
    public static final int notification_bg_low_pressed = 0x7f080238;
    public static final int notification_bg_normal = 0x7f080239;
    public static final int notification_bg_normal_pressed = 0x7f08023a;
    public static final int notification_icon_background = 0x7f08023b;
    public static final int notification_template_icon_bg = 0x7f08023c;
    public static final int notification_template_icon_low_bg = 0x7f08023d;
    public static final int notification_tile_bg = 0x7f08023e;
    public static final int notify_panel_notification_icon_bg = 0x7f080240;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int compat_button_inset_horizontal_material = 0x7f07008f;
    public static final int compat_button_inset_vertical_material = 0x7f070090;
    public static final int compat_button_padding_horizontal_material = 0x7f070091;
    public static final int compat_button_padding_vertical_material = 0x7f070092;
    public static final int compat_control_corner_material = 0x7f070093;
    public static final int notification_action_icon_size = 0x7f07012c;
    public static final int notification_action_text_size = 0x7f07012d;
    public static final int notification_big_circle_margin = 0x7f07012e;
    public static final int notification_content_margin_start = 0x7f07012f;
    public static final int notification_large_icon_height = 0x7f070130;
    public static final int notification_large_icon_width = 0x7f070131;
    public static final int notification_main_column_padding_top = 0x7f070132;
    public static final int notification_media_narrow_margin = 0x7f070133;
    public static final int notification_right_icon_size = 0x7f070134;
    public static final int notification_right_side_padding_top = 0x7f070135;
    public static final int notification_small_icon_background_padding = 0x7f070136;
    public static final int notification_small_icon_size_as_large = 0x7f070137;
    public static final int notification_subtext_size = 0x7f070138;
    public static final int notification_top_pad = 0x7f070139;
    public static final int notification_top_pad_large_text = 0x7f07013a;
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 0x7f11002a;
    public static final int status_bar_notification_info_overflow = 0x7f11031d;
  }

  public static final class color {
    private color() {
    }

    public static final int notification_action_color_filter = 0x7f060142;
    public static final int notification_icon_bg_color = 0x7f060143;
    public static final int ripple_material_light = 0x7f060180;
    public static final int secondary_text_default_material_light = 0x7f06018c;
  }

  public static final class bool {
    private bool() {
    }

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class integer {
    private integer() {
    }

    public static final int status_bar_notification_info_maxnum = 0x7f0a001b;
  }

  public static final class attr {
    private attr() {
    }

    public static final int font = 0x7f04012b;
    public static final int fontProviderAuthority = 0x7f04012d;
    public static final int fontProviderCerts = 0x7f04012e;
    public static final int fontProviderFetchStrategy = 0x7f04012f;
    public static final int fontProviderFetchTimeout = 0x7f040130;
    public static final int fontProviderPackage = 0x7f040131;
    public static final int fontProviderQuery = 0x7f040132;
    public static final int fontStyle = 0x7f040133;
    public static final int fontWeight = 0x7f040134;
  }

  public static final class style {
    private style() {
    }

    public static final int TextAppearance_Compat_Notification = 0x7f120173;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f120174;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120176;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f120179;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f12017b;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f120206;
    public static final int Widget_Compat_NotificationActionText = 0x7f120207;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] FontFamily = {
        0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040130, 0x7f040131, 0x7f040132
    };
    public static final int[] FontFamilyFont = {
        0x01010532, 0x01010533, 0x0101053f, 0x7f04012b, 0x7f040133, 0x7f040134
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
  }

  public static final class layout {
    private layout() {
    }

    public static final int notification_action = 0x7f0c00e8;
    public static final int notification_action_tombstone = 0x7f0c00e9;
    public static final int notification_template_custom_big = 0x7f0c00f0;
    public static final int notification_template_icon_group = 0x7f0c00f1;
    public static final int notification_template_part_chronometer = 0x7f0c00f5;
    public static final int notification_template_part_time = 0x7f0c00f6;
  }

  public static final class id {
    private id() {
    }

    public static final int action_container = 0x7f090017;
    public static final int action_divider = 0x7f090019;
    public static final int action_image = 0x7f09001b;
    public static final int action_text = 0x7f090022;
    public static final int actions = 0x7f090024;
    public static final int async = 0x7f090047;
    public static final int blocking = 0x7f09005c;
    public static final int chronometer = 0x7f0900ac;
    public static final int forever = 0x7f09015e;
    public static final int icon = 0x7f0901b6;
    public static final int icon_group = 0x7f0901b7;
    public static final int info = 0x7f0901c6;
    public static final int italic = 0x7f0901d5;
    public static final int line1 = 0x7f090211;
    public static final int line3 = 0x7f090212;
    public static final int normal = 0x7f090270;
    public static final int notification_background = 0x7f090272;
    public static final int notification_main_column = 0x7f090273;
    public static final int notification_main_column_container = 0x7f090274;
    public static final int right_icon = 0x7f09032f;
    public static final int right_side = 0x7f090330;
    public static final int tag_transition_group = 0x7f0903c5;
    public static final int text = 0x7f0903c8;
    public static final int text2 = 0x7f0903ca;
    public static final int time = 0x7f0903dd;
    public static final int title = 0x7f0903e0;
  }
}
