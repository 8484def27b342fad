package com.zenverex.emu.emuutils;

public final class R {
    public static final class dimen {
        public static final int dp_0_5 = 0x7f070004;
        public static final int dp_1 = 0x7f070005;
        public static final int dp_10=0x7f070010;
        public static final int dp_100=0x7f07002a;
        public static final int dp_115=0x7f07002b;
        public static final int dp_12=0x7f070011;
        public static final int dp_120=0x7f07002c;
        public static final int dp_14=0x7f070012;
        public static final int dp_140=0x7f07002d;
        public static final int dp_15=0x7f070013;
        public static final int dp_150=0x7f07002e;
        public static final int dp_16=0x7f070014;
        public static final int dp_160=0x7f07002f;
        public static final int dp_17=0x7f070015;
        public static final int dp_178=0x7f070030;
        public static final int dp_179=0x7f070031;
        public static final int dp_18=0x7f070016;
        public static final int dp_185=0x7f070032;
        public static final int dp_186=0x7f070033;
        public static final int dp_19=0x7f070017;
        public static final int dp_1_5=0x7f070006;
        public static final int dp_2=0x7f070007;
        public static final int dp_20=0x7f070018;
        public static final int dp_200=0x7f070034;
        public static final int dp_21=0x7f070019;
        public static final int dp_22=0x7f07001a;
        public static final int dp_220=0x7f070035;
        public static final int dp_23=0x7f07001b;
        public static final int dp_24=0x7f07001c;
        public static final int dp_25=0x7f07001d;
        public static final int dp_2_5=0x7f070008;
        public static final int dp_3=0x7f070009;
        public static final int dp_30=0x7f07001e;
        public static final int dp_300=0x7f070036;
        public static final int dp_32=0x7f07001f;
        public static final int dp_35=0x7f070020;
        public static final int dp_4=0x7f07000a;
        public static final int dp_40=0x7f070021;
        public static final int dp_400=0x7f070037;
        public static final int dp_430=0x7f070038;
        public static final int dp_48=0x7f070022;
        public static final int dp_5=0x7f07000b;
        public static final int dp_50=0x7f070023;
        public static final int dp_500=0x7f070039;
        public static final int dp_53=0x7f070024;
        public static final int dp_6=0x7f07000c;
        public static final int dp_60=0x7f070025;
        public static final int dp_64=0x7f070026;
        public static final int dp_7=0x7f07000d;
        public static final int dp_70=0x7f070027;
        public static final int dp_700=0x7f07003a;
        public static final int dp_8=0x7f07000e;
        public static final int dp_80=0x7f070028;
        public static final int dp_88=0x7f070029;
        public static final int dp_9=0x7f07000f;
        public static final int dp__0_5=0x7f070003;
        public static final int dp__1=0x7f070002;
        public static final int dp__1_5=0x7f070001;
        public static final int dp__2=0x7f070000;

        public static final int sp_12=0x7f07003c;
        public static final int sp_14=0x7f07003d;
        public static final int sp_16=0x7f07003e;
        public static final int sp_18=0x7f07003f;
        public static final int sp_20=0x7f070040;
        public static final int sp_24=0x7f070041;
        public static final int sp_25=0x7f070042;
        public static final int sp_30=0x7f070043;
        public static final int sp_35=0x7f070044;
        public static final int sp_40=0x7f070045;
        public static final int sp_8=0x7f07003b;
}
    public static final class string {

        public static final int app_name=0x7f080000;

        public static final int zoomFull=0x7f080001;
        public static final int zoomNormal=0x7f080002;
        public static final int loadStates=0x7f080003;
        public static final int saveStates=0x7f080004;
        public static final int menuSound=0x7f080005;
        public static final int menuCancel=0x7f080006;
        public static final int state_name=0x7f080007;
        public static final int state_null_name=0x7f080008;
        public static final int cancel=0x7f080009;
        public static final int restartGame=0x7f08000a;
        public static final int exitGame=0x7f08000b;
        public static final int state_load=0x7f08000c;
        public static final int state_save=0x7f08000d;
        public static final int full_normal=0x7f08000e;
        public static final int advanced_settings=0x7f08000f;
        public static final int usestick=0x7f080010;
        public static final int gameadvanced_settings=0x7f080011;
        public static final int gamerestartGame=0x7f080012;
        public static final int gameexitGame=0x7f080013;
        public static final int gameLandscape=0x7f080014;
        public static final int gamePortrait=0x7f080015;
        public static final int gamemoreConfig=0x7f080016;
        public static final int gameWidescreen=0x7f080017;
        public static final int gameDisplay=0x7f080018;
        public static final int gameScreenshot=0x7f080019;
        public static final int gameExtraKey=0x7f08001a;
        public static final int gameVirtualpad=0x7f08001b;
        public static final int gameCheat=0x7f08001c;
        public static final int gamechangedisc=0x7f08001d;

        public static final int gameFullscreen = 0x7f08001f;
        public static final int gameNormalSpeed = 0x7f080021;
        public static final int gameStretchNormal = 0x7f080020;
        public static final int gamespeedup = 0x7f08001e;
        public static final int gameMenuNetplay =0x7f080022;

