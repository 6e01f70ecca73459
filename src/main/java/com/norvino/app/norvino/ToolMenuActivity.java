/*
 * Shows the home grid of tools, opens the screen for a tapped tool, and starts the app's
 * background services when created. onCreate opens the shared preference store first, then applies
 * the keep-screen-on setting and the stored language, schedules the rate prompt, and sets up the
 * banner and interstitial. It then starts the updater, ExchangeManager and a config download,
 * shows the privacy policy prompt if consent is not yet recorded, and fills the grid from
 * ToolRegistry through ToolAdapter. The adapter reports taps back through onItemClick, and the
 * header button switches the grid between one and three columns. A back press either shows the
 * exit dialog or leaves, and in both cases then tries the interstitial preloaded at start.
 */
package com.norvino.app.norvino;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.renbetix.appads.AppLinks;
import com.renbetix.appads.AppUpdater;
import com.ruler.CircleRulerMainActivity;
import com.norvino.app.adapter.AppItem;
import com.norvino.app.adapter.ToolAdapter;
import com.selnedor.lib.Logger;
import com.selnedor.lib.RatePrompt;
import com.selnedor.lib.ads.ExitAppDialog;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.banner.ExchangeManager;
import com.selnedor.lib.banner.admob.AdmobAds;
import com.selnedor.lib.banner.config.ConfigDownloader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The adapter calls back into this activity for taps and favorite toggles, because onCreate
 * registers the activity as the adapter's listener.
 */
public class ToolMenuActivity extends android.support.v7.app.AppCompatActivity implements ToolAdapter.ToolActionListener {

