package com.zalnera.sdk.pplibrary.mobile.old.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.base.enums.PlayType;
import com.zalnera.sdk.base.utils.ConfigUtil;
import com.zalnera.sdk.base.utils.NetworkUtils;
import com.zalnera.sdk.base.utils.PackageUtils;
import com.zalnera.sdk.base.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.UUID;

public class BipHelper
{
  /**
   * Static state shared by both helpers. Many initialized values are the defaults that
   * resetConfigParam or resetPlayParam restore, while fields without an initializer stay null
   * until a helper fills them.
   */
  public static String s_Isstartedp2psdk = "0";
  public static String s_accuracy;
  public static String s_apkname;
  public static String s_appid;
  public static String s_appplt = "aph";
  public static String s_appver;
  public static String s_auth = "YOUR_AUTH_KEY";
  public static String s_beginTime = "";
  public static String s_cataId = "";
  public static String s_cataName = "";
  public static String s_cdncataIds = "";
  public static String s_cid;
  public static String s_configPath;
  /**
   * Built by getConfigHelper from the caller's query plus appended defaults and device fields.
   */
  public static String s_config_uri;
  public static String s_curp2pnetmode = "1";
  public static String s_deviceType;
  public static String s_deviceid;
  public static String s_diskLimit;
  public static String s_diskPath;
  public static String s_dmrCaps = "ANDROIDTV,NETWORK,PPVOD,ZALNERA";
  public static String s_endTime = "";
  public static String s_friendlyName = "DLNATest";
  public static String s_gslbversion = "2";
  public static String s_imei = "";
  public static String s_isaudio = "0";
  public static int s_issupportvirtual;
  public static String s_k_ver;
  public static String s_keywords = "";
  public static String s_latitude;
  public static String s_limitDuration = "";
  public static String s_longitude;
  public static String s_m3u8Softfts = "3|2|1|0";
  public static String s_mac;
  public static String s_osv;
  public static String s_p2pSavedataMode;
  public static String s_platform = "android3";
  public static String s_playMode = "1";
  public static String s_playProtocol;
  /**
   * Built by getPlayerHelper and rewritten in place by removeParameter, which always edits this
   * field.
   */
  public static String s_player_uri;
  public static String s_playinfo = "";
  public static String s_ppType = "";
  public static String s_ppi = "";
  public static String s_romchannel;
  public static String s_romver;
  public static int s_sdkType;
  public static String s_seekTime = "";
  public static String s_serial;
  public static String s_sid;
  public static String s_source = "26";
  public static String s_terminalCategory = "19";
  public static String s_traceid;
  public static String s_tunnel = "";
  public static String s_uploadType;
  public static String s_userAgent = "";
  public static String s_userKind = "";
  public static String s_userMode = "";
  public static String s_userName = "";
  public static String s_userType = "";
  public static String s_version = "6";
  public static String s_versiontype = "0";
  public static String s_vt;
  public static String s_vvid = "";
  /**
   * -1 means no format chosen; getPlayerHelper appends ft to s_player_uri only when the value
   * differs from -1.
   */
  public static Integer s_ft = Integer.valueOf(-1);
  public static String s_siteid = "";
  public static String s_virtualid = "";
  public static String s_v_videoType = "";
  public static String s_v_url = "";
  public static String s_cdn_url = "";
  public static boolean s_autoSkip = false;
  public static PlayType s_playType = PlayType.VOD;
  public static String s_cp = "";
  public static String s_userToken = "";
  public static String s_tokenid = "";
  public static String s_pushid = "";
  public static String s_nddp = "1";
  public static String s_swtype = "0";
  public static String s_controlmode = "1";
  public static String s_userid = "";
  public static String s_playerType = "1";
  public static long mHandle = 0L;
  public static String mSerialNum = "";
  public static String s_logPath = "";
  public static String s_libPath = "";
  public static boolean allow4GDownload = false;
  public static int stopReason = -1;

