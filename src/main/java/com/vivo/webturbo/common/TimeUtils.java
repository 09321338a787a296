/*
 * Gives elapsed milliseconds as strings, either since this class was loaded or since a given
 * timestamp.
 */
package com.vivo.webturbo.common;

public class TimeUtils {

    private static long startTime = System.currentTimeMillis();

    public static String elapsedSinceStart(){
        return String.valueOf(System.currentTimeMillis()-startTime);
    }

    public static String elapsedSince(long startTime){
        return String.valueOf(System.currentTimeMillis()-startTime);
    }
}
