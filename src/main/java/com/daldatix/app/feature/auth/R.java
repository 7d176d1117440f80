package com.daldatix.app.feature.auth;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int sign_in_with_apple_logo_white = 2131165322;
    }

    public static final class string {
        private string() {
        }

        public static int auth_apple_button = 2131689502;

        public static int auth_error_unknown_sign_in_failed = 2131689503;

        public static int auth_footer = 2131689504;

        public static int auth_google_button = 2131689505;

        public static int auth_subtitle = 2131689511;
    }
}
