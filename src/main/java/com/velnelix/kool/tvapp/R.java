package com.velnelix.kool.tvapp;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int changescreen = 2130837504;
        public static final int controller_bf = 2130837505;
        public static final int controller_bf_highlight = 2130837506;
        public static final int controller_bf_style = 2130837507;
        public static final int controller_ff = 2130837508;
        public static final int controller_ff_highlight = 2130837509;
        public static final int controller_ff_style = 2130837510;
        public static final int controller_pause = 2130837511;
        public static final int controller_pause_highlight = 2130837512;
        public static final int controller_pause_style = 2130837513;
        public static final int controller_play = 2130837514;
        public static final int controller_play_highlight = 2130837515;
        public static final int controller_play_style = 2130837516;
        public static final int controller_seekbar_button = 2130837517;
        public static final int controller_seekbar_style = 2130837518;
        public static final int edit_bg = 2130837519;
        public static final int hello1 = 2130837520;
        public static final int hello2 = 2130837521;
        public static final int hello3 = 2130837522;
        public static final int icon = 2130837523;
        public static final int mytv = 2130837524;
    }

    public static final class id {
        public static final int button1 = 2131099655;
        public static final int button2 = 2131099661;
        public static final int button3 = 2131099666;
        public static final int button4 = 2131099659;
        public static final int button5 = 2131099668;
        public static final int clienttypetext = 2131099664;
        public static final int controller_bf_button = 2131099651;
        public static final int controller_endtime = 2131099650;
        public static final int controller_ff_button = 2131099653;
        public static final int controller_pause_button = 2131099652;
        public static final int controller_seekbar = 2131099649;
        public static final int controller_starttime = 2131099648;
        public static final int gotopage = 2131099677;
        public static final int image = 2131099679;
        public static final int innerVideo = 2131099672;
        public static final int innerVideoLayout = 2131099671;
        public static final int innerVideoProgressBar = 2131099673;
        public static final int menu_settings = 2131099680;
        public static final int moviename = 2131099678;
        public static final int progressbar = 2131099675;
        public static final int servertext = 2131099662;
        public static final int spinner1 = 2131099665;
        public static final int spinner2 = 2131099658;
        public static final int text1 = 2131099654;
        public static final int text2 = 2131099660;
        public static final int text3 = 2131099663;
        public static final int text4 = 2131099657;
        public static final int text5 = 2131099667;
        public static final int urltext = 2131099656;
        public static final int videoView1 = 2131099674;
        public static final int videourltext = 2131099669;
        public static final int videoview = 2131099676;
        public static final int webView1 = 2131099670;
    }

    public static final class layout {
        public static final int controller_bottom = 2130903040;
        public static final int controller_top = 2130903041;
        public static final int editurl = 2130903042;
        public static final int main = 2130903043;
        public static final int video_view_full_screen = 2130903044;
        public static final int video_view_window_screen = 2130903045;
        public static final int widgetonvideo = 2130903046;
    }

    public static final class menu {
        public static final int activity_video_view_window_screen = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2130968577;
        public static final int hello = 2130968576;
        public static final int hello_world = 2130968578;
        public static final int menu_settings = 2130968579;
        public static final int title_activity_video_view_window_screen = 2130968580;
    }
}
