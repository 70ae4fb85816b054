package com.garnolio.fj;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int defaultColor = 2130968970;
        public static int rating = 2130969834;
        public static int selectedColor = 2130969884;
        public static int starCount = 2130970015;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099712;
        public static int blue = 2131099713;
        public static int color_1 = 2131099731;
        public static int color_3 = 2131099732;
        public static int color_4 = 2131099733;
        public static int color_41b = 2131099734;
        public static int color_5 = 2131099735;
        public static int color_6 = 2131099736;
        public static int color_7 = 2131099737;
        public static int color_8 = 2131099738;
        public static int color_84 = 2131099739;
        public static int color_9 = 2131099740;
        public static int color_96 = 2131099741;
        public static int color_a = 2131099742;
        public static int color_af = 2131099743;
        public static int color_c = 2131099744;
        public static int color_cd = 2131099745;
        public static int color_d3 = 2131099746;
        public static int color_dc9 = 2131099747;
        public static int color_e = 2131099748;
        public static int color_f3 = 2131099749;
        public static int color_f4 = 2131099750;
        public static int color_f55 = 2131099751;
        public static int color_ffe = 2131099752;
        public static int green = 2131099808;
        public static int pink = 2131100517;
        public static int purple_200 = 2131100528;
        public static int purple_500 = 2131100529;
        public static int purple_700 = 2131100530;
        public static int red = 2131100531;
        public static int teal_200 = 2131100568;
        public static int teal_700 = 2131100569;
        public static int transparent = 2131100572;
        public static int white = 2131100574;

        private color() {
        }
    }

    public static final class dimen {
        public static int dp_100 = 2131165384;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_splash = 2131231052;
        public static int bg_update_top = 2131231053;
        public static int ic_back = 2131231198;
        public static int ic_bg = 2131231199;
        public static int ic_r18 = 2131231220;
        public static int progressbar_ads = 2131231665;
        public static int progressbar_h = 2131231666;
        public static int radius_100_f55 = 2131231669;
        public static int radius_100_f55_right = 2131231670;
        public static int radius_100_ffe = 2131231671;
        public static int radius_100_ffe_left = 2131231672;
        public static int radius_100_white = 2131231673;
        public static int radius_10_blue = 2131231674;
        public static int radius_10_white = 2131231675;
        public static int radius_15_white = 2131231676;
        public static int radius_5_white = 2131231677;
        public static int shape_item_drainage = 2131231821;
        public static int shape_ljgx = 2131231822;

        private drawable() {
        }
    }

    public static final class id {
        public static int button = 2131362205;
        public static int cancel = 2131362224;
        public static int close = 2131362249;
        public static int content = 2131362283;
        public static int dialogBody = 2131362313;
        public static int frame_layout = 2131362442;
        public static int img = 2131362496;
        public static int loadImg = 2131363265;
        public static int logo = 2131363266;
        public static int name = 2131363578;
        public static int openAds = 2131363650;
        public static int progressBar = 2131363689;
        public static int progressText = 2131363690;
        public static int recycler_view = 2131363702;
        public static int sure = 2131364139;
        public static int text = 2131364160;
        public static int title = 2131364179;
        public static int webView = 2131364380;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_splash = 2131558431;
        public static int activity_splash_ads = 2131558432;
        public static int dialog_drainage = 2131558538;
        public static int dialog_loading = 2131558539;
        public static int dialog_tip = 2131558540;
        public static int dialog_updata = 2131558541;
        public static int item_drainage = 2131558585;
        public static int view_toast = 2131559058;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_collect_true = 2131689495;
        public static int ic_launcher = 2131689496;
        public static int ic_up = 2131689497;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ads = 2131886110;
        public static int ads_advertiser = 2131886111;
        public static int ads_app_id = 2131886112;
        public static int ads_taku_key = 2131886113;
        public static int aliyun_appkey = 2131886136;
        public static int app_name = 2131886174;
        public static int banner_id = 2131886177;
        public static int channel = 2131886212;
        public static int feed_id = 2131886285;
        public static int interstitial_id = 2131886357;
        public static int product_id = 2131886585;
        public static int reward_id = 2131886597;
        public static int service_key = 2131886776;
        public static int sm_appid = 2131886803;
        public static int sm_key = 2131886804;
        public static int splash_id = 2131886805;
        public static int sub_channel_id = 2131886831;
        public static int um_appkey = 2131886837;
        public static int url = 2131886874;

        private string() {
        }
    }

    public static final class style {
        public static int FullScreenDialog = 2131951961;
        public static int Theme_Chat = 2131952243;
        public static int Theme_Splash = 2131952325;
        public static int Theme_Tangram = 2131952326;
        public static int UpdataDialog = 2131952442;

        private style() {
        }
    }

    public static final class styleable {
        public static int StarRatingView_defaultColor = 0;
        public static int StarRatingView_rating = 1;
        public static int StarRatingView_selectedColor = 2;
        public static int StarRatingView_starCount = 3;
        public static int[] StarRatingView = {R.attr.defaultColor, R.attr.rating, R.attr.selectedColor, R.attr.starCount};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082691;
        public static int data_extraction_rules = 2132082694;
        public static int file_paths = 2132082695;
        public static int gdt_file_path = 2132082696;
        public static int network_security_config = 2132082700;
        public static int sigmob_provider_paths = 2132082705;

        private xml() {
        }
    }
}
