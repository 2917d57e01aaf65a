/*
 * Sets up AppSettings before building the history page, then makes that page's root layout the
 * whole screen.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import app.core.util.AppSettings;
import app.history.HistoryPage;

public class HistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.init(this);
        setContentView(new HistoryPage(this).getRootLayout());
    }
}
