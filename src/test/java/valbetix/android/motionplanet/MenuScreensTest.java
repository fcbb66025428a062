/*
 * Starts each screen on its own with Robolectric and checks it by its views and by the intents it
 * fires. The launcher intent from the package manager must open the main menu, with a measured
 * banner and five labelled buttons. Each menu button and each body button must name the screen it
 * starts, and the About link must fire a view intent for the studio's address. Body screens are
 * then started with the very intent their button produced, and firstText reads each layout's first
 * text to check its heading.
 */
package valbetix.android.motionplanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu and the screens it opens: body info, About and Help. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Drives the screen through create, start and resume and returns the instance. Tests pass null
	 * for screens that read no extras.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Takes the first child of the content frame. If that is a group, its first child is taken
	 * instead. The cast fails if that view is not a TextView.
	 */
	private static TextView firstText(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		android.view.View view = content.getChildAt(0);
		return (TextView) (view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view);
	}

	@Test
	public void launcherStartsTheMenuWithItsBanner() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher entry is resolved from the manifest, so the class is looked up by name
		// rather than assumed.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity menu = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

		assertEquals(MotionPlanetActivity.class, menu.getClass());
		LinearLayout ads = menu.findViewById(R.id.linearlayout_main_ads);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		// The banner view measures 0 high until it is given a size, so a positive height shows the
		// menu set one.
		assertTrue(ads.getChildAt(0).getHeight() > 0);
		int[] buttons = {R.id.cmd_newgame, R.id.cmd_solarsysinfo, R.id.cmd_mainhelp, R.id.cmd_about, R.id.cmd_exit};
		String[] labels = {"Play", "Solar system info", "Help", "About", "Exit"};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(labels[i], ((Button) menu.findViewById(buttons[i])).getText().toString());
		}
	}

	@Test
	public void menuButtonsOpenTheirScreensAndExitFinishes() {
		// With this on, starting an activity that is not declared in the manifest throws, so each
		// click also checks the declaration.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MotionPlanetActivity menu = start(MotionPlanetActivity.class, null);
		int[] buttons = {R.id.cmd_newgame, R.id.cmd_solarsysinfo, R.id.cmd_mainhelp, R.id.cmd_about};
		Class<?>[] screens = {GameActivity.class, Solarsysinfo.class, Help.class, About.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click's intent is read
			// once and in order.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.cmd_exit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void eachBodyButtonOpensItsOwnScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Solarsysinfo info = start(Solarsysinfo.class, null);
		int[] buttons = {R.id.cmdsun, R.id.cmdmercury, R.id.cmdvenus, R.id.cmdearth, R.id.cmdmoon,
				R.id.cmdmars, R.id.cmdjupiter, R.id.cmdsaturn, R.id.cmduranus, R.id.cmdneptune};
		Class<?>[] bodies = {Sun.class, Mercury.class, Venus.class, Earth.class, Moon.class,
				Mars.class, Jupiter.class, Saturn.class, Uranus.class, Neptune.class};
		for (int i = 0; i < buttons.length; i++) {
			info.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(info).getNextStartedActivity();
			assertEquals(bodies[i].getName(), next.getComponent().getClassName());
			// The body screen is started with the intent its button fired. Its heading must begin
			// with the class's simple name followed by a newline.
			Activity screen = start(bodies[i].asSubclass(Activity.class), next);
			assertTrue(firstText(screen).getText().toString().startsWith(bodies[i].getSimpleName() + "\n"));
		}
	}

	@Test
	public void tappingTheAboutLinkViewsTheStudioSite() {
		About about = start(About.class, null);
		TextView link = about.findViewById(R.id.txtweblink);
		assertEquals("Planet Studio", link.getText().toString());

		long now = SystemClock.uptimeMillis();
		// The touch point sits two pixels inside the padding, on the link's first character.
		int x = link.getTotalPaddingLeft() + 2, y = link.getTotalPaddingTop() + 2;
		link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN followed by an UP at the same point counts as a tap, and that fires the link's
		// view intent.
		link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.planetstudio.example/"), view.getData());
	}

	@Test
	public void helpShowsHowToPlay() {
		// Help's layout is the help resource, and its first text must name the Add planet and New
		// space controls.
		String help = firstText(start(Help.class, null)).getText().toString();
		assertTrue(help.contains("Add planet"));
		assertTrue(help.contains("New space"));
	}
}