    /**
     * The adapter passes the tapped item's tool id from ToolRegistry, so reordering the items it
     * shows does not change which screen a tap opens.
     */
    @Override
    public void onItemClick(int toolId, View view) {
        // Each id from 0 to 19 picks exactly one screen class; for example id 13 opens the unit
        // converter and id 17 the circle ruler.
        Intent i = null;
        switch (toolId) {
            case 0:
                i = new Intent(this, SmartCompassActivity.class);
                break;
            case 1:
                i = new Intent(this, RulerActivity.class);
                break;
            case 2:
                i = new Intent(this, BubbleActivity.class);
                break;
            case 3:
                i = new Intent(this, CameraLightActivity.class);
                break;
            case 4:
                i = new Intent(this, WeatherActivity.class);
                break;
            case 5:
                i = new Intent(this, SoundRecorder.class);
                break;
            case 6:
                i = new Intent(this, MagnifierActivity.class);
                break;
            case 7:
                i = new Intent(this, MirrorActivity.class);
                break;
            case 8:
                i = new Intent(this, TimerActivity.class);
                break;
            case 9:
                i = new Intent(this, Stopwatch.class);
                break;
            case 10:
                i = new Intent(this, CalendarMon.class);
                break;
            case 11:
                i = new Intent(this, SpeedActivity.class);
                break;
            case 12:
                i = new Intent(this, CalculatorActivity.class);
                break;
            case 13:
                i = new Intent(this, UnitConverterActivity.class);
                break;
            case 14:
                i = new Intent(this, TableSize.class);
                break;
            case 15:
                i = new Intent(this, BatteryInfo.class);
                break;
            case 16:
                i = new Intent(this, DeviceInfo.class);
                break;
            case 17:
                i = new Intent(this, CircleRulerMainActivity.class);
                break;
            case 18:
                i = new Intent(this, com.norvino.app.soundrecorder.SoundMeter.class);
                break;
            case 19:
                i = new Intent(this, com.smart.tools.advance.round.corner.MainActivity.class);
                break;
            // Tool 20 opens no screen of its own. It launches another app by package name, or
            // that app's store page, so i stays null and nothing is started below.
            case 20:
                AppLinks.launchOrOpenStore(this, ToolRegistry.findTool(20).getPackageName());
                break;


        }
        // Ids without a case leave i null, and the tap does nothing.
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public void onFavoriteToggled(int toolID) {
    }

    GridView toolGrid;
    ToolAdapter toolAdapter;
    ArrayList<AppItem> tools;


    Context appContext;
    public static String showAdsKey = "KEY_SHOW_ADS";
    AdmobAds adsBanner;
    /**
     * Static and replaced on every onCreate, so it holds the store of the most recently created
     * instance. loadLanguage, setLanguage and onBackPressed all read it and need onCreate to have
     * run first.
     */
    public static PreferenceStore prefs;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_menu);
        appContext = this;
        // Opened before anything else in onCreate because the screen-on check and loadLanguage
        // below both read it.
        prefs = new PreferenceStore(appContext);
        // The keep-screen-on flag is added only when the user turned that preference on, since it
        // defaults to off. An exception while reading it is dropped so startup goes on without the
        // flag.
        try {
            if (prefs.getBoolean(PreferenceKeys.screenOnKey, false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
        }
        SettingsActivity.init(appContext);
        RatePrompt.showRatePrompt(appContext, new Handler(), 30000,
                getResources().getString(R.string.title_rate_dialog),
                getResources().getString(R.string.title_rate_message));

        loadLanguage();
        // Set up ads banner
        setupAds();

        AppUpdater.start(appContext);
        AppUpdater.checkNewVersion(appContext, new Handler(), "", 20000);
        // The handler field is set by its initializer when the activity object is built, so it is
        // already non-null here even though it is declared further down.
        ExchangeManager.startExchange(appContext, handler);
        ConfigDownloader downloader = ConfigDownloader.getInstance(appContext);
        // The listener is attached before downloadConfig is called so the result reaches it: a
        // JSON object on success, null on failure. Here the result is only logged.
        downloader.setListener(new ConfigDownloader.ConfigListener() {
            @Override
            public void onConfigLoaded(JSONObject config) {
                if (config != null) {
                    Logger.logDebugTag("Load app config success : " + config.toString());
                } else {
                    Logger.logDebugTag("Load app config failed");
                }
            }
        });
        downloader.downloadConfig();

        // The privacy dialog opens on every launch until the accepted flag in AppPreferences is
        // set.
        if (!AppPreferences.getInstance(appContext).isPrivacyAccepted()) {
            PromptDialog dialog = new PromptDialog(appContext);
            dialog.setUrl(AdConfig.privacyPolicyUrl);
            dialog.show();
        }
        View btAdvance = findViewById(R.id.buttonAdvance);
        // The listener reads toolGrid and toolAdapter, which are assigned a few lines later; this
        // works because a click can only be delivered after onCreate has returned.
        btAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current column count decides the direction: one column switches to three and
                // passes false to resetTools, anything else switches to one and passes true. In
                // both cases the adapter mode matches the new column count, and the list is
                // reloaded from ToolRegistry and handed to the adapter before it is told to
                // redraw.
                if (toolGrid.getNumColumns() == 1) {
                    toolGrid.setNumColumns(3);
                    toolAdapter.setMode(3);

                    ToolRegistry.resetTools(false);
                    tools = ToolRegistry.loadTools(appContext);
                    toolAdapter.setItems(tools);
                    Logger.logDebugTag("listTool:" + tools.size());
                    toolAdapter.notifyDataSetChanged();
                } else {
                    toolGrid.setNumColumns(1);
                    toolAdapter.setMode(1);
                    ToolRegistry.resetTools(true);
                    tools = ToolRegistry.loadTools(appContext);
                    toolAdapter.setItems(tools);

                    Logger.logDebugTag("listTool:" + tools.size());

                    toolAdapter.notifyDataSetChanged();
                }
            }
        });

        toolGrid = (GridView) findViewById(R.id.gridViewToolHome);
        // The first list comes from ToolRegistry without a resetTools call, and the grid keeps the
        // column count its layout sets until the header button is pressed.
        tools = ToolRegistry.loadTools(appContext);

        toolAdapter = new ToolAdapter(appContext, R.layout.item_tool, tools);
        toolAdapter.setListener(this);
        toolGrid.setAdapter(toolAdapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The more-games and more-apps items both open the same app list. The home item is
        // consumed with no action, and unknown ids fall through to the base class.
        switch (id) {
            case R.id.cmenu_setting:
                Intent x = new Intent(this,
                        SettingsActivity.class);
                startActivity(x);
                overridePendingTransition(R.anim.slide_up_dialog,
                        R.anim.slide_out_down);
                return true;
            case R.id.cmenu_more_game:
                openMoreApps(appContext);
                return true;
            case R.id.cmenu_more_app:
                openMoreApps(appContext);
                return true;
            case R.id.cmenu_rate_app:
                // Opens the store page for this app's own package name.
                AppLinks.openStorePage(appContext, getPackageName());
                return true;
            case android.R.id.home:
                return true;
            case R.id.cmenu_share_app:
                AppLinks.shareApp(appContext);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    Locale locale;

    /**
     * The locale is changed by writing it into the shared Resources configuration, which affects
     * resources looked up after the call. If no language had ever been stored, English and
     * language index 0 are written first. The chosen code then overwrites the stored one, so after
     * setLanguage("de") the store holds de while the index stays 0.
     */
    public void setLanguage(String language) {
        String hasLangauge = prefs.getString(
                PreferenceStore.KEY_LANG, "none");
        if (hasLangauge.equalsIgnoreCase("none")) {
            prefs.putString(PreferenceStore.KEY_LANG,
                    "en");
            prefs.putInt(AdConfig.preferenceKeyLanguageIndex, 0);
        }

        locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        prefs.putString(PreferenceStore.KEY_LANG,
                language);
    }

    String language = "en";

    /**
     * When the store holds a code, for example fr, that code becomes the language; when it holds
     * none, the field's value, en on a fresh instance, is saved instead. Either way setLanguage
     * then applies it, and an exception there is printed and ignored, so the activity keeps its
     * current locale.
     */
    public void loadLanguage() {
        // Loading Language
        String def_Lang = prefs.getString(PreferenceStore.KEY_LANG, "none");
        if (def_Lang.equalsIgnoreCase("none")) {
            prefs.putString(PreferenceStore.KEY_LANG, language);
            System.out.println("put vi to def Lang");
        } else {
            language = def_Lang;
        }
        try {
            if (language.length() < 0)
                language = "en";
            setLanguage(language);

        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * The banner object belongs to this screen. A new one replaces it on each call. The interstitial
     * is preloaded here so the back press can show it.
     */
    public void setupAds() {
        // Ad layout
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);

        adsBanner = new AdmobAds(appContext);
        adsBanner.setAdHolderId(R.id.adsRelativeLayout);
        adsBanner.setBannerUnitId(AdConfig.bannerAdUnitId);
        adsBanner.setInterstitialUnitId(AdConfig.interstitialAdUnitId);
        adsBanner.initAds(this);
        adsBanner.loadInterstitial(0);
    }

    Handler handler = new Handler();

    /**
     * The interstitial is shown only once it has loaded; otherwise a short toast says so. Any
     * exception from the ad library goes to Logger.reportException instead of ending the back
     * press.
     */
    public void showAd() {
        try {
            if (adsBanner != null && adsBanner.isInterstitialLoaded()) {
                adsBanner.showInterstitial();
            } else {
                Toast.makeText(appContext, "Ad unloaded", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    /**
     * Static so any context can open the app list. FLAG_ACTIVITY_NEW_TASK is needed when that
     * context is not an activity, and a failure to start is logged rather than thrown.
     */
    public static void openMoreApps(Context context) {
        try {
            Intent i = new Intent(context, com.selnedor.lib.ads.FreeApp_Activity.class);
            i.putExtra(FreeApp_Activity.EXTRA_EXIT_ON_BACK, 1);
            i.putExtra(FreeApp_Activity.EXTRA_SHOW_ADMOB, 0);
            i.putExtra(FreeApp_Activity.EXTRA_SHOW_STARAPP_ADS, 0);
            i.putExtra(FreeApp_Activity.EXTRA_APP_TYPE, "1");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            Logger.logDebugTag(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // The quit prompt is on unless the user turned it off, so by default back opens the exit
        // dialog instead of finishing.
        if (prefs.getBoolean(PreferenceKeys.askQuitKey, true)) {
            ExitAppDialog.show(appContext, null, null);
        } else {
            super.onBackPressed();
        }

        // showAd runs on both branches: after the dialog is shown, or after the base class has
        // begun finishing the activity.
        showAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
