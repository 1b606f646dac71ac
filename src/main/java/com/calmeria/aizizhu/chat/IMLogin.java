/*
 * Logs into the IM SDK with a user id and password through the kit's login service, and reports
 * the outcome only to the log.
 */
package com.calmeria.aizizhu.chat;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.calmeria.appname.utils.Logger;

public class IMLogin {
    /**
     * Returns at once; the result arrives later through the callback. Progress updates are
     * ignored, and the error branch logs the SDK's error code and message.
     */
    public void loginIM(final String imUserid, String imPassWord){
        YWIMKit mIMKit= (YWIMKit) YWAPI.getIMKitInstance();
        IYWLoginService loginService=mIMKit.getLoginService();
        YWLoginParam loginParam=YWLoginParam.createLoginParam(imUserid,imPassWord);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Logger.i("登录成功"+objects);
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                Logger.i("登录失败"+i+"---"+s);
            }
        });
    }

}
