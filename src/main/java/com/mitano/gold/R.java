package com.mitano.gold;

public final class R {
  private R() {}

  public static final class attr {
    public static int aiv_auto_start = 2130903081;

    public static int aiv_color = 2130903082;

    public static int aiv_startAngle = 2130903083;

    public static int aiv_strokeWidth = 2130903084;

    public static int backImgTint = 2130903116;

    public static int backSrc = 2130903117;

    public static int bgColor = 2130903162;

    public static int btv_lineHeight = 2130903186;

    public static int btv_margin_left = 2130903187;

    public static int btv_margin_right = 2130903188;

    public static int collectResId = 2130903292;

    public static int div_num_margin_bottom = 2130903431;

    public static int div_num_margin_right = 2130903432;

    public static int div_num_text_color = 2130903433;

    public static int div_num_text_size = 2130903434;

    public static int isShowLine = 2130903633;

    public static int line_color = 2130903753;

    public static int ltv_lineSpace = 2130903774;

    public static int ltv_lineWidth = 2130903775;

    public static int pcv_circleColor = 2130903941;

    public static int pcv_circleCurrentProgress = 2130903942;

    public static int pcv_circleMaxProgress = 2130903943;

    public static int pcv_circleRadius = 2130903944;

    public static int pcv_circleStartAngle = 2130903945;

    public static int pcv_circleWidth = 2130903946;

    public static int pcv_progressColor = 2130903947;

    public static int rightImgTint = 2130903996;

    public static int rightSrc = 2130903997;

    public static int rightText = 2130903998;

    public static int rightTextColor = 2130903999;

    public static int shareDrawable = 2130904030;

    public static int shareImgTint = 2130904031;

    public static int title = 2130904237;

    public static int titleSize = 2130904248;

    public static int titleTextColor = 2130904250;

    public static int topLeftSrc = 2130904263;

    public static int unCollectResId = 2130904289;

    private attr() {}
  }

  public static final class color {
    public static int bg_2 = 2131034145;

    public static int bga_pp_colorPrimary = 2131034146;

    public static int black = 2131034147;

    public static int c_02 = 2131034156;

    public static int c_09 = 2131034157;

    public static int c_0e = 2131034158;

    public static int c_1 = 2131034159;

    public static int c_1A = 2131034160;

    public static int c_1a_black = 2131034161;

    public static int c_2 = 2131034162;

    public static int c_2c = 2131034163;

    public static int c_3 = 2131034164;

    public static int c_34 = 2131034165;

    public static int c_3f = 2131034166;

    public static int c_4 = 2131034167;

    public static int c_40 = 2131034168;

    public static int c_423F40 = 2131034169;

    public static int c_48 = 2131034170;

    public static int c_4E4A4E = 2131034171;

    public static int c_4a = 2131034172;

    public static int c_4b = 2131034173;

    public static int c_4d = 2131034174;

    public static int c_4e = 2131034175;

    public static int c_50 = 2131034176;

    public static int c_54 = 2131034177;

    public static int c_59 = 2131034178;

    public static int c_5c = 2131034179;

    public static int c_5d = 2131034180;

    public static int c_5d5d5d = 2131034181;

    public static int c_5e = 2131034182;

    public static int c_6 = 2131034183;

    public static int c_60 = 2131034184;

    public static int c_65 = 2131034185;

    public static int c_68 = 2131034186;

    public static int c_69 = 2131034187;

    public static int c_6a = 2131034188;

    public static int c_6b = 2131034189;

    public static int c_6d4527 = 2131034190;

    public static int c_7 = 2131034191;

    public static int c_70 = 2131034192;

    public static int c_74 = 2131034193;

    public static int c_7b = 2131034194;

    public static int c_7c = 2131034195;

    public static int c_7d = 2131034196;

    public static int c_80 = 2131034197;

    public static int c_81 = 2131034198;

    public static int c_82 = 2131034199;

    public static int c_83 = 2131034200;

    public static int c_84 = 2131034201;

    public static int c_87 = 2131034202;

    public static int c_88 = 2131034203;

    public static int c_89 = 2131034204;

    public static int c_8b = 2131034205;

    public static int c_8c = 2131034206;

    public static int c_8e = 2131034207;

    public static int c_8f = 2131034208;

    public static int c_9 = 2131034209;

    public static int c_90 = 2131034210;

    public static int c_92 = 2131034211;

    public static int c_93 = 2131034212;

    public static int c_95 = 2131034213;

    public static int c_96 = 2131034214;

    public static int c_97 = 2131034215;

    public static int c_9a = 2131034216;

    public static int c_9b = 2131034217;

    public static int c_FFCBC3 = 2131034218;

