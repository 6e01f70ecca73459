/*
 * Builds and shows the privacy-policy dialog from a layout. The dialog is not cancelable, so it
 * closes only through its OK or Cancel buttons, and OK is the only path that writes to
 * AppPreferences.
 */
package com.selnedor.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.selnedor.lib.config.AppPreferences;

import app.resource.ids.ResourceIds;

/**
 * The privacy-policy prompt. Tapping the terms text opens the policy page; OK records the
 * acceptance in AppPreferences, so the prompt is not shown again; Cancel only closes it, and the
 * next launch asks again.
 */
public class PromptDialog {
    private final Context context;
    /**
     * Read when the terms text is tapped, not when show runs, so setUrl may come before or after
     * show. While it is null, the tap does nothing.
     */
    private String url;

    public PromptDialog(Context context) {
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show() {
        // Needs an Activity context, because a Dialog window cannot be shown from an application
        // context.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIds.LayoutIds.dialog_term_of_service);
        // Back presses and taps outside are ignored, so the user must pick OK or Cancel.
        dialog.setCancelable(false);

        dialog.findViewById(ResourceIds.ViewIds.termOfUseText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        dialog.findViewById(ResourceIds.ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance(context).setPrivacyAccepted(true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(ResourceIds.ViewIds.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
