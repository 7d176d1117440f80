package com.daldatix.app.feature.home;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int home_create = 2131689627;

        public static int home_empty_body = 2131689628;

        public static int home_empty_create = 2131689629;

        public static int home_empty_join = 2131689630;

        public static int home_empty_title = 2131689631;

        public static int home_error_load_failed = 2131689632;

        public static int home_error_title = 2131689633;

        public static int home_first_dinner_setup = 2131689634;

        public static int home_first_dinner_skip = 2131689635;

        public static int home_join = 2131689636;

        public static int home_nav_title = 2131689637;

        public static int home_profile = 2131689638;

        public static int home_retry = 2131689639;

        public static int home_sign_out = 2131689640;

        public static int status_at_table = 2131689948;

        public static int status_finalized = 2131689950;

        public static int status_planning = 2131689951;
    }
}
