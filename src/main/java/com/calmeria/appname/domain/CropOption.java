/*
 * Groups a title, an icon Drawable and an Intent for one crop choice.
 */
package com.calmeria.appname.domain;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
