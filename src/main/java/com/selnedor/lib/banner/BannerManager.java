/*
 * Shows a horizontally scrolling list of promoted apps inside a caller-supplied RelativeLayout,
 * with a small ad icon pinned to its top-right corner. The list comes from
 * ExchangeManager.loadAppExchange using the bottom-banner setting. When that yields null or
 * nothing, it falls back to a hard-coded set of five entries. Tapping an entry shows a short toast
 * and opens that app's store page through AppLinks. hideBanner later collapses the views made by
 * the most recent show call.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.resource.ids.ResourceIds;
import com.renbetix.appads.AppLinks;
import com.selnedor.lib.Logger;
import com.selnedor.lib.config.AppUrls;
import com.selnedor.lib.model.ExchangeApp;
import com.selnedor.lib.util.UrlContentReader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BannerManager {
    public static String bannerAnimation = "BANNER_ANIMATION";
    public static String animFlip = "ANIM_FLIP";
    public static String anim3d = "ANIM_3D";
    public static String animBlink = "ANIM_BLINK";

    public static String typeList = "TYPE_LIST";
    public static String typeOneApp = "TYPE_ONE_APP";
    private static List<ExchangeApp> cachedApps = new LinkedList<>();
    ImageView adIcon;
    RecyclerView recyclerView;
    String tag = BannerManager.class.getSimpleName();
    RelativeLayout bannerLayout;
    /**
     * Filled by the constructor with the built-in list, so the size logged on entry to
     * showBannerInLayout is 5 until a fetch has replaced it.
     */
    private List<ExchangeApp> apps = null;
    JSONObject extras = new JSONObject();

    public BannerManager() {
        apps = loadDefaultApps();
    }

    /**
     * Builds a new RecyclerView and icon and appends both to templateAdView on every call. The
     * fields are reassigned each time, so hideBanner only reaches the views from the latest call.
     */
    public void showBannerInLayout(final Context context, RelativeLayout templateAdView) {
        Logger.logDebug(tag, "showBannerInLayout with app size:" + apps.size());
        bannerLayout = templateAdView;

        recyclerView = new RecyclerView(templateAdView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // An empty fetched list is treated like a failed one: both fall back to the built-in
        // entries so the banner never renders empty.
        apps = ExchangeManager.loadAppExchange(context, getSetting(context.getPackageName()), null, null);
        if (apps == null || apps.size() == 0) {
            apps = loadDefaultApps();
        }

        // The click listener reads only the package name of the tapped ExchangeApp and passes it
        // to AppLinks.openStorePage.
        AppExchangeAdapter adapter = new AppExchangeAdapter(context, apps, new AppExchangeAdapter.OnAppClickListener() {

            @Override
            public void onAppClicked(ExchangeApp app) {
                Toast.makeText(context, "Install on Google Play now.", Toast.LENGTH_SHORT).show();
                AppLinks.openStorePage(context, app.getPackageName());
            }
        });

        recyclerView.setAdapter(adapter);
        adIcon = new ImageView(templateAdView.getContext());
        adIcon.setImageResource(ResourceIds.DrawableIds.icon_ads);
        // The list is added before the icon, and RelativeLayout draws later children above earlier
        // ones, so the icon stays visible over the list's top-right corner.
        templateAdView.addView(recyclerView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // Both sides are dpToPx(15, context), giving a square icon that keeps the same physical
        // size across screen densities.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) UrlContentReader.dpToPx(15, context), (int) UrlContentReader.dpToPx(15, context));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        templateAdView.addView(adIcon, lp);
    }

    /**
     * Returns a new LinkedList on each call. All five entries share the category "tool", the
     * status "active" and the download count "10000", and differ only in name, package and icon
     * URL.
     */
    private List<ExchangeApp> loadDefaultApps() {
        ExchangeApp compass = new ExchangeApp();
        compass.setName("Compass");
        compass.setCategory("tool");
        compass.setDescription("");
        compass.setPackageName("com.pro.app.compass");
        compass.setStatus("active");
        compass.setDownloadCount("10000");
        compass.setIconUrl("http://exchange-host.example/exchangeAds/ico/com_pro_app_compass.png");

        ExchangeApp lichamLich = new ExchangeApp();
        lichamLich.setName("Lich van su");
        lichamLich.setCategory("tool");
        lichamLich.setDescription("");
        lichamLich.setPackageName("com.lich.van.nien");
        lichamLich.setStatus("active");
        lichamLich.setDownloadCount("10000");
        lichamLich.setIconUrl("http://exchange-host.example/exchangeAds/ico/icon_lvn.png");


        ExchangeApp abox = new ExchangeApp();
        abox.setName("18 Smart Tools");
        abox.setCategory("tool");
        abox.setDescription("");
        abox.setPackageName("com.abox.swiss.knife");
        abox.setStatus("active");
        abox.setDownloadCount("10000");
        abox.setIconUrl("http://exchange-host.example/exchangeAds/ico/icon_abox.png");


        ExchangeApp altp = new ExchangeApp();
        altp.setName("Game Ai Là Triệu Phú 2018");
        altp.setCategory("tool");
        altp.setDescription("");
        altp.setPackageName("com.gamev.thuthach.trieuphu");
        altp.setStatus("active");
        altp.setDownloadCount("10000");
        altp.setIconUrl("http://exchange-host.example/exchangeAds/ico/icon_altp.png");

        ExchangeApp ibubble = new ExchangeApp();
        ibubble.setName("iBubble Level Free");
        ibubble.setCategory("tool");
        ibubble.setDescription("");
        ibubble.setPackageName("com.abox.bubble.level");
        ibubble.setStatus("active");
        ibubble.setDownloadCount("10000");
        ibubble.setIconUrl("http://exchange-host.example/exchangeAds/ico/icon_bub_2.png");


        List<ExchangeApp> defaultExchange = new LinkedList<>();
        defaultExchange.add(compass);
        defaultExchange.add(lichamLich);
        defaultExchange.add(abox);
        defaultExchange.add(altp);
        defaultExchange.add(ibubble);
        return defaultExchange;
    }

    /**
     * The key is not consulted: every caller gets AppUrls.bottomBannerUrl.
     */
    public static String getSetting(String key) {
        return AppUrls.bottomBannerUrl;
    }

    /**
     * Safe to call before any show, because both fields start null. GONE also releases the space
     * the views took in the holder.
     */
    public void hideBanner() {
        if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        if (adIcon != null) adIcon.setVisibility(View.GONE);
    }
}
