/*
 * Initializes the IM SDK with the global AppContext instance and the app key.
 */
package com.calmeria.aizizhu.chat;

import com.alibaba.mobileim.YWAPI;
import com.calmeria.appname.application.AppContext;

public class InitIM {
    public static void initIM(){
        YWAPI.init(AppContext.instance, "YOUR_APP_KEY");
    }
}
