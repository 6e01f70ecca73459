package com.selnedor.lib;

import android.content.Context;
import android.util.Log;

import com.crash.report.CrashReporter;

/**
 * Static wrapper over android.util.Log with one global on/off switch.
 */
public class Logger {
	public static String tag = "TK";
	public static boolean enabled = true;
	
	/**
	 * Init
	 * @param context
	 */
	public static void init(Context context){
		// init turns logging off and sets the default tag to the package name.
		enabled = false;
		tag = context.getApplicationInfo().packageName;
	}
	
	/**
	 * Log Debug
	 * @param tag
	 * @param msg
	 */
	public static void logDebug(String tag, String msg){
		if(enabled){
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Log Debug
	 * @param msg
	 */
	public static void logDebugTag(String msg){
		// The default-tag variants skip null or empty messages; logDebug and logError pass them
		// through.
		if(enabled && msg != null && msg.length() > 0){
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Log Error
	 * @param tag
	 * @param msg
	 */
	public static void logError(String tag, String msg){
		if(enabled){
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Log Error
	 * @param msg
	 */
	public static void logErrorTag(String msg){
		if(enabled && msg != null && msg.length() > 0){
			Log.e(tag, msg);
		}
	}
	
	/**
	 * Log Info
	 * @param msg
	 */
	public static void logInfo(String msg){
		if(enabled && msg != null && msg.length() > 0){
			Log.i(tag, msg);
		}
	}
	
	/**
	 * Print Exception
	 * @param error
	 */
	public static void printException(Exception error){
		if(enabled && (error != null) && (error.getStackTrace() != null)){
			error.printStackTrace();
		}
	}
	
	/**
	 * Report Exception
	 * @param error
	 */
	public static void reportException(Exception error){
		// Reported even when logging is off. Any exception thrown while reporting is swallowed.
		if(error != null){
			try {
				// Print exception
				printException(error);
				
				// Collect exception
				if(enabled){
					// With logging on, the error is wrapped so reports can be told apart.
					CrashReporter.logException(new RuntimeException("Crash on Dev: ", error));
				}
				else{
					CrashReporter.logException(error);
				}
			} catch(Exception e){}
		}
	}
}
