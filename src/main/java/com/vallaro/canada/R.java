package com.vallaro.canada;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary=0x7f060046;

    public static int colorPrimaryDark=0x7f060047;

    public static int iconBackground=0x7f0600ef;

    public static int splashscreen_background=0x7f0603f1;
  }

  public static final class drawable {
    private drawable() {}

    public static int __libs_brandph_src_assets_images_homebg=0x7f080028;

    public static int __libs_brandph_src_assets_images_loginbanner=0x7f080029;

    public static int __libs_brandph_src_assets_images_logo=0x7f08002a;

    public static int __libs_brandph_src_assets_images_loyalty_bg=0x7f08002b;

    public static int __libs_brandph_src_assets_images_notificationsbgcompressed=0x7f08002c;

    public static int __libs_brandph_src_assets_images_rewardsbgcompressed=0x7f08002d;

    public static int __libs_brandph_src_assets_images_splash=0x7f08002e;

    public static int __libs_nativecoreframework_assets_gradient=0x7f08002f;

    public static int __node_modules_reactnativegoogleplacesautocomplete_images_powered_by_google_on_white=0x7f080035;

    public static int __node_modules_reactnavigation_elements_src_assets_backicon=0x7f080036;

    public static int __node_modules_reactnavigation_elements_src_assets_backiconmask=0x7f080037;

    public static int ic_launcher_background=0x7f080184;

    public static int rn_edit_text_material=0x7f08023d;

    public static int splashscreen_logo=0x7f080251;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port=0x7f0b0047;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0f0000;

    public static int ic_launcher_foreground=0x7f0f0001;

    public static int ic_launcher_round=0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int __libs_brandph_src_assets_fonts_brixton_leadvector=0x7f110000;

    public static int __libs_brandph_src_assets_fonts_opensansbold=0x7f110001;

    public static int __libs_brandph_src_assets_fonts_opensansregular=0x7f110002;

    public static int __libs_brandph_src_assets_fonts_sharpsansdispno1bold=0x7f110003;

    public static int __libs_brandph_src_assets_fonts_sharpsansdispno1semibold=0x7f110004;

    public static int __node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons=0x7f110005;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f12002b;

    public static int expo_runtime_version=0x7f1201dc;

    public static int expo_splash_screen_resize_mode=0x7f1201dd;

    public static int expo_splash_screen_status_bar_translucent=0x7f1201de;

    public static int facebook_app_id=0x7f1201e2;

    public static int facebook_client_token=0x7f1201e3;

    public static int fb_login_protocol_scheme=0x7f1201e7;

    public static int gcm_defaultSenderId=0x7f1201e9;

    public static int google_api_key=0x7f1201ea;

    public static int google_app_id=0x7f1201eb;

    public static int google_crash_reporting_api_key=0x7f1201ec;

    public static int google_storage_bucket=0x7f1201ed;

    public static int project_id=0x7f1202b0;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f130104;

    public static int DialogDatePicker_Theme=0x7f1302ef;

    public static int DialogTimePicker_Theme=0x7f1302f0;

    public static int ResetEditText=0x7f13034d;

    public static int Theme_App_SplashScreen=0x7f130433;
  }
}
