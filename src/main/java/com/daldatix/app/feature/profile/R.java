package com.daldatix.app.feature.profile;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int profile_nav_title = 2131689919;
        public static int profile_heading = 2131689918;
        public static int profile_account_section_title = 2131689906;
        public static int profile_account_number_label = 2131689904;
        public static int profile_account_number_placeholder = 2131689905;
        public static int profile_account_name_label = 2131689902;
        public static int profile_account_name_placeholder = 2131689903;
        public static int profile_visibility_hint = 2131689922;
        public static int profile_save = 2131689920;
        public static int profile_saving = 2131689921;
        public static int profile_cancel = 2131689907;
        public static int profile_delete_account = 2131689908;
        public static int profile_delete_account_title = 2131689912;
        public static int profile_delete_account_message = 2131689911;
        public static int profile_delete_account_confirm = 2131689910;
        public static int profile_delete_account_cancel = 2131689909;
        public static int profile_deleting_account = 2131689913;
        public static int profile_error_bank_details_required = 2131689914;
        public static int profile_error_save_failed = 2131689916;
        public static int profile_error_load_failed = 2131689915;
        public static int profile_error_unknown = 2131689917;
    }
}
