/*
 * Persists app settings through one shared PrefsManager, using typed getters and setters that each
 * pair a fixed key string with a default returned when nothing has been stored yet. getInstance
 * creates the single instance, records the context and calls initPrefs, which fills the static
 * storage field that every accessor reads, so getInstance must have run before any getter or
 * setter. Most keys are instance fields, while a few setters write under AppConstants keys. Sync
 * times get one key per group, and setFlag accepts any key the caller names. The public static
 * pending and unit-id strings are held only in memory and are never written to storage.
 */
package com.selnedor.lib.config;

import android.content.Context;

import com.selnedor.lib.AppConstants;
import com.selnedor.lib.PrefsManager;

public class AppPreferences {
    /**
     * All three are static, so every AppPreferences object shares the same context and storage,
     * whichever instance set them.
     */
    protected static AppPreferences instance = null;
    protected static Context appContext = null;
    protected static PrefsManager storage = null;

    /**
     * These public statics are plain in-memory fields that no accessor writes to storage. They
     * start as "" each time the class is loaded again, for example after the process restarts.
     */
    public static String pendingUrl = "";
    public static String bannerUnitId = "";
    public static String pendingImage = "";
    public static String interstitialUnitId = "";
    public static String pendingDeveloper = "";

    /**
     * Public and static so callers can pass it to setFlag without holding an instance. setFlag
     * stores the boolean under exactly this string.
     */
    public static String noDownloadPopupKey = "KEY_NO_DOWNLOAD_POPUP";
    /**
     * The preference keys are package-private instance fields. Changing a value here orphans
     * anything already stored under the old string, because reads then look up the new key and
     * return the default.
     */
    String acceptPrivacyKey = "KEY_ACCEPT_PRIVACY";
    String showAdKey = "KEY_PREF_SHOWAD";
    String nextShowAdKey = "KEY_NEXT_SHOW_AD";
    String lastSyncPrefixKey = "KEY_LAST_SYNC_PREFIX";
    String freeLessonKey = "KEY_FREE_LESSON";
    String langKey = "KEY_LANG";
    String langPosKey = "KEY_LANG_POS";

    String floatPositionYKey = "KEY_FLOAT_POSITION_Y";
    String floatPositionXKey = "KEY_FLOAT_POSITION_X";
    String vocsListPosPrefixKey = "KEY_VOCS_LIST_POS_PREFIX";
    String vocPosKey = "KEY_VOC_POS";

    String autoUpdateAppKey = "KEY_AUTO_UPDATE_APP";
    String lastUpdateAppExchangeKey = "KEY_LAST_UPDATE_APP_EXCHANGE";
    String lastUpdatePopupAdsKey = "KEY_LAST_UPDATE_POPUP_ADS";
    String appConfigDataKey = "KEY_APP_CONFIG_DATA";
    String needUpdateAppKey = "KEY_NEED_UPDATE_APP";
    String nativeIdKey = "KEY_NATIVE_ID";
    String interIdKey = "KEY_INTER_ID";
    String adsBannerIdKey = "KEY_ADS_BANNER_ID";
    String lastUpdateDataKey = "KEY_LAST_UPDATE_DATA";
    String lastNewVersionKey = "KEY_LAST_NEW_VERSION";
    String showRateAppKey = "KEY_SHOW_RATE_APP";
    String enableAudioKey = "KEY_ENABLE_AUDIO";

    String fileCategoryAppExchangeKey = "KEY_FILE_CATEGORY_APP_EXCHANGE";
    String openCounterKey = "KEY_OPEN_COUNTER";
    String dateFirstLaunchKey = "KEY_DATE_FIRST_LAUNCH";
    String doNotShowRateAppKey = "KEY_DO_NOT_SHOW_RATE_APP";
    String adsExitAppKey = "KEY_ADS_EXIT_APP";

    String admobAppIdKey = "KEY_ADMOB_APP_ID";
    String admobBannerDelayKey = "KEY_ADMOB_BANNER_DELAY";
    String admobInterstitialDelayKey = "KEY_ADMOB_INTERSTITIAL_DELAY";
    String downloadLocationKey = "KEY_DOWNLOAD_LOCATION";
    String priorityKey = "KEY_PRIORITY";
    String albumWallpapersKey = "KEY_ALBUM_WALLPAPERS";
    String ringtonesKey = "KEY_RINGTONES";
    String developerIdKey = "KEY_DEVELOPER_ID";
    String appIconKey = "KEY_APP_ICON";
    String messageUpdateVnKey = "KEY_MESSAGE_UPDATE_VN";
    String messageUpdateEnKey = "KEY_MESSAGE_UPDATE_EN";
    String categoryAppKey = "KEY_CATEGORY_APP";

