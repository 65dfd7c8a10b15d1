/*
 * Names the query-string keys of the SDK's configuration (Config_) and play (Player_) parameters
 * as constants, with no logic. Several match literals PPTVSdk writes directly: appplt, appid and
 * appver in the merged init string, platform and ft in the offline link, serialnum and playlink in
 * the local record URL.
 */
package com.zalnera.sdk.pplibrary.mobile.old.sdk;

public class PPTVSdkParam {
    public static final String Config_Version = "version";
    public static final String Config_UploadType = "uploadType";
    public static final String Config_VersionType = "versiontype";
    /**
     * Config_Appver, Config_Appplt and Config_Appid are the keys appendQuery adds when missing; a
     * value already in extras under the same key is kept.
     */
    public static final String Config_Appver = "appver";
    public static final String Config_Appplt = "appplt";
    /**
     * Names the platform parameter that the offline link fills from BipHelper.s_platform.
     */
    public static final String Config_Platform = "platform";
    public static final String Config_Kver = "k_ver";
    public static final String Config_Auth = "auth";
    public static final String Config_Gslbversion = "gslbversion";
    public static final String Config_Appid = "appid";
    public static final String Config_Tunnel = "tunnel";
    public static final String Config_Mac = "mac";
    public static final String Config_Imei = "imei";
    public static final String Config_Osv = "osv";
    public static final String Config_Allow4GDownload = "allow4gDownload";
    public static final String Config_ConfigPath = "configPath";
    public static final String Config_LogcatSwitch = "logcat";
    public static final String Config_Issupportvirtual = "issupportvirtual";
    public static final String Config_DiskPath = "diskPath";
    public static final String Config_DiskLimit = "diskLimit";
    public static final String Config_SdkType = "sdktype";
    public static final String Config_dmrCaps = "dmrCaps";
    public static final String Config_TerminalCategory = "terminalCategory";
    public static final String Config_P2PSavedataMode = "p2pSavedataMode";
    public static final String Config_friendlyName = "friendlyName";
    public static final String Config_DeviceType = "deviceType";
    
    /**
     * Player_ keys follow.
     */
    public static final String Player_errorMessage = "errormessage";
    public static final String Player_Type = "type";
    public static final String Player_VID = "vid";
    public static final String Player_UserKind = "userkind";
    public static final String Player_Ft = "ft";
    public static final String Player_PlayType = "playType";
    public static final String Player_PlayLink = "playlink";
    public static final String Player_SID = "sid";
    public static final String Player_Tokenid = "tokenid";
    public static final String Player_SwType = "swtype";
    public static final String Player_M3u8Softfts= "m3u8Softfts";
    public static final String Player_UserName = "username";
    public static final String Player_UserKey = "userkey";
    public static final String Player_PlayerType = "playerType";
    public static final String Player_PlayProtocol = "playProtocol";
    public static final String Player_AccessType = "accessType";
    public static final String Player_Controlmode = "controlmode";
    public static final String Player_Source = "source";
    /**
     * Player_serialNum and Player_PlayLink are the two parameters of the loopback record.m3u8 URL.
     */
    public static final String Player_serialNum = "serialnum";
    public static final String Player_PPType = "ppType";
    public static final String Player_TraceId = "traceid";
    public static final String Player_CDNurl = "cdnurl";
    public static final String Player_Encodeurl = "encodeurl";
    public static final String Player_PlayStr = "playStr";
    public static final String Player_VVID = "vvid";
    public static final String Player_Accuracy = "accuracy";
    public static final String Player_CataId = "cataId";
    public static final String Player_Isaudio = "isaudio";
    public static final String Player_DeviceId= "deviceid";
    public static final String Player_Port= "port";
    public static final String Player_Serial = "serial";
    public static final String Player_PPI = "ppi";
    public static final String Player_Isstartedp2psdk = "isstartedp2psdk";
    public static final String Player_Curp2pnetmode = "curp2pnetmode";
    public static final String Player_BeginTime = "beginTime";
    public static final String Player_Nddp = "nddp";
    public static final String Player_RomVer = "romver";
    public static final String Player_RomChannel = "romchannel";
    public static final String Player_PlayMode = "playMode";
    public static final String Player_Keywords = "keywords";
    public static final String Player_Pushid = "pushid";
    public static final String Player_SeekTime = "seekTime";
    public static final String Player_CataName = "cataName";
    public static final String Player_PlayBackupIP = "playBackupIP";
    public static final String Player_ApkName = "apkname";
    public static final String Player_CP = "cp";
    public static final String Player_UserType = "userType";
    public static final String Player_Token = "token";
    public static final String Player_UserMode = "usermode";
    public static final String Player_Userid = "userid";
    public static final String Player_EndTime = "endTime";
    public static final String Player_IsUnicomChannel = "isUnicomChannel";
    public static final String Player_Latitude = "latitude";
    public static final String Player_CdncataIds = "cdncataIds";
    public static final String Player_Longitude = "longitude";
    /**
     * Holds the same key text, userid, as Player_Userid, so both constants refer to one parameter.
     */
    public static final String Player_UserId = "userid";
    public static final String Player_LimitDuration = "limitDuration";
}
