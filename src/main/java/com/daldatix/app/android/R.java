package com.daldatix.app.android;

public final class R {
  private R() {
  }

  public static final class color {
    public static int ic_launcher_background = 2131034179;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_stat_sek = 2131165308;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_round = 2131558402;

    private mipmap() {
    }
  }

  public static final class string {
    public static int auth_provider_error_apple_missing_firebase_user = 2131689506;

    public static int auth_provider_error_google_credential_missing = 2131689507;

    public static int auth_provider_error_google_id_token_missing = 2131689508;

    public static int auth_provider_error_google_not_configured = 2131689509;

    public static int auth_provider_error_google_sign_in_failed = 2131689510;

    public static int default_web_client_id = 2131689556;

    public static int gcm_defaultSenderId = 2131689622;

    public static int google_api_key = 2131689623;

    public static int google_app_id = 2131689624;

    public static int google_crash_reporting_api_key = 2131689625;

    public static int google_storage_bucket = 2131689626;

    public static int notification_channel_dinner_updates = 2131689716;

    public static int notification_channel_dinner_updates_description = 2131689717;

    public static int project_id = 2131689923;

    private string() {
    }
  }
}
