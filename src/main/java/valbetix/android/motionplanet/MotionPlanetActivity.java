/*
 * Main menu: onCreate inflates the main layout, builds a banner ad view in code, inserts it into a
 * container and requests an ad. It then wires five buttons. Four of them start the game, solar
 * system info, help or about activity through explicit intents, and the fifth finishes this
 * activity. The resume and stop overrides only log under the Debug2 tag.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MotionPlanetActivity extends Activity {
	private AdView adView;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
    	// ..::Ads ID::..
        adView = new AdView(this);    	
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");	   
	    // SMART_BANNER lets the ad library size the banner to the screen width rather than using a
	    // fixed size.
	    adView.setAdSize(AdSize.SMART_BANNER);	    	    
	    // The ad view exists only in code, so it must be attached to this container before loadAd.
	    // If the id is missing from R.layout.main, findViewById returns null and addView throws.
	    LinearLayout layout = (LinearLayout)findViewById(R.id.linearlayout_main_ads);
	    layout.addView(adView);	   
	    // The default request has no targeting options; loading happens asynchronously after
	    // onCreate returns.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
               
        //--Play
        Button button_newgame = (Button)findViewById(R.id.cmd_newgame);
        button_newgame.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// The application context only names the target package; the call goes through
				// this activity, so no new-task flag is needed.
				startActivity(new Intent(getApplicationContext(),GameActivity.class));
			}
		});
        //--Solar sys info
        Button button_solarsysinfo = (Button)findViewById(R.id.cmd_solarsysinfo);
        button_solarsysinfo.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Solarsysinfo.class));
			}
		});       
        //--Help
        Button button_help = (Button)findViewById(R.id.cmd_mainhelp);
        button_help.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Help.class));
			}
		});
        //--About
        Button button_about = (Button)findViewById(R.id.cmd_about);
        button_about.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),About.class));
			}
		});           
        //--Exit
        Button button_exit = (Button)findViewById(R.id.cmd_exit);
        button_exit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// Ends only this menu activity and does not kill the process.
				finish();
			}
		});       
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Logging only; no state is saved or restored in either lifecycle hook.
    	Log.d("Debug2","Main resume");
    }  
    @Override
    public void onStop()
    {
    	super.onStop();
    	Log.d("Debug2","Main stopped");
    }
}
