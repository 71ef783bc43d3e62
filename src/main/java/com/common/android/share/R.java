package com.common.android.share;

public final class R {
    public static final class drawable {
        public static final int circle_progress = 2130838061;
        public static final int ic_loading = 2130838085;
        public static final int icon = 2130838101;
        public static final int loading_dialog_bg = 2130838166;
    }
    public static final class id {
        public static final int pb = 2131624293;
        public static final int pb_text = 2131625144;
    }
    public static final class layout {
        public static final int layout_loading_dialog = 2130968907;
    }
    public static final class string {
        public static final int app_name = 2131231086;
        public static final int not_support_api_hint = 2131231198;
        public static final int toast_auth_canceled = 2131231253;
        public static final int toast_auth_failed = 2131231254;
        public static final int toast_auth_success = 2131231255;
        public static final int toast_share_canceled = 2131231256;
        public static final int toast_share_failed = 2131231257;
        public static final int toast_share_success = 2131231258;
    }
    public static final class style {
        public static final int dialog = 2131362238;
    }
}
