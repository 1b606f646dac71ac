/*
 * Sets up the IM SDK in order: custom hooks, then SDK init, then SDK log output.
 */
package com.calmeria.aizizhu.chat;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;

public class InitHelper {
    public static void initYWSDK(Application application){
        CustomSampleHelper.initCustom();
        InitIM.initIM();

        YWAPI.enableSDKLogOutput(true);

    }
}
