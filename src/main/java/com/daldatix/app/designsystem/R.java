package com.daldatix.app.designsystem;

public final class R {
    private R() {}
    public static final class font {
        private font() {}
        public static int baloo2_bold = 2131230720;
        public static int baloo2_extrabold = 2131230721;
        public static int noto_sans_hk_black = 2131230722;
        public static int noto_sans_hk_regular = 2131230723;
        public static int plus_jakarta_sans_medium = 2131230724;
        public static int plus_jakarta_sans_regular = 2131230725;
        public static int plus_jakarta_sans_semibold = 2131230726;
    }
}
