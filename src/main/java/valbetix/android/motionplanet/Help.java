package valbetix.android.motionplanet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the static help layout; it reads no intent extras.
 */
public class Help extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
	}
}
