package com.fenlalin.AppManager.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's recommended-app popup. */
@RunWith(RobolectricTestRunner.class)
public class RecommAppPopViewTest {
	static final String SHOT = "http://www.apphub.example/img/com.sunnyday.weather-shot%d-240x400.png";
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	View show() {
		AppInfo recomm = new AppInfo();
		recomm.setLabel("天气晴");
		recomm.setKey("http://www.apphub.example/download/com.sunnyday.weather_2.2.apk");
		recomm.setItems(Arrays.asList(String.format(SHOT, 1), String.format(SHOT, 2), ""));
		RecommAppPopView pop = new RecommAppPopView(activity);
		pop.setRecommApp(recomm);
		pop.show();
		assertTrue(pop.isShowing());
		return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
	}

	boolean showing() {
		return shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing();
	}

	@Test
	public void screenshotsLoadAndSwipeWithTheirDots() throws Exception {
		stubserver.StubServer.start();
		View content = show();
		ViewPager pager = content.findViewById(R.id.vp_recomm_app_tumb);
		LinearLayout dots = content.findViewById(R.id.ly_page_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		ImageView shot = (ImageView) pager.getChildAt(0);
		for (int i = 0; i < 100 && shot.getDrawable() == null; i++) {
			Start.settle(100);
		}
		assertNotNull(shot.getDrawable());
		pager.setCurrentItem(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void closeButtonAndBackdropDismiss() {
		show().findViewById(R.id.pop_btn_close).performClick();
		assertFalse(showing());
		View content = show();
		View desc = content.findViewById(R.id.tv_recomm_app_desc);
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		desc.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			content.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(showing());
		content.findViewById(R.id.parent_view).performClick();
		assertFalse(showing());
	}
}
