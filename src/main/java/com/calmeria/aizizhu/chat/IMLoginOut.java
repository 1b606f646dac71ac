/*
 * Logs the current user out of the IM SDK through the kit's login service, writing only a log line
 * on success or failure.
 */
package com.calmeria.aizizhu.chat;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.calmeria.appname.utils.Logger;

public class IMLoginOut {
    /**
     * Returns before logout finishes. onError logs a fixed message without the code or text it
     * receives.
     */
    public void logout(){
        YWIMKit mIMKit = (YWIMKit)YWAPI.getIMKitInstance();
        IYWLoginService mLoginService = mIMKit.getLoginService();
        mLoginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Logger.i("IM注销成功");
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int i, String s) {
                Logger.i("退出失败,请重新登录");
            }
        });
    }
}
