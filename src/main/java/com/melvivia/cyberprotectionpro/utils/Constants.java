package com.melvivia.cyberprotectionpro.utils;

/**
 * Values shared across the app; the static fields that are not final hold the current session's
 * state.
 */
public class Constants {

    /** The backend's address; it points at this machine unless set otherwise. */
    public static String BASE_URL = "http://localhost:8080/";

    /** AES-128-CBC key and initialisation vector shared with the backend, 16 characters each. */
    public static final String key = "Cyb3rPr0t3ct!0nK";
    public static final String initVector = "Cyb3rPr0t3ctI0nV";
    /** Appended to the request timestamp before hashing it into sKey. */
    public static final String SHAKEY = "CyberProtectionProShaKey";

    /**
     * Null until the first signed request sets it, then 64 lower-case hex characters.
     */
    public static String sKey;
    public static String USERID;
    public static String COUNTRY_CODE;
    public static String PASSWORD;
    public static String IP;
    /**
     * Both start at 0 and false in every new process.
     */
    public static int N_PRODUCTS;
    public static boolean PAID;
}
