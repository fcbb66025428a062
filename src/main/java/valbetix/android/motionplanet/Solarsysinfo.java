/*
 * Picker screen: after inflating the solarsysinfo layout, onCreate looks up ten buttons and gives
 * each a click listener that starts one of the info activities, from Sun through Neptune,
 * including Moon. Each listener builds an explicit intent with no extras, because every target
 * only inflates its own layout. The screen keeps no state. Every button id must exist in the
 * layout, or findViewById returns null and setOnClickListener throws while the screen opens.
 */
package valbetix.android.motionplanet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Solarsysinfo extends Activity  {   
    @Override    public void onCreate(Bundle savedInstanceState) {        
    	super.onCreate(savedInstanceState);        
    	setContentView(R.layout.solarsysinfo);
   	
    	//--Sun
        Button button_sun = (Button)findViewById(R.id.cmdsun);
        // Each listener is an anonymous inner class holding a reference to this activity, which is
        // what lets it call startActivity and getApplicationContext.
        button_sun.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// Every target class must also be declared in the manifest, or startActivity
				// throws ActivityNotFoundException on tap.
				startActivity(new Intent(getApplicationContext(),Sun.class));
			}
		});
        //--Mercury
        Button button_mercury = (Button)findViewById(R.id.cmdmercury);
        button_mercury.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Mercury.class));
			}
		});
      //--Venus
        Button button_venus = (Button)findViewById(R.id.cmdvenus);
        button_venus.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Venus.class));
			}
		});
        //--Earth
        Button button_earth = (Button)findViewById(R.id.cmdearth);
        button_earth.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Earth.class));
			}
		});
    	//--Moon
        Button button_moon = (Button)findViewById(R.id.cmdmoon);
        // Moon sits between Earth and Mars in this list. Adding another body means a new button id
        // in the layout, another listener here and another activity class.
        button_moon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Moon.class));
			}
		});
    	//--Mars
        Button button_mars = (Button)findViewById(R.id.cmdmars);
        button_mars.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Mars.class));
			}
		});
    	//--Jupiter
        Button button_jupiter = (Button)findViewById(R.id.cmdjupiter);
        button_jupiter.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Jupiter.class));
			}
		});
    	//--Saturn
        Button button_saturn = (Button)findViewById(R.id.cmdsaturn);
        button_saturn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Saturn.class));
			}
		});
    	//--Uranus
        Button button_uranus = (Button)findViewById(R.id.cmduranus);
        button_uranus.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),Uranus.class));
			}
		});
    	//--Neptune
        Button button_neptune = (Button)findViewById(R.id.cmdneptune);
        button_neptune.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// Pressing back in any info screen returns here, since each one is started from
				// this activity without flags.
				startActivity(new Intent(getApplicationContext(),Neptune.class));
			}
		});
    }
}