  /**
   * Runs at the start of getConfigHelper. The user identity fields, s_userToken included, are
   * cleared only here and not in resetPlayParam, so values kept by one player call survive, and
   * take precedence in, later player calls until the next config call.
   */
  private static void resetConfigParam()
  {
    s_userAgent = "";

    s_userMode = "";
    s_userName = "";
    s_userKind = "";
    s_userType = "";
    s_userToken = "";

    s_versiontype = "0";
    s_terminalCategory = "19";
    s_libPath = null;
  }

  /**
   * Runs at the start of getPlayerHelper so per-playback values from the previous call return to
   * defaults; the location fields restart at "0.0" rather than their initial null.
   */
  private static void resetPlayParam()
  {
    s_playProtocol = "";
    s_cid = "";
    s_sid = "";
    s_vt = "";
    s_playinfo = "";
    s_ppType = "";

    s_playMode = "1";

    s_source = "26";
    s_keywords = "";
    s_cataId = "";
    s_cataName = "";
    s_cdncataIds = "";

    s_limitDuration = "";
    s_curp2pnetmode = "1";
    s_m3u8Softfts = "3|2|1|0";
    s_isaudio = "0";

    s_ppi = "";
    s_vvid = "";

    s_beginTime = "";
    s_endTime = "";
    s_seekTime = "";

    s_ft = Integer.valueOf(-1);

    s_siteid = "";

    s_virtualid = "";

    s_v_videoType = "";
    s_v_url = "";
    s_cdn_url = "";

    s_autoSkip = false;

    s_playType = PlayType.VOD;

    s_cp = "";

    s_tokenid = "";
    s_pushid = "";

    s_keywords = "";

    s_Isstartedp2psdk = "0";

    s_cataId = "";
    s_cataName = "";

    s_latitude = "0.0";
    s_longitude = "0.0";
    s_accuracy = "0.0";
    mSerialNum = "";
    s_swtype = "0";

    s_controlmode = "1";
    stopReason = -1;
  }

