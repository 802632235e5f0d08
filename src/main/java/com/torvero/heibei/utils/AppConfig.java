package com.torvero.heibei.utils;

/**
 * Addresses the app works with, set by MyApplication at start.
 */
public class AppConfig {
    /** file:// folder the H5 pages are unzipped to */
    public static String baseUrl;
    /** the backend's address, from the string resource API_BASE_URL */
    public static String apiUrl;
}
