/*
 * Base activity that forwards its pause and resume to IronSource after the superclass handles
 * them.
 */
package app.callbacks;

import com.ironsource.mediationsdk.IronSource;

import androidx.appcompat.app.AppCompatActivity;

public class IronSourceActivity extends AppCompatActivity {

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
