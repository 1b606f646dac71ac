/*
 * Holds one global mutable flag, isShowCustom, which starts as false.
 */
package com.calmeria.appname.chat.core;

public class DemoDataConstance {
    
    public static boolean isShowCustom=false;
}
