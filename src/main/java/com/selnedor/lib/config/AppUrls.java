/*
 * Builds the remote addresses of the exchange JSON files from ExchangeManager's scheme, host,
 * separator and marker values, and also holds placeholder team names and ad unit ids. basePath and
 * dataPath rebuild their string on every call. The URL fields call dataPath once, while AppUrls is
 * being initialized, and keep that result.
 */
package com.selnedor.lib.config;

import com.selnedor.lib.banner.ExchangeManager;

public class AppUrls {
    public static String blankText = "";

    public static String teamNameMain = "sampleteam";
    public static String teamNameBackup = "sampleteam";
    public static String teamNameFallback = "sampleteam";

    public static String adUnitIdInterstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String adUnitIdBanner = "YOUR_BANNER_AD_UNIT_ID";

    public static String adPubPrefix = "ca-app-pub-";

    /**
     * The format string joins six parts with nothing between them. With scheme S, separator P,
     * host H and marker T, the result is S+P+P+H+P+T+P, so it always ends in a separator.
     */
    public static String basePath() {
        return String.format("%s%s%s%s%s%s",
                ExchangeManager.HTTP_SCHEME,
                ExchangeManager.PATH_SEPARATOR,
                ExchangeManager.PATH_SEPARATOR,
                ExchangeManager.APP_HOST,
                ExchangeManager.PATH_SEPARATOR,
                ExchangeManager.TK_MARKER + ExchangeManager.PATH_SEPARATOR);
    }

    /**
     * Adds "data/" directly after basePath's trailing separator, which gives the folder holding
     * every exchange JSON file listed below.
     */
    public static String dataPath() {
        return basePath() + "data/";
    }

    /**
     * Computed once when the class is initialized. Reassigning one of these public fields changes
     * only that field and has no effect on dataPath().
     */
    public static String fullscreenWallpaperUrl = dataPath() + "app_exchange_fullscreen_wallpaper.json";
    public static String fullscreenEnglishUrl = dataPath() + "app_exchange_fullscreen_english.json";
    public static String fullscreenToolUrl = dataPath() + "app_exchange_fullscreen_tool.json";
    public static String fullscreenMediaUrl = dataPath() + "app_exchange_fullscreen_media.json";
    public static String fullscreenGameUrl = dataPath() + "app_exchange_fullscreen_game.json";

    public static String exitWallpaperUrl = dataPath() + "app_exchange_exitapp_wallpaper.json";
    public static String exitEnglishUrl = dataPath() + "app_exchange_exitapp_english.json";
    public static String exitToolUrl = dataPath() + "app_exchange_exitapp_tool.json";
    public static String exitMediaUrl = dataPath() + "app_exchange_exitapp_media.json";
    public static String exitGameUrl = dataPath() + "app_exchange_exitapp_game.json";

    public static String leftMenuWallpaperUrl = dataPath() + "app_exchange_leftmenu_wallpaper.json";
    public static String leftMenuEnglishUrl = dataPath() + "app_exchange_leftmenu_english.json";
    public static String leftMenuToolUrl = dataPath() + "app_exchange_leftmenu_tool.json";
    public static String leftMenuMediaUrl = dataPath() + "app_exchange_leftmenu_media.json";
    public static String leftMenuGameUrl = dataPath() + "app_exchange_leftmenu_game.json";

    /**
     * Unlike the groups above, the bottom banner has a single file rather than one file per
     * category.
     */
    public static String bottomBannerUrl = dataPath() + "app_exchange_vapp_bottom_banner.json";

}
