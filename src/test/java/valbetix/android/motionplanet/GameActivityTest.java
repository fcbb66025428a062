/*
 * Drives the game screen under Robolectric, where the clock moves only when a test advances it.
 * Each test builds the activity in setUp and gives its window focus so the background loop starts.
 * It then moves the clock and waits for simulation_t to change, and idles the main looper so the
 * views show that step. Touches, two-finger moves and options-menu picks go straight to the views
 * and the window. Assertions read back texts, toasts, the canvas history and the bodies list. Some
 * tests call update_motion or the limit methods directly without focus, so no loop runs alongside
 * them.
 */
package valbetix.android.motionplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The game screen: simulation, adding planets, pan and zoom, time step, options menu and ejection, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Taken from GameActivity so that distances and times in the assertions use the simulation's
	 * own units.
	 */
	private static final double AU = GameActivity.AU;
	private static final double DAY = GameActivity.DAY;

	private ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void setUp() {
		// A zero frame delay lets Choreographer callbacks run as soon as the main looper idles,
		// instead of waiting on the clock.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// setup() runs the activity up to resumed and visible but gives no window focus, so the
		// loop has not started and the bodies can still be edited or stepped by hand.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
	}

	@After
	public void tearDown() {
		controller.stop(); // ends the background loop
	}

	/** Gives the window focus, which starts the loop; it takes its first step at once. */
	private void focus() throws InterruptedException {
		controller.windowFocusChanged(true);
		awaitStepFrom(0);
	}

	/** Moves the clock on, waits for the loop to take its step, then lets the screen update. */
	private void step(long millis) throws InterruptedException {
		// simulation_t is the only signal of progress: awaitStepFrom waits until it differs from
		// this value.
		double before = game.simulation_t;
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		awaitStepFrom(before);
	}

	private void step() throws InterruptedException {
		step(50);
	}

	private void awaitStepFrom(double before) throws InterruptedException {
		// Polls at least once a millisecond and fails after 10000 polls, roughly ten seconds, if
		// time never moves.
		for (int waited = 1; game.simulation_t == before; waited++) {
			assertTrue("the simulation took no step", waited < 10000);
			// Every 2000 polls the clock is moved again, which gives the loop a new interval to
			// count.
			if (waited % 2000 == 0) { // the loop stamps its step after it counts it: a move in between is lost
				ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			}
			Thread.sleep(1);
		}
		// Runs whatever the main looper holds, so the text views and canvas read afterwards
		// reflect the step just taken.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private void touch(int action, float x, float y) {
		// Down and event time come from the test clock, so a hold measured by the game is exactly
		// the advanceBy between DOWN and UP.
		long now = SystemClock.uptimeMillis();
		game.findViewById(R.id.simview).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Sends only a two-pointer ACTION_MOVE with both pointers at y 100 and x at 100 and 100 +
	 * spread, so spread is the gap between fingers. Zoom follows the change in that gap from one
	 * call to the next.
	 */
	private void twoFingers(float spread) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * spread;
			coords[i].y = 100;
		}
		long now = SystemClock.uptimeMillis();
		game.findViewById(R.id.simview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
				2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Delivers the item as if it were chosen from the options panel, without the menu having to be
	 * showing.
	 */
	private void pick(int item) {
		game.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
	}

	/** Every text drawn on the simulation's canvas so far, one a line. */
	private String drawn() {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(game.SimulationCanvas).getTextHistoryCount(); i++) {
			texts.append(shadowOf(game.SimulationCanvas).getDrawnTextEvent(i).text).append('\n');
		}
		return texts.toString();
	}

	private Body body(String name) {
		for (Body body : game.bodies) {
			if (body.name.equals(name)) {
				return body;
			}
		}
		return null;
	}

	@Test
	public void simulationMovesTheBodiesAndCountsDays() throws Exception {
		// Read before focus, while no loop has moved Earth yet.
		double earthX = body("Earth").x;
		focus();
		// Together with focus this makes 20 six-hour steps: 120 hours, shown as 5d.
		for (int i = 1; i < 20; i++) {
			step();
		}

		assertEquals("Time: 5d", text(R.id.txttime));
		assertEquals("10 objects simulated", text(R.id.txtplanetcount));
		assertTrue(body("Earth").x < earthX - 0.05 * AU); // Earth starts moving towards -x
		String drawn = drawn();
		assertTrue(ShadowCanvas.visualize(game.SimulationCanvas).contains("drawable/starfield"));
		for (String label : new String[] {"Sun", "Moon", "Neptune", "10 AU"}) {
			assertTrue(label, drawn.contains(label));
		}
		// At least 3800 line draws (20 × 10 × 19) must have reached the canvas over those frames.
		assertTrue(shadowOf(game.SimulationCanvas).getLinePaintHistoryCount() >= 20 * 10 * 19); // trails
	}

	@Test
	public void touchAddsAPlanetWhoseMassGrowsWithTheHold() throws Exception {
		focus();
		Button add = game.findViewById(R.id.cmdaddplanet);
		add.performClick();
		assertEquals(R.drawable.button_record, shadowOf(add.getBackground()).getCreatedFromResId());

		// The 1000 ms between DOWN and UP is the hold, and it yields 10 earth masses. The 5 s hold
		// in the notation test yields 1E5.
		touch(MotionEvent.ACTION_DOWN, 240, 100);
		step(1000);
		touch(MotionEvent.ACTION_MOVE, 260, 100);
		touch(MotionEvent.ACTION_UP, 260, 100);
		assertEquals("Planet User-1 (10 earth masses) has been added.", ShadowToast.getTextOfLatestToast());
		// The body count and its label are checked only after one more step has run.
		step();
		assertEquals(11, game.bodies.size());
		assertEquals("11 objects simulated", text(R.id.txtplanetcount));
		Body planet = body("User-1");
		assertEquals(10 * game.EARTH_MASS, planet.mass, 1e-6 * planet.mass);
		assertTrue(planet.x > 10 * AU && planet.dx > 0); // right of centre, dragged to the right

		add.performClick();
		assertEquals(R.drawable.buttondrawable, shadowOf(add.getBackground()).getCreatedFromResId());
	}

	@Test
	public void dragPansPinchZoomsAndResetRestoresTheView() throws Exception {
		focus();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		// A drag down and to the right makes PAN_X negative and PAN_Y positive.
		assertTrue(game.PAN_X < 0 && game.PAN_Y > 0);

		// The first call sets the starting gap. Narrowing it to 50 would zoom out, but zoom is
		// clamped. Widening back to 100 then reads 1.050.
		twoFingers(100);
		twoFingers(50);
		assertEquals("Zoom: 1.000", text(R.id.txtzoom)); // never below 1
		assertEquals(1, game.ZOOM, 0);
		twoFingers(100);
		assertEquals("Zoom: 1.050", text(R.id.txtzoom));
		touch(MotionEvent.ACTION_UP, 100, 100);

		game.findViewById(R.id.cmdresetlimits).performClick();
		assertEquals(0, game.PAN_X);
		assertEquals(0, game.PAN_Y);
		assertEquals(1, game.ZOOM, 0);
	}

	@Test
	public void timeBarSetsTheStepAndANewGameStartsAtSixHours() throws Exception {
		focus();
		((SeekBar) game.findViewById(R.id.timebar)).setProgress(7);
		assertEquals("Time step: 1 week", text(R.id.txtdt));
		double before = game.simulation_t;
		step();
		assertEquals(before + 7 * DAY, game.simulation_t, 1);

		// A fresh activity must show six hours again, and its first step after focus lands at DAY
		// / 4.
		controller.stop();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		game = controller.get();
		assertEquals("Time step: 6 hours", text(R.id.txtdt));
		focus();
		assertEquals(DAY / 4, game.simulation_t, 1);
	}

	@Test
	public void optionsMenuEmptiesRestartsAndExits() throws Exception {
		focus();
		game.openOptionsMenu();
		controller.windowFocusChanged(false); // the menu's panel takes the focus
		// The clock moves 50 ms and the test sleeps 200 ms of real time. That is long enough for a
		// running loop to step, so an unchanged time shows the loop is paused.
		double shown = game.simulation_t;
		ShadowSystemClock.advanceBy(Duration.ofMillis(50));
		Thread.sleep(200);
		assertEquals(shown, game.simulation_t, 0); // nothing steps behind the menu
		// The pick arrives while the window has no focus. Focus is given back afterwards so the
		// loop resumes.
		pick(R.id.menu_newspace);
		controller.windowFocusChanged(true);
		for (int i = 0; i < 5; i++) {
			step();
		}
		assertTrue(game.bodies.isEmpty());
		assertEquals("0 objects simulated", text(R.id.txtplanetcount));
		assertTrue(drawn().contains("No objects to simulate."));
		// Five six-hour steps add 30 hours, which is shown as 1d, so partial days are dropped.
		assertEquals("Time: 1d", text(R.id.txttime));

		pick(R.id.menu_restartsolarsystem);
		// Restart fills the list back to 10 bodies at once, before any step.
		assertEquals("10 objects simulated", text(R.id.txtplanetcount));
		assertEquals(10, game.bodies.size());
		step();
		// After restart, one six-hour step reads 0d, so the elapsed time was reset.
		assertEquals("Time: 0d", text(R.id.txttime));

		pick(R.id.menu_exit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void aBodyBeyondFiftyAuAloneIsRemoved() throws Exception {
		Body saturn = body("Saturn");
		// Moved before focus, so the very first step finds Saturn beyond 50 AU.
		saturn.x = 60 * AU;
		saturn.y = 0;
		double[] startX = new double[10];
		for (int i = 0; i < 10; i++) {
			startX[i] = game.bodies.get(i).x;
		}
		focus();

		assertEquals("Object Saturn has been removed from the simulation.", ShadowToast.getTextOfLatestToast());
		assertEquals(9, game.bodies.size());
		assertEquals(null, body("Saturn"));
		// Index 7 is Saturn's slot. k walks the shortened list, so each of the other nine keeps
		// its order and moves less than 0.01 AU in that step.
		for (int i = 0, k = 0; i < 10; i++) {
			if (i != 7) {
				assertEquals(startX[i], game.bodies.get(k++).x, 0.01 * AU);
			}
		}
	}

	@Test
	public void elapsedTimeReadsInMonthsThenYears() throws Exception {
		focus();
		double[] days = {45, 400};
		String[] shown = {"Time: 1m, 15d", "Time: 1y, 1m, 5d"};
		for (int i = 0; i < days.length; i++) {
			// Starts one step short of the target so the step lands on it. 45 days reads 1m, 15d.
			// 400 days reads 1y, 1m, 5d, that is 365 days plus 35.
			game.simulation_t = days[i] * DAY - GameActivity.TIME_STEP;
			step();
			assertEquals(shown[i], text(R.id.txttime));
		}
	}

	@Test
	public void massToastSwitchesToScientificNotationAboveTenThousandEarthMasses() {
		// No focus is needed here: the mass comes from the touch hold alone, and 5 s gives 1E5
		// earth masses.
		game.findViewById(R.id.cmdaddplanet).performClick();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		touch(MotionEvent.ACTION_UP, 100, 100);
		assertEquals("Planet User-1 (1E5 earth masses) has been added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void positionLimitsGrowByHalfTheSpanAndRenewAroundTheBodies() {
		Body body = new Body();
		body.x = 1.2 * AU;
		game.bodies.clear();
		game.bodies.add(body);

		// For one body at (1.2 AU, 0), the expected limits are max_x 2 AU, min_x −1 AU and max_y 1
		// AU.
		game.update_position_limits();
		assertEquals(2 * AU, game.max_x, 1);
		assertEquals(-1 * AU, game.min_x, 1);
		assertEquals(1 * AU, game.max_y, 1);

		game.renew_position_limits();
		assertEquals(1.64 * AU, game.max_x, 1e3);
		assertEquals(-1.528 * AU, game.min_x, 1e3);
		assertEquals(1.4 * AU, game.max_y, 1e3);
		assertEquals(-1.48 * AU, game.min_y, 1e3);
	}

	@Test
	public void orbitsHoldOverAYearAtSixHourAndOneWeekSteps() {
		Body earth = body("Earth");
		double x = earth.x, y = earth.y;
		// 1461 calls at the default six-hour step make 365.25 days. Earth must come back within
		// 0.02 AU of where it started.
		for (int i = 0; i < 4 * 365.25; i++) {
			game.update_motion();
		}
		assertEquals(0, Math.hypot(earth.x - x, earth.y - y), 0.02 * AU);

		game.initialise_planets();
		// TIME_STEP is static, so setting it changes the step for the whole class. Here 52 weekly
		// steps cover a year, and Mercury is checked against the Sun after each one.
		GameActivity.TIME_STEP = 7 * DAY; // the time bar's longest step
		Body mercury = body("Mercury"), sun = body("Sun");
		for (int i = 0; i < 52; i++) {
			game.update_motion();
			assertTrue(Math.hypot(mercury.x - sun.x, mercury.y - sun.y) < 0.5 * AU); // aphelion 0.47 AU
		}
	}
}
