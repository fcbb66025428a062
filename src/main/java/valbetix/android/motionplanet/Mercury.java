/*
 * Inflates R.layout.mercury as this activity's whole screen; it keeps no state and handles no
 * input.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.os.Bundle;

public class Mercury extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mercury);
	}
}
