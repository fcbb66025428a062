/*
 * Shows the about screen and turns one text view into a tappable HTML link.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class About extends Activity {
	@Override    public void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.about);
         TextView txtlink = (TextView) findViewById(R.id.txtweblink);         
         // Without LinkMovementMethod the anchor built by Html.fromHtml renders as link text, but
         // taps on it do nothing.
         txtlink.setMovementMethod(LinkMovementMethod.getInstance());         
         String text = "<a href='http://www.planetstudio.example/'>Planet Studio</a>";
         txtlink.setText(Html.fromHtml(text)); 
		} 
}
