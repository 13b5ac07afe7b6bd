/*
 * Holds the custom permission name as a string constant for code.
 */
package com.talrodor.beauty;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talrodor.beauty.permission.JPUSH_MESSAGE";
    }
}
