/*
 * Checks the settings screen under Robolectric through the default shared preferences it writes:
 * the key each switch saves, the values stored by the static init, the language dialog and the
 * share button. The tests read the preferences straight from the application context, so they see
 * what the activity committed. Robolectric gives each test a fresh application with empty
 * preferences, so no test sees another's values.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Paired with KEYS by index: the view at VIEWS[i] must save under KEYS[i], so both arrays must
     * keep the same order and length.
     */
    private static final int[] VIEWS = {R.id.togglePlaysound, R.id.toggleAskonquit, R.id.toggleKeepScreenOn,
            R.id.toggleCompassCam, R.id.toggleCompassTrueNorth, R.id.toggleFlashCamera, R.id.toggleFlashDefault,
            R.id.toggleFlashSound, R.id.checkBoxFlashExist, R.id.toggleBubbleSound, R.id.toggleBubblehold,
            R.id.toggleStopWatchSound, R.id.toggleTimerSound, R.id.toggleMirrorLight, R.id.toggleMagnifierLight};
    private static final String[] KEYS = {PreferenceKeys.playSoundKey, PreferenceKeys.askQuitKey,
            PreferenceKeys.screenOnKey, PreferenceKeys.compassCamKey, PreferenceKeys.compassTrueNorthKey,
            PreferenceKeys.flashCameraKey, PreferenceKeys.flashDefaultKey, PreferenceKeys.flashSoundKey,
            PreferenceKeys.flashNoFlashKey, PreferenceKeys.bubbleSoundKey, PreferenceKeys.bubbleHoldKey,
            PreferenceKeys.stopwatchSoundKey, PreferenceKeys.timerSoundKey, PreferenceKeys.mirrorLightOnKey,
            PreferenceKeys.magnifierLightOnKey};

    /**
     * Fetched anew on each call from the same application context the activity uses, so it always
     * reflects the latest commit.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachToggleAndTheCheckboxSavesItsSetting() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < VIEWS.length; i++) {
            CompoundButton button = activity.findViewById(VIEWS[i]);
            boolean shown = button.isChecked();
            // Each getBoolean default is the opposite of the expected value, so a key that was
            // never written fails instead of passing by chance. For a switch shown on, the first
            // click must store false and the second true.
            button.performClick();
            assertEquals(KEYS[i], !shown, prefs().getBoolean(KEYS[i], shown));
            button.performClick();
            assertEquals(KEYS[i], shown, prefs().getBoolean(KEYS[i], !shown));
        }
    }

    @Test
    public void firstRunStoresWhatTheScreenShowsAndLaterRunsKeepTheUsersChoice() {
        // Set up before anything is stored, the screen shows its built-in defaults, and these are
        // the values init must store.
        SettingsActivity unset = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        boolean[] shown = new boolean[VIEWS.length];
        for (int i = 0; i < VIEWS.length; i++) {
            shown[i] = ((CompoundButton) unset.findViewById(VIEWS[i])).isChecked();
        }
        // Clears whatever setup wrote, so init starts from an empty file as on a first run.
        prefs().edit().clear().commit();

        SettingsActivity.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < KEYS.length; i++) {
            // contains is checked separately because a missing key would otherwise hide behind the
            // getBoolean default.
            assertTrue(KEYS[i], prefs().contains(KEYS[i]));
            assertEquals(KEYS[i], shown[i], prefs().getBoolean(KEYS[i], !shown[i]));
        }
        // Keys without a switch: the ring source starts as an empty string and vibration starts
        // on.
        assertEquals("", prefs().getString(PreferenceKeys.timerRingSrcKey, null));
        assertTrue(prefs().getBoolean(PreferenceKeys.vibrateKey, false));

        // A value the user already chose must survive a later init, so false stays false.
        prefs().edit().putBoolean(PreferenceKeys.askQuitKey, false).commit();
        SettingsActivity.init(RuntimeEnvironment.getApplication());
        assertFalse(prefs().getBoolean(PreferenceKeys.askQuitKey, true));
    }

    @Test
    public void languageDialogListsEnglishAndVietnameseAndOkStoresTheChoice() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Setting up the screen alone already stores English when no language was chosen.
        assertEquals("en", prefs().getString(PreferenceStore.KEY_LANG, null));

        activity.findViewById(R.id.buttonSetLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinnerLanguage);
        assertEquals(2, spinner.getCount());
        assertEquals("English", spinner.getItemAtPosition(0));
        assertEquals("Tiếng Việt", spinner.getItemAtPosition(1));

        // Position 1 is the second entry, so OK must store its code and its index together.
        spinner.setSelection(1);
        dialog.findViewById(R.id.dialog_confim_oke).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("vi", prefs().getString(PreferenceStore.KEY_LANG, null));
        assertEquals(1, prefs().getInt(AdConfig.preferenceKeyLanguageIndex, 0));
        // The activity's resources now resolve in Vietnamese, so OK also switched the locale of
        // the running screen.
        assertEquals("Ngôn ngữ", activity.getResources().getString(R.string.settings_language));
    }

    @Test
    public void shareOpensTheStorePage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.buttonShare).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Share starts an ACTION_VIEW intent whose URI has the market scheme and the details host.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market", intent.getData().getScheme());
        assertEquals("details", intent.getData().getHost());
    }
}
