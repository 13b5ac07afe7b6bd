/*
 * Holds one shared string key as a non-final public static field.
 */
package com.talrodor.beauty.client.app;

public class Constants {
    public static String PERFORMANCE = "performance";
}
