package com.ralsaro.papertrain;

public final class R {

    private R() {
        // Prevent instantiation.
    }

    public static final class raw {
        private raw() {
            // Prevent instantiation.
        }

        public static int notification = 2131492868;
    }

    public static final class drawable {
        private drawable() {
            // Prevent instantiation.
        }

        public static int ic_launcher = 2131165301;
    }

    public static final class string {
        private string() {
            // Prevent instantiation.
        }

		public static int app_name = 2131558430;
		public static int app_id = 2131558429;
		public static int google_api_key = 2131558463;
		public static int google_app_id = 2131558464;
		public static int gcm_defaultSenderId = 2131558462;
		public static int default_web_client_id = 2131558457;
		public static int google_crash_reporting_api_key = 2131558465;
		public static int project_id = 2131558482;
		public static int google_storage_bucket = 2131558466;
		public static int text_button_cancel = 2131558492;
		public static int text_button_cancel_verify = 2131558493;
		public static int text_button_pause = 2131558494;
		public static int text_button_resume = 2131558495;
		public static int text_button_resume_cellular = 2131558496;
		public static int text_button_wifi_settings = 2131558497;
		public static int text_paused_cellular = 2131558498;
		public static int text_paused_cellular_2 = 2131558499;
		public static int text_validation_complete = 2131558500;
		public static int text_validation_failed = 2131558501;
		public static int text_verifying_download = 2131558502;
    }
}
