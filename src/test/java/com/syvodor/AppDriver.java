/*
 * Drives the app under Robolectric's paused main looper. launch starts the ShopServer, sets up
 * HomeActivity and moves the looper clock past the splash. The other helpers then wait on or read
 * its screens. until is the only waiting primitive: it alternates a short real sleep with 20 ms of
 * looper time, so replies from other threads can land and the work they post runs. signIn chains
 * menu taps, field input and until-waits, while top and texts inspect the home container and
 * visible text for assertions.
 */
package com.syvodor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopstub.Accounts;
import shopstub.ShopServer;

/** Starts the app as its host does, with the stand-in server up, and waits on its screens. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Launches HomeActivity and lets the 2 s splash pass. */
	public static HomeActivity start() {
		return launch().get();
	}

	/** As start, keeping the activity's controller, which recreates it as a rotation does. */
	public static ActivityController<HomeActivity> launch() {
		ShopServer.start();
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		// 2100 ms is 100 ms past the 2 s splash, so its delayed work has already run when the
		// caller gets the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return app;
	}

	/** Runs the main looper until the condition holds, for at most 30 s. */
	public static void until(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time, so a condition that never holds fails
		// after 30 s even though every pass also advances the looper.
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked before any idling, so one that already holds returns at once
		// without running the looper.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			// The real sleep lets background threads progress; idling 20 ms of looper time then
			// runs what they posted plus any delayed tasks now due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * Signs a guest in as a user does: makes a new account on the server (password "secret1"), opens
	 * Login from the left menu, types e-mail and password, taps sign in and waits for the active user.
	 * The server's account is Accounts.byId(user.getId()).
	 */
	public static User signIn(HomeActivity activity) throws Exception {
		// The nanoTime suffix gives every call a fresh e-mail, so repeated sign-ins in one run
		// never hit an existing account.
		Accounts.User account = Accounts.create("shopper" + System.nanoTime() + "@mail.example", "secret1", "Asha", "Rao");
		activity.findViewById(R.id.leftmenu).performClick();
		// Runs what the menu tap posted before the sign-in entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tv_sign_in).performClick();
		until(() -> top(activity) instanceof LoginFragment);
		((TextView) activity.findViewById(R.id.username_txvw)).setText(account.email);
		((TextView) activity.findViewById(R.id.password_txvw)).setText(account.password);
		activity.findViewById(R.id.sign_in_btn).performClick();
		// Waiting for both conditions means the returned user is the one this sign-in set and the
		// login screen has already gone.
		until(() -> SyvodorApplication.getActiveUser() != null && !(top(activity) instanceof LoginFragment));
		return SyvodorApplication.getActiveUser();
	}


	/**
	 * Whatever fragment currently fills the home container, or null if none is attached; callers
	 * test it with instanceof.
	 */
	public static Fragment top(HomeActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.home_frgment_container_vwgrp);
	}

	/** The texts of the visible text views under the view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/**
	 * Pre-order walk: a view's own text comes before its children's, a hidden group prunes its
	 * whole subtree, and empty text views add nothing. A chip with a label and a close mark
	 * therefore yields "label\nx\n".
	 */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
