/*
 * Runs an interactive gravity simulation of the Sun, planets and Moon, drawn as a pannable,
 * zoomable map with fading trails. A background task steps every body with a four-stage
 * Runge–Kutta-style integrator, then asks the UI thread to redraw the shared canvas and the
 * elapsed-time text. The body list, view offsets, zoom and time step are fields shared by the
 * touch handlers on the UI thread and the stepping loop. Touches either pan and pinch-zoom the
 * view or, in add mode, place a new body whose mass comes from how long the finger is held and
 * whose velocity comes from the drag; that body joins the list between steps. Gaining window focus
 * builds the drawing surface and starts the loop, and losing focus, stopping or opening the
 * options menu ends it.
 */
package valbetix.android.motionplanet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.Vector;

public class GameActivity extends Activity {

	/**
	 * Read by the stepping loop on each pass; setting it false ends the loop, and only
	 * initialise_graphics and restart_newspace set it true again.
	 */
	boolean simulation_on = false;
	boolean simulation_paused = false;
	boolean collision_detection = false;
	/**
	 * Minimum wall-clock gap between integration steps: the loop steps only once more than this
	 * many ms have passed since the last step.
	 */
	int SIMULATION_UPDATE_INTERVAL = 10;//milliseconds

	ImageView simulationview;
	TextView texttime;
	TextView textplanetcount;
	
	/**
	 * View centre in metres, in simulation coordinates; changed by single-finger drags and reset
	 * to 0 by the reset button and by restarts.
	 */
	long PAN_X;
	long PAN_Y;
	/**
	 * Magnification of the view, kept at 1 or above by the pinch handler; the visible half-width
	 * is Rmax divided by this.
	 */
	double ZOOM = 1;
	/**
	 * The running stepping loop; a new task replaces it whenever graphics are initialised or a
	 * restart happens, and it is cancelled on focus loss.
	 */
	AsyncTask<Void, Void, Void> Simulation;
	
	static double G = 6.67300 * Math.pow(10, -11);//N m^2/ kg^2
	/**
	 * Shared by the UI thread (touch, render, restarts) and the background loop, which adds and
	 * removes bodies; Vector synchronizes each single call, but not a whole iteration.
	 */
	Vector <Body> bodies = new Vector<Body>();
	
	double EARTH_MASS = 5.9736 * Math.pow(10, 24);//kg
	double EARTH_RADIUS = 6378000;//m
	static double AU = 1.49598 * Math.pow(10, 11); //Astronomical unit in meters
	static double DAY = 24 * 60 * 60;//seconds
	/**
	 * Static, so it keeps its value across activity instances; the slider maps its eight positions
	 * to steps from 1 hour to 1 week.
	 */
	static double TIME_STEP = DAY/4;//seconds
	static double MAX_SIMULATION_TIME = 365*1000 * DAY;//1000 years
	/**
	 * Elapsed simulated seconds, advanced by the current TIME_STEP after every step and shown as
	 * years, 30-day months and days.
	 */
	double simulation_t;
	
	/**
	 * Bounds fitted to the bodies; they set the pan step and the drawn disc sizes, not the visible
	 * window, which comes from PAN_X/PAN_Y, Rmax and ZOOM.
	 */
	double min_x = -1 * AU;// m
	double max_x = 1 * AU;// m
	double min_y = -1 * AU;// m
	double max_y = 1 * AU;// m
	/**
	 * Visible window edges in metres, recomputed by each render and read by the touch handler to
	 * turn a touch point into simulation coordinates.
	 */
	float left = (float)min_x;
	float right = (float)max_x;
	float top = (float)max_y;
	float bottom = (float)min_y;
	/**
	 * Half the visible width at zoom 1, so the default view spans 60 AU across.
	 */
	float Rmax = (float)(30 * AU);//30 AU
	float AR = 1; // height/width against this display
	int canvas_height;
	int canvas_width;
	/**
	 * Counts body updates between trail markers; -1 means the trails have not been seeded yet.
	 */
	int trailskip_count = -1;
	
	Canvas SimulationCanvas;
	/**
	 * Starfield scaled to the canvas size and drawn first on every frame, which also paints over
	 * the previous frame.
	 */
	Bitmap background;
	String ejected_planet_name;
	/**
	 * Body being placed while the finger is still down; only the UI thread touches it.
	 */
	Body TempNewPlanetEntry = null;
	/**
	 * Finished body handed to the stepping loop, which appends it after its current step and
	 * clears this field.
	 */
	Body NewPlanetEntry = null;
	boolean add_planet_on = false;
	float prevx;
	float prevy;
	float prevzoomdist;
	/**
	 * Uptime in ms when the add-mode press began; the hold time sets the new body's mass and
	 * radius.
	 */
	long new_planet_mass_timecount;
	int new_planet_count = 0;
	/**
	 * Set by the stepping loop when a body passes 50 AU; the next render shows a toast naming
	 * ejected_planet_name and clears it.
	 */
	boolean planet_ejected = false;
	
	View game_view;
	private AdView adView;
	
