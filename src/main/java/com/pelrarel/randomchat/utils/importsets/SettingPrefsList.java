/*
 * A ListPreference whose four constructors pass straight to the platform; setValue is overridden
 * but only calls the superclass, so values are stored and shown exactly as in a plain
 * ListPreference.
 */
package com.pelrarel.randomchat.utils.importsets;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class SettingPrefsList extends ListPreference {

	/**
	 * These two constructors are marked for API 21, the level at which ListPreference gained them.
	 */
	@TargetApi(21)
	public SettingPrefsList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(21)
	public SettingPrefsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingPrefsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingPrefsList(Context context) {
		super(context);
	}
	@Override
	public void setValue(String value) {
		super.setValue(value);
	}
	
	
}
