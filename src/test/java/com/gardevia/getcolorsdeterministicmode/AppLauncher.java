package com.gardevia.getcolorsdeterministicmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app as the launcher would, through the manifest's MAIN/LAUNCHER entry,
 * under Robolectric, and prints what the main screen shows. Run with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = Robolectric.buildActivity(GetColorsDeterministicModeActivity.class, intent)
				.setup().get();
		System.out.println("R " + text(screen, R.id.text_view_num_rosso)
				+ "  G " + text(screen, R.id.text_view_num_verde)
				+ "  B " + text(screen, R.id.text_view_num_blu)
				+ "  " + text(screen, R.id.text_view_HEX)
				+ "  " + text(screen, R.id.nomi_colori_html));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
