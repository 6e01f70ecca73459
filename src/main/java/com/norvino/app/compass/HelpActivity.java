/*
 * Shows the help screen by inflating the activity_help layout; it keeps no state and handles no
 * input.
 */
package com.norvino.app.compass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.abox.swiss.knife.R;

public class HelpActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_help);
    }
}