        public static final int send_img_file_not_exist = 0x7f080023;
        public static final int share_title_name = 0x7f080028;


        public static final int errcode_success = 0x7F080024;

        public static final int errcode_cancel = 0x7F080025;

        public static final int errcode_deny = 0x7F080026;

        public static final int errcode_unknown = 0x7F080027;
    }

    public static final class layout {
        public static final int fba_popwind = 0x7f030028;
        public static final int game_menu = 0x7f030033;
        public static final int game_menu_vr = 0x7f030035;

        public static final int emu_gridview_menu = 0x7f03001d;
        public static final int emu_item_menu = 0x7f03001e;

        public static final int emu_state_row = 0x7f030020;

        //fc

        public static final int fc_popwind = 0x7f030029;

        public static final int emu_menu_dlg = 0x7f03001f;

        public static final int emu_float_menu = 0x7f03001c;


        public static final int psx_popwind = 0x7f030066;

        public static final int mame_popwind = 0x7f030059;
        public static final int mameadv_popwind = 0x7f03005a;

        public static final int n64_popwind = 0x7f030060;

        public static final int dc_popwind = 0x7f030017;
        public static final int wsc_popwind = 0x7f030087;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020149;

        public static final int menu_quit = 0x7f02018c;
        public static final int menu_loadstate = 0x7f020188;
        public static final int menu_savestate = 0x7f02018e;
        public static final int menu_nosound = 0x7f02018b;
        public static final int menu_restart = 0x7f02018d;
        public static final int menu_zoom_normal = 0x7f020197;
        public static final int menu_zoom_full = 0x7f020196;

        public static final int menu_cancel = 0x7f02017d;


        public static final int handle_icon_select = 0x7f0200f7;
        public static final int handle_icon_unselect = 0x7f0200f8;

        public static final int not_connect = 0x7f0201a1;
        public static final int connected = 0x7f02006c;

        public static final int game_netplay = 0x7f0200b7;
        public static final int game_netplay_pressed = 0x7f0200b8;

    public static final int emu_menu_background = 0x7f02009c;
    public static final int emu_menu_sep_land = 0x7f02009d;
    public static final int emu_menu_sep_port = 0x7f02009e;
    public static final int game_menu_bg = 0x7f0200b5;

    public static final int gamemenu_bg = 0x7f0200d4;

    public static final int gamemenu_btn = 0x7f0200d5;
    public static final int gamemenu_btn_down = 0x7f0200d6;
    public static final int gamemenu_btn_on = 0x7f0200d7;
    public static final int gamemenu_btn_selector = 0x7f0200d8;

    public static final int gamemenu_logo = 0x7f0200dd;

    public static final int gamemenu_exit = 0x7f0200d9;
    public static final int gamemenu_exit_down = 0x7f0200da;
    public static final int gamemenu_exit_on = 0x7f0200db;
    public static final int gamemenu_exit_selector = 0x7f0200dc;

    public static final int gamemenu_restart = 0x7f0200de;
    public static final int gamemenu_restart_down = 0x7f0200df;
    public static final int gamemenu_restart_on = 0x7f0200e0;
    public static final int gamemenu_restart_selector = 0x7f0200e1;

    public static final int game_menu = 0x7f0200b4;
    public static final int game_menu_pressed = 0x7f0200b6;
    public static final int save_game_state = 0x7f0201ca;
    public static final int load_game_state= 0x7f02015a;
    public static final int save_game_state_pressed = 0x7f0201cb;
    public static final int load_game_state_pressed= 0x7f02015b;

    public static final int game_screenshot_port = 0x7f0200c3;
    public static final int game_screenshot_port_pressed = 0x7f0200c4;

    public static final int close_game = 0x7f020062;
    public static final int close_game_pressed = 0x7f020063;

    public static final int slt_game_advance = 0x7f0201e3;
    public static final int slt_game_changedisc = 0x7f0201e4;
    public static final int slt_game_cheat = 0x7f0201e5;
    public static final int slt_game_exit = 0x7f0201e6;
    public static final int slt_game_floatmenu = 0x7f0201e7;
    public static final int slt_game_fullscreen = 0x7f0201e8;
    public static final int slt_game_landscape = 0x7f0201e9;
    public static final int slt_game_load = 0x7f0201ea;
    public static final int slt_game_netplay = 0x7f0201eb;
    public static final int slt_game_normalscreen = 0x7f0201ec;
    public static final int slt_game_portrait = 0x7f0201ed;
    public static final int slt_game_restart = 0x7f0201ee;
    public static final int slt_game_save = 0x7f0201ef;

    public static final int slt_game_screenshot = 0x7f0201f0;
    public static final int slt_game_screenshot_port = 0x7f0201f1;

    public static final int slt_game_soundoff= 0x7f0201f2;
    public static final int slt_game_soundon= 0x7f0201f3;

    public static final int slt_game_speednormal = 0x7f0201f4;
    public static final int slt_game_speedup = 0x7f0201f5;
    public static final int slt_game_virtualpad = 0x7f0201f6;

    public static final int slt_layout_focus= 0x7f0201f7;
    public static final int slt_menu_text_color = 0x7f0201f8;

