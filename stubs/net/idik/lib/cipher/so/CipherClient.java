/*
 * Stand-in for the cipher library, whose real values sit in a native library that is not here.
 * Each key returns its own name and each URL path "/name". The server addresses and the QuickBlox
 * defaults come encoded as UrlHelper decodes them, from system properties pointing at this machine:
 * randomchat.server (chat host, default http://127.0.0.1), randomchat.settings and
 * randomchat.settings.fallback (the settings URLs, default <server>/settings).
 */
package net.idik.lib.cipher.so;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CipherClient {

    private static String encoded(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The property is read on every call, so setting it after startup changes the next result of
     * ip, adtype and adtypeold.
     */
    private static String server() {
        return System.getProperty("randomchat.server", "http://127.0.0.1");
    }

    public static String ip() {
        return encoded(server());
    }

    public static String adtype() {
        // With neither settings property set, adtype and adtypeold encode the same URL, the server
        // address followed by /settings.
        return encoded(System.getProperty("randomchat.settings", server() + "/settings"));
    }

    public static String adtypeold() {
        return encoded(System.getProperty("randomchat.settings.fallback", server() + "/settings"));
    }

    /**
     * Each of the four qu_ methods encodes only its own method name, not real QuickBlox
     * credentials.
     */
    public static String qu_account_key() {
        return encoded("qu_account_key");
    }

    public static String qu_app_id() {
        return encoded("qu_app_id");
    }

    public static String qu_authorization_key() {
        return encoded("qu_authorization_key");
    }

    public static String qu_authorization_secret() {
        return encoded("qu_authorization_secret");
    }

    /**
     * The paths, and every key after them, are returned as plain text, without the Base64 step
     * that ip, adtype, adtypeold and the qu_ values get.
     */
    public static String cturld() {
        return "/cturld";
    }

    public static String cturlg() {
        return "/cturlg";
    }

    public static String iub2() {
        return "/iub2";
    }

    public static String ncurld() {
        return "/ncurld";
    }

    public static String ncurlg() {
        return "/ncurlg";
    }

    public static String ocurld() {
        return "/ocurld";
    }

    public static String ocurlg() {
        return "/ocurlg";
    }

    public static String ru2() {
        return "/ru2";
    }

    public static String ad_interval() {
        return "ad_interval";
    }

    public static String ad_platform_am() {
        return "ad_platform_am";
    }

    public static String ad_platform_fan() {
        return "ad_platform_fan";
    }

    public static String ad_platform_mediation() {
        return "ad_platform_mediation";
    }

    public static String adidtype_ao() {
        return "adidtype_ao";
    }

    public static String adidtype_ba() {
        return "adidtype_ba";
    }

    public static String adidtype_in() {
        return "adidtype_in";
    }

    public static String adidtype_na() {
        return "adidtype_na";
    }

    public static String adplatform() {
        return "adplatform";
    }

    public static String app_name() {
        return "app_name";
    }

    public static String banner() {
        return "banner";
    }

    public static String blckedcheck() {
        return "blckedcheck";
    }

    public static String callty() {
        return "callty";
    }

    public static String checknum() {
        return "checknum";
    }

    public static String cuid() {
        return "cuid";
    }

    public static String cuimg() {
        return "cuimg";
    }

    public static String cuname() {
        return "cuname";
    }

    public static String flag_which() {
        return "flag_which";
    }

    public static String free_key() {
        return "free_key";
    }

    public static String fullscreen() {
        return "fullscreen";
    }

    public static String info_chat() {
        return "info_chat";
    }

    public static String info_qb() {
        return "info_qb";
    }

    public static String info_rtc() {
        return "info_rtc";
    }

    public static String init() {
        return "init";
    }

    public static String ivcall() {
        return "ivcall";
    }

    public static String key_acck() {
        return "key_acck";
    }

    public static String key_admob_aop() {
        return "key_admob_aop";
    }

    public static String key_admob_ban() {
        return "key_admob_ban";
    }

    public static String key_admob_int() {
        return "key_admob_int";
    }

    public static String key_admob_nat() {
        return "key_admob_nat";
    }

    public static String key_appid() {
        return "key_appid";
    }

    public static String key_auth_key() {
        return "key_auth_key";
    }

    public static String key_auth_secret() {
        return "key_auth_secret";
    }

    public static String key_fan_ban() {
        return "key_fan_ban";
    }

    public static String key_fan_int() {
        return "key_fan_int";
    }

    public static String key_fan_nat() {
        return "key_fan_nat";
    }

    public static String key_mediation_ban() {
        return "key_mediation_ban";
    }

    public static String key_mediation_int() {
        return "key_mediation_int";
    }

    public static String key_mediation_nat() {
        return "key_mediation_nat";
    }

    public static String lclsetlcl() {
        return "lclsetlcl";
    }

    public static String lclsetlcldes() {
        return "lclsetlcldes";
    }

    public static String livetalk() {
        return "livetalk";
    }

    public static String qu_account_key_key() {
        return "qu_account_key_key";
    }

    public static String qu_app_id_key() {
        return "qu_app_id_key";
    }

    public static String qu_authorization_key_key() {
        return "qu_authorization_key_key";
    }

    public static String qu_authorization_secret_key() {
        return "qu_authorization_secret_key";
    }

    public static String redir_key() {
        return "redir_key";
    }

    public static String redirect_key() {
        return "redirect_key";
    }

    public static String res_interval() {
        return "res_interval";
    }

    public static String rtcjsn() {
        return "rtcjsn";
    }

    public static String sdp() {
        return "sdp";
    }

    public static String servicefg() {
        return "servicefg";
    }

    public static String tcondpar() {
        return "tcondpar";
    }

    public static String trialcallcount() {
        return "trialcallcount";
    }

    public static String up_info() {
        return "up_info";
    }

    public static String up_priority() {
        return "up_priority";
    }

    public static String vcptcc() {
        return "vcptcc";
    }

    public static String version_cd() {
        return "version_cd";
    }
}
