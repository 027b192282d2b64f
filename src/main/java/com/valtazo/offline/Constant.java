/*
 * Shared constants for the offline module: load-type codes, type strings, and key and extra names
 * used when passing values between components.
 */
package com.valtazo.offline;

public class Constant {

    public static final int LOADTYPE_DOWN = 1;
    public static final int LOADTYPE_CORRECT = 2;
    public static final int LOADTYPE_UP = 3;
    /**
     * Unlike the other fields, these TYPE_ strings are not final and can be reassigned at runtime.
     */
    public static String TYPE_QUESTION = "question";
    public static String TYPE_DOWN = "down";
    public static String TYPE_UP = "up";

    public static final String KEY_POOLNAME = "poolname";
    public static final String KEY_RECORDPOOLNAME = "recordpoolname";
    public static final String KEY_USERNAME = "urername";

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_LOAD_TYPE = "loadType";



}
