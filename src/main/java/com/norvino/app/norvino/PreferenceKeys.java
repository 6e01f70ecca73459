/*
 * Central table of preference key names and their default values. All of them are public static
 * and non-final, so any code can read or reassign them at runtime. The keys name the stored
 * entries and the defaults supply first-run values. The Greek-lettered flags and the two text
 * fields are shared mutable globals.
 */
package com.norvino.app.norvino;

public class PreferenceKeys {
	/**
	 * Each string is the name a value is stored under, so changing one leaves values saved under
	 * the old name unread.
	 */
	public static String firstInstallKey = "KEY_FIRST_INSTALL";
	public static String showRateKey = "KEY_SHOW_RATE";
	public static String playSoundKey = "KEY_PLAY_SOUND";
	public static String vibrateKey = "KEY_VIBRIA";
	public static String askQuitKey = "KEY_ASK_QUIT";
	public static String screenOnKey = "KEY_SCREEN_ON";
	
	/**
	 * Flashlight setting keys; each has a matching defaultFlash value below.
	 */
	public static String flashDefaultKey = "KEY_FLASH_DEFAULT";
	public static String flashSoundKey = "KEY_FLASH_SOUND";
	public static String flashNoFlashKey = "KEY_FLASH_NO_FLASH";
	public static String flashCameraKey = "KEY_FLASH_CAMERA";
	
	public static String bubbleSoundKey = "KEY_BUBBLE_SOUND";
	public static String bubbleHoldKey = "KEY_BUBBLE_HOLD";
	
	public static String stopwatchSoundKey = "KEY_STOPWATCH_SOUND";
	public static String timerSoundKey = "KEY_TIMER_SOUND";
	public static String timerRingSrcKey = "KEY_TIMER_RING_SRC";
	public static String timerRingSrcBackupKey = "KEY_TIMER_RING_SRC";
	public static String ringSoundKey = "KEY_RING_SOUND";
	
	public static String compassCamKey = "KEY_COMPASS_CAM";
	public static String compassTrueNorthKey = "KEY_COMPASS_TRUE_NORTH";
	
	public static String mirrorLightOnKey = "KEY_MIRROR_LIGHT_ON";
	
	public static String magnifierLightOnKey = "KEY_MAGNIFIER_LIGHT_ON";
	
	public static String emfHoldZeroKey = "KEY_EMF_HOLD_ZERO";

	/**
	 * First-run values that SettingsActivity.writeDefaults stores, each what the settings screen
	 * shows for its key when unset.
	 */
	public static boolean defaultShowRate = true;
	/**
	 * playSound and screenOn default to false, as does emfHoldZero below; every other boolean
	 * default starts true.
	 */
	public static boolean defaultPlaySound = false;
	public static boolean defaultVibrate = true;
	public static boolean defaultAskQuit = true;
	public static boolean defaultScreenOn = false;

	public static boolean defaultBubbleSound = true;
	public static boolean defaultBubbleHold = true;
	public static boolean defaultStopwatchSound = true;
	public static boolean defaultTimerSound = true;
	public static String defaultTimerRingSrc = "";
	public static boolean defaultRingSound = true;
	public static String defaultTimerRingSrcBackup = "";

	public static boolean defaultFlashDefault = true;
	public static boolean defaultFlashSound = true;
	public static boolean defaultFlashNoFlash = true;
	public static boolean defaultFlashCamera = true;

	public static boolean defaultCompassCam = true;
	public static boolean defaultCompassTrueNorth = true;
	public static boolean defaultMirrorLightOn = true;
	public static boolean defaultMagnifierLightOn = true;

	public static boolean defaultEmfHoldZero = false;

	public static String xDpiKey = "XDPI" ;
	public static String yDpiKey = "YDPI" ;
	/**
	 * The flags default to true except flagOmicron, flagRho and flagSigma. Because they are
	 * static, a change made anywhere lasts for the life of the process.
	 */
	public static boolean flagAlpha=true;
	public static boolean flagBeta=true;
	public static boolean flagGamma=true;
	public static boolean flagDelta=true;
	public static boolean flagEpsilon=true;
	public static boolean flagZeta=true;
	public static boolean flagEta=true;
	public static boolean flagTheta=true;
	public static boolean flagIota=true;
	public static String textAlpha = "" ;
	public  static boolean flagKappa=true;
	public static String textBeta = "" ;
	public static boolean flagLambda=true;
	public static boolean flagMu=true;
	public static boolean flagNu=true;
	public static boolean flagXi=true;
	public static boolean flagOmicron=false;
	public static boolean flagPi=true;
	public static boolean flagRho=false;
	public static boolean flagSigma=false;
	public static boolean flagTau=true;

	public static String mirrorDownKey = "KEY_DOWN_MIRROR";
	public static String compassDownKey = "KEY_DOWN_COMPASS";
	public static String bubbleDownKey = "KEY_DOWN_BUBBLE";
	public static String flashlightDownKey =  "KEY_DOWN_FLASHLIGHT";


}