  /**
   * Throws RuntimeException without a non-empty tunnel, and a failed UTF-8 decode of diskPath or
   * configPath propagates. Each recognized key overrides its field. For missing keys the default
   * is appended, so s_config_uri always carries appplt, platform, version, issupportvirtual, imei,
   * appver and appid.
   */
  public static void getConfigHelper(Context context, String query)
    throws Exception
  {
    resetConfigParam();
    s_config_uri = "pptv://config/?" + query;

    Uri uri = Uri.parse(s_config_uri);
    String tunnel = uri.getQueryParameter("tunnel");
    if (TextUtils.isEmpty(tunnel))
      throw new RuntimeException("tunnel is null");
    s_tunnel = tunnel;

    String sdkType = uri.getQueryParameter("sdktype");
    if (!TextUtils.isEmpty(sdkType))
      s_sdkType = ParseUtil.parseInt(sdkType);
    String friendlyName = uri.getQueryParameter("friendlyName");
    if (!TextUtils.isEmpty(friendlyName))
      s_friendlyName = friendlyName;
    String dmrCaps = uri.getQueryParameter("dmrCaps");
    if (!TextUtils.isEmpty(dmrCaps))
      s_dmrCaps = dmrCaps;

    // The default comes from the field's current value, which resetConfigParam leaves untouched,
    // so a value set by an earlier call is reused.
    String appplt = uri.getQueryParameter("appplt");
    if (!TextUtils.isEmpty(appplt))
      s_appplt = appplt;
    else
      s_config_uri = String.format("%s&%s=%s", s_config_uri, "appplt", s_appplt);
    String platform = uri.getQueryParameter("platform");
    if (!TextUtils.isEmpty(platform))
      s_platform = platform;
    else {
      s_config_uri = String.format("%s&%s=%s", s_config_uri, "platform", s_platform);
    }
    // Without terminalCategory, "atv" in appplt or platform (ignoring case) selects "21";
    // otherwise the "19" set by resetConfigParam stays.
    String terminalCategory = uri.getQueryParameter("terminalCategory");
    if (!TextUtils.isEmpty(terminalCategory))
      s_terminalCategory = terminalCategory;
    else if ((s_appplt.equalsIgnoreCase("atv")) || (s_platform.equalsIgnoreCase("atv")))
      s_terminalCategory = "21";

    String versionType = uri.getQueryParameter("versiontype");
    if (!TextUtils.isEmpty(versionType))
      s_versiontype = versionType;
    else {
      s_versiontype = "0";
    }
    String version = uri.getQueryParameter("version");
    // A caller version is stripped so the fixed s_version appended below is the only one:
    // "tunnel=t&version=9" ends up with version=6 after the appplt and platform defaults.
    if (!TextUtils.isEmpty(version)) {
      // removeParameter edits s_player_uri, so point it at the config uri for this call
      String playerUri = s_player_uri;
      s_player_uri = s_config_uri;
      removeParameter(uri, "version");
      s_config_uri = s_player_uri;
      s_player_uri = playerUri;
    }
    s_config_uri = String.format("%s&%s=%s", s_config_uri, "version", s_version);
    String supportVirtual = uri.getQueryParameter("issupportvirtual");
    if (!TextUtils.isEmpty(supportVirtual))
      s_issupportvirtual = ParseUtil.parseInt(supportVirtual);
    else {
      s_config_uri = String.format("%s&%s=%d", s_config_uri, "issupportvirtual", Integer.valueOf(s_issupportvirtual));
    }
    // A missing imei is replaced by UtilMethod.getUUID(context) and appended; player calls later
    // reuse s_imei as the deviceid fallback.
    s_imei = uri.getQueryParameter("imei");
    if (TextUtils.isEmpty(s_imei)) {
      s_imei = UtilMethod.getUUID(context);
      s_config_uri = String.format("%s&%s=%s", s_config_uri, "imei", s_imei);
    }

    // diskLimit, uploadType and p2pSavedataMode are stored as given and become null when absent.
    // diskPath and configPath keep their earlier value when absent.
    s_diskLimit = uri.getQueryParameter("diskLimit");

    String diskPath = uri.getQueryParameter("diskPath");
    if (!TextUtils.isEmpty(diskPath))
      s_diskPath = URLDecoder.decode(diskPath, "UTF-8");
    String configPath = uri.getQueryParameter("configPath");
    if (!TextUtils.isEmpty(configPath)) {
      s_configPath = URLDecoder.decode(configPath, "UTF-8");
    }
    s_uploadType = uri.getQueryParameter("uploadType");

    s_p2pSavedataMode = uri.getQueryParameter("p2pSavedataMode");

    s_appver = uri.getQueryParameter("appver");
    if (TextUtils.isEmpty(s_appver)) {
      s_appver = "1.0.20190613.0";
      s_config_uri = String.format("%s&%s=%s", s_config_uri, "appver", s_appver);
    }

    s_appid = uri.getQueryParameter("appid");
    if (TextUtils.isEmpty(s_appid)) {
      // Without appid one is derived from the tunnel, e.g. tunnel "abc" gives "sdk.abc".
      s_appid = "sdk." + s_tunnel;

      s_config_uri = String.format("%s&%s=%s", s_config_uri, "appid", s_appid);
    }

    s_k_ver = UtilMethod.getPPBoxVersion(context);
    s_osv = Build.VERSION.RELEASE;
    s_deviceType = Build.MODEL;
    s_mac = NetworkUtils.getMacAddress(context);

    // Only a true flag turns mobile downloading on; false or absent leaves the stored setting
    // unchanged.
    if (uri.getBooleanQueryParameter("allow4gDownload", false)) {
      ConfigUtil.setMobileDownloadEnabled(context.getApplicationContext(), true);
    }

    // Device fields and logcat=0 are appended unconditionally, even if the caller passed the same
    // keys.
    s_config_uri = String.format("%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", s_config_uri, "k_ver", s_k_ver, "osv", s_osv, "deviceType", s_deviceType, "mac", s_mac, "logcat", "0");
  }