    String lastTimeShowRateKey = "KEY_LAST_TIME_SHOW_RATE";
    String adExchangeExitKey = "KEY_AD_EXCHANGE_EXIT";
    String adExchangeLeftKey = "KEY_AD_EXCHANGE_LEFT";
    String adExchangeFullScreenKey = "KEY_AD_EXCHANGE_FULL_SCREEN";
    String adExchangeCategoryKey = "KEY_AD_EXCHANGE_CATEGORY";
    String adExchangeInAppKey = "KEY_AD_EXCHANGE_IN_APP";
    /**
     * Acts as a prefix rather than a full key: getLastSyncTime and setLastSyncTime append the
     * group name to it.
     */
    String lastSyncConfigKey = "KEY_LAST_SYNC_CONFIG";


    String categoryToolFileName = "app_exchange_category_tool.json";
    String categoryWallpaperFileName = "app_exchange_category_wallpaper.json";
    String lastUseYyyymmddKey = "KEY_LASTUSE_YYYYMMDD";
    String dateUsedKey = "KEY_DATE_USED";


    /**
     * Reassigns the static storage from appContext, so appContext must already be set. getInstance
     * sets it just before calling this.
     */
    public void initPrefs() {
        storage = PrefsManager.getInstance(appContext);
    }

    /**
     * Creates the instance lazily on the first call only. That call's context is kept for good,
     * and the context passed on any later call is ignored. appContext is assigned before initPrefs
     * runs because initPrefs reads it.
     */
    public static AppPreferences getInstance(Context mContext) {
        if (instance == null) {
            instance = new AppPreferences();
            appContext = mContext;
            instance.initPrefs();
        }
        return instance;
    }

    /**
     * Returns false until setPrivacyAccepted has stored a value.
     */
    public boolean isPrivacyAccepted () {
        return storage.getBoolean(acceptPrivacyKey, false);
    }

    public void setPrivacyAccepted (boolean acceptPrivacy) {
        storage.putBoolean(acceptPrivacyKey, acceptPrivacy);
    }

    /**
     * Shares the lastNewVersionKey slot with setLastNewVersion. It returns 1 until a version code
     * has been stored.
     */
    public int getLastNewVersion() {
        return storage.getInt(lastNewVersionKey, 1);
    }
    public void setLastNewVersion(int appVersionCode) {
        storage.putInt(lastNewVersionKey, appVersionCode);
    }


    public void setAdsBannerId(String value) {
        storage.putString(adsBannerIdKey, value);
    }

    /**
     * Returns "" until setInterId has stored a value, so callers must treat an empty string as "no
     * id".
     */
    public String getInterId() {
        return storage.getString(interIdKey, "");
    }

    public void setInterId(String value) {
        storage.putString(interIdKey, value);
    }

    public void setNativeId(String value) {
        storage.putString(nativeIdKey, value);
    }

    /**
     * Returns false until setNeedUpdateApp has stored true.
     */
    public boolean isNeedUpdateApp() {
        return  storage.getBoolean(needUpdateAppKey, false);
    }
   public void setNeedUpdateApp(boolean needUpdateApp) {
       storage.putBoolean(needUpdateAppKey, needUpdateApp);
   }

    public void setAppConfigData(String data) {
        storage.putString(appConfigDataKey, data);
    }

    public void setAutoUpdateApp(boolean autoUpdate) {
        storage.putBoolean(autoUpdateAppKey, autoUpdate);
    }

    /**
     * Returns 0 before the first setOpenCounter. Counting is a read followed by a write done by
     * the caller, for example get 3 and then set 4.
     */
    public int getOpenCounter() {
        return storage.getInt(openCounterKey, 0);
    }

    public void setOpenCounter(final int value) {
        storage.putInt(openCounterKey, value);
    }


    /**
     * Returns 0 when no first-launch time has been stored. Any value written by setDateFirstLaunch
     * is in milliseconds.
     */
    public long getDateFirstLaunch() {
        return storage.getLong(dateFirstLaunchKey, 0);
    }

    public void setDateFirstLaunch(final long millisecond) {
        storage.putLong(dateFirstLaunchKey, millisecond);
    }

    /**
     * Writes under the caller's string as given, with no prefix. setFlag(noDownloadPopupKey, true)
     * stores true under "KEY_NO_DOWNLOAD_POPUP", and a name equal to another key here would
     * overwrite that setting.
     */
    public void setFlag(final String flagName, boolean value) {
        storage.putBoolean(flagName, value);
    }

    public void setPriority(int value) {
        storage.putInt(priorityKey, value);
    }

    public void setAlbumWallpapers(String value) {
        storage.putString(albumWallpapersKey, value);
    }

    public void setRingtones(String value) {
        storage.putString(ringtonesKey, value);
    }

    public void setDeveloperId(String value) {
        storage.putString(developerIdKey, value);
    }

    /**
     * Returns "" when no message has been stored. getMessageUpdateEn behaves the same way for its
     * own key.
     */
    public String getMessageUpdateVn() {
        return storage.getString(messageUpdateVnKey, "");
    }

