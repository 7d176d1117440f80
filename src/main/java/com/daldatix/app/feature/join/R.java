package com.daldatix.app.feature.join;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int join_body = 2131689643;

        public static int join_cancel = 2131689644;

        public static int join_error_invalid_invite_link = 2131689645;

        public static int join_error_join_failed = 2131689646;

        public static int join_nav_title = 2131689647;

        public static int join_paste = 2131689648;

        public static int join_placeholder = 2131689649;

        public static int join_scan_camera_denied_body = 2131689650;

        public static int join_scan_camera_denied_title = 2131689651;

        public static int join_scan_open_settings = 2131689652;

        public static int join_scan_qr = 2131689653;

        public static int join_submit = 2131689654;

        public static int join_submitting = 2131689655;

        public static int join_title = 2131689656;
    }
}
