package app.callbacks;

import com.ironsource.mediationsdk.IronSource;

import c.b.k.h_2;

/**
 * Passes pause and resume on to IronSource after the superclass has handled them.
 */
public class IronSourceActivity extends h_2 {

	@Override
	public void onPause() {
		super.onPause();
		IronSource.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		IronSource.onResume(this);
	}
}
