/*
 * Static helpers that keep a string's trailing characters or strip its non-digits.
 */
package com.teldelin.parentapp.util;

/*This class contains string utility*/

public abstract class StringUtils {

    /**
     * Null, empty, or strings no longer than n come back unchanged; "0123456789012" with n 10
     * gives "3456789012".
     */
    public final static String takeLastChars(String msg, int n) {
        if (msg!=null && !msg.isEmpty() && msg.length()>n) {
            msg = msg.substring(msg.length() - n);
        }
        return msg;
    }
    public static String takeLastTenChars(String msg) {
        return takeLastChars(msg,10);
    }

    /**
     * "\\D" matches each non-digit, so "+1 (555) 010" becomes "1555010".
     */
    public static String digitsOnly(String msg) {
        if (msg==null) return msg;
         return msg.replaceAll("\\D","");
    }



}
