/*
 * Main translate screen. It sets up AppSettings, gives PagePanel an ad configuration and builds
 * the TranslatorView, naming the activities that open history and settings. It passes window focus
 * changes on to that view, and it rebuilds itself on return when the settings changed flag is set.
 */
package app;

import android.app.Activity;
import android.os.Bundle;

import app.core.util.AppSettings;
import app.translate.TranslatorView;
import app.ui.grid.PagePanel;
import app.ui.settings.SettingsView;
import ui.label.Labeled;

public class MainActivity extends Activity {
    private TranslatorView translatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.init(this);
        // Each getLabel call reads the ad_unit_id string through this activity.
        PagePanel.adConfig = new Labeled() {
            @Override
            public String getLabel() {
                return getString(R.string.ad_unit_id);
            }
        };

        translatorView = new TranslatorView(this);
        translatorView.setHistoryActivity(HistoryActivity.class);
        translatorView.setSettingsActivity(SettingsActivity.class);
        setContentView(translatorView.getRootLayout());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        translatorView.onKeyboardVisibilityChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Colours and font size chosen in Settings show once the views are built again.
        if (SettingsView.settingsChanged) {
            // Cleared first, or the rebuilt activity's own onResume would see it and recreate
            // again.
            SettingsView.settingsChanged = false;
            recreate();
        }
    }
}
