/*
 * Shows a license agreement dialog each time it is checked until the user accepts.
 * showEulaIfNeeded reads the eula.accepted flag from private preferences; if it is unset it builds
 * a dialog whose accept listener sets the flag and whose refuse and cancel listeners finish the
 * host activity. The dialog body is read from an asset file chosen by the device language.
 */
package net.melrarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.privelor.sexbook.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public final class EulaChecker {

	private static void closeQuietly(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Returns true when already accepted; false means the dialog was just shown and the user's
	 * answer arrives later through its listeners.
	 */
	public static boolean showEulaIfNeeded(final Activity hostActivity) {
		final SharedPreferences preferences = hostActivity.getSharedPreferences(
				"eula", Activity.MODE_PRIVATE);
		final boolean isEulaAccepted = preferences.getBoolean("eula.accepted",
				false);
		if (!isEulaAccepted) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					hostActivity);
			builder.setTitle(R.string.eula_title);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.eula_accept, new EulaAcceptListener(preferences, hostActivity));
			builder.setNegativeButton(R.string.eula_refuse, new EulaRefuseListener(hostActivity));
			builder.setOnCancelListener(new EulaCancelListener(hostActivity));
			builder.setMessage(readEulaText(hostActivity));
			builder.create().show();
			return false;
		}
		return true;
	}

	private static CharSequence readEulaText(final Activity activity) {
		BufferedReader in = null;
		try {
			String language = Locale.getDefault().getLanguage();
			// Only the exact language code en gets eula.txt; every other locale gets eula_cn.txt.
			if (language.compareTo("en") == 0)
			{
				in = new BufferedReader(new InputStreamReader(activity.getAssets().open("eula.txt")));
			}
			else
			{
				in = new BufferedReader(new InputStreamReader(activity.getAssets().open("eula_cn.txt")));
			}
			String line;
			final StringBuilder buffer = new StringBuilder();
			// readLine strips line endings, so each line is terminated again with a newline.
			while ((line = in.readLine()) != null) {
				buffer.append(line).append('\n');
			}
			return buffer;
		} catch (IOException e) {
			// A missing or unreadable asset yields an empty message instead of an exception.
			return "";
		} finally {
			closeQuietly(in);
		}
	}
}
