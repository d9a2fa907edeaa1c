/*
 * Treats null, the empty string and the literal text "null" as blank.
 */
package com.syvitix.mpacademy;

public class Validation {
    public static boolean isStringNullOrBlank(String str) {
        if (str == null) {
            return true;
        } else return (str.equals("null") || str.equals(""));
    }
}