  /**
   * Throws RuntimeException when cp is "2" without token or playStr, or "3" without playStr. Steps
   * run in a fixed order because later ones read fields set earlier: s_playType before the type
   * value, s_userType before the ppType suffix, s_sid before the traceid fallback.
   */
  public static void getPlayerHelper(Context context, String query)
    throws Exception
  {
    resetPlayParam();
    s_player_uri = new StringBuilder().append("pptv://player/?").append(query).toString();

    Uri uri = Uri.parse(s_player_uri);
    decode(uri);

    s_cdn_url = uri.getQueryParameter("cdnurl");
    if (!TextUtils.isEmpty(s_cdn_url)) {
      s_cdn_url = query.substring("cdnurl=".length());
      return;
    }

    String cp = uri.getQueryParameter("cp");
    if (!TextUtils.isEmpty(cp)) {
      s_cp = cp;
      if (cp.equals("2")) {
        if (TextUtils.isEmpty(uri.getQueryParameter("token"))) {
          throw new RuntimeException("token is null");
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("playStr")))
          throw new RuntimeException("playStr is null");
      }
      if ((cp.equals("3")) && 
        (TextUtils.isEmpty(uri.getQueryParameter("playStr"))))
        throw new RuntimeException("playStr is null");
    }
    // For cp empty or "1" the token moves to the end of s_player_uri; an s_userToken already held
    // wins over the one in the query.
    if ((TextUtils.isEmpty(s_cp)) || (s_cp.equals("1")))
    {
      String token = removeParameter(uri, "token");
      if ((token != null) && (TextUtils.isEmpty(s_userToken))) {
        s_userToken = token;
      }
      if (!TextUtils.isEmpty(s_userToken)) {
        s_player_uri = String.format("%s&%s=%s", s_player_uri, "token", s_userToken);
      }
    }