    public static int c_a = 2131034219;

    public static int c_a0 = 2131034220;

    public static int c_a1 = 2131034221;

    public static int c_a3 = 2131034222;

    public static int c_a6 = 2131034223;

    public static int c_a7 = 2131034224;

    public static int c_ab = 2131034225;

    public static int c_ac = 2131034226;

    public static int c_af = 2131034227;

    public static int c_b = 2131034228;

    public static int c_b4 = 2131034229;

    public static int c_b6 = 2131034230;

    public static int c_bc = 2131034231;

    public static int c_bf = 2131034232;

    public static int c_c = 2131034233;

    public static int c_c1 = 2131034234;

    public static int c_c2 = 2131034235;

    public static int c_cb = 2131034236;

    public static int c_cd = 2131034237;

    public static int c_d = 2131034238;

    public static int c_d2 = 2131034239;

    public static int c_d4 = 2131034240;

    public static int c_d5 = 2131034241;

    public static int c_d8 = 2131034242;

    public static int c_d9 = 2131034243;

    public static int c_da = 2131034244;

    public static int c_dc = 2131034245;

    public static int c_de = 2131034246;

    public static int c_df = 2131034247;

    public static int c_e = 2131034248;

    public static int c_e0 = 2131034249;

    public static int c_e4 = 2131034250;

    public static int c_e7 = 2131034251;

    public static int c_ea = 2131034252;

    public static int c_ef = 2131034253;

    public static int c_f1 = 2131034254;

    public static int c_f3 = 2131034255;

    public static int c_f3a00c = 2131034256;

    public static int c_f4 = 2131034257;

    public static int c_f5 = 2131034258;

    public static int c_f6 = 2131034259;

    public static int c_f8 = 2131034260;

    public static int c_f9 = 2131034261;

    public static int c_fa = 2131034262;

    public static int c_fb = 2131034263;

    public static int c_fcd99b = 2131034264;

    public static int c_fd = 2131034265;

    public static int c_fe = 2131034266;

    public static int c_ffe1ab = 2131034267;

    public static int c_green = 2131034268;

    public static int c_transparent_light = 2131034269;

    public static int colorAccent = 2131034274;

    public static int colorPrimary = 2131034275;

    public static int colorPrimaryDark = 2131034276;

    public static int color_1 = 2131034277;

    public static int color_10 = 2131034278;

    public static int color_11 = 2131034279;

    public static int color_12 = 2131034280;

    public static int color_13 = 2131034281;

    public static int color_16 = 2131034282;

    public static int color_2 = 2131034283;

    public static int color_25 = 2131034284;

    public static int color_26 = 2131034285;

    public static int color_27 = 2131034286;

    public static int color_28 = 2131034287;

    public static int color_3 = 2131034288;

    public static int color_33 = 2131034289;

    public static int color_42 = 2131034290;

    public static int color_5 = 2131034291;

    public static int color_59 = 2131034292;

    public static int color_6 = 2131034293;

    public static int color_61 = 2131034294;

    public static int color_62 = 2131034295;

    public static int color_7 = 2131034296;

    public static int color_77 = 2131034297;

    public static int color_9 = 2131034298;

    public static int color_bf = 2131034299;

    public static int color_c = 2131034300;

    public static int color_e3 = 2131034301;

    public static int color_f2 = 2131034302;

    public static int color_f3 = 2131034303;

    public static int color_f7 = 2131034304;

    public static int color_search_bg = 2131034305;

    public static int cursor_handle_color = 2131034306;

    public static int e9 = 2131034349;

    public static int main_color = 2131034769;

    public static int mini_month_today_outline_color = 2131034926;

    public static int statusBarColor = 2131035041;

    public static int translucent_background = 2131035050;

    public static int transport = 2131035051;

    public static int white = 2131035052;

    public static int write = 2131035053;

    public static int write1 = 2131035054;

    private color() {}
  }

  public static final class drawable {
    public static int bg_agree = 2131165306;

    public static int bg_un_agree = 2131165307;

    public static int bg_white_round = 2131165308;

    public static int ic_launcher_background = 2131165326;

    public static int ic_launcher_foreground = 2131165327;

    public static int label_bg = 2131165336;

    public static int label_bg_s = 2131165337;

    public static int label_checked_bg = 2131165338;

    private drawable() {}
  }

  public static final class id {
    public static int btn_agree = 2131230822;

    public static int btn_un_agree = 2131230825;

    public static int img_back = 2131230951;

    public static int img_collect = 2131230952;

    public static int img_right = 2131230953;

    public static int img_share = 2131230954;

    public static int img_splash = 2131230955;

    public static int line = 2131230978;