	DecimalFormat zoomformatter = new DecimalFormat("0.000");
	
    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.simulation);
        
        // Full display size for now; initialise_graphics recomputes the height minus the control
        // strip once layout has run.
        Display display = getWindowManager().getDefaultDisplay();
        canvas_width = display.getWidth();
        canvas_height = display.getHeight();
        
        simulationview = (ImageView)findViewById(R.id.simview);
        // Banner ad placed in its own layout strip and loaded with a default request.
        adView = new AdView(this);
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.SMART_BANNER);
	    
	    // Add the AdView to the view hierarchy.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.linearlayout_ads);
	    layout.addView(adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
        
        // Bodies are created before any drawing surface exists; stepping and drawing begin only
        // when the window gains focus.
        initialise_planets();
        
        final Button addplanetbutton = (Button)findViewById(R.id.cmdaddplanet);
        final TextView textzoom = (TextView)findViewById(R.id.txtzoom);
        textplanetcount = (TextView)findViewById(R.id.txtplanetcount);
        Button resetlimitbutton = (Button)findViewById(R.id.cmdresetlimits);
        SeekBar timeslider = (SeekBar)findViewById(R.id.timebar);
        final TextView textdt = (TextView)findViewById(R.id.txtdt);
        texttime = (TextView)findViewById(R.id.txttime);
        
        textplanetcount.setText("10 objects simulated");
        textzoom.setText("Zoom: 1.000");
        textdt.setText("Time step: 6 hours");
        TIME_STEP = DAY / 4;//static: a previous game screen may have changed it
        // Position 2 matches the 6-hour step just set; the slider listener is attached further
        // down, so this call does not reach it, which is why the texts are set by hand above.
        timeslider.setProgress(2);
        
        addplanetbutton.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v) 
			{
				// Toggles between panning mode and add-planet mode; the button background shows
				// which one is on.
				add_planet_on = !add_planet_on;
				if (add_planet_on)
				{
					addplanetbutton.setBackgroundResource(R.drawable.button_record);
				}
				else
				{
					addplanetbutton.setBackgroundResource(R.drawable.buttondrawable);
				}
			}
		}); 
        
        resetlimitbutton.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v) 
			{
				// Refits the limits to the current bodies and recentres the view at zoom 1; the
				// next render picks up the new window.
				renew_position_limits();
				PAN_X = 0;
				PAN_Y = 0;
				ZOOM = 1;

			}
		}); 
        
        
        
       simulationview.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) 
        	{
        		// Smallest per-event movement in pixels, on either axis, that counts as a drag.
        		int threshold = 3;//px
        		switch (event.getAction()) 
        		{
        		
        		case MotionEvent.ACTION_DOWN:
        			simulationview.getParent().requestDisallowInterceptTouchEvent(true);//Disallow parents that intercept these events!
        			prevx = event.getX();//Only use the first pointer.
        			prevy = event.getY();
        			prevzoomdist = -1;//set pinchzoom listener;
        			Log.d("Debug", "Point down:" + event.getPointerCount());
        			
        			if (add_planet_on)
        			{
        				Log.d("Debug", "Planet add entry");
        				
        				//first fix the physical coordinates where the screen is touched
	                    new_planet_count++;
	                    float x = event.getX();
	                    float y = event.getY();
	                    Body new_body = new Body();
	                    
	                    new_body.mass = EARTH_MASS;	                    
	                    // Maps the pixel to the window last rendered: x = 540 on a 1080-px canvas
	                    // gives the midpoint of left..right; y is measured from the bottom edge
	                    // because screen y grows downward.
	                    new_body.x = left + (x/canvas_width)*(right - left);//x pixel location - in-game coords
	                    new_body.y = bottom + ((canvas_height - y)/canvas_height) * (top - bottom);
	                    Log.d("Debug", "Co:"+x+","+y);
	                    new_body.z = 0;
	                    new_body.dx = 0;
	                    new_body.dy = 0;
	                    new_body.dz = 0;
	                    new_body.name = ("User-" + new_planet_count);
	                    new_body.color = Color.rgb((int)(75+ Math.random() * 150), (int)(75+ Math.random() * 150),
	                    		(int)(75+ Math.random() * 150));
	                    // Seeds all 20 trail points at the start position, so the body's trail
	                    // begins collapsed at the point where it was placed.
	                    for (int i = 0; i < 20; i++)
	                    {
	                    	new_body.prevx[i] = new_body.x;
	                    	new_body.prevy[i] = new_body.y;
	                    }
	                    new_planet_mass_timecount = SystemClock.uptimeMillis();
	                    
	                    // Kept out of the list until the finger lifts, when it gets its final
	                    // mass.
	                    TempNewPlanetEntry = new_body;
	                    
	                    Log.d("Debug", "Planet add exit");
	                    
        				
        			}
	    			break;
        			
        		case MotionEvent.ACTION_UP:

					// Non-null only if the press began in add mode.
					if (TempNewPlanetEntry != null)
					{
						double touch_time = (SystemClock.uptimeMillis() - new_planet_mass_timecount);
						// Holding for 2000 ms gives 10^2 = 100 Earth masses and a radius of
						// 2000/200 = 10 Earth radii; a 0 ms tap gives exactly one Earth mass and
						// zero radius.
						TempNewPlanetEntry.mass = EARTH_MASS * Math.pow(10, (touch_time/1000));//mass grows with touch duration
						TempNewPlanetEntry.radius = touch_time/200 * EARTH_RADIUS;
						// Assigning NewPlanetEntry is what hands the body to the background loop.
						NewPlanetEntry = TempNewPlanetEntry;
	                    
	                    double mass_factor = NewPlanetEntry.mass/EARTH_MASS;
	                    DecimalFormat massformatter;
	                    // Above 10,000 Earth masses, reached by holding for more than 4 s, the
	                    // toast uses scientific notation.
	                    if (mass_factor > 10000)
	                    {
	                    	massformatter = new DecimalFormat("0.###E0");
	                    }
	                    else
	                    {
	                    	massformatter = new DecimalFormat("####.##");
	                    }
	                    Toast.makeText(getApplicationContext(),"Planet " + NewPlanetEntry.name + " ("
	                    		+ massformatter.format(mass_factor)
	                    		+ " earth masses) has been added.",
	                    		Toast.LENGTH_SHORT).show();
	                    TempNewPlanetEntry = null;
					}
					
					break;
					
        		case MotionEvent.ACTION_MOVE:
        			if (event.getPointerCount() == 1)//only the single finger scroll should become a planet direction!!.
        			{
        			
            			float curx = event.getX();
                        float cury = event.getY();
                        if (!add_planet_on)
                        {//Option to shift background coordinates
                        	// Each move event past the threshold shifts the centre by 1% of the
                        	// fitted span at the current zoom, which is 0.02 AU per event with the
                        	// default ±1 AU limits at zoom 1. Dragging right lowers PAN_X so the
                        	// scene follows the finger, and the y signs are flipped because screen
                        	// y grows downward.
                        	if (curx-prevx > threshold)
                        	{
                        		PAN_X = PAN_X - (long)((max_x - min_x)/(100.00 * ZOOM));
                        	}
                        	if (curx-prevx < -threshold)
                        	{
                        		PAN_X = PAN_X + (long)((max_x - min_x)/(100.00 * ZOOM));
                        	}
                        	if (cury-prevy > threshold)
                        	{
                        		PAN_Y = PAN_Y + (long)((max_y - min_y)/(100.00 * ZOOM));
                        	}
                        	if (cury-prevy < -threshold)
                        	{
                        		PAN_Y = PAN_Y - (long)((max_y - min_y)/(100.00 * ZOOM));
                        	}
                        }
                        else
                        {
                        	// In add mode the drag sets the new body's velocity along the drag
                        	// direction: 1000 px of finger travel in one event gives 1 AU per day,
                        	// so 100 px gives 0.1 AU/day. dy is negated because screen y grows
                        	// downward, and a component is set only when the move along its own
                        	// axis passes the threshold.
                        	double magnitude = Math.sqrt(Math.pow((curx-prevx),2) + Math.pow((cury-prevy),2));
	            			if (Math.abs(curx-prevx) > threshold)
	            			{
	            				TempNewPlanetEntry.dx = (magnitude/1000.00) * AU / DAY * Math.cos(Math.atan2((cury-prevy),(curx-prevx)));
	            			}
	            			if (Math.abs(cury-prevy) > threshold)
	            			{
	            				TempNewPlanetEntry.dy = (-magnitude/1000.00) * AU / DAY * Math.sin(Math.atan2((cury-prevy),(curx-prevx)));
	            			}
                        }
                            
                        // Storing the last point makes each move event measure only its own small
                        // step, not the whole drag.
                        prevx = curx;
                        prevy = cury;
        			}
        			else if (event.getPointerCount() == 2)//zoom in out
        			{
        				float dx = event.getX(0) - event.getX(1);
        				float dy = event.getY(0) - event.getY(1);
        				float zoomdist = (float)Math.sqrt(dx*dx + dy*dy);
                        // At -1 the first two-finger event only records the spread; zooming starts
                        // with the next event.
                        if (prevzoomdist > -1)
                        {
                            // The spread must change by more than 0.5% of the canvas width in one
                            // event; each such event scales the zoom by 1.05, so twenty pinch-out
                            // events multiply it by about 2.65.
                            if (zoomdist - prevzoomdist > 0.005 * canvas_width)
                            {//Zoom In.
                                ZOOM = 1.05 * ZOOM;
                                textzoom.setText("Zoom: " + zoomformatter.format(ZOOM));
                                
                            }
                            else if (zoomdist - prevzoomdist < -0.005 * canvas_width)
                            {
                                ZOOM = ZOOM/1.05;
                                // Zooming out stops at 1, so the view is never wider than 2·Rmax.
                                if (ZOOM < 1)
                                {
                                    ZOOM = 1;
                                }
                                textzoom.setText("Zoom: " + zoomformatter.format(ZOOM));
                            }
                            
                        }
                        prevzoomdist = zoomdist;
        				
        			}
        			
        			break;
        		
        		}
                return true;
            }
        }); 
       
       timeslider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){  
    	     
 
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Maps the eight slider positions to steps from 1 hour up to 1 week; the loop
				// reads TIME_STEP afresh on each step, so a change applies from the next step.
				if (progress == 0)//1hr
				{
					TIME_STEP = DAY / 24;
					textdt.setText("Time step: 1 hour");
				}
				else if (progress == 1)//3hrs
				{
					TIME_STEP = DAY / 8;
					textdt.setText("Time step: 3 hours");
				}
				else if (progress == 2)//6hrs
				{
					TIME_STEP = DAY / 4;
					textdt.setText("Time step: 6 hours");
				}
				else if (progress == 3)//12hrs
				{
					TIME_STEP = DAY / 2;
					textdt.setText("Time step: 12 hours");
				}
				else if (progress == 4)//24hrs
				{
					TIME_STEP = DAY;
					textdt.setText("Time step: 1 day");
				}
				else if (progress == 5)
				{
					TIME_STEP = DAY * 2;
					textdt.setText("Time step: 2 days");
				}
				else if (progress == 6)//5days
				{
					TIME_STEP = DAY * 5;
					textdt.setText("Time step: 5 days");
				}
				else if (progress == 7)//1 week
				{
					TIME_STEP = DAY * 7;
					textdt.setText("Time step: 1 week");
				}
			}
  
			public void onStartTrackingTouch(SeekBar seekBar) {
  
			}
  
			public void onStopTrackingTouch(SeekBar seekBar) {
  
			}
    	      
    	});
        
        
    }
    
    /**
     * Runs on every focus change, gained or lost. Layout sizes are only known by then. A loss,
     * such as the options menu opening, ends the running task; a gain starts a new one.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    	// Cancelling only asks the loop to stop; the loop checks isCancelled at the top of each
    	// pass.
    	if (Simulation != null)
    		Simulation.cancel(true);
    	if (hasFocus)
    		initialise_graphics();//initialise graphics after the screen has loaded
    }
    
	public void initialise_graphics()
	{
		Display display = getWindowManager().getDefaultDisplay();
        canvas_width = display.getWidth();
        canvas_height = display.getHeight();
        LinearLayout controls = (LinearLayout)findViewById(R.id.linearlayout_sim_controls);
        Log.d("Debug", "Size:" + controls.getHeight());
        Log.d("Debug", "Width:" + canvas_width);
        // Subtracts the control strip so the image fills only the remaining space; this needs a
        // laid-out view, which is why the focus handler calls this method.
        canvas_height = canvas_height - controls.getHeight();
        
        // AR sets the vertical half-span: for a 1080x1620 area AR is 1.5, so at zoom 1 the window
        // is 60 AU wide and 90 AU tall.
        AR = (float)canvas_height / (float)canvas_width;
        ViewGroup.LayoutParams frame_params = simulationview.getLayoutParams();
        frame_params.width = canvas_width;
        frame_params.height = canvas_height;
        simulationview.setLayoutParams(frame_params);
        // A new bitmap on every call; render_simulation draws into it through SimulationCanvas and
        // then invalidates the view to show it.
        Bitmap sim_image= Bitmap.createBitmap(canvas_width, canvas_height, Bitmap.Config.ARGB_8888);
        sim_image.eraseColor(Color.BLUE);
        SimulationCanvas = new Canvas(sim_image);
        // Draws the view's current contents into the new bitmap before the bitmap becomes the
        // view's image.
        simulationview.draw(SimulationCanvas);
        simulationview.setImageBitmap(sim_image);
        
        // Decoded on every call and stretched to the canvas size without filtering.
        Bitmap tempbitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.starfield);
        background = Bitmap.createScaledBitmap(tempbitmap,
                canvas_width, canvas_height, false);
        
        // A finished AsyncTask cannot run again, so each start needs a new instance.
        Simulation = new SimulationTask();
        simulation_on = true;
        Simulation.execute();
	}
	
	public void restart_solarsystem()
	{
		// Signals the loop to stop before the list is rebuilt.
		Simulation.cancel(true);
		Simulation = null;
		simulation_on = false;
		bodies.clear();
		// The bodies are rebuilt before renew_position_limits runs, so the limits fit the ten new
		// bodies.
		initialise_planets();
		renew_position_limits();
    	PAN_X = 0;
    	PAN_Y = 0;
    	ZOOM = 1;
    	TIME_STEP = DAY / 4;
    	simulation_t = 0;
    	trailskip_count = -1;
    	new_planet_count = 0;
    	TextView textzoom = (TextView)findViewById(R.id.txtzoom);
        SeekBar timeslider = (SeekBar)findViewById(R.id.timebar);
        final TextView textdt = (TextView)findViewById(R.id.txtdt);
    	textplanetcount.setText("10 objects simulated");
    	textzoom.setText("Zoom: 1.000");
    	textdt.setText("Time step: 6 hours");
    	timeslider.setProgress(2);
		// Builds a fresh canvas and a new task, which also sets simulation_on back to true.
		initialise_graphics();
	}
	
	/**
	 * Makes the same resets as restart_solarsystem but leaves the list empty and keeps the
	 * existing canvas. With no bodies the limits become the ±1 AU defaults plus margin: max_x =
	 * 1.4 AU, then min_x = -1 - 0.2·2.4 = -1.48 AU.
	 */
	public void restart_newspace()
	{
		Simulation.cancel(true);
		Simulation = null;
		simulation_on = false;
		bodies.clear();
		renew_position_limits();
    	PAN_X = 0;
    	PAN_Y = 0;
    	ZOOM = 1;
    	TIME_STEP = DAY / 4;
    	simulation_t = 0;
    	trailskip_count = -1;
    	new_planet_count = 0;
    	TextView textzoom = (TextView)findViewById(R.id.txtzoom);
        SeekBar timeslider = (SeekBar)findViewById(R.id.timebar);
        final TextView textdt = (TextView)findViewById(R.id.txtdt);
    	textplanetcount.setText("0 objects simulated");
    	textzoom.setText("Zoom: 1.000");
    	textdt.setText("Time step: 6 hours");
    	timeslider.setProgress(2);
    	simulation_on = true;
		Simulation = new SimulationTask();
		Simulation.execute();
	}
    
    public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Showing the menu ends the loop; closing it regains window focus, which starts a new task
		// through onWindowFocusChanged.
		simulation_on = false;
    	Simulation.cancel(true);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        try
		{
			// Blocks the UI thread for 200 ms before the menu is shown.
			Thread.sleep(200);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
        return true;
    }
    
    @Override
	public synchronized void onResume() 
    {
		super.onResume();
	}

    public void onStop()
    {
    	super.onStop();
    	// Ends the loop at its next check; the next focus gain starts a fresh task.
    	simulation_on = false;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
        boolean handled = true;
        // Unknown items return false so the platform can handle them.
        switch (item.getItemId()) 
        {
        case R.id.menu_restartsolarsystem:
        	restart_solarsystem();
            break;
        case R.id.menu_newspace:
        	restart_newspace();
            break;
	    case R.id.menu_exit:
	    	finish();
	    	break;
		default:
			handled = false;
        }
        return handled;
    }
	/**
	 * Runs on the UI thread from onProgressUpdate and onPostExecute. It paints the background over
	 * the last frame, then each body, its trail and a scale bar, converting metres to pixels
	 * against the window left..right and bottom..top, and finally invalidates the image view.
	 */
	public void render_simulation()
	{
		
		// The background loop sets this flag; showing the toast here keeps the UI call on the UI
		// thread.
		if (planet_ejected)
		{
			Toast.makeText(getApplicationContext(),
					"Object " + ejected_planet_name + " has been removed from the simulation.",
					Toast.LENGTH_SHORT).show();
			planet_ejected = false;
		}
		
		Paint p = new Paint();
        p.setColor(Color.CYAN);
        SimulationCanvas.drawBitmap(background, 0, 0, null);
        Paint textpaint = new Paint();
        textpaint.setColor(Color.LTGRAY);
        textpaint.setTextSize((float)(0.025 * canvas_width));
        
        if (bodies.size() == 0)
        {
        	textpaint.setTextSize(20);
        	SimulationCanvas.drawText("No objects to simulate.", canvas_width/2 - 100, canvas_height/2, textpaint);//show
        }
        
        // Window centred on the pan offset; at zoom 2 with PAN_X = 0 it spans -15 AU to 15 AU
        // across.
        left = (float)(PAN_X - Rmax/ZOOM);
        right = (float)(PAN_X + Rmax/ZOOM);
        bottom = (float)(PAN_Y - Rmax*AR/ZOOM);
        top = (float)(PAN_Y + Rmax*AR/ZOOM);
        for (Body cbody : bodies.toArray(new Body[0]))//a copy: the background step may remove a body meanwhile
        {
        	p.setColor(cbody.color);
        	
        	// Disc sizes use log10 of the mass in Earth masses. Above 10 Earth masses the
        	// Earth-sized disc is multiplied by that log, so the Sun at about 333,000 is drawn
        	// about 5.5 times larger. Below 0.1 it is divided by the log's magnitude, so the Moon
        	// at about 0.0123 is drawn about 1.9 times smaller. Masses in between are drawn at
        	// Earth size, and the base size scales with ZOOM over the fitted span max_x - min_x.
        	if (Math.log10(cbody.mass/EARTH_MASS) > 1)//size planet by mass factor
        	{
	        	float radius = (float)(EARTH_RADIUS*Math.log10(cbody.mass/EARTH_MASS)/((max_x - min_x)/ZOOM)*canvas_width*1000);
	        	double plotx = (cbody.x - left)/(right - left) * canvas_width;
	        	double ploty = (cbody.y - bottom)/(top - bottom) * canvas_height;
	        	// Canvas y runs downward, so the plotted y is flipped against canvas_height.
	        	SimulationCanvas.drawCircle((float)plotx, (float)(canvas_height - ploty), radius, p);
	        	if (cbody.name == "Moon")
	        	{
	        		ploty += (float)(0.025 * canvas_width);//offset the Moon's label
	        	}
	        	SimulationCanvas.drawText(cbody.name, (float)plotx, (float)(canvas_height - ploty), textpaint);
        	}
        	else if (Math.log10(cbody.mass/EARTH_MASS) < -1)
        	{
        		float radius = (float)(EARTH_RADIUS/-Math.log10(cbody.mass/EARTH_MASS)/((max_x - min_x)/ZOOM)*canvas_width*1000);
        		double plotx = (cbody.x - left)/(right - left) * canvas_width;
	        	double ploty = (cbody.y - bottom)/(top - bottom) * canvas_height;
        		SimulationCanvas.drawCircle((float)plotx, (float)(canvas_height - ploty), radius, p);
        		if (cbody.name == "Moon")
	        	{
	        		ploty += (float)(0.025 * canvas_width);//offset the Moon's label
	        	}
        		SimulationCanvas.drawText(cbody.name, (float)plotx, (float)(canvas_height - ploty), textpaint);
        	}
        	else
        	{
        		float radius = (float)(EARTH_RADIUS/((max_x - min_x)/ZOOM)*canvas_width*1000);
        		double plotx = (cbody.x - left)/(right - left) * canvas_width;
	        	double ploty = (cbody.y - bottom)/(top - bottom) * canvas_height;
        		SimulationCanvas.drawCircle((float)plotx, (float)(canvas_height - ploty), radius, p);
        		if (cbody.name == "Moon")
	        	{
	        		ploty += (float)(0.025 * canvas_width);//offset the Moon's label
	        	}
        		SimulationCanvas.drawText(cbody.name, (float)plotx, (float)(canvas_height - ploty), textpaint);
        	}
        	
        	// Trails are drawn only for steps of a day or less, which are slider positions 0 to 4.
        	if (TIME_STEP <= DAY)//Draw planet trail
        	{
	        	// Joins the 20 stored points with 19 segments, from the newest point at index 0 in
	        	// gray 200, fading to gray 20 on the oldest segment.
	        	for (int j = 0; j < 19; j++)
	        	{
	        		float x1 = (float)(cbody.prevx[j]-left)/(right - left)*canvas_width;
	        		float y1 = (float)(cbody.prevy[j]-bottom)/(top - bottom)*canvas_height;
	        		float x2 = (float)(cbody.prevx[j+1]-left)/(right - left)*canvas_width;
	        		float y2 = (float)(cbody.prevy[j+1]-bottom)/(top - bottom)*canvas_height;
	        		Paint trailpaint = new Paint();//Must be created to fade color sequentially
	        		trailpaint.setColor(Color.rgb(200-j*10, 200-j*10, 200-j*10));
	        		trailpaint.setStrokeWidth(1);
	        		SimulationCanvas.drawLine(x1, canvas_height-y1, x2, canvas_height-y2, trailpaint);
	        	}
        	}
        	
        }
        
        //Draw the scale bar
        double spacewidth = right - left;
        Paint scalepaint  = new Paint();
        scalepaint.setColor(Color.WHITE);
        scalepaint.setStrokeWidth(2);
        scalepaint.setTextSize((float)(0.025 * canvas_width));
        float scalex = 0;
        String scaletext = "";
        // Picks a bar length from the visible width. At zoom 1 the width is 60 AU, so the bar
        // shows 10 AU and is a sixth of the canvas, 180 px on a 1080-px canvas. At 0.01 AU or less
        // the bar has zero length and no label.
        if (spacewidth > 11*AU)
        {
			scalex = (float)((10*AU) / (right - left) * canvas_width);
			scaletext = "10 AU";
        }
        else if (spacewidth <= 11*AU && spacewidth > 1.1*AU)
        {
			scalex = (float)(AU / (right - left) * canvas_width);
			scaletext = "1 AU";

        }
        else if (spacewidth <= 1.1*AU && spacewidth > 0.1*AU)
        {
			scalex = (float)(0.1*AU / (right - left) * canvas_width);
			scaletext = "0.1 AU";

        }
        else if (spacewidth <= 0.1*AU && spacewidth > 0.01*AU)
        {
			scalex = (float)(0.01*AU / (right - left) * canvas_width);
			scaletext = "0.01 AU";

        }
        
        SimulationCanvas.drawLine(20, canvas_height - 30, 20+scalex, canvas_height - 30, scalepaint);//canvas origin is top left
        SimulationCanvas.drawLine(20, canvas_height - 25, 20, canvas_height - 35, scalepaint);
        SimulationCanvas.drawLine(20+scalex, canvas_height-25, 20+scalex, canvas_height-35, scalepaint);
        SimulationCanvas.drawText(scaletext, 30, canvas_height - 40, scalepaint);

        // Marks the image view for redraw so the bitmap changes appear.
        simulationview.invalidate();
        
	}
	
 
    
    /**
     * Positions are given in AU and velocities in AU per day, then converted to metres and m/s;
     * the ten bodies match the "10 objects simulated" label.
     */
    void initialise_planets()
    {
    	bodies.clear();
    	Body Moon = new Body();
        Moon.mass = 7.349 * Math.pow(10,22);// Kg
        Moon.x = -0.26989659155660994 * AU;
        Moon.y = 0.9478258295865983 * AU;
        Moon.z = -2.902585649001397 * Math.pow(10,-4) * AU;
        Moon.dx = -0.01626682181624945 * AU / DAY;//m/s
        Moon.dy = -0.004780111481636887 * AU / DAY;
        Moon.dz = 2.740009547426165 * Math.pow(10,-5) * AU / DAY;
        Moon.radius = 1738000;// = 1738 km
        Moon.color = 0xff888888;
        Moon.name = "Moon";
    	
        Body Earth = new Body();
        Earth.mass = EARTH_MASS;// Kg
        Earth.x = -0.2698500636745878 * AU;
        Earth.y = 0.9504855472455438 * AU;
        Earth.z = -8.468884955889317 * Math.pow(10,-5) * AU;
        Earth.dx = -0.01683750341649307 * AU / DAY;
        Earth.dy = -0.004787592940851299 * AU / DAY;
        Earth.dz = -1.000720825480345 * Math.pow(10,-7) * AU / DAY;
        Earth.radius = EARTH_RADIUS;//Meters! not 6378 Kilometres!
        Earth.name = "Earth";
        Earth.color = Color.BLUE;
        
        Body Sun = new Body();
        Sun.mass = 1.9891 * Math.pow(10,30);
        Sun.x = 1.177668847001188 * Math.pow(10,-4) * AU;
        Sun.y = 0.004956736146513526 * AU;
        Sun.z = -7.039430096593135 * Math.pow(10,-5) * AU;
        Sun.dx = -6.401003672695986 * Math.pow(10,-6) * AU / DAY;
        Sun.dy = 5.939605052338123 * Math.pow(10,-7) * AU / DAY;
        Sun.dz = 1.106864358789506 * Math.pow(10,-7) * AU / DAY;
        Sun.radius = 695500000;
        Sun.name = "Sun";
        Sun.color = 0xffffff00;
        
        
        Body Mercury = new Body();
        Mercury.mass = 3.302 * Math.pow(10,23);
        Mercury.x = 0.3383727799709899 * AU;
        Mercury.y = -0.19590830413899163 * AU;
        Mercury.z = -0.04752092801753018 * AU;
        Mercury.dx = 8.83923613294084 * Math.pow(10,-3) * AU / DAY;
        Mercury.dy = 2.548124389763884 * Math.pow(10,-2) * AU / DAY;
        Mercury.dz = 1.270118050813047 * Math.pow(10,-3) * AU / DAY;
        Mercury.radius = 2440000;
        Mercury.name = "Mercury";
        Mercury.color = 0xffff00ff;
        
        Body Venus = new Body();
        Venus.mass = 48.685 * Math.pow(10,23);
        Venus.x = -0.7015456362194317 * AU;
        Venus.y = -0.1561854640646319 * AU;
        Venus.z = 0.03821983405981766 * AU;
        Venus.dx = 4.389993022055764 * Math.pow(10,-3) * AU / DAY;
        Venus.dy = -1.980331579960108 * Math.pow(10,-2) * AU / DAY;
        Venus.dz = -5.246988078571912 * Math.pow(10,-4) * AU / DAY;
        Venus.radius = 6051000;
        Venus.name = "Venus";
        Venus.color = Color.rgb(230, 200, 145);
        
        Body Mars = new Body();
        Mars.mass = 6.4185 * Math.pow(10,23);
        Mars.x = -0.2451210571831115 * AU;
        Mars.y = 1.576221280685949 * AU;
        Mars.z = 0.0388712793083978 * AU;
        Mars.dx = -1.330298536818206 * Math.pow(10,-2) * AU / DAY;
        Mars.dy = -9.699460143380588 * Math.pow(10,-4) * AU / DAY;
        Mars.dz = 3.063510878677138 * Math.pow(10,-4) * AU / DAY;
        Mars.radius = 3397000;
        Mars.name = "Mars";
        Mars.color = 0xffff0000;
        
        Body Jupiter = new Body();
        Jupiter.mass = 1.89813 * Math.pow(10,27);
        Jupiter.x = 0.1930308510883969 * AU;
        Jupiter.y = -5.236988175472791 * AU;
        Jupiter.z = 0.01737360351826997 * AU;
        Jupiter.dx = 7.446685984997031 * Math.pow(10,-3) * AU / DAY;
        Jupiter.dy = 6.349390267888381 * Math.pow(10,-4) * AU / DAY;
        Jupiter.dz = -1.693605119896071 * Math.pow(10,-4) * AU / DAY;
        Jupiter.radius = 71492000;
        Jupiter.name = "Jupiter";
        Jupiter.color = Color.rgb(255, 128, 0);
        
        Body Saturn = new Body();
        Saturn.mass = 5.68319 * Math.pow(10,26);
        Saturn.x = -8.278418566559795 * AU;
        Saturn.y = 4.163106597971142 * AU;
        Saturn.z = 0.2569983318299741 * AU;
        Saturn.dx = -2.803669167408584 * Math.pow(10,-3) * AU / DAY;
        Saturn.dy = -4.997814109418369 * Math.pow(10,-3) * AU / DAY;
        Saturn.dz = 1.988536694670715 * Math.pow(10,-4) * AU / DAY;
        Saturn.radius = 60268000;
        Saturn.name = "Saturn";
        Saturn.color = Color.rgb(230, 230, 230);
        
        Body Uranus = new Body();
        Uranus.mass = 8.68103 * Math.pow(10,25);
        Uranus.x = 19.64525665635892 * AU;
        Uranus.y = -4.216773073187801 * AU;
        Uranus.z = -0.27018720714468863 * AU;
        Uranus.dx = 7.967410105350787 * Math.pow(10,-4) * AU / DAY;
        Uranus.dy = 3.662208703357485 * Math.pow(10,-3) * AU / DAY;
        Uranus.dz = 3.288840210205283 * Math.pow(10,-6) * AU / DAY;
        Uranus.radius = 25559000;
        Uranus.name = "Uranus";
        Uranus.color = 0xff00ffff;

        Body Neptune = new Body();
        Neptune.mass = 1.0241 * Math.pow(10,26);
        Neptune.x = 23.47749706357519 * AU;
        Neptune.y = -18.738905218787522 * AU;
        Neptune.z = -0.155162715502475 * AU;
        Neptune.dx = 1.937094142443579 * Math.pow(10,-3) * AU / DAY;
        Neptune.dy = 2.471771922169562 * Math.pow(10,-3) * AU / DAY;
        Neptune.dz = -9.531186752795964 * Math.pow(10,-5) * AU / DAY;
        Neptune.radius = 24764000;
        Neptune.name = "Neptune";
        Neptune.color = Color.rgb(100, 150, 200);
        
        // List order fixes each body's index, which update_accelerations uses to visit each pair
        // once.
        bodies.add(Moon);
        bodies.add(Earth);
        bodies.add(Sun);
        bodies.add(Mercury);
        bodies.add(Venus);
        bodies.add(Mars);
        bodies.add(Jupiter);
        bodies.add(Saturn);
        bodies.add(Uranus);
        bodies.add(Neptune);
    }
    
    /**
     * Keeps a four-deep acceleration history per body: older values shift down to slots 2 to 4,
     * then slot 1 is refilled from the current positions. Each pair is visited once (j < i) and
     * the same force is applied with opposite signs to both bodies, so n bodies cost n(n-1)/2
     * force evaluations, 45 for ten.
     */
    void update_accelerations()
    {//Update previous accelerations to the newest 
    	for (int i = 0; i < bodies.size(); i++)
        {
    		Body cur_body = bodies.get(i);
    		  
    		cur_body.ax4 = cur_body.ax3;
    		cur_body.ax3 = cur_body.ax2;
    		cur_body.ax2 = cur_body.ax1;
    		cur_body.ay4 = cur_body.ay3;
    		cur_body.ay3 = cur_body.ay2;
    		cur_body.ay2 = cur_body.ay1;
    		cur_body.az4 = cur_body.az3;
    		cur_body.az3 = cur_body.az2;
    		cur_body.az2 = cur_body.az1;
    		cur_body.ax1 = 0;
    		cur_body.ay1 = 0;
    		cur_body.az1 = 0;
    		for (int j = 0; j < i; j++)
            {
    			Body cur_body2 = bodies.get(j);
    			
    			// The force points from cur_body2 toward cur_body, so subtracting it pulls
    			// cur_body toward cur_body2.
    			double[] Force = compute_gravity(cur_body, cur_body2);

        		cur_body.ax1 -= (Force[0] / cur_body.mass);//acceleration being added to the body
        		cur_body.ay1 -= (Force[1] / cur_body.mass);//
        		cur_body.az1 -= (Force[2] / cur_body.mass);//
        		
        		cur_body2.ax1 += (Force[0] / cur_body2.mass);//for Newton's Third Law
        		cur_body2.ay1 += (Force[1] / cur_body2.mass);
        		cur_body2.az1 += (Force[2] / cur_body2.mass);
        		
        		bodies.set(j, cur_body2);
            }
    		bodies.set(i, cur_body); 
    		
        }
    }
    
    /**
     * Computes G·ma·mb·d/|d|³ on each axis with d = a − b, which is the inverse-square magnitude
     * times the unit vector. For two Earth masses 1 AU apart along x, F[0] is about 1.06e17 N and
     * the other components are 0. If both bodies share a position, every component comes out NaN.
     */
    double[] compute_gravity(Body a, Body b)
	{// Returns the gravitational force between Body a and Body b, along the vector from b to a.
		double[] d = new double[3];
		double[] F = new double[3];
		
		d[0] = a.x - b.x;//d_x: vector component in x direction - for obj a wrt to b
		d[1] = a.y - b.y;//d_y
		d[2] = a.z - b.z;//d_z
		
		double absd = Math.sqrt(Math.pow(d[0], 2) + Math.pow(d[1], 2) + Math.pow(d[2], 2));
        
        double mass_prod = a.mass * b.mass;
        
        double abscube = Math.pow(absd, 3);
        F[0] = (G * d[0] * mass_prod) / abscube;//N
        F[1] = (G * d[1] * mass_prod) / abscube;//N
        F[2] = (G * d[2] * mass_prod) / abscube;//N
        return F;
	}
    
    /**
     * Widens a limit by half the current span whenever a body reaches it: with ±1 AU limits, a
     * body at x = 1.2 AU moves max_x to 2 AU. The limits never shrink here; only
     * renew_position_limits refits them.
     */
    void update_position_limits()
    {
    	for (int i = 0; i < bodies.size(); i++)
    	{
    		Body cbody = bodies.get(i);
    		if (cbody.x >= max_x)
    		{
    			max_x = max_x + 0.5*(max_x - min_x);
    		}
    		if (cbody.y >= max_y)
    		{
    			max_y = max_y + 0.5*(max_y - min_y);
    		}
    		if (cbody.x <= min_x)
    		{
    			min_x = min_x - 0.5*(max_x - min_x);
    		}
    		if (cbody.y <= min_y)
    		{
    			min_y = min_y - 0.5*(max_y - min_y);
    		}
    	}
    }
    
    /**
     * Resets to ±1 AU, widens to enclose every body, then adds a 20% margin on each side; each min
     * margin is taken after its max has moved, so it comes out a little wider.
     */
    void renew_position_limits()
    {
    	min_x = -1 * AU;// m
		max_x = 1 * AU;// m
		min_y = -1 * AU;// m
		max_y = 1 * AU;// m
		
    	
    	for (int i = 0; i < bodies.size(); i++)
    	{
    		Body cbody = bodies.get(i);
    		if (cbody.x >= max_x)
    		{
    			max_x = cbody.x;
    		}
    		if (cbody.y >= max_y)
    		{
    			max_y = cbody.y;
    		}
    		if (cbody.x <= min_x)
    		{
    			min_x = cbody.x;
    		}
    		if (cbody.y <= min_y)
    		{
    			min_y = cbody.y;
    		}
    	}
    	max_x = max_x + 0.2*(max_x - min_x);
		min_x = min_x - 0.2*(max_x - min_x);
		max_y = max_y + 0.2*(max_y - min_y);
		min_y = min_y - 0.2*(max_y - min_y);
    }
    
    /**
     * Advances every body by one TIME_STEP. The start state goes into the *1 arrays, then three
     * staged positions are tried: a half step, a half step with the stage-2 velocity, and a full
     * step with the stage-3 velocity, with accelerations refreshed before and after each. After
     * the fourth update_accelerations the history holds the stage accelerations in reverse order:
     * ax1 at the full-step positions, ax2 at stage 3, ax3 at stage 2 and ax4 at the start. The
     * final 1-2-2-1 weights therefore fall on the start, stage 2, stage 3 and the full step.
     */
    void update_motion()
    {
    	
    	int n = bodies.size();
    	double [] x1 = new double[n];
		double [] x2 = new double[n];
		double [] x3 = new double[n];
		double [] x4 = new double[n];
		double [] y1 = new double[n];
		double [] y2 = new double[n];
		double [] y3 = new double[n];
		double [] y4 = new double[n];
		double [] z1 = new double[n];
		double [] z2 = new double[n];
		double [] z3 = new double[n];
		double [] z4 = new double[n];

		double [] vx1 = new double[n];
		double [] vx2 = new double[n];
		double [] vx3 = new double[n];
		double [] vx4 = new double[n];
		double [] vy1 = new double[n];
		double [] vy2 = new double[n];
		double [] vy3 = new double[n];
		double [] vy4 = new double[n];
		double [] vz1 = new double[n];
		double [] vz2 = new double[n];
		double [] vz3 = new double[n];
		double [] vz4 = new double[n];
    	
    	for (int i = 0; i < bodies.size(); i++)
        {//First load in the initial results to the arrays
			Body cbody = bodies.get(i);
			x1[i] = cbody.x;//First row of values is equal to intial conditions
			vx1[i] = cbody.dx;
			y1[i] = cbody.y;
			vy1[i] = cbody.dy;
			z1[i] = cbody.z;
			vz1[i] = cbody.dz;
        }
    	
		// Accelerations at the starting positions.
		update_accelerations();//updates all bodies
        
        for (int i = 0; i < bodies.size(); i++)
        {//SECOND RUNGE KUTTA METHOD
        	
        	Body cbody = bodies.get(i);
			// Moves the bodies to the half-step guess so the next force pass evaluates there.
			x2[i] = x1[i] + 0.5 * vx1[i] * TIME_STEP;
			vx2[i] = vx1[i] + 0.5 * cbody.ax1 * TIME_STEP;
			y2[i] = y1[i] + 0.5 * vy1[i] * TIME_STEP;
			vy2[i] = vy1[i] + 0.5 * cbody.ay1 * TIME_STEP;
			z2[i] = z1[i] + 0.5 * vz1[i] * TIME_STEP;
			vz2[i] = vz1[i] + 0.5 * cbody.az1 * TIME_STEP;
			cbody.x = x2[i];
			cbody.y = y2[i];
			cbody.z = z2[i];
			bodies.set(i, cbody);
        }//end for - RK method 2
    		
        update_accelerations();
        
    		
        for (int i = 0; i < bodies.size(); i++)
        {//THIRD RUNGE KUTTA METHOD
			Body cbody = bodies.get(i);
			// ax1 holds the newest evaluation, here at the second stage's positions.
			x3[i] = x1[i] + 0.5 * vx2[i] * TIME_STEP;
			vx3[i] = vx1[i] + 0.5 * cbody.ax1 * TIME_STEP;
			y3[i] = y1[i] + 0.5 * vy2[i] * TIME_STEP;
			vy3[i] = vy1[i] + 0.5 * cbody.ay1 * TIME_STEP;
			z3[i] = z1[i] + 0.5 * vz2[i] * TIME_STEP;
			vz3[i] = vz1[i] + 0.5 * cbody.az1 * TIME_STEP;
			cbody.x = x3[i];
			cbody.y = y3[i];
			cbody.z = z3[i];
			bodies.set(i, cbody);
        }//end for - RK method 3
    		
        update_accelerations();
    		
        
        for (int i = 0; i < bodies.size(); i++)
        {//FOURTH RUNGE KUTTA METHOD
			Body cbody = bodies.get(i);
			// Full step from the start, using the previous stage's velocity and the third stage's
			// acceleration.
			x4[i] = x1[i] + vx3[i] * TIME_STEP;
			vx4[i] = vx1[i] + cbody.ax1 * TIME_STEP;
			y4[i] = y1[i] + vy3[i] * TIME_STEP;
			vy4[i] = vy1[i] + cbody.ay1 * TIME_STEP;
			z4[i] = z1[i] + vz3[i] * TIME_STEP;
			vz4[i] = vz1[i] + cbody.az1 * TIME_STEP;
			cbody.x = x4[i];
			cbody.y = y4[i];
			cbody.z = z4[i];
			bodies.set(i, cbody);
        }
        
        update_accelerations();//forces 	
    	
        
        for (int i = 0, k = 0; i < bodies.size(); i++, k++)
        {//PUT IT ALL TOGETHER- RK METHOD 1
			Body cbody = bodies.get(i);
			
			// trailskip_count is shared by the whole loop and moves once per body processed, so a
			// marker goes to whichever body is reached when it hits 40, about once every 41 body
			// updates.
			if (trailskip_count == 40)
			{//Add another marker on the trails
				// Shifts from the end down, so each point moves one slot older and the oldest
				// point, at index 19, is dropped.
				for (int j = 19; j > 0; j--)
	        	{//Shift all trails back one place
	        		// A 0 entry is taken as unset and filled with the current position instead of
	        		// its neighbour.
	        		if (cbody.prevx[j] == 0)
	        		{
	        			cbody.prevx[j] = cbody.x;
	        		}
	        		else
	        		{
	        			cbody.prevx[j] = cbody.prevx[j-1];
	        		}
	        		
	        		if (cbody.prevy[j] == 0)
	        		{
	        			cbody.prevy[j] = cbody.y;
	        		}
	        		else
	        		{
	        			cbody.prevy[j] = cbody.prevy[j-1];
	        		}
	        		
	        	}
				cbody.prevx[0] = cbody.x;
				cbody.prevy[0] = cbody.y;
				trailskip_count = 0;
			}
			else
			{
				// Only the body processed while the count is -1 has all 20 points set to its
				// position; the count then becomes 0.
				if (trailskip_count == -1)
					{//initialise all trail points to the current position
						for (int j = 0; j < 20; j++)
						{
							cbody.prevx[j] = cbody.x;
	        				cbody.prevy[j] = cbody.y;
						}
					}
	        	trailskip_count += 1;
			}
			
			
			// Position combines the four stage velocities and velocity the four stored
			// accelerations, each weighted 1-2-2-1 over 6; with all four velocities equal to v, x
			// simply moves by v·TIME_STEP.
			cbody.x = x1[k] + (TIME_STEP/ 6.00) * (vx1[k] + 2.00 * vx2[k] + 2.00 * vx3[k] + vx4[k]);
			cbody.dx = vx1[k] + (TIME_STEP/ 6.00) * (cbody.ax1 + 2.00 * cbody.ax2 + 2.00 * cbody.ax3 + cbody.ax4);
			cbody.y = y1[k] + (TIME_STEP/ 6.00) * (vy1[k] + 2.00 * vy2[k] + 2.00 * vy3[k] + vy4[k]);
			cbody.dy = vy1[k] + (TIME_STEP/ 6.00) * (cbody.ay1 + 2.00 * cbody.ay2 + 2.00 * cbody.ay3 + cbody.ay4);
			cbody.z = z1[k] + (TIME_STEP/ 6.00) * (vz1[k] + 2.00 * vz2[k] + 2.00 * vz3[k] + vz4[k]);
			cbody.dz = vz1[k] + (TIME_STEP/ 6.00) * (cbody.az1 + 2.00 * cbody.az2 + 2.00 * cbody.az3 + cbody.az4);
			
			//Delete planets outside 50 AU
			if (Math.pow(cbody.x,2) + Math.pow(cbody.y,2) + Math.pow(cbody.z,2) > Math.pow(50 * AU,2))
			{
				// Only the last body removed in a step is named, since each removal overwrites the
				// name.
				planet_ejected = true;
				ejected_planet_name = cbody.name;
				bodies.remove(i);
				// Refits the limits so the removed body's far position no longer widens them.
				renew_position_limits();
				// The next body moves down to index i; k still walks the start-of-step arrays.
				i--;
				
			}
			else
			{
				bodies.set(i, cbody);
			}
        }
        
        
    }
    
	
    
    private class SimulationTask extends AsyncTask<Void, Void, Void>
    {//updates the simulation and the screen
    	/**
    	 * Both times start at 0, so the first pass steps and redraws at once.
    	 */
    	long sim_refresh_t = 0;//time of last simulation update (ms)
    	long screen_refresh_t = 0;//time of last screen refresh (ms)
    	long screen_refresh_interval = 40;//ms
    	
    	@Override
    	protected Void doInBackground(Void... params)
    	{
    		// Stops when simulation_on goes false, when the task is cancelled, or after 365,000
    		// simulated days; between steps it keeps checking the clock.
    		while (simulation_on && !isCancelled() && simulation_t <= MAX_SIMULATION_TIME)
    		{
    			if (SystemClock.uptimeMillis() - sim_refresh_t > SIMULATION_UPDATE_INTERVAL)
    			{//Only update if the simulation is still running, and the interval has passed
    				update_motion();
    				// The limits grow after each step, so the pan distance and disc sizes follow
    				// spreading bodies.
    				update_position_limits();
    				if (SystemClock.uptimeMillis() - screen_refresh_t > screen_refresh_interval)
    				{
    					// Redraws at most every 40 ms while steps can run every 10 ms, so several
    					// steps may pass per frame.
    					publishProgress();
    					screen_refresh_t = SystemClock.uptimeMillis();
    				}
					// A body placed by touch is appended only after the integration and limit
					// checks, so it never enters a step half-way through.
					if (NewPlanetEntry != null)
					{
						bodies.add(NewPlanetEntry);
						NewPlanetEntry = null;
					}
					// TIME_STEP is read at this moment, so a slider change during a step is
					// counted at the new value.
					simulation_t += TIME_STEP;
    				sim_refresh_t = SystemClock.uptimeMillis();
    			}
    			
    		}
			return null;
    	}
        /**
         * Runs on the UI thread after each publishProgress call.
         */
        protected void onProgressUpdate(Void... values)
        {
        render_simulation();
        int days = (int)(simulation_t / DAY);
    	// Uses 365-day years and 30-day months: 400 days shows "1y, 1m, 5d", and 45 days shows
    	// "1m, 15d".
    	if (days > 365)
    	{//Display the elapsed time as years, months, days
    		int years = (int) Math.floor((simulation_t / (DAY*365)));
			double remainder = (simulation_t - (years * (DAY*365)));
			int months = (int) Math.floor(remainder/(DAY*30));
			remainder = remainder - (months * DAY*30);
			days = (int) ((remainder / (DAY)));
			texttime.setText("Time: " + years + "y, " + months + "m, " + days + "d");
    	}
    	else if(days > 30)
    	{
    		int months = (int) Math.floor(simulation_t/(DAY*30));
			double remainder = (simulation_t - (months*DAY*30));
			days = (int) ((remainder / DAY));
			texttime.setText("Time: " + months + "m, " + days + "d");
    	}
    	else
    	{
    		days = (int)(simulation_t / DAY);
    		texttime.setText("Time: " + days + "d");
    	}
    	textplanetcount.setText(bodies.size()+" objects simulated");
        }
    	
    	/**
    	 * Called when doInBackground returns without the task being cancelled, such as on the time
    	 * limit or when simulation_on goes false, to draw the final state.
    	 */
    	protected void onPostExecute(Void result) 
    	{
    		render_simulation();
    		Log.d("Debug3", "Finished simulation");
        }
    }
    
    
}
