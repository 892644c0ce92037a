/*
 * Checks that the application class comes from the manifest. It also checks that launching the
 * manifest's launcher activity gives MainActivity with its four fixed tabs visible, the three
 * named tabs labelled, the first tab selected, and at least one pager page per tab.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenlalin.AppManager.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void hostStartShowsTheMainScreenWithItsFixedTabs() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Activity activity = Start.launch();
		assertTrue(activity instanceof MainActivity);
		int[] tabs = {R.id.latestapp, R.id.toolsapp, R.id.gamesapp, R.id.othersapp};
		// A null entry means that tab's label is not checked; only its visibility is.
		String[] names = {null, "应用", "游戏", "其他"};
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = activity.findViewById(tabs[i]);
			assertEquals(View.VISIBLE, tab.getVisibility());
			if (names[i] != null) {
				assertEquals(names[i], tab.getText().toString());
			}
		}
		assertTrue(activity.findViewById(R.id.latestapp).isSelected());
		ViewPager pager = activity.findViewById(R.id.vPager);
		// The check uses ">=" because the pager can hold extra pages for groups the user has
		// added.
		assertTrue(pager.getAdapter().getCount() >= tabs.length);
	}
}