    public static int main = 2131230988;

    public static int register_agreement_web = 2131231126;

    public static int secret_web = 2131231159;

    public static int status_place_holder = 2131231197;

    public static int title_bar = 2131231237;

    public static int tv_jump = 2131231264;

    public static int tv_private_content = 2131231266;

    public static int tv_right = 2131231267;

    public static int tv_title = 2131231269;

    public static int webView = 2131231287;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    public static int activity_register_agreement = 2131427357;

    public static int activity_secret = 2131427358;

    public static int activity_welcome = 2131427359;

    public static int layout_title_bar = 2131427376;

    public static int private_dialog = 2131427434;

    private layout() {}
  }

  public static final class mipmap {
    public static int app_logo = 2131558400;

    public static int app_start_logo = 2131558401;

    public static int ic_launcher = 2131558402;

    public static int ic_launcher_round = 2131558403;

    public static int nav_fanhuihei = 2131558404;

    public static int splash = 2131558405;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131755039;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_Chinagold = 2131820633;

    public static int Theme_Chinagold = 2131821098;

    private style() {}
  }

  public static final class styleable {
    public static int[] AppLoadingView = { 2130903081, 2130903082, 2130903083, 2130903084 };

    public static int AppLoadingView_aiv_auto_start = 0;

    public static int AppLoadingView_aiv_color = 1;

    public static int AppLoadingView_aiv_startAngle = 2;

    public static int AppLoadingView_aiv_strokeWidth = 3;

    public static int[] BottomLineEditTextView = { 2130903186, 2130903187, 2130903188, 2130903753 };

    public static int BottomLineEditTextView_btv_lineHeight = 0;

    public static int BottomLineEditTextView_btv_margin_left = 1;

    public static int BottomLineEditTextView_btv_margin_right = 2;

    public static int BottomLineEditTextView_line_color = 3;

    public static int[] BottomLineTextView = { 2130903186, 2130903187, 2130903188, 2130903753 };

    public static int BottomLineTextView_btv_lineHeight = 0;

    public static int BottomLineTextView_btv_margin_left = 1;

    public static int BottomLineTextView_btv_margin_right = 2;

    public static int BottomLineTextView_line_color = 3;

    public static int[] DoctorInputView = { 2130903431, 2130903432, 2130903433, 2130903434 };

    public static int DoctorInputView_div_num_margin_bottom = 0;

    public static int DoctorInputView_div_num_margin_right = 1;

    public static int DoctorInputView_div_num_text_color = 2;

    public static int DoctorInputView_div_num_text_size = 3;

    public static int[] LineTextView = { 2130903774, 2130903775 };

    public static int LineTextView_ltv_lineSpace = 0;

    public static int LineTextView_ltv_lineWidth = 1;

    public static int[] ProgressCircleView = { 2130903941, 2130903942, 2130903943, 2130903944, 2130903945, 2130903946, 2130903947 };

    public static int ProgressCircleView_pcv_circleColor = 0;

    public static int ProgressCircleView_pcv_circleCurrentProgress = 1;

    public static int ProgressCircleView_pcv_circleMaxProgress = 2;

    public static int ProgressCircleView_pcv_circleRadius = 3;

    public static int ProgressCircleView_pcv_circleStartAngle = 4;

    public static int ProgressCircleView_pcv_circleWidth = 5;

    public static int ProgressCircleView_pcv_progressColor = 6;

    public static int[] TitleBar = { android.R.attr.background, 2130903116, 2130903117, 2130903162, 2130903292, 2130903633, 2130903996, 2130903997, 2130903998, 2130903999, 2130904030, 2130904031, 2130904237, 2130904248, 2130904250, 2130904263, 2130904289 };

    public static int TitleBar_android_background = 0;

    public static int TitleBar_backImgTint = 1;

    public static int TitleBar_backSrc = 2;

    public static int TitleBar_bgColor = 3;

    public static int TitleBar_collectResId = 4;

    public static int TitleBar_isShowLine = 5;

    public static int TitleBar_rightImgTint = 6;

    public static int TitleBar_rightSrc = 7;

    public static int TitleBar_rightText = 8;

    public static int TitleBar_rightTextColor = 9;

    public static int TitleBar_shareDrawable = 10;

    public static int TitleBar_shareImgTint = 11;

    public static int TitleBar_title = 12;

    public static int TitleBar_titleSize = 13;

    public static int TitleBar_titleTextColor = 14;

    public static int TitleBar_topLeftSrc = 15;

    public static int TitleBar_unCollectResId = 16;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    public static int file_paths = 2131951618;

    public static int net = 2131951619;

    private xml() {}
  }
}