    public static final int sound_close = 0x7f0201fa;
    public static final int sound_close_pressed = 0x7f0201fb;
    public static final int sound_open = 0x7f0201fc;
    public static final int sound_open_pressed = 0x7f0201fd;

    public static final int blank_state = 0x7f020031;

    public static final int game_cheat = 0x7f0200ab;
    public static final int game_cheat_pressed = 0x7f0200ac;

    public static final int game_changedisc = 0x7f0200a9;
    public static final int game_changedisc_pressed = 0x7f0200aa;

    public static final int game_screenshot = 0x7f0200c2;
    public static final int game_screenshot_pressed = 0x7f0200c5;

    public static final int game_advance = 0x7f0200a7;
    public static final int game_advance_pressed = 0x7f0200a8;

    public static final int game_landscape = 0x7f0200b2;
    public static final int game_landscape_pressed = 0x7f0200b3;
    public static final int game_portrait = 0x7f0200bc;
    public static final int game_portrait_pressed = 0x7f0200bd;

    public static final int game_speednormal = 0x7f0200c6;
    public static final int game_speednormal_pressed = 0x7f0200c7;

    public static final int game_fastforward= 0x7f0200ae;
    public static final int game_fastforward_pressed= 0x7f0200af;

    public static final int game_extrakey_pressed = 0x7f0200ad;

    public static final int game_record = 0x7f0200be;
    public static final int game_record_pressed = 0x7f0200bf;

    public static final int game_virtualpad = 0x7f0200cb;
    public static final int game_virtualpad_pressed = 0x7f0200cc;

    public static final int game_restart = 0x7f0200c0;
    public static final int game_restart_pressed= 0x7f0200c1;

    public static final int game_fullscreen = 0x7f0200b0;
    public static final int game_fullscreen_pressed = 0x7f0200b1;

    public static final int game_normalscreen = 0x7f0200b9;
    public static final int game_normalscreen_pressed = 0x7f0200ba;

    public static final int game_popwnd_bg =0X7f0200bb;
    }

    public static final class id {
        public static final int iv_popo_buttom=0x7f0e0085;
        public static final int gridview=0x7f0e0086;
        public static final int item_image=0x7f0e0088;
        public static final int item_text=0x7f0e0089;
        public static final int btnReStart=0x7f0e008a;
        public static final int btnZoomNormal=0x7f0e008b;
        public static final int btnZoomFull=0x7f0e008c;
        public static final int btnExit=0x7f0e008d;
        public static final int RelativeLayout_Item=0x7f0e0087;
        public static final int RelativeLayoutStateItem=0x7f0e008e;
        public static final int StateImage=0x7f0e008f;
        public static final int StateName=0x7f0e0090;
        public static final int StateInfo=0x7f0e0091;
        public static final int StatePath=0x7f0e0092;

        public static final int gamemenu_exit = 0x7f0e00d1;
        public static final int gamemenu_restart = 0x7f0e00d2;
        public static final int gamemenu_full_normal = 0x7f0e00d3;
        public static final int gamemenu_load_progress = 0x7f0e00d4;
        public static final int gamemenu_save_progress = 0x7f0e00d5;
        public static final int gamemenu_show_advance = 0x7f0e00d6;

        public static final int layout_popwind = 0x7f0e0065;
        public static final int ll_restart = 0x7f0e0066;
        public static final int ll_set_display = 0x7f0e0067;
        public static final int iv_set_display = 0x7f0e0068;
        public static final int tv_stretch = 0x7f0e0069;
        public static final int ll_set_sound_state = 0x7f0e006a;
        public static final int iv_set_sound_state = 0x7f0e006b;
        public static final int ll_speedup = 0x7f0e006c;
        public static final int iv_speedup = 0x7f0e006d;
        public static final int tv_speedup = 0x7f0e006e;
        public static final int ll_advance = 0x7f0e006f;
        public static final int iv_game_advance = 0x7f0e0070;
        public static final int ll_close_game = 0x7f0e0071;
        public static final int iv_close_game = 0x7f0e0072;

        public static final int ll_set_orientation = 0x7f0e009e;
        public static final int iv_set_orient = 0x7f0e009f;
        public static final int tv_set_orient = 0x7f0e00a0;
        public static final int ll_load_game = 0x7f0e009d;
        public static final int ll_save_game = 0x7f0e009c;
        public static final int ll_cheat = 0x7f0e00a2;
        public static final int ll_virtualpad = 0x7f0e00a1;
        public static final int iv_netplay = 0x7f0e017f;
        public static final int tv_netplay = 0x7f0e0180;
        public static final int ll_screenshot=0x7f0e0191;
        public static final int iv_screenshot=0x7f0e0192;
        public static final int ll_change_disc=0x7f0e0195;
        public static final int ll_netplay = 0x7f0e017e;

        public static final int surfaceView=0x7f0e00e1;
        public static final int listState=0x7F0E00DF;
        public static final int leftLayout=0x7F0E00DD;
        public static final int layoutList=0x7F0E00DE;
        public static final int layoutCommon=0x7F0E00E0;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
