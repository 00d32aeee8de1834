/*
 * Preference keys and a default value; Settings reads COMPLEXITY, DETECTLIST and
 * DEFAULTDETECTLIST.
 */
package com.evdanor.gjq.huishouyoumi.ocr.util;

public class Constants {
    //note
    public static final String NOTICE = "notice";
    public static final String OUTPUTTYPE = "outputtype";
    //detectList
    public static final String DETECTLIST = "detectList";
    //the default list
    public static final String DEFAULTDETECTLIST = "BLINK MOUTH NOD YAW";
    //complexity
    public static final String COMPLEXITY = "comlexity";
}
