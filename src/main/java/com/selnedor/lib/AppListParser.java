/*
 * Turns XML app lists into AppItem or PromoItem objects, using an XmlPullParser walked event by
 * event. The input can come from a bundled asset, from a file in app-private storage, or from a
 * string. Every method follows the same pattern. An "app" start tag creates a new item, and each
 * TEXT event stores its text. The end tag of a field element copies that stored text into the
 * current item, and the "app" end tag finishes the item. Failures are caught and printed. The
 * methods then return the items parsed so far, null, or an empty list, depending on the method.
 */
package com.selnedor.lib;

import android.content.Context;
import android.content.res.AssetManager;

import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.PromoItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppListParser {
	public AppListParser() {

	}

	/**
	 * Reads the asset "mdata.xml" as UTF-8. If anything throws, the list still holds every app
	 * completed before the failure, and it is empty if the asset cannot be opened.
	 */
	public static List<AppItem> readAppsFromAssets(Context context) {
		List<AppItem> items = new ArrayList<AppItem>();

		try {
			AppItem item = null;

			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			AssetManager am = context.getAssets();
			BufferedReader ins = new BufferedReader(new InputStreamReader(
					am.open("mdata.xml"), "UTF-8"));

			if (ins != null) {
				parser.setInput(ins);

				String tag = "";
				// Holds the text of the latest TEXT event. For <name>Foo</name>, the TEXT event
				// sets text to "Foo", and the following END_TAG for name calls setName("Foo").
				String text = "";

				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					// For TEXT events getName() returns null, so tag is only compared inside the
					// START_TAG and END_TAG branches.
					tag = parser.getName();

					switch (event) {
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("app")) {
							item = new AppItem();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;

					case XmlPullParser.END_TAG:
						if (tag.equalsIgnoreCase("app")) {
							items.add(item);
						} else if (tag.equalsIgnoreCase("id")) {
							// A non-numeric id throws out of the loop to the outer catch, which
							// stops parsing and returns only the apps finished so far.
							item.setId(Integer.parseInt(text));
						} else if (tag.equalsIgnoreCase("name")) {
							item.setName(text);
						} else if (tag.equalsIgnoreCase("nameVi")) {
							item.setNameVi(text);
						} else if (tag.equalsIgnoreCase("market")) {
							// By contrast, a bad market value is ignored, and the item keeps
							// whatever market value it already had.
							try {
								item.setMarket(Integer.parseInt(text));
							} catch (Exception e) {
								;
							}
						} else if (tag.equalsIgnoreCase("imgUrl")) {
							item.setImageUrl(text);
						} else if (tag.equalsIgnoreCase("playPackage")) {
							item.setPlayPackage(text);
						}

						else if (tag.equalsIgnoreCase("des")) {
							item.setDes(text);
						}

						else if (tag.equalsIgnoreCase("desVi")) {
							item.setDesVi(text);
						} else if (tag.equalsIgnoreCase("type")) {
							item.setType(text);
						}

						else if (tag.equalsIgnoreCase("web")) {
							item.setExtraInfo(text);
						}

						break;
					default:
						break;
					}

					event = parser.next();
				}

				ins.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Reads the file named by FileDownloader.APP_LIST_FILE from app-private storage. Unlike the
	 * asset reader, it decodes with the platform default charset. A missing or empty file gives an
	 * empty list rather than null.
	 */
	public static List<AppItem> readAppsFromFile(Context context) {
		List<AppItem> items = new ArrayList<AppItem>();

		try {
			AppItem item = null;

			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			BufferedReader ins = null;
			FileInputStream fis = null;

			try {
				fis = context
						.openFileInput(FileDownloader.APP_LIST_FILE);
			} catch (Exception e) {
				fis = null;
				e.printStackTrace();
			}

			if (fis != null) {
				// A stream with no available bytes is treated as an empty file and parsed no
				// further.
				if (fis.available() <= 0) {
					fis.close();
					ins = null;
				} else {
					ins = new BufferedReader(new InputStreamReader(fis));
				}

			} else {
				ins = null;
			}

			if (ins != null) {
				parser.setInput(ins);

				String tag = "";
				String text = "";

				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					tag = parser.getName();

					switch (event) {
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("app")) {
							item = new AppItem();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;

					case XmlPullParser.END_TAG:
						if (tag.equalsIgnoreCase("app")) {
							items.add(item);
						} else if (tag.equalsIgnoreCase("id")) {
							item.setId(Integer.parseInt(text));
						} else if (tag.equalsIgnoreCase("name")) {
							item.setName(text);
						} else if (tag.equalsIgnoreCase("nameVi")) {
							item.setNameVi(text);
						} else if (tag.equalsIgnoreCase("market")) {
							try {
								item.setMarket(Integer.parseInt(text));
							} catch (Exception e) {
								;
							}
						} else if (tag.equalsIgnoreCase("des")) {
							item.setDes(text);
						} else if (tag.equalsIgnoreCase("desVi")) {
							item.setDesVi(text);
						} else if (tag.equalsIgnoreCase("imgUrl")) {
							item.setImageUrl(text);
						} else if (tag.equalsIgnoreCase("playPackage")) {
							item.setPlayPackage(text);
						}

						else if (tag.equalsIgnoreCase("type")) {
							item.setType(text);
						}

						else if (tag.equalsIgnoreCase("web")) {
							item.setExtraInfo(text);
						}

						break;
					default:
						break;
					}

					event = parser.next();
				}

				ins.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Returns only the first app in the file, and sets only des, desVi, playPackage and web on it.
	 * It returns null when the file cannot be opened, when the file is empty, or when parsing
	 * throws.
	 */
	public static AppItem readAppFromFile(Context context, String fileName) {
		AppItem result = null;

		try {
			AppItem item = null;

			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			BufferedReader ins = null;
			FileInputStream fis = null;

			try {
				fis = context.openFileInput(fileName);
			} catch (Exception e) {
				fis = null;
				e.printStackTrace();
			}

			if (fis == null) {
				return null;
			}

			if (fis.available() <= 0) {
				fis.close();
				return null;
			}
			ins = new BufferedReader(new InputStreamReader(fis));

			if (ins != null) {
				parser.setInput(ins);

				String tag = "";
				String text = "";

				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					tag = parser.getName();

					switch (event) {
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("app")) {
							item = new AppItem();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;

					case XmlPullParser.END_TAG:
						// the first complete app entry is the result
						if (tag.equalsIgnoreCase("app")) {
							ins.close();
							return item;
						}

						if (tag.equalsIgnoreCase("des")) {
							item.setDes(text);
						}

						else if (tag.equalsIgnoreCase("desVi")) {
							item.setDesVi(text);
						}

						else if (tag.equalsIgnoreCase("playPackage")) {
							item.setPlayPackage(text);
						}

						else if (tag.equalsIgnoreCase("web")) {
							item.setExtraInfo(text);
						}

						break;
					default:
						break;
					}

					event = parser.next();
				}

				ins.close();
				// This is reached only when no "app" end tag was seen. It then returns the partly
				// filled item, or null if no "app" start tag appeared.
				result = item;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Parses an XML string into PromoItem objects. Unlike the other readers, it returns null on
	 * any exception, including a null str or a non-numeric type, instead of a partial list.
	 */
	public static List<PromoItem> parseAppList(String str) {

		try {
			PromoItem item = null;

			List<PromoItem> items = new ArrayList<PromoItem>();

			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlPullParserFactory.newPullParser();
			BufferedReader ins = new BufferedReader(new StringReader(str));

			if (ins != null) {
				parser.setInput(ins);

				String tag = "";
				String text = "";

				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {
					tag = parser.getName();

					switch (event) {
					case XmlPullParser.START_TAG:
						if (tag.equalsIgnoreCase("app")) {
							item = new PromoItem();
						}
						break;
					case XmlPullParser.TEXT:
						text = parser.getText();
						break;

					case XmlPullParser.END_TAG:
						if (tag.equalsIgnoreCase("app")) {
							items.add(item);

						} else if (tag.equalsIgnoreCase("imgUrl")) {
							item.setImageUrl(text);
						} else if (tag.equalsIgnoreCase("playPackage")) {
							item.setPlayPackage(text);
						}

						else if (tag.equalsIgnoreCase("web")) {
							// Here the web element fills the app URL, whereas the AppItem readers
							// store web as extra info.
							item.setAppUrl(text);
						}

						else if (tag.equalsIgnoreCase("type")) {
							item.setType(Integer.parseInt(text));
						}

						else if (tag.equalsIgnoreCase("dev")) {
							item.setDeveloper(text);
						}

						break;
					default:
						break;
					}

					event = parser.next();
				}

				ins.close();
				return items;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

}
