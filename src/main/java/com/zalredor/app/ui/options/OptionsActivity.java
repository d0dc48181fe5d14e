/*
 * Concrete screen class; OptionsActivity_ extends it and does the wiring.
 */
package com.zalredor.app.ui.options;

import android.annotation.SuppressLint;

@SuppressLint("Registered")
public class OptionsActivity extends BaseOptionsActivity {
}
