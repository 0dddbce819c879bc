/*
 * Holds two process-wide flags that MyService sets and reads.
 */
package org.zenvonor.donttouch;

public class AppConfig {
    public static boolean SURFACE_ENABLED = false;
    public static boolean VIBRATE_ENABLED = false;

}
