/*
 * Holds app-wide string constants: store addresses used by rateApp, a shared data name and a
 * broadcast action.
 */
package com.valsalix.booster.utility;

public class GlobalVariables {
    public static String strRateUsURL = "market://details?id=com.valsalix.booster";
    public static String strMoreAppsURL = "market://search?q=pub:Example Developer";
    public static String strShareDataName = "MobileBooster";
    public static String ACTION_LOAD_FINISH = "com.valsalix.booster.ACTION_LOAD_FINISH";

}
