/*
 * Read once when the class loads, so setting the property afterwards changes nothing.
 */
package com.selnedor.lib.download;

/**
 * Root URL of the ad data, without a trailing slash. The system property "selnedor.storage.root"
 * points it at another server.
 */
public class StorageRoot {
    public static String ROOT_PATH = System.getProperty("selnedor.storage.root", "http://apps.example");
}
