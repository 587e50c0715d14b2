/*
 * Checks the store for a newer version on a background thread and offers an update dialog on the
 * UI thread. Set it up with the chainable level and force calls before calling checkVersion.
 * checkVersion reads the installed version name and fetches the store page. It takes the version
 * from the page with VERSION_PATTERN, compares the two with isNewer, and only then posts
 * showUpdateDialog. Every failure, from a network error to a non-numeric version part, ends in the
 * catch and only writes a debug log.
 */
package com.syvodor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.beldabex.utils.DataUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the store, in the background, for the latest version of this app and offers the update
 * when it is newer than the installed one. Any failure is silent.
 */
public class SyvodorMarketService {

	private static final String TAG = "SyvodorMarketService";
	private static final String STORE_URL = "http://play.google.com/store/apps/details?id=";
	private static final Pattern VERSION_PATTERN = Pattern.compile("itemprop=\"softwareVersion\">([^<]*)<");
	private static final int TIME_OUT = 30000;

	private final Activity mActivity;
	/**
	 * Defaults to 0, which compares every part.
	 */
	private int mLevel;
	private boolean mForce;

	public SyvodorMarketService(Activity pActivity) {
		mActivity = pActivity;
	}

	/**
	 * The last pLevel parts of the versions are left out of the comparison.
	 */
	public SyvodorMarketService level(int pLevel) {
		mLevel = pLevel;
		return this;
	}

	/**
	 * A forced update dialog cannot be cancelled and has no "Later" button.
	 */
	public SyvodorMarketService force(boolean pForce) {
		mForce = pForce;
		return this;
	}

	public void checkVersion() {
		final String pkg = mActivity.getPackageName();
		// Network access runs off the UI thread, on a thread named after TAG.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing version name fails inside the try, so the check ends silently.
					String installed = mActivity.getPackageManager().getPackageInfo(pkg, 0).versionName;
					final String latest = getStoreVersion(pkg);
					// A page without the version text gives null, and then no dialog is shown.
					if (latest != null && isNewer(latest, installed)) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(pkg, latest);
							}
						});
					}
				} catch (Exception e) {
					SyvodorLog.d(TAG, String.valueOf(e.getMessage()));
				}
			}
		}, TAG).start();
	}

	private String getStoreVersion(String pkg) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(STORE_URL + pkg).openConnection();
		connection.setConnectTimeout(TIME_OUT);
		connection.setReadTimeout(TIME_OUT);
		try {
			String page = new String(DataUtils.convertStreamToBytes(connection.getInputStream()), "UTF-8");
			Matcher matcher = VERSION_PATTERN.matcher(page);
			// Only the first match is used, trimmed of spaces.
			return matcher.find() ? matcher.group(1).trim() : null;
		} finally {
			// Disconnects even when reading fails.
			connection.disconnect();
		}
	}

	/**
	 * Compares the versions part by part as numbers; a missing part counts as 0.
	 */
	private boolean isNewer(String pLatest, String pInstalled) {
		String[] latest = pLatest.split("\\.");
		String[] installed = pInstalled.split("\\.");
		// The level trims the tail of both versions. "2.1.3" against "2.1.0" is newer at level 0
		// (3 > 0) but not at level 1, where only 2 and 1 are compared. A level at or above the
		// part count compares nothing and gives false.
		int parts = Math.max(latest.length, installed.length) - mLevel;
		for (int i = 0; i < parts; i++) {
			// A part that is not a whole number throws NumberFormatException, which checkVersion
			// catches.
			int latestPart = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
			int installedPart = i < installed.length ? Integer.parseInt(installed[i].trim()) : 0;
			if (latestPart != installedPart) {
				return latestPart > installedPart;
			}
		}
		return false;
	}

	private void showUpdateDialog(final String pkg, String pLatest) {
		// The check may finish after the activity has started closing; in that case no dialog is
		// shown.
		if (mActivity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("Update available")
				.setMessage("Version " + pLatest + " of this app is available.")
				.setCancelable(!mForce)
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Tries the store app's market link first and falls back to the web
							// page when no app handles that link.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + pkg)));
						} catch (ActivityNotFoundException e) {
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(STORE_URL + pkg)));
						}
					}
				});
		if (!mForce) {
			builder.setNegativeButton("Later", null);
		}
		builder.show();
	}
}
