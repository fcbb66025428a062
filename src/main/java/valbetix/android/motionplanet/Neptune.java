/*
 * Inflates R.layout.neptune as this activity's whole screen; it keeps no state and handles no
 * input.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.os.Bundle;

public class Neptune extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neptune);
	}
}
