/*
 * Loads one bundled asset as a single trimmed string, falling back to an empty string when the
 * asset can't be opened or read.
 */
package com.selnedor.lib.util;

import android.content.Context;

import com.selnedor.lib.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads a text file bundled in assets.
 */
public class AssetConfigReader {

	/** The asset's text, lines joined without breaks as the downloaded files are read; "" on failure. */
	public static String read(Context context, String assetName) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line ends, so "a" and "b" on two lines become "ab".
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			Logger.logErrorTag("AssetConfigReader: " + e);
			return "";
		}
		return sb.toString().trim();
	}
}
