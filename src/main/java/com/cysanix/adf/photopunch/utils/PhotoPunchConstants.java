/*
 * Holds the app-wide broadcast action strings, intent extra keys, request codes and image size
 * presets, plus a small set of static runtime settings. init() is the one-time startup routine. It
 * loads the stored settings through restoreSetting, then sets up the login, push registration,
 * image size, toast and analytics singletons. Six boolean settings live in static fields that
 * restoreSetting fills from the private "photopunch" preferences file. The setters change only
 * these fields, and saveSetting writes all six back in one commit. Until restoreSetting runs, the
 * getters return the field defaults, which are all true.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gcm.GCMRegistrar;
import com.cysanix.adf.photopunch.PhotoPunchApplication;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.cysanix.adf.utils.LogU;

import com.cysanix.adf.photopunch.R;

public class PhotoPunchConstants {

  /**
   * Two distinct integer IDs, 1 and 2, paired with the extra key on the next lines. Any new ID
   * needs a value not already used so the two can still be told apart.
   */
  public static final int BROADCAST_ID_MAINACTIVITY = 1;
  public static final int BROADCAST_ID_PUNCHACTIVITY = 2;
  public static final String BROADCAST_ID_STRING = "broadcast.id";

  /**
   * Short extra key, unlike most keys here, which carry the full package-style prefix. Sender and
   * receiver must use this exact string.
   */
  public final static String CONVERTPNG_KEY = "convertpng";

  /**
   * Action and key strings are matched by exact string equality, so renaming a value breaks any
   * sender or receiver still using the old text, even when the constant name stays the same.
   */
  public final static String COMMENT_ID_KEY = "com.cysanix.adf.photopunch.comment.id.key";
  /**
   * Sticker Selection에서 사용하는 Key값
   */
  public static final String STICKER_URL_KEY = "com.cysanix.photopunch.sticker.url";
  public static final String ACTION_STICKER_SELECT = "com.cysanix.adf.photopunch.sticker_select";

  /**
   * Border Selection에서 사용하는 Key값들
   */
  public static final String BORDER_SELECTED_INDEX_KEY = "com.cysanix.photopunch.border.index";
  public static final String BORDER_SELECTED_MODE_KEY = "com.cysanix.photopunch.border.mode";
  public static final String ACTION_BORDER_SELECT = "com.cysanix.adf.photopunch.filter_select";

  /**
   * Filter Selection에서 사용하는 Key값들
   */
  public static final String FILTER_SELECTED_INDEX_KEY = "com.cysanix.photopunch.filter.index";
  public static final String FILTER_SELECTED_MODE_KEY = "com.cysanix.photopunch.filter.mode";
  public static final String ACTION_FILTER_SELECT = "com.cysanix.adf.photopunch.border_select";

  /**
   * Speech Bubble에서 사용하는 Key
   */
  public static final String TEXTBUBBLE_SELECTED_INDEX_KEY = "com.cysanix.photopunch.textbubble.index";
  public static final String TEXTBUBBLE_SELECTED_STRING_KEY = "com.cysanix.photopunch.textbubble.string";

  /**
   * Segmentation을 위한 Broadcast Action String
   */
  public static final String ACTION_EDIT_ADD_PUNCH_FROMPUNCHLIBRARY = "com.cysanix.adf.photopunch.edit_add_punch_punch_library";
  public static final String ACTION_EDIT_ADD_PUNCH_FROMWEB = "com.cysanix.adf.photopunch.edit_add_punch_fromweb";
  public static final String ACTION_EDIT_ADD_PUNCH_FROMFACEBOOK = "com.cysanix.adf.photopunch.edit_add_punch_fromfacebook";
  public static final String ACTION_EDIT_ADD_PUNCH_CAMERA = "com.cysanix.adf.photopunch.edit_add_punch_camera";
  public static final String ACTION_EDIT_ADD_PUNCH_GALLERY = "com.cysanix.adf.photopunch.edit_add_punch_gallery";
  public static final String ACTION_EDIT_GO_SEGMENTATION_FOR_PUNCH = "com.cysanix.adf.photopunch.edit_go_segmentation_for_punch";
  public static final String ACTION_EDIT_REMOVE_PUNCH = "com.cysanix.adf.photopunch.edit_remove_punch";
  public static final String ACTION_EDIT_FLIP_V_SELECT = "com.cysanix.adf.photopunch.flip_v_select";
  public static final String ACTION_EDIT_FLIP_H_SELECT = "com.cysanix.adf.photopunch.flip_h_select";

  public static final String ACTION_PICKER_CAMERA = "com.cysanix.adf.photopunch.picker_camera";
  public static final String ACTION_PICKER_GALLERY = "com.cysanix.adf.photopunch.picker_gallery";
  public static final String ACTION_PICKER_FROMFACEBOOK = "com.cysanix.adf.photopunch.picker_fromfacebook";
  public static final String ACTION_PICKER_FROMWEB = "com.cysanix.adf.photopunch.picker_fromweb";
  public static final String ACTION_PICKER_FROMPUNCHLIBRARY = "com.cysanix.adf.photopunch.picker_punch_library";
  public static final String ACTION_PICKER_FROMPUNCHSHOT = "com.cysanix.adf.photopunch.picker_punchshot";
  public static final String ACTION_PICKER_FROMBACKGROUND = "com.cysanix.adf.photopunch.picker_background";
  /**
   * Punch Plate Segmentation을 위한 Broadcast Action String
   */
  public static final String ACTION_BACKGROUNDPICKER_CAMERA = "com.cysanix.adf.photopunch.backgroundpicker_camera";
  public static final String ACTION_BACKGROUNDPICKER_GALLERY = "com.cysanix.adf.photopunch.backgroundpicker_gallery";
  public static final String ACTION_BACKGROUNDPICKER_FROMFACEBOOK = "com.cysanix.adf.photopunch.backgroundpicker_fromfacebook";
  public static final String ACTION_BACKGROUNDPICKER_FROMWEB = "com.cysanix.adf.photopunch.backgroundpicker_fromweb";
  public static final String ACTION_BACKGROUNDPICKER_SAMPLE = "com.cysanix.adf.photopunch.backgroundpicker_sample";
  public static final String ACTION_BACKGROUNDPICKER_NOBG = "com.cysanix.adf.photopunch.backgroundpicker_nobg";
  public static final String ACTION_TEXTBUBBLE_SELECT = "com.cysanix.adf.photopunch.textbubble_select";
  public static final String ACTION_TEXTBUBBLE_EDIT = "com.cysanix.adf.photopunch.textbubble_edit";
  public static final String ACTION_TAB_OPENSHOT = "com.cysanix.adf.photopunch.tab_openshot";
  public static final String ACTION_TAB_MYSHOT = "com.cysanix.adf.photopunch.tab_myshot";
  /**
   * Punch Plate Segmentation에서 사용할 상수 값들
   */
  public static final int PHOTOPUNCH_COMPOSITION_PUNCHSHOT = 0;
  public static final int PHOTOPUNCH_COMPOSITION_BACKGROUND = 1;
  public static final String PHOTOPUNCH_COMPOSITION_MODE = "com.cysanix.adf.photopunch.composition.mode";
  public static final String PHOTOPUNCH_COMPOSITION_DATA = "com.cysanix.adf.photopunch.composition.data";
  /**
   * Sub Menu에 적용해서 사용할 Key 값들
   */
  public static final String SUBMENU_APPLY_ALL_KEY = "com.cysanix.photopunch.apply_all";
  public static final String PHOTOPUNCH_ICON_WIDTH_KEY = "com.cysanix.adf.photopunch.imagewidth";
  public static final String PHOTOPUNCH_ICON_HEIGHT_KEY = "com.cysanix.adf.photopunch.imageheight";
  /**
   * Size presets as width and height pairs: L is 960x640 (3:2), M is 640x480 and S is 320x240
   * (both 4:3), and T is a 160x160 square. The ratios differ, so switching a caller from one
   * preset to another can change the aspect ratio, not just the scale.
   */
  public static final int IMAGE_L_WIDTH = 960;
  public static final int IMAGE_L_HEIGHT = 640;
  public static final int IMAGE_M_WIDTH = 640;
  public static final int IMAGE_M_HEIGHT = 480;
  public static final int IMAGE_S_WIDTH = 320;
  public static final int IMAGE_S_HEIGHT = 240;
  public static final int IMAGE_T_WIDTH = 160;
  public static final int IMAGE_T_HEIGHT = 160;
  public static final String IMAGE_ASSET_PREFIX = "file:///android_asset/";
  public static final int IMAGE_ASSET_PREFIX_LENGTH = IMAGE_ASSET_PREFIX.length();
  /**
   * Relative folder prefix for thumbnails, written with a trailing slash so a file name can be
   * appended directly.
   */
  public static final String IMAGE_ASSET_THUMB_PREFIX = "T/";
  /**
   * The scanner and download request codes together fill 1000 through 1017 with no duplicates. The
   * two groups are interleaved, so a new code should start at 1018 to keep every value unique.
   */
  public static final int MEDIA_SCANNER_REQUESTCODE_MAIN = 1000;
  public static final int MEDIA_SCANNER_REQUESTCODE_IMAGESEGMENTATION = 1010;
  public static final int MEDIA_SCANNER_REQUESTCODE_ADD_PUNCH_CAMERA = 1013;
  public static final int MEDIA_SCANNER_REQUESTCODE_SAVE_LOCAL_PUNCH = 1016;
  public static final int MEDIA_SCANNER_REQUESTCODE_UPDATE_LAST_MODIFIED_TIME = 1017;
  /**
   * Download request codes share the 1000 range with the scanner codes above. Skipped numbers such
   * as 1010 and 1013 belong to that other group.
   */
  public static final int IMAGEDOWNLOAD_REQUESTCODE_IMAGECOMPOSITION = 1001;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_STICKER = 1002;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_SAMPLEGALLERY = 1003;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_EXPORT = 1004;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_CROP = 1005;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_WEBSEARCH = 1006;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_FACEBOOKGALLERY = 1007;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_FINISH = 1008;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_OPENSHOT = 1009;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_IMAGESEGMENTATION = 1011;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_IMAGECROP = 1012;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_DETAIL_CONTENT = 1014;
  public static final int IMAGEDOWNLOAD_REQUESTCODE_SAVE_FROM_PHOTPUNCH_SERVER = 1015;
  /**
   * Extra keys that carry upload and download data. Each one is a separate string, so a value
   * stored under one key is not visible through another.
   */
  public static final String UPLOAD_PATH_KEY = "com.cysanix.adf.photopunch.upload.filename";
  public static final String OPENPUNCHSHOT_UPLOAD_LIST = "com.cysanix.adf.photopunch.openshot.upload.list";
  public static final String UPLOAD_DATA_KEY = "com.cysanix.adf.photopunch.upload.data";
  public static final String FACEBOOKGALLERY_DOWNLOAD_URI_KEY = "com.cysanix.adf.photopunch.facebook.download.uri";
  public static final String SAMPLEGALLERY_DOWNLOAD_URI_KEY = "com.cysanix.adf.photopunch.samplegallery.download.uri";
  public static final String WEBSEARCH_DOWNLOAD_URI_KEY = "com.cysanix.adf.photopunch.websearch.download.uri";

  /**
   * Keys under which the scanner's request code, file path and content URI can be passed together.
   */
  public static final String PHOTOPUNCH_SCANNER_REQUEST_CODE_KEY = "com.cysanix.adf.photopunch.scanner.requestcode";
  public static final String PHOTOPUNCH_SCANNER_PATH_KEY = "com.cysanix.adf.photopunch.scanner.path";
  public static final String PHOTOPUNCH_SCANNER_URI_KEY = "com.cysanix.adf.photopunch.scanner.uri";
  // export
  public static final String EXPORT_PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
  public static final String EXPORT_PACKAGE_NAME_LINE = "jp.naver.line.android";
  public static final String EXPORT_PACKAGE_NAME_KAKAOTALK = "com.kakao.talk";
  public static final String EXPORT_PACKAGE_NAME_TICTOC = "kr.co.tictocplus";

  /**
   * Export actions use the "com.skplanet" prefix while most others use "com.cysanix". Senders and
   * receivers match on the exact string, so the prefix cannot be unified without changing both
   * ends.
   */
  public static final String ACTION_EXPORT_COPY_URL = "com.skplanet.adf.photopunch.export.copy_url";
  public static final String ACTION_EXPORT_SAVE_MY_ALBUM = "com.skplanet.adf.photopunch.export.save_my_phone_album";
  public static final String ACTION_EXPORT_SEND_PHOTOPUNCH_SERVER = "com.skplanet.adf.photopunch.export.send_phopunch_server";
  public static final String ACTION_EXPORT_SEND_FACEBOOK = "com.skplanet.adf.photopunch.export.send_facebook";
  public static final String ACTION_EXPORT_SEND_EMAIL = "com.skplanet.adf.photopunch.export.send_email";
  public static final String ACTION_EXPORT_SEND_KAKAOTALK = "com.skplanet.adf.photopunch.export.send_kakakotalk";
  public static final String ACTION_EXPORT_SEND_LINE = "com.skplanet.adf.photopunch.export.send_line";
  public static final String ACTION_EXPORT_SEND_TICTOC = "com.skplanet.adf.photopunch.export.send_tictoc";
  public static final String ACTION_EXPORT_SEND_OTHERS = "com.skplanet.adf.photopunch.export.send_etc";
  /**
   * Values for the EXPORT_FROM extra: 0 and 1 name the two screens an export can start from.
   */
  public static final int EXPORT_FROM_IMAGE_COMPOSITION_ACTIVITY = 0;
  public static final int EXPORT_FROM_DETAIL_ACTIVITY = 1;
  public static final String EXPORT_FROM = "com.skplanet.adf.photopunch.export.from";
  // Webview
  public static final String ACTION_WEBVIEW_PAGE_STARTED = "com.cysanix.adf.photopunch.webview.pagestarted";
  public static final String ACTION_WEBVIEW_PAGE_ERROR = "com.cysanix.adf.photopunch.webview.pageerror";
  public static final String ACTION_WEBVIEW_PAGE_FINISHED = "com.cysanix.adf.photopunch.webview.pagefinished";
  public static final String ACTION_WEBVIEW_FINISH = "com.cysanix.adf.photopunch.webview.finish";
  public static final String ACTION_WEBVIEW_GOBACK = "com.cysanix.adf.photopunch.webview.goback";
  public static final String ACTION_WEBVIEW_URL = "com.cysanix.adf.photopunch.webview.url";
  public static final String WEBVIEW_POST_PARAM = "com.cysanix.adf.photopunch.webview.post.param";
  public static final String WEBVIEW_POST_URL = "com.cysanix.adf.photopunch.webview.post.url";
  public static final String WEBVIEW_URL = "com.cysanix.adf.photopunch.webview.url";
  public static final String USERGUIDE_CURRENT_PAGE_KEY = "com.cysanix.photopunch.userguide.page";
  public static final String FROM_MAIN = "com.cysanix.adf.photopunch.from.main";
  public static final int PHOTOPUNCH_SEGMENTATION_PUNCHSHOT = 11;
  /**
   * Main tab indices 0, 1 and 2 are consecutive, so they can double as positions in a tab list.
   */
  public static final int MAIN_TAB_PUNCH = 0;
  public static final int MAIN_TAB_GALLERY = 1;
  public static final int MAIN_TAB_MY = 2;
  public static final String MAIN_ACTIVITY_TAB_MODE_KEY = "com.cysanix.adf.photopunch.main.mode";
  public static final String MAIN_ACTIVITY_NO_INIT = "com.cysanix.adf.photopunch.main.noinit";
  public static final String ACTION_LOGIN_NEEDED = "com.cysanix.photopunch.login.needed";
  public static final String ACTION_LOGOUT_FINISH = "com.cysanix.adf.photopunch.logout.finish";
  public static final String ACTION_LOGIN_SUCCESS = "com.cysanix.adf.photopunch.login.success";
  public static final String ACTION_LOGIN_FAILED = "com.cysanix.adf.photopunch.login.failed";
  public static final String PUNCHSHOT_MODE_KEY = "com.cysanix.photopunch.punchshot.mode";
  public static final String PUNCHSHOT_UPLOAD_KEY = "com.cysanix.photopunch.punchshot.upload";
  public static final String PUNCHSHOT_IDLIST_KEY = "com.cysanix.photopunch.punchshot.idlist";
  public static final String PUNCHSHOT_DATA_KEY = "com.cysanix.photopunch.punchshot.data";
  public static final String PUNCHSHOT_ID_KEY = "com.cysanix.photopunch.punchshot.id";
  public static final String PUNCHSHOT_CURRENTINDEX_KEY = "com.cysanix.photopunch.punchshot.currentindex";
  public static final String ACTION_PUNCHSHOT_SELECT = "com.cysanix.adf.photopunch.punchshot_select";
  public static final String ACTION_PUNCHSHOT_CLOSE = "com.cysanix.adf.photopunch.punchshot_close";
  /**
   * Gallery ordering modes, 0 and 1. They overlap in value with other int constants here, so they
   * only have meaning alongside their own key.
   */
  public static final int MAIN_GALLERY_POPULAR = 0;
  public static final int MAIN_GALLERY_LATEST = 1;
  public static final String DETAIL_ACTIVITY_ID_INDEX_KEY = "com.cysanix.adf.photopunch.detail.id_index";
  public static final String DETAIL_ACTIVITY_ID_LIST_KEY = "com.cysanix.adf.photopunch.detail.id_list";
  public static final String DETAIL_ACTIVITY_MODIFIED_KEY = "com.cysanix.adf.photopunch.detail.modified";
  public static final String DETAIL_ACTIVITY_BOARDID_KEY = "com.cysanix.adf.photopunch.detail.boardid";
  public static final String DETAIL_ACTIVITY_USERID_KEY = "com.cysanix.adf.photopunch.detail.userid";
  public static final String DETAIL_ACTIVITY_USERNAME_KEY = "com.cysanix.adf.photopunch.detail.username";
  public static final String DETAIL_ACTIVITY_THUMBNAIL_KEY = "com.cysanix.adf.photopunch.detail.thumbnail";
  public static final String DETAIL_ACTIVITY_IMAGE_KEY = "com.cysanix.adf.photopunch.detail.image";
  public static final String DETAIL_ACTIVITY_IMAGE_WIDTH_KEY = "com.cysanix.adf.photopunch.detail.image_width";
  public static final String DETAIL_ACTIVITY_IMAGE_HEIGHT_KEY = "com.cysanix.adf.photopunch.detail.image_height";
  public static final String DETAIL_ACTIVITY_DESCRIPTION_KEY = "com.cysanix.adf.photopunch.detail.description";
  public static final String DETAIL_ACTIVITY_TIMEDIFF_KEY = "com.cysanix.adf.photopunch.detail.timediff";
  public static final String DETAIL_FROM_NOTIFICATION_KEY = "com.cysanix.adf.photopunch.detail.notification";
  public static final String DETAIL_COMMENT_TEXT_KEY = "com.cysanix.adf.photopunch.snsshare.comment";
  public static final String SNS_SHARE_USERNAME_KEY = "com.cysanix.adf.photopunch.snsshare_username";
  public static final String SNS_SHARE_IMAGE_KEY = "com.cysanix.adf.photopunch.snsshare_image";
  public static final String SNS_SHARE_DESCRIPTION_KEY = "com.cysanix.adf.photopunch.snsshare_description";
  public static final String SNS_SHARE_WRITER_KEY = "com.cysanix.adf.photopunch.snsshare_writer";
  public static final String SNS_SHARE_PROFILEIMAGE_KEY = "com.cysanix.adf.photopunch.snsshare_profileimage";
  public static final String SNS_SHARE_MODE_KEY = "com.cysanix.adf.photopunch.snsshare.mode";
  /**
   * Share mode value 100, which sits outside the small 0-2 ranges used by the other int constants
   * in this class.
   */
  public static final int SNS_SHARE_MODE_FACEBOOK = 100;
  public static final String SNSSHARE_APP_NAME = "Photo Punch";
  public static final String SNSSHARE_URL = "www.snapmix.example";
  /**
   * The int and string visibility forms pair by position: 0 with "PUBLIC", 1 with "PRIVATE" and 2
   * with "FRIEND". The string is singular even though the constant name says FRIENDS.
   */
  public static final int PUBLIC_TYPE_PUBLIC = 0;
  public static final int PUBLIC_TYPE_PRIVATE = 1;
  public static final int PUBLIC_TYPE_FRIENDS = 2;
  public static final String PUBLIC_TYPE_PUBLIC_STRING = "PUBLIC";
  public static final String PUBLIC_TYPE_PRIVATE_STRING = "PRIVATE";
  public static final String PUBLIC_TYPE_FRIENDS_STRING = "FRIEND";
  /**
   * Preference keys are short names within the "photopunch" preferences file, not the long
   * package-style keys used for intents.
   */
  public static final String PREF_KENBURN = "kenburn";
  public static final int USER_DETAIL_PHOTOS = 0;
  public static final int USER_DETAIL_FUNS = 1;
  public static final String NETWORK_ERROR_CODE = "com.cysanix.adf.photopunch.network.errorcode";
  public static final String NETWORK_ERROR_DESC = "com.cysanix.adf.photopunch.network.errordescription";
  public static final String ACTION_IMAGE_LOAD_FAILED = "com.cysanix.adf.photopunch.image_load_faield";
  public static final String PREF_CAMERA_PREVIEW = "camerapreview";
  public static final String ERROR_MESSAGE_KEY = "com.cysanix.adf.photopunch.error.msg";
  public static final String ACTION_SAMPLEGALLERY_DOWNLOAD = "com.cysanix.adf.photopunch.samplegallery.download";
  public static final String ACTION_FACEBOOKGALLERY_DOWNLOAD = "com.cysanix.adf.photopunch.facebook.download";
  public static final String ACTION_WEBSEARCH_DOWNLOAD = "com.cysanix.adf.photopunch.websearch.download";
  public static final String NEED_CONVERT_PCH_TO_PNG = "needconvert.pch.to.png";
  public static final String PREF_GCM_REG_KEY = "gcmreg";
  public static final String ACTION_PHOTOPUNCH_SCANNER_FINISHED = "com.cysanix.adf.photopunch.scanner.finished";
  public static final String ACTION_PHOTOPUNCH_IMAGE_DOWNLOAD_FINISHED = "com.cysanix.adf.photopunch.imagedownload.finished";
  public static final String ACTION_FORCE_UPDATE = "com.cysanix.adf.photopunch.force_update";
  public static final String ACTION_COMMENT_DELETE = "com.cysanix.adf.photopunch.comment.delete";
  public static final String ACTION_MAIN_RELOAD = "com.cysanix.adf.photopunch.main.reload";
  public static final String ACTION_SNS_SHARE = "com.cysanix.photopunch.sns.share";
  /**
   * Public and mutable. This class never assigns it, so it stays null until some other code sets
   * it.
   */
  public static String SD_APP_PATH = null;
  /**
   * Guards init() so its body runs at most once per process. The flag is package-private, so other
   * classes in this package could reset it.
   */
  static boolean initialized = false;
  /**
   * Sender ID passed to GCMRegistrar.register when no registration ID exists yet.
   */
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final String PREF_PROFILEIMG_KEY = "profileimg";
  public static final String PREF_USERNAME_KEY = "username";
  public static final String PREF_USERID_KEY = "userid";
  public static final String PREF_EMAIL_KEY = "email";
  public static final String PREF_LIKE_SHARING_KEY = "likesharing";
  public static final String PREF_NOTI_RANKING_KEY = "notiranking";
  public static final String PREF_NOTI_FUNS_KEY = "notifuns";
  public static final String PREF_NOTI_COMMENTS_KEY = "noticomments";
  public static final String PREF_PHOTOPUNCH_KEY = "photopunch";
  public static final String PREF_INSTALL_TIME = "installed_time";
  public static final String FAKE_USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36";
  public static final String FACEBOOK_LINK_URL = "http://www.snapmix.example/board/";
  /**
   * Request codes 10002 to 10004 sit in a separate range from the 1000-1017 codes above, so the
   * two sets cannot collide.
   */
  public static final int FACEBOOK_ACTIVITY_CODE = 10002;
  public static final int FACEBOOK_LIKE_CODE = 10003;
  public static final int FACEBOOK_COMMENT_CODE = 10004;
  public static final String PHOTOPUNCH_EMBED_MANUFACTURER_KEY = "com.cysanix.adf.photopunch.embed.manufacturer";
  /**
   * Search hint kept only in memory. init() sets it to an empty string, and nothing here persists
   * it.
   */
  private static String searchHint;
  /**
   * Latest known app version. It starts at 0, lives only in memory and is not part of the saved
   * settings.
   */
  private static int latestAppVersion = 0;
  /**
   * The six user settings that restoreSetting and saveSetting move to and from preferences. Each
   * defaults to true, matching the default restoreSetting uses when a key is missing.
   */
  private static boolean likeFacebookSharing = true;
  private static boolean notificationFuns = true;
  private static boolean notificationComments = true;
  private static boolean notificationRanking = true;

  private static boolean cameraPreview = true;
  private static boolean kenburnImage = true;

  /**
   * Reports whether a package exists on the device. getPackageInfo succeeding means it is
   * installed, and NameNotFoundException is mapped to false. Any other exception propagates to the
   * caller.
   */
  private static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }

  /**
   * 환경 변수에 값을 셋팅할수 있는 부분을 모아둡니다.
   */
  public static void init() {
    // The flag is set before the work, so a second call, even one made while init is still
    // running, returns without doing anything.
    if (!initialized) {
      initialized = true;
      // Settings are restored first, so the getters already return stored values when the
      // singletons below are created.
      Context appCon = PhotoPunchApplication.getAppContext();
      restoreSetting(appCon);
      AppUtils.getInstance().init();
      // Login
      LoginManager.getInstance(true);

      // GCM
      if (isPackageInstalled(appCon, "com.google.android.gsf")) {
        GCMUtils.getInstance();
        // checkDevice and checkManifest validate the device and the manifest declarations before
        // any registration ID is read or requested.
        GCMRegistrar.checkDevice(appCon);
        GCMRegistrar.checkManifest(appCon);
        // An empty registration ID means the device is not registered yet. register() only starts
        // registration and does not return the new ID here.
        final String regId = GCMRegistrar.getRegistrationId(appCon);
        // Check if registered.
        if (regId.equals("")) {
          GCMRegistrar.register(appCon, GCM_SENDER_ID);
        } else {
          // check if it needs registering with server.
          if (!regId.equals(GCMUtils.getInstance().getGCMRegKey())) {
            // we have the new keys, register gcm reg key
            GCMUtils.getInstance().registerKey(regId);
          }
        }
      }
      // Size 초기화
      ImageSize.init();

      FacebookUtils.getInstance();

      // AlertManager Custom을 위한 Toast 메시지
      AlertManager.getInstance().setCustomToastID(R.layout.customtoast_view, R.id.text);
      AnalyticsUtils.getInstance();

      // Resets the in-memory hint to an empty string, so it never starts as null after init.
      setSearchHint("");

      // Logs the display width, height and density once at startup, which helps when checking the
      // image size presets on a given device.
      LogU.d("", "Device Width = " + DeviceUtils.getInstance().getDisplayWidth());
      LogU.d("", "Device Height = " + DeviceUtils.getInstance().getDisplayHeight());
      LogU.d("", "Device Density = " + DeviceUtils.getInstance().getDeviceDensity());
    }
  }

  public static String getSearchHint() {
    return searchHint;
  }

  public static void setSearchHint(String value) {
    searchHint = value;
  }

  /**
   * 단말이 가지고 있는 Local 정보에 대해서만 관리할수 있게 합니다.
   */
  public static boolean restoreSetting(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREF_PHOTOPUNCH_KEY, Context.MODE_PRIVATE);
    likeFacebookSharing = pref.getBoolean(PREF_LIKE_SHARING_KEY, true);
    notificationFuns = pref.getBoolean(PREF_NOTI_FUNS_KEY, true);
    notificationComments = pref.getBoolean(PREF_NOTI_COMMENTS_KEY, true);
    notificationRanking = pref.getBoolean(PREF_NOTI_RANKING_KEY, true);
    cameraPreview = pref.getBoolean(PREF_CAMERA_PREVIEW, true);
    kenburnImage = pref.getBoolean(PREF_KENBURN, true);

    return true;
  }

  /**
   * 단말이 가지고 있는 Local 정보에 대해서만 관리할수 있게 합니다. 셋팅 Value를 저장하게 됩니다.
   */
  public static boolean saveSetting(Context context) {
    // Writes all six booleans from the static fields under the same keys restoreSetting reads, so
    // a save followed by a restore gives back the same values.
    SharedPreferences pref = context.getSharedPreferences(PREF_PHOTOPUNCH_KEY, Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = pref.edit();
    ed.putBoolean(PREF_NOTI_FUNS_KEY, notificationFuns);
    ed.putBoolean(PREF_NOTI_COMMENTS_KEY, notificationComments);
    ed.putBoolean(PREF_NOTI_RANKING_KEY, notificationRanking);
    ed.putBoolean(PREF_LIKE_SHARING_KEY, likeFacebookSharing);
    ed.putBoolean(PREF_CAMERA_PREVIEW, cameraPreview);
    ed.putBoolean(PREF_KENBURN, kenburnImage);

    // commit() writes synchronously and returns false if the write fails. That result is the
    // method's return value, unlike restoreSetting's constant true.
    return ed.commit();
  }

  /**
   * The app version is set and read only in memory. It stays 0 until setLatestAppVersion is called
   * and is lost when the process ends.
   */
  public static int getLatestAppVersion() {
    return latestAppVersion;
  }

  public static void setLatestAppVersion(int ver) {
    latestAppVersion = ver;
  }

  /**
   * Each setting setter below changes only the static field. The new value reaches storage only
   * when saveSetting is called afterwards.
   */
  public static boolean getLikeFacebooksharing() {
    return likeFacebookSharing;
  }

  public static void setLikeFacebooksharing(boolean value) {
    likeFacebookSharing = value;
  }

  /**
   * These three notification settings are stored under separate keys and are saved and restored
   * independently of each other.
   */
  public static boolean getNotificationFuns() {
    return notificationFuns;
  }

  public static void setNotificationFuns(boolean value) {
    notificationFuns = value;
  }

  public static boolean getNotificationComments() {
    return notificationComments;
  }

  public static void setNotificationComments(boolean value) {
    notificationComments = value;
  }

  public static boolean getNotificationRanking() {
    return notificationRanking;
  }

  public static void setNotificationRanking(boolean value) {
    notificationRanking = value;
  }

  /**
   * The camera preview and image animation settings follow the same pattern: in memory until
   * saveSetting, defaulting to true on restore.
   */
  public static boolean getCameraPreview() {
    return cameraPreview;
  }

  public static void setCameraPreview(boolean value) {
    cameraPreview = value;
  }

  public static boolean getKenburnImage() {
    return kenburnImage;
  }

  /**
   * Last setter. Like the others, it has no side effects beyond the field itself, and no listener
   * is notified of the change.
   */
  public static void setKenburnImage(boolean value) {
    kenburnImage = value;
  }
}
