/*
 * Switches off vibration and sound for IM message notifications by overriding two of the SDK's
 * notification hooks.
 */
package com.calmeria.aizizhu.chat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public class NotificationInitHelper extends IMNotification {

    public NotificationInitHelper(Pointcut paramPointcut) {
        super(paramPointcut);
    }

    /**
     * Returns false for every conversation and message, and needSound below does the same.
     */
    @Override
    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return false;

    }

    @Override
    public boolean needSound(YWConversation conversation, YWMessage message) {
        return false;
    }
}
