/*
 * Names of SharedPreferences files and their keys, kept as constants so every reader and writer
 * uses the same strings.
 */
package com.talrodor.beauty.common.utils;

public class PreferenceDef {

    public final static String PREFERENCE_APP = "gorgeous";

    public static final String FIRST_START = "first_start";

    public final static String PREFERENCE_FOLLOW = "follow";

    public final static String FOLLOWED = "is_follow";
}
