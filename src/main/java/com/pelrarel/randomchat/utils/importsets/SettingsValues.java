/*
 * A seekbar preference that stores an int. The constructor reads max, min and step size, and
 * onBindView puts the current value on the bar. User moves are snapped to the step and raised to
 * the minimum, then saved and shown as the summary through updateValue.
 */
package com.pelrarel.randomchat.utils.importsets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.pelrarel.randomchat.R;

public class SettingsValues extends Preference implements SeekBar.OnSeekBarChangeListener {
	public SeekBar mSeekBar;
	
	public int mMaxValue;
	public int mMinValue;
	public int mCurrentValue;
	public int stepSize;

	public SettingsValues(Context context) {
		this(context, null);
	}

	public SettingsValues(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsValues(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setLayoutResource(R.layout.settingsvalues);
		
		// Built in code, without attributes, it takes the default for all three.
		if (attrs == null) {
			mMaxValue = mMinValue = stepSize = context.getResources().getInteger(R.integer.pref_default_int_value);
		} else {
			// Each attribute is read as a reference to an integer resource, falling back to
			// pref_default_int_value; max comes from the android namespace, min and stepSize from
			// the app's own.
			mMaxValue = context.getResources().getInteger(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "max", R.integer.pref_default_int_value));
			mMinValue = context.getResources().getInteger(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "min", R.integer.pref_default_int_value));
			stepSize = context.getResources().getInteger(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "stepSize", R.integer.pref_default_int_value));
		}
		
		Log.v("Attribute", "max = " + mMaxValue);
		Log.v("Attribute", "min = " + mMinValue);
		Log.v("Attribute", "step = " + stepSize);
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		mSeekBar = view.findViewById(R.id.seekbar);
		
		// The bar runs from 0 to mMaxValue; the minimum is applied only when the user drags.
		mSeekBar.setMax(mMaxValue);
		mSeekBar.setProgress(mCurrentValue);
		mSeekBar.setOnSeekBarChangeListener(this);
	}
	
	@Override
	public Object onGetDefaultValue(TypedArray a, int index) {
		// android:defaultValue is read as an int, 0 when it cannot be.
		return a.getInt(index, 0);
	}
	
	@Override
	public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, mCurrentValue (0 before any update) is the fallback if nothing is
		// stored; otherwise defaultValue has to be the Integer from onGetDefaultValue.
		updateValue(restoreValue ? this.getPersistedInt(mCurrentValue) : (Integer)defaultValue);
	}
	
	/**
	 * Persists whenever persistence is on, but calls notifyChanged only for a new value; the
	 * summary is refreshed either way.
	 */
	public void updateValue(int value) {
		if (shouldPersist()) {
			persistInt(value);
		}
		
		if (value != mCurrentValue) {
			mCurrentValue = value;
			notifyChanged();
		}

		setSummary(String.valueOf(mCurrentValue));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic setProgress calls, such as the one in onBindView, are ignored here.
		if (fromUser) {
			
			// snap to the step size; values at or below the minimum are clamped to it
			progress = (progress / stepSize) * stepSize;
			if (progress <= mMinValue) {
				progress = mMinValue;
			}
			
			updateValue(progress);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
