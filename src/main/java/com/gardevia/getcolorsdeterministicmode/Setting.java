package com.gardevia.getcolorsdeterministicmode;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. It writes the default preferences, on which the main screen listens.
 */
public class Setting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}
}
