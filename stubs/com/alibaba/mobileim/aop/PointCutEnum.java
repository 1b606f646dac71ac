// Stand-in for Alibaba's IM kit: the places in the kit the app can attach a custom hook to.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	/** The chat page (custom message views, link clicks): a subclass of IMChattingPageOperateion. */
	CHATTING_FRAGMENT_OPERATION_POINTCUT,
	/** New-message notifications: a subclass of IMNotification. */
	NOTIFICATION_POINTCUT
}
