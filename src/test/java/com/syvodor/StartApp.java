/*
 * Starts the shop server, builds HomeActivity through its full lifecycle and prints the screen's
 * text twice: right after start, and again once the home image slider has children. The asserts
 * check that the home fragment is on top after the clock moves on and that the action bar is
 * shown.
 */
package com.syvodor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.HomeNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopstub.ShopServer;

/** The start command: runs the app as its host does and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("---- splash ----\n" + AppDriver.texts(screen));
		// Moves the main looper's clock 2100 ms ahead, running posts delayed up to then; the next
		// line expects the home fragment on top afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		final ViewGroup slider = (ViewGroup) activity.findViewById(R.id.image_slider_container);
		AppDriver.until(() -> slider.getChildCount() > 0);
		System.out.println("---- home ----\n" + AppDriver.texts(screen) + "----------------");
		assertTrue(activity.findViewById(R.id.action_bar).isShown());
	}
}
