package com.syvodor;

import static org.junit.Assert.assertTrue;

import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.HomeNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: runs the app to its home screen and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		final HomeActivity activity = AppDriver.start();
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		AppDriver.until(() -> AppDriver.texts(activity.getWindow().getDecorView()).contains("Men"));
		String screen = AppDriver.texts(activity.getWindow().getDecorView());
		System.out.println("---- screen ----\n" + screen + "----------------");
		assertTrue(activity.findViewById(R.id.action_bar).isShown());
	}
}
