/*
 * Holds shared settings as public static fields: storage paths, folder names, a file extension,
 * and key strings. The fields are not final, so any code can reassign them. The three paths built
 * from StorageRoot.ROOT_PATH are computed once, when this class is first initialized. If ROOT_PATH
 * changes later, ADS_BASE_PATH, NEW_APP_PATH and EXCHANGE_ICON_URL keep their first values.
 */
package com.selnedor.lib;

import com.selnedor.lib.download.StoragePaths;
import com.selnedor.lib.download.StorageRoot;

public class AppConstants {
	
	public static String SUPPORT_PHONE = "13468265790";
	public static String ALPHABET = "qwertyuiopasdfghjklzxcvbnm";
	
	/**
	 * Ends with "/" so a folder name such as INTER_DIR or BANNER_DIR can be appended directly to
	 * give a subfolder path.
	 */
	public static String ADS_BASE_PATH = StorageRoot.ROOT_PATH+"/"+StoragePaths.DATA_FOLDER+"/";
	/**
	 * Each folder name ends in "/", so names can be chained without adding separators, as
	 * NEW_APP_PATH does.
	 */
	public static String NEW_APP_DIR = "newApp/";
	public static String NEW_APP_PATH = StorageRoot.ROOT_PATH + "/" + NEW_APP_DIR; 
	public static String XML_EXT = ".xml";
	public static String IN_APP_ICON_DIR = "inAppIcon/";
	public static String INTER_DIR  = "Inter/";
	public static String BANNER_DIR  = "Banner/";
	public static String POPUP_DIR  = "popup/";
	public static String ADS_CONFIG_DIR  = "adsConfig/";
	/**
	 * The PREF_ keys share the "SSA_KEY_" prefix, which keeps them apart from the "KEY_"-prefixed
	 * keys further down.
	 */
	public static String PREF_LAST_UPDATE_EXITAPP = "SSA_KEY_LAST_UPDATE_EXITAPP";
	
	public static String PREF_LAST_NEW_VERSION = "SSA_KEY_LAST_NEW_VERSION";
	public static String PREF_LAST_ASK_RATE = "SSA_KEY_LAST_ASK_RATE";
	public static String PREF_OPEN_APP = "SSA_KEY_OPEN_APP";
	public static String PREF_NO_DOWNLOAD_POPUP = "SSA_KEY_NO_DOWNLOAD_POPUP";
	public static String PREF_LAST_TIME_SHOW_INTER = "SSA_KEY_LAST_TIME_SHOW_INTER";
	public static String PREF_BANNER_CONFIG = "SSA_KEY_BANNER_CONFIG";
	public static String PREF_INTER_START_CONFIG = "SSA_KEY_INTER_START_CONFIG";
	public static String PREF_INTER_END_CONFIG = "SSA_KEY_INTER_END_CONFIG";
	public static String PREF_IN_APP_ICON_CONFIG = "SSA_KEY_IN_APP_ICON_CONFIG";
	public static String PREF_IN_EXIT_CONFIG = "SSA_KEY_IN_EXIT_CONFIG";
	public static String PREF_IN_SLIDE_CONFIG = "SSA_KEY_IN_SLIDE_CONFIG";
	/**
	 * Unlike the PREF_ keys above, these keys and the ones below use a plain "KEY_" prefix.
	 */
	public static String ADMOB_BANNER_KEY = "KEY_ADMOB_BANNER";
	public static String ADMOB_INTER_KEY = "KEY_ADMOB_INTER";
	
	public static String IN_APP_BANNER_KEY = "KEY_IN_APP_BANNER";
	public static String IN_APP_BANNER_TIME_KEY = "KEY_IN_APP_BANNER_TIME";
	public static String IN_APP_INTER_KEY = "KEY_IN_APP_INTER";
	public static String IN_APP_POPUP_KEY = "KEY_IN_APP_POPUP";
	
	public static String ASK_RATE_AGAIN_KEY = "KEY_ASK_RATE_AGAIN";
	
	public static String EXIT_DIALOG_KEY = "KEY_EXIT_DIALOG";
	
	public static String SELF_BANNER_INTERVAL_KEY = "KEY_SELF_BANNER_INTERVAL";
	
	public static String SELF_BANNER_ID_KEY = "KEY_SELF_BANNER_ID";
	public static String SELF_INTER_ID_KEY = "KEY_SELF_INTER_ID";
	
	public static String AD_FULL_WELCOME_KEY = "KEY_AD_FULL_WELCOME";
	public static String AD_FULL_EXIT_KEY = "KEY_AD_FULL_EXIT";
	public static String AD_EXCHANGE_EXIT_KEY = "KEY_AD_EXCHANGE_EXIT";
	public static String HOME_AD_EXCHANGE_KEY = "KEY_HOME_AD_EXCHANGE";
	
	public static String STARTAPP_ID_KEY = "KEY_STARTAPP_ID";
	
	/**
	 * Despite its name, this is a path under ROOT_PATH, not a network address, and it ends in "/"
	 * so an icon file name can be appended.
	 */
	public static String EXCHANGE_ICON_URL  = StorageRoot.ROOT_PATH + "/exchangeAds/ico/";
}
