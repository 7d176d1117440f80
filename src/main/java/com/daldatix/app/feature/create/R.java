package com.daldatix.app.feature.create;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int create_cancel = 2131689543;

        public static int create_error_create_failed = 2131689544;

        public static int create_error_title_required = 2131689545;

        public static int create_first_dinner_hint = 2131689546;

        public static int create_nav_title = 2131689547;

        public static int create_placeholder = 2131689548;

        public static int create_split_just_me = 2131689549;

        public static int create_split_mode_title = 2131689550;

        public static int create_split_shared = 2131689551;

        public static int create_submit = 2131689552;

        public static int create_submitting = 2131689553;
    }
}
