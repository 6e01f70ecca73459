/*
 * Sends a message to android.util.Log at the given priority, unless the static enabled switch is
 * off. Every tag is forced to start with a fixed prefix before logging.
 */
package com.norvino.app.norvino;

public class SmartToolLog {
	public static boolean enabled = true;

    public static void writeLog(int myType, String myTag, String myMessage) {
        if (!enabled){
            return;
        }
        String key = "SmartTool";
        // Example: a null or empty tag becomes "SmartTool", "Net" becomes "SmartToolNet", and
        // "SmartToolNet" is left unchanged, so the prefix is never doubled.
        if (null == myTag || 0 == myTag.length()) {
            myTag = key;
        } else if (!myTag.startsWith(key)) {
            myTag = key + myTag;
        }

        switch (myType) {
            case android.util.Log.VERBOSE: {
                android.util.Log.v(myTag, myMessage);
                break;
            }

            case android.util.Log.DEBUG: {
                android.util.Log.d(myTag, myMessage);
                break;
            }

            case android.util.Log.INFO: {
                android.util.Log.i(myTag, myMessage);
                break;
            }

            case android.util.Log.WARN: {
                android.util.Log.w(myTag, myMessage);
                break;
            }

            case android.util.Log.ERROR: {
                android.util.Log.e(myTag, myMessage);
                break;
            }

            // Any other priority value, such as Log.ASSERT, is passed unchanged to println.
            default: {
                android.util.Log.println(myType, myTag, myMessage);
                break;
            }
        }
    }
}
