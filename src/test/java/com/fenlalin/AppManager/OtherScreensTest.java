/*
 * Covers the settings screen, the catalogue toggles, search, the two web-page screens and the
 * options menu shared by BaseActivity screens. Each test resets the stores, then builds screens
 * from intents with open() and follows what they start through the application's started-activity
 * and started-service queues. Work that ends in a toast or a dialog is awaited by polling
 * Start.settle until it appears or a deadline passes. The update-offer test needs
 * stubserver.StubServer running.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, catalogue settings, search, the web pages and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	/**
	 * Read when the test object is built; JUnit builds one per test method.
	 */
	final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void fresh() throws Exception {
		Start.freshStores();
	}

	<T extends Activity> T open(Class<T> screen) {
		// Builds the screen from an explicit intent, so the screen sees a normal launch.
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	String startedClass() {
		// Consumes the next started intent and returns its class name.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the action and waits for the toast it shows. */
	static String toastOf(Runnable action, long millis) throws InterruptedException {
		// Counts toasts rather than reading the latest, so an older toast with the same text
		// cannot end the wait.
		int before = ShadowToast.shownToastCount();
		action.run();
		long end = System.currentTimeMillis() + millis;
		while (ShadowToast.shownToastCount() == before && System.currentTimeMillis() < end) {
			Start.settle(100);
		}
		// If no new toast came before the deadline, this returns whatever toast was shown last,
		// possibly from before the action.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void settingsOpenTheirScreensAndShowVersions() throws Exception {
		// The preference is shown on the screen as its plain digits.
		AppPrefs.setIntPref(app, "updatedate", 20240315);
		SettingActivity a = open(SettingActivity.class);
		assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
		assertEquals("20240315", ((TextView) a.findViewById(R.id.tv_cDbVersion)).getText().toString());
		int[] entries = {R.id.shop, R.id.myapp, R.id.categorydbsetting};
		Class<?>[] screens = {ThemeShopActivity.class, MoreAppActivity.class, DbSettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Each screen the settings start is built from the intent received, to check that it
			// does not finish at once.
			assertFalse(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get().isFinishing());
		}
		a.findViewById(R.id.feedback).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void floatToggleStartsAndStopsTheBall() {
		SettingActivity a = open(SettingActivity.class);
		ToggleButton toggle = a.findViewById(R.id.tbtn_float);
		// The float toggle is checked when nothing has been saved yet, and opening the screen
		// starts the service.
		assertTrue(toggle.isChecked()); // on unless turned off
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		toggle.performClick();
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Turning the toggle off stops the service and saves false to the preference.
		assertFalse(AppPrefs.getBooleanPrefDefaultTrue(app, "floatenable"));
		toggle.performClick();
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersTheServersNewerVersion() throws Exception {
		stubserver.StubServer.start();
		SettingActivity a = open(SettingActivity.class);
		a.findViewById(R.id.update).performClick();
		long end = System.currentTimeMillis() + 5000;
		// Polls up to five seconds for the update offer, which appears only after the server
		// answers.
		while (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) && System.currentTimeMillis() < end) {
			Start.settle(100);
		}
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1.1", shadowOf(offer).getTitle().toString()); // stubs/data/update.properties
		assertEquals(app.getString(R.string.update_down_success),
				toastOf(() -> offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), 5000));
	}

	@Test
	public void catalogueTogglesAreKept() {
		DbSettingActivity a = open(DbSettingActivity.class);
		((ToggleButton) a.findViewById(R.id.tbtn_wifi)).performClick();
		((ToggleButton) a.findViewById(R.id.tbtn_mobile)).performClick();
		DbSettingActivity again = open(DbSettingActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.tbtn_wifi)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.tbtn_mobile)).isChecked());
	}

	@Test
	public void searchMatchesLabelInitialsAndPinyin() throws Exception {
		Start.installApp("com.example.calculator", "计算器");
		Start.installApp("com.example.weather", "天气");
		SearchActivity a = open(SearchActivity.class);
		EditText input = a.findViewById(R.id.search_input);
		for (String query : new String[] {"计算", "jsq", "jisuan"}) {
			input.setText(query);
			Start.settle(0);
			assertEquals(query, 1, a.resultAdapter.getCount());
			assertEquals("com.example.calculator", a.resultAdapter.getApp(0).packageName);
		}
		a.findViewById(R.id.clear).performClick();
		assertEquals(0, a.resultAdapter.getCount());
		assertEquals("", input.getText().toString());
		long t = SystemClock.uptimeMillis();
		// A fast leftward fling from x 300 to x 20 at -3000 px/s leaves search and starts
		// MainActivity.
		a.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, 100, 0), -3000, 0);
		assertEquals(MainActivity.class.getName(), startedClass());
	}

	@Test
	public void aboutAndMoreAppsLoadTheirPages() {
		for (Class<? extends Activity> screen : new Class[] {AboutActivity.class, MoreAppActivity.class}) {
			Activity a = open(screen);
			// The web view is the only child of the content view.
			WebView page = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
			String url = shadowOf(page).getLastLoadedUrl();
			assertTrue(url, url.startsWith("https://www.moreapps.example/"));
		}
	}

	/** Opens the options menu as the menu key does and taps an item. */
	void menuItem(Activity a, int id) {
		// The menu is read as the latest popup window, so it is the one this call just opened.
		a.openOptionsMenu();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(id).performClick();
		// Closing afterwards leaves the next menuItem call to open a new popup.
		a.closeOptionsMenu();
	}

	static void menuKey(Activity a) {
		// A full press sends both down and up. Each press toggles the menu, so the presses
		// alternate between shown and hidden.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
		}
	}

	@Test
	public void optionsMenuItemsDoTheirActions() {
		SearchActivity search = open(SearchActivity.class);
		// ShowFolderActivity reads app.dataManager, so an empty manager is set before the screen
		// is built.
		app.dataManager = new AppListManager(app);
		ShowFolderActivity folder = Robolectric.buildActivity(ShowFolderActivity.class,
				new Intent(app, ShowFolderActivity.class).putExtra("operatemethod", "show")).setup().get();
		for (BaseActivity screen : new BaseActivity[] {search, folder}) {
			for (boolean shown : new boolean[] {true, false, true, false}) {
				menuKey(screen);
				assertEquals(shown, screen.menuHelper.isShowing());
			}
		}
		menuItem(folder, R.id.menu_phone);
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		menuItem(folder, R.id.menu_sms);
		assertEquals("smsto:", shadowOf(app).getNextStartedActivity().getDataString());
		menuItem(folder, R.id.menu_setting);
		assertEquals(SettingActivity.class.getName(), startedClass());
		// Quit finishes every open screen, including the search screen that was not in use.
		menuItem(folder, R.id.menu_quit);
		assertTrue(folder.isFinishing());
		assertTrue(search.isFinishing());
	}
}
