/*
 * Sets up AppSettings before building the settings view, then makes that view's root layout the
 * whole screen.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import app.core.util.AppSettings;
import app.ui.settings.SettingsView;

public class SettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.init(this);
        setContentView(new SettingsView(this).getRootLayout());
    }
}
