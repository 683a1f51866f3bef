package com.minovel.library;

public final class R {
    private R() {}
    public static final class string {
        public static final int app_name=2131558450;
        public static final int auto_link_ap=2131558451;
        public static final int auto_link_ap_fail=2131558452;
        public static final int select_wifi_again=2131558690;
        public static final int ssid_empty=2131558694;
        public static final int system_message_notification=2131558704;
        public static final int wifi_unable=2131558719;

        private string() {}
    }
}