    public void setMessageUpdateVn(String value) {
        storage.putString(messageUpdateVnKey, value);
    }

    public String getMessageUpdateEn() {
        return storage.getString(messageUpdateEnKey, "");
    }

    public void setMessageUpdateEn(String value) {
        storage.putString(messageUpdateEnKey, value);
    }

    public void setCategoryApp(String value) {
        storage.putString(categoryAppKey, value);
    }
    /**
     * This value is stored under AppConstants.AD_FULL_WELCOME_KEY rather than admobBannerDelayKey.
     * Readers must use that constant.
     */
    public void setAdFullWelcome(int value) {
        storage.putInt(AppConstants.AD_FULL_WELCOME_KEY, value);
    }
    /**
     * This value is stored under AppConstants.AD_FULL_EXIT_KEY rather than admobInterstitialDelayKey.
     */
    public void setAdFullExit(int value) {
        storage.putInt(AppConstants.AD_FULL_EXIT_KEY, value);
    }
    /**
     * This value is stored under AppConstants.AD_EXCHANGE_EXIT_KEY.
     */
    public void setAdExchangeExit(int value) {
        storage.putInt(AppConstants.AD_EXCHANGE_EXIT_KEY, value);
    }
    /**
     * This value is stored under AppConstants.HOME_AD_EXCHANGE_KEY.
     */
    public void setHomeAdExchange(String value) {
        storage.putString(AppConstants.HOME_AD_EXCHANGE_KEY, value);
    }
    /**
     * This value is stored under AppConstants.STARTAPP_ID_KEY.
     */
    public void setStartAppId(String value) {
        storage.putString(AppConstants.STARTAPP_ID_KEY, value);
    }

    /**
     * The key is the prefix joined to the group, so group "ads" reads "KEY_LAST_SYNC_CONFIGads". A
     * null group becomes the text "null" through string concatenation. Returns 0 for a group that
     * has never been set.
     */
    public long getLastSyncTime(String group) {
        return storage.getLong(lastSyncConfigKey + group, 0);
    }

    /**
     * Must receive the same group string that the reader uses. Otherwise the time lands under a
     * different key and getLastSyncTime keeps returning 0.
     */
    public void setLastSyncTime(long valueInMs, String group) {
        storage.putLong(lastSyncConfigKey + group, valueInMs);
    }

    /**
     * Returns "" before the first setLastUseYyyymmdd, so an empty string means no day has been
     * recorded.
     */
    public String getLastUseYyyymmdd() {
        return storage.getString(lastUseYyyymmddKey, "");
    }

    public void setLastUseYyyymmdd(String value) {
        storage.putString(lastUseYyyymmddKey, value);
    }

    /**
     * Returns 0 until setDateUsed has stored a count.
     */
    public int getDateUsed() { return storage.getInt(dateUsedKey, 0); }

    public void setDateUsed(int value) {
        storage.putInt(dateUsedKey, value);
    }

    /**
     * The keys below use a lowercase style, so they are distinct from the uppercase KEY_ strings
     * above even when their meanings look similar.
     */
    private String appStatusKey = "key_app_status";

    public void setAppStatus(String value) {
        storage.putString(appStatusKey, value);
    }

    /**
     * getReplacePackage returns "" until a package name has been stored.
     */
    private String replacePackageKey = "key_replace_package";
    public String getReplacePackage() {
        return storage.getString(replacePackageKey, "");
    }

    public void setReplacePackage(String value) {
        storage.putString(replacePackageKey, value);
    }

    /**
     * getExchangeExitId returns "" until setExchangeExitId has stored a value.
     */
    private String exchangeExitIdKey = "key_exchange_exit_id";
    public String getExchangeExitId() { return storage.getString(exchangeExitIdKey, ""); }

    public void setExchangeExitId(String value) {
        storage.putString(exchangeExitIdKey, value);
    }

    private String exchangeToolIdKey = "key_exchange_tool_id";
    public void setExchangeToolId(String value) {
        storage.putString(exchangeToolIdKey, value);
    }

    /**
     * getExchangeBannerId returns "" when nothing has been stored.
     */
    private String exchangeBannerIdKey = "key_exchange_banner_id";
    public String getExchangeBannerId() { return storage.getString(exchangeBannerIdKey, ""); }

    public void setExchangeBannerId(String value) {
        storage.putString(exchangeBannerIdKey, value);
    }

    private String exchangeLeftMenuIdKey = "key_exchange_left_menu_id";
    public void setExchangeLeftMenuId(String value) {
        storage.putString(exchangeLeftMenuIdKey, value);
    }

    /**
     * getExchangeAppIconId returns "" when nothing has been stored.
     */
    private String exchangeAppIconIdKey = "key_exchange_app_icon_id";
    public String getExchangeAppIconId() { return storage.getString(exchangeAppIconIdKey, ""); }

    public void setExchangeAppIconId(String value) {
        storage.putString(exchangeAppIconIdKey, value);
    }

}
