/*
 * Shows a four-tab screen in which each tab runs its own size-table activity, started from an
 * Intent and labelled with a string and a drawable. The shared header sets the title, sends its
 * back button through onBackPressed, and opens SettingsActivity from the config button. Back shows
 * a quit dialog only when the askQuit preference read through PrefsManager is true; otherwise it
 * leaves as usual.
 */
package com.norvino.app.norvino;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.sizetable.ClothingSize;
import com.norvino.app.norvino.sizetable.HatSize;
import com.norvino.app.norvino.sizetable.ShoesSize;
import com.norvino.app.norvino.sizetable.UnderwearSize;
import com.selnedor.lib.PrefsManager;

public class TableSize extends TabActivity implements TabHost.OnTabChangeListener {

    TabHost tabHost;
    PrefsManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_size);

        prefs = new PrefsManager(this);

        tabHost = getTabHost();

        Resources res = getResources(); // Resource object to get Drawables

        // Registered before the tabs are added; onTabChanged has an empty body, so tab switches
        // trigger nothing here.
        tabHost.setOnTabChangedListener(this);

        // Each indicator has a short label and a drawable.
        Intent intentTabClothe = new Intent().setClass(this, ClothingSize.class);
        // The tag "First" is the id this tab is known by in the host and the value passed to
        // onTabChanged.
        TabSpec tabSpecClothe = tabHost
                .newTabSpec("First")
                .setIndicator(res.getString(R.string.size_tab_clothing),
                        res.getDrawable(R.drawable.indi_btn_table_clothe))
                .setContent(intentTabClothe);
        tabHost.addTab(tabSpecClothe);

        // Same pattern for shoes, with tag "Second".
        Intent intentTabShoes = new Intent().setClass(this, ShoesSize.class);
        TabSpec tabSpecShoes = tabHost
                .newTabSpec("Second")
                .setIndicator(res.getString(R.string.size_tab_shoes),
                        res.getDrawable(R.drawable.indi_btn_table_shoes))
                .setContent(intentTabShoes);
        tabHost.addTab(tabSpecShoes);

        // Same pattern for hats, with tag "Third".
        Intent intentTabHat = new Intent().setClass(this, HatSize.class);
        TabSpec tabSpecHat = tabHost
                .newTabSpec("Third")
                .setIndicator(res.getString(R.string.size_tab_hat),
                        res.getDrawable(R.drawable.indi_btn_table_hat))
                .setContent(intentTabHat);
        tabHost.addTab(tabSpecHat);

        // Same pattern for underwear, with tag "Fourth".
        Intent intentTabUnderwear = new Intent().setClass(this, UnderwearSize.class);
        TabSpec tabSpecUnderwear = tabHost
                .newTabSpec("Fourth")
                .setIndicator(res.getString(R.string.size_tab_underwear),
                        res.getDrawable(R.drawable.indi_btn_table_underwear))
                .setContent(intentTabUnderwear);
        tabHost.addTab(tabSpecUnderwear);

        // Index 0 is the clothing tab, because tabs are numbered in the order they were added.
        tabHost.getTabWidget().setCurrentTab(0);

        TextView tvTitle = (TextView) findViewById(R.id.logo_textView);
        Button   btnBack = (Button) findViewById(R.id.buttonBack);
        Button btnConfig = (Button) findViewById(R.id.buttonConfig);

        tvTitle.setText(R.string.tv_app_clothe_size);

        // Goes through onBackPressed, so the header button gets the same quit confirmation as the
        // system Back key.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TableSize.this,SettingsActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onTabChanged(String tabId) {

    }
    @Override
    public void onBackPressed() {
        // The default false means that without the preference stored, Back leaves at once with no
        // dialog.
        if(prefs.getBoolean(PreferenceKeys.askQuitKey, false)) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit_function);

            Button btnBack = (Button) dialog.findViewById(R.id.dialog_confim_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button btnOke = (Button) dialog.findViewById(R.id.dialog_confim_oke);
            btnOke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Closes this tab activity, since the confirm button is the dialog's only way
                    // to leave.
                    finish();
                }
            });

            // This button only dismisses the dialog, the same as the back button.
            Button dialog_confim_moreapp = (Button) dialog.findViewById(R.id.dialog_confim_moreapp);
            dialog_confim_moreapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Only calls super; no state is refreshed on return from settings.
        super.onResume();
    }
}
