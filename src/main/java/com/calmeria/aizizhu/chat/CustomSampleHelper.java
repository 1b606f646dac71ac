/*
 * Registers the custom chat-page class and the notification class with the IM SDK's advice binder,
 * so the SDK calls them at its chatting-operation and notification pointcuts.
 */
package com.calmeria.aizizhu.chat;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * 把自定义的聊天界面和通知设置绑定到IM SDK的切面上，须在 YWAPI 初始化之前调用
 */
public class CustomSampleHelper {

    public static void initCustom() {
        // 聊天页面：链接点击、自定义消息（券、推荐菜）的显示
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
        // 通知栏：关闭震动和声音
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION_POINTCUT, NotificationInitHelper.class);
    }
}
