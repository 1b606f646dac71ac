/*
 * Working replacement of the xUtils view-injection API the app calls: ViewUtils.inject(Activity)
 * sets each @ViewInject field with findViewById and sets each @OnClick method as the click
 * listener of its views, for the activity's class and its superclasses up to the framework's.
 * Call it after setContentView.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		for (Class<?> type = activity.getClass(); type != null && !isFrameworkClass(type);
				type = type.getSuperclass()) {
			injectFields(activity, type);
			injectClicks(activity, type);
		}
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static void injectFields(Activity activity, Class<?> type) {
		for (Field field : type.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			View view = activity.findViewById(viewInject.value());
			if (view != null && !field.getType().isInstance(view)) {
				throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName() + ": view "
						+ resourceName(activity, viewInject.value()) + " is a " + view.getClass().getName()
						+ ", not a " + field.getType().getName());
			}
			try {
				field.setAccessible(true);
				field.set(activity, view);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("@ViewInject " + type.getName() + "." + field.getName(), e);
			}
		}
	}

	private static void injectClicks(final Activity activity, Class<?> type) {
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			Class<?>[] parameterTypes = method.getParameterTypes();
			final boolean takesView = parameterTypes.length == 1 && parameterTypes[0].isAssignableFrom(View.class);
			if (!takesView && parameterTypes.length != 0) {
				throw new IllegalStateException("@OnClick " + type.getName() + "." + method.getName()
						+ " must take a View or nothing");
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (takesView) {
							method.invoke(activity, v);
						} else {
							method.invoke(activity);
						}
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			};
			for (int id : onClick.value()) {
				View view = activity.findViewById(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static String resourceName(Activity activity, int id) {
		try {
			return activity.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "0x" + Integer.toHexString(id);
		}
	}
}