    String playProtocol = uri.getQueryParameter("playProtocol");
    if (TextUtils.isEmpty(playProtocol)) {
      playProtocol = "m3u8|mp4";
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "playProtocol", "m3u8|mp4");
    }

    // A protocol list mentioning rtsp uses MediaSDK's rtsp port, any other the http port; the
    // default "m3u8|mp4" therefore gets the http port.
    short port;
    if (!playProtocol.contains("rtsp"))
      port = MediaSDK.getPort("http");
    else {
      port = MediaSDK.getPort("rtsp");
    }
    s_player_uri = String.format("%s&%s=%d", s_player_uri, "port", Integer.valueOf(port));

    // Without playType the kind comes from s_vt: empty or starting with "3" means VOD, anything
    // else LIVE. A playType matching neither enum value leaves the VOD default from
    // resetPlayParam.
    String playType = uri.getQueryParameter("playType");
    if (TextUtils.isEmpty(playType)) {
      if (TextUtils.isEmpty(s_vt))
        s_playType = PlayType.VOD;
      else if (s_vt.substring(0, 1).equals("3"))
        s_playType = PlayType.VOD;
      else
        s_playType = PlayType.LIVE;
    }
    else if (ParseUtil.parseInt(playType) == PlayType.VOD.getValue())
      s_playType = PlayType.VOD;
    else if (ParseUtil.parseInt(playType) == PlayType.LIVE.getValue())
      s_playType = PlayType.LIVE;

    String userMode = uri.getQueryParameter("usermode");
    if (!TextUtils.isEmpty(userMode))
      s_userMode = userMode;
    else {
      s_userMode = "-1";
    }
    // username, userkind and userType follow the token pattern: removed from the URI, stored only
    // if the field is empty, then re-appended from the field.
    String userName = removeParameter(uri, "username");
    if ((userName != null) && (TextUtils.isEmpty(s_userName)))
      s_userName = userName;
    if (!TextUtils.isEmpty(s_userName)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "username", s_userName);
    }
    String userKind = removeParameter(uri, "userkind");
    if ((userKind != null) && (TextUtils.isEmpty(s_userKind)))
      s_userKind = userKind;
    if (!TextUtils.isEmpty(s_userKind)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "userkind", s_userKind);
    }
    String userType = removeParameter(uri, "userType");
    if ((userType != null) && (TextUtils.isEmpty(s_userType)))
      s_userType = userType;
    if (!TextUtils.isEmpty(s_userType)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "userType", s_userType);
    }
    String unicomChannel = uri.getQueryParameter("isUnicomChannel");
    if (TextUtils.isEmpty(unicomChannel))
    {
      unicomChannel = "0";
    }

    // The caller's type is always replaced. It becomes "ppliveunicom" when isUnicomChannel is 1,
    // otherwise "ppvod2" for VOD and "zalnera3" for LIVE. s_playType must therefore be settled
    // before this point.
    removeParameter(uri, "type");
    if (ParseUtil.parseInt(unicomChannel) == 1)
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "type", "ppliveunicom");
    else {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "type", s_playType == PlayType.VOD ? "ppvod2" : "zalnera3");
    }

    if (NetworkUtils.isWifiNetwork(context)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "accessType", "wifi");
    }
    else {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "accessType", "3g");
    }
    // Moved to the end with "1" as default here, although resetPlayParam sets "0".
    s_Isstartedp2psdk = removeParameter(uri, "isstartedp2psdk");
    if (TextUtils.isEmpty(s_Isstartedp2psdk)) {
      s_Isstartedp2psdk = "1";
    }
    s_player_uri = String.format("%s&%s=%s", s_player_uri, "isstartedp2psdk", s_Isstartedp2psdk);
    s_playMode = uri.getQueryParameter("playMode");
    if (TextUtils.isEmpty(s_playMode)) {
      s_playMode = "1";
    }
    // sid takes priority; vid is read only when sid is absent and then fills s_cid.
    String value = uri.getQueryParameter("sid");
    if (!TextUtils.isEmpty(value))
      s_sid = value;
    else {
      value = uri.getQueryParameter("vid");
      if (!TextUtils.isEmpty(value))
        s_cid = value;
    }
    // The final ppType is the base, an optional ".vip" and ".sdk". For cp "2", userType "1" and no
    // ppType this gives "phone.android.cloudplay.vip.sdk".
    value = removeParameter(uri, "ppType");
    if (TextUtils.isEmpty(value)) {
      if (("2".equalsIgnoreCase(s_cp)) || ("3".equalsIgnoreCase(s_cp)))
        s_ppType = "phone.android.cloudplay";
      else
        s_ppType = "phone.android";
    }
    else {
      s_ppType = value;
    }
    if ((!TextUtils.isEmpty(s_userType)) && (s_userType.equals("1")))
      s_ppType = new StringBuilder().append(s_ppType).append(".vip").toString();
    s_ppType = new StringBuilder().append(s_ppType).append(".sdk").toString();
    if (!TextUtils.isEmpty(s_ppType)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "ppType", s_ppType);
    }
    value = uri.getQueryParameter("source");
    if (!TextUtils.isEmpty(value))
      s_source = value;
    if (s_source.equals("4")) {
      s_keywords = uri.getQueryParameter("keywords");
    }
    s_cdncataIds = uri.getQueryParameter("cdncataIds");

    // A given ft is moved to the end, e.g. ft=2 becomes a trailing "&ft=2"; without one s_ft stays
    // -1 and nothing is appended.
    value = removeParameter(uri, "ft");
    if (!TextUtils.isEmpty(value))
      s_ft = Integer.valueOf(ParseUtil.parseInt(value));
    if (s_ft.intValue() != -1) {
      s_player_uri = String.format("%s&%s=%d", s_player_uri, "ft", s_ft);
    }
    // These values and the time and id fields below are stored raw and become null when absent,
    // replacing the defaults set by resetPlayParam.
    s_limitDuration = uri.getQueryParameter("limitDuration");

    s_curp2pnetmode = uri.getQueryParameter("curp2pnetmode");

    s_m3u8Softfts = uri.getQueryParameter("m3u8Softfts");
    if (TextUtils.isEmpty(s_m3u8Softfts)) {
      s_m3u8Softfts = "3|2|1|0";
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "m3u8Softfts", s_m3u8Softfts);
    }

    s_isaudio = uri.getQueryParameter("isaudio");
    if (TextUtils.isEmpty(s_isaudio)) {
      s_isaudio = "0";
    }
    s_ppi = uri.getQueryParameter("ppi");

    // A fresh random vvid is generated and appended on every call.
    s_vvid = UUID.randomUUID().toString();
    if (!TextUtils.isEmpty(s_vvid)) {
      s_player_uri = String.format("%s&%s=%s", s_player_uri, "vvid", s_vvid);
    }

    s_beginTime = uri.getQueryParameter("beginTime");
    s_endTime = uri.getQueryParameter("endTime");
    s_seekTime = uri.getQueryParameter("seekTime");

    s_tokenid = uri.getQueryParameter("tokenid");
    s_pushid = uri.getQueryParameter("pushid");

    s_cataId = uri.getQueryParameter("cataId");
    s_cataName = removeParameter(uri, "cataName");

    String latitude = uri.getQueryParameter("latitude");
    if (!TextUtils.isEmpty(latitude))
      s_latitude = latitude;
    String longitude = uri.getQueryParameter("longitude");
    if (!TextUtils.isEmpty(longitude))
      s_longitude = longitude;
    String accuracy = uri.getQueryParameter("accuracy");
    if (!TextUtils.isEmpty(accuracy))
      s_accuracy = accuracy;
    // These keys are stripped from s_player_uri. When absent or blank, userid and serial fall back
    // to the MAC from getConfigHelper, deviceid to s_imei, traceid to this call's sid, and apkname
    // to the app's package name.
    if (TextUtils.isEmpty(removeParameter(uri, "userid")))
      s_userid = s_mac;
    if (TextUtils.isEmpty(removeParameter(uri, "serial")))
      s_serial = s_mac;
    String deviceId = removeParameter(uri, "deviceid");
    if (TextUtils.isEmpty(deviceId))
      s_deviceid = s_imei;
    String traceId = removeParameter(uri, "traceid");
    if (TextUtils.isEmpty(traceId))
      s_traceid = s_sid;
    // swtype, controlmode and playerType replace their defaults only when non-empty; romver and
    // romchannel are stored as returned, null when absent.
    String swType = removeParameter(uri, "swtype");
    if (!TextUtils.isEmpty(swType))
      s_swtype = swType;
    if (TextUtils.isEmpty(removeParameter(uri, "apkname"))) {
      s_apkname = PackageUtils.getPackageName(context);
    }
    String controlMode = removeParameter(uri, "controlmode");
    if (!TextUtils.isEmpty(controlMode)) {
      s_controlmode = controlMode;
    }
    s_romver = removeParameter(uri, "romver");

    s_romchannel = removeParameter(uri, "romchannel");
    String playerType = removeParameter(uri, "playerType");
    if (!TextUtils.isEmpty(playerType))
      s_playerType = playerType;
  }

  public static void decode(Uri uri)
  {
    String encodeUrl = uri.getQueryParameter("encodeurl");
    if (encodeUrl != null)
      encodeUrl.isEmpty();
  }

  // Strips the named parameter from s_player_uri; returns its value ("" if blank), or null if absent.
  private static String removeParameter(Uri uri, String name) {
    String value;
    boolean found = false;
    Iterator<String> iterator = uri.getQueryParameterNames().iterator();
    while (iterator.hasNext()) {
      if (iterator.next().equals(name)) {
        found = true;
        break;
      }
    }
    if (found) {
      value = uri.getQueryParameter(name);
      if (value == null) {
        value = "";
      }
      // The key is found by a plain text search for name plus "=", at its first occurrence; head
      // keeps everything before it, including the preceding '?' or '&'.
      int start = s_player_uri.indexOf(name + "=");
      String head = s_player_uri.substring(0, start);
      int end = s_player_uri.indexOf("&", start);
      String tail = "";
      // With a following '&' the pair and that separator go, e.g. "?a=1&ft=2&b=3" minus ft gives
      // "?a=1&b=3". As the last pair the separator before it is trimmed instead, so "?a=1&ft=2"
      // gives "?a=1".
      if (end > 0)
        tail = s_player_uri.substring(end + 1);
      else {
        head = head.substring(0, head.length() - 1);
      }
      s_player_uri = head + tail;
    } else {
      value = null;
    }
    return value;
  }

  public static void closeStreamSDK() {
  }
}
