/*
 * Inflates R.layout.jupiter as this activity's whole screen; it keeps no state and handles no
 * input.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.os.Bundle;

public class Jupiter extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jupiter);
	}
}
