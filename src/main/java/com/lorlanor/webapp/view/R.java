package com.lorlanor.webapp.view;

public final class R {

    public static final class anim {
        public static final int webviewloading = 2130968576;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int defaultheadpic = 2130837505;
        public static final int dx = 2130837506;
        public static final int finance = 2130837507;
        public static final int finance_select = 2130837508;
        public static final int headpicbg = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int index = 2130837511;
        public static final int index_select = 2130837512;
        public static final int indicator_lock_area = 2130837513;
        public static final int itembg_select = 2130837514;
        public static final int itembg_unselect = 2130837515;
        public static final int line = 2130837516;
        public static final int load01 = 2130837517;
        public static final int load02 = 2130837518;
        public static final int load03 = 2130837519;
        public static final int load04 = 2130837520;
        public static final int load05 = 2130837521;
        public static final int load06 = 2130837522;
        public static final int load07 = 2130837523;
        public static final int load08 = 2130837524;
        public static final int loading = 2130837525;
        public static final int lock = 2130837526;
        public static final int more = 2130837527;
        public static final int more_select = 2130837528;
        public static final int person = 2130837529;
        public static final int person_select = 2130837530;
        public static final int recomend = 2130837531;
        public static final int sky = 2130837532;
        public static final int wx = 2130837533;
        public static final int wx_logo = 2130837534;
        public static final int wxpyq = 2130837535;
    }

    public static final class id {
        public static final int finance = 2131165202;
        public static final int finance_layout = 2131165201;
        public static final int head_img = 2131165185;
        public static final int index = 2131165200;
        public static final int index_layout = 2131165199;
        public static final int layout_share = 2131165191;
        public static final int logc_con = 2131165184;
        public static final int main_tab_group = 2131165198;
        public static final int more = 2131165206;
        public static final int more_layout = 2131165205;
        public static final int nine_con = 2131165188;
        public static final int noshowWebView = 2131165207;
        public static final int otherlogin = 2131165190;
        public static final int person = 2131165204;
        public static final int person_layout = 2131165203;
        public static final int restore = 2131165189;
        public static final int share = 2131165192;
        public static final int share_cancle = 2131165197;
        public static final int share_msg = 2131165194;
        public static final int share_view = 2131165193;
        public static final int share_wx = 2131165195;
        public static final int share_wxpy = 2131165196;
        public static final int show_set_info = 2131165187;
        public static final int username = 2131165186;
        public static final int webView = 2131165208;
    }

    public static final class layout {
        public static final int checkgesture = 2130903040;
        public static final int gesturepwd = 2130903041;
        public static final int index = 2130903042;
        public static final int main = 2130903043;
        public static final int web_view = 2130903044;
        public static final int welcome = 2130903045;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
