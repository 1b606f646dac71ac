// Stand-in for Alibaba's IM kit: binds the app's hook classes to the kit's places. The kit makes one
// hook object per place, through the class's (Pointcut) constructor, when it first needs it.
package com.alibaba.mobileim.aop;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
	private static final Map<PointCutEnum, Class<?>> bound = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);
	private static final Map<PointCutEnum, Object> made = new EnumMap<PointCutEnum, Object>(PointCutEnum.class);

	public static synchronized void bindAdvice(PointCutEnum place, Class<?> adviceClass) {
		bound.put(place, adviceClass);
		made.remove(place);
	}

	/** The hook bound to that place, or null when none is bound or it cannot be made. */
	public static synchronized <T> T getAdvice(PointCutEnum place, Class<T> type) {
		Object advice = made.get(place);
		if (advice == null) {
			Class<?> adviceClass = bound.get(place);
			if (adviceClass == null || !type.isAssignableFrom(adviceClass)) {
				return null;
			}
			try {
				advice = adviceClass.getConstructor(Pointcut.class).newInstance(new Pointcut(place.name()));
			} catch (Exception e) {
				Log.w("AdviceBinder", "cannot make " + adviceClass.getName() + ": " + e);
				return null;
			}
			made.put(place, advice);
		}
		return type.cast(advice);
	}
}
