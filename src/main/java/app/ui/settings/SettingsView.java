/*
 * Builds a scrolling settings page with two collapsible sections. The first holds preferences:
 * font size, light theme, theme color, clipboard auto-paste, voice-data install, and on newer
 * Android the overlay-permission screen. The second holds mail, store, rate and share buttons, a
 * purchase button for non-premium users, and version text. Each control writes straight into
 * AppSettings. Font-size, theme and theme-color changes also raise the static settingsChanged
 * flag, and opening the overlay-permission screen raises overlayRequested. The constructor must
 * create and lay out contentLayout before building the settings panel, because every divider sizes
 * itself from that layout's margins.
 */
package app.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.alert.ConfirmDialog;
import app.ui.alert.Snackbar;
import app.ui.draw.LineCoordinate;
import app.ui.draw.LineView;
import app.ui.grid.CollapsiblePanel;
import app.ui.grid.PagePanel;
import app.ui.menu.SymbolButton;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolLabelView;
import app.core.util.AppSettings;
import app.core.util.BillingManager;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import app.core.util.Strings;

public class SettingsView extends PagePanel {

    /**
     * Holds 10 dp converted to pixels. It is the base unit for margins on this page; for example,
     * the panel side margins and the purchase button margins are padding * 2.
     */
    private final int padding;

    /**
     * The vertical column inside the scroll view that holds both panels. createDivider reads its
     * layout params, so it must be assigned before any divider is made.
     */
    private final LinearLayout contentLayout;
    /**
     * Stays null until the theme-color button is first tapped. The dialog is then kept and reused,
     * so its listener is attached only once.
     */
    private ColorPickerDialog colorPicker;

    /**
     * Static and shared across instances. This class only ever sets it to true: on a user
     * font-size change, a theme switch, or a picked theme color.
     */
    public static boolean settingsChanged = false;
    /**
     * Static. It is set to true only after the overlay-permission settings screen has started
     * successfully.
     */
    public static boolean overlayRequested = false;

    public SettingsView(Activity activity){
        super(activity);

        setRootBackground(ColorUtils.contrastBrightness(AppSettings.getBackColor(), -0.05f));
        padding = ScreenUtils.dpToPx(context, 10);

        getInsetsHelper().setVisibility(View.GONE);

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(parentParams);
        // The scroll view fills the body container and is its only child added here.
        getBodyContainer().addView(scrollView);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Uses FrameLayout params because ScrollView lays out its child as a FrameLayout does. The
        // wrap-content height lets the column grow past the screen so it can scroll.
        contentLayout.setLayoutParams(contentParams);

        scrollView.addView(contentLayout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This one params object, with 10 dp margins on every side, is shared by both panels.
        params.setMargins(padding, padding, padding, padding);

        CollapsiblePanel settingsPanel = new CollapsiblePanel(context);
        settingsPanel.setHeaderText(Strings.get(context, "settings"));
        // createSettingsPanel() calls createDivider(), which reads contentLayout's layout params.
        // It must run only after contentLayout is assigned and given its params above.
        settingsPanel.setPanel(createSettingsPanel());
        settingsPanel.setLayoutParams(params);
        contentLayout.addView(settingsPanel);

        CollapsiblePanel aboutPanel = new CollapsiblePanel(context);
        aboutPanel.setHeaderText(Strings.get(context, "about"));
        // The about panel is added after the settings panel, so it appears below it in the scroll.
        aboutPanel.setPanel(createAboutPanel());
        aboutPanel.setLayoutParams(params);
        contentLayout.addView(aboutPanel);
    }

    /**
     * Builds a section heading at 18 sp in the font color at 80% opacity. The half-padding margins
     * use integer division; for example, a padding of 25 px gives left and bottom margins of 12 px
     * and a top margin of 25 px.
     */
    private TextView createLabel(String text){
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(padding / 2, padding, 0, padding / 2);

        TextView label = new TextView(context);
        label.setTextSize(18f);
        label.setAlpha(0.8f);
        label.setText(text);
        label.setTextColor(AppSettings.getFontColor());
        label.setLayoutParams(labelParams);

        return label;
    }

    private LinearLayout createAboutPanel(){
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(parentParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each button gets weight 1, and the row's weightSum is 4, so each takes a quarter of the
        // row. All four buttons share this one params object.
        params.weight = 1.0f;

        SymbolButton emailButton = new SymbolButton(context);
        emailButton.setSymbol(Glyph.Mail);
        emailButton.setText("Mail");
        emailButton.setLayoutParams(params);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the intent is caught and dropped, so a
                // failed tap simply does nothing.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto","contact@exampleapps.example", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, Strings.get(context, "app_name"));
                    activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }catch (Exception e){
                }
            }
        });

        SymbolButton ourAppsButton = new SymbolButton(context);
        ourAppsButton.setSymbol(Glyph.Android);
        ourAppsButton.setText(Strings.get(context, "ourApps"));
        ourAppsButton.setLayoutParams(params);
        ourAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=exampleapps"));
                    activity.startActivity(intent);
                }catch (Exception e){
                }
            }
        });

        SymbolButton rateButton = new SymbolButton(context);
        rateButton.setSymbol(Glyph.Star);
        rateButton.setText(Strings.get(context, "rateIt"));
        rateButton.setLayoutParams(params);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(rateIntent);
                }catch (ActivityNotFoundException e){
                    Snackbar.showMessage(getRootLayout(),
                            "No Play Store installed on device",
                            Glyph.Exclamation);
                }
            }
        });

        SymbolButton shareButton = new SymbolButton(context);
        shareButton.setSymbol(Glyph.Share);
        shareButton.setText(Strings.get(context, "shareApp"));
        shareButton.setLayoutParams(params);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The shared text is the app name on one line, followed by a store link built
                    // from the package name.
                    String shareBody = Strings.get(context, "app_name") + "\n";
                    shareBody += "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sendIntent.setType("text/plain");
                    activity.startActivity(Intent.createChooser(sendIntent, "Share to..."));
                }
                catch (Exception e){}
            }
        });

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A bottom margin of two padding units separates the button row from whatever follows it.
        params2.setMargins(0, 0, 0, padding * 2);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setLayoutParams(params2);
        buttonLayout.setWeightSum(4f);

        buttonLayout.addView(emailButton);
        buttonLayout.addView(ourAppsButton);
        buttonLayout.addView(rateButton);
        buttonLayout.addView(shareButton);

        mainLayout.addView(buttonLayout);

        // buy Premium button
        if (!AppSettings.isPremium()) {
            // Constructs a BillingManager only when getInstance() returns null. The click handler
            // below calls getInstance() again and uses the result without a null check.
            if (BillingManager.getInstance() == null) new BillingManager(activity);

            LinearLayout.LayoutParams removeAdsParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            removeAdsParams.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);

            final SymbolLabelView removeAdsButton = new SymbolLabelView(context);
            removeAdsButton.setSymbol(Glyph.Like);
            removeAdsButton.setText(Strings.get(context, "removeAds"));
            removeAdsButton.setTextSize(21f);
            removeAdsButton.setBackColor(Color.argb(255, 0, 178, 0));
            removeAdsButton.setFontColor(Color.argb(255, 255, 255, 255));
            removeAdsButton.setLayoutParams(removeAdsParams);
            removeAdsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the button before starting the purchase to stop repeat taps.
                    // Nothing in this class enables it again.
                    removeAdsButton.setEnabled(false);
                    BillingManager.getInstance().launchPurchase(activity);
                }
            });

            mainLayout.addView(removeAdsButton);
        }

        String appVersion = "";
        try {
            appVersion = "Version : " + context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        }catch (Exception e){}
        String info = appVersion + "\n\n\n© 2016-2020 by Example Apps";

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER_HORIZONTAL;
        params3.setMargins(padding, padding * 3, padding, padding);

        TextView version = new TextView(context);
        // Alpha 200 of 255 makes the version text slightly fainter than the normal font color.
        version.setTextColor(ColorUtils.withAlpha(200, AppSettings.getFontColor()));
        version.setTextSize(14f);
        version.setText(info);
        version.setLayoutParams(params3);
        version.setGravity(Gravity.CENTER_HORIZONTAL);

        mainLayout.addView(version);

        return mainLayout;
    }

    /**
     * Builds a horizontal rule 3 dp tall with a 2 dp stroke, drawn in the font color at alpha 150.
     */
    private LineView createDivider(){
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.height = ScreenUtils.dpToPx(context, 3);
        // Width is the screen width minus contentLayout's left and right margins. The cast holds
        // because contentLayout has FrameLayout.LayoutParams, which are margin params. No margins
        // are set on it, so the divider spans the full screen width.
        lineParams.width = context.getResources().getDisplayMetrics().widthPixels - (
                ((ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams()).leftMargin +
                ((ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams()).rightMargin);
        // These are 5 raw pixels above and below, not converted from dp.
        lineParams.setMargins(0, 5, 0, 5);

        LineView line = new LineView(context);
        line.setColor(ColorUtils.withAlpha(150, AppSettings.getFontColor()));
        line.setStrokeWidth(ScreenUtils.dpToPx(context, 2));
        // The line runs along the top edge of the view, from x 0 to the computed width at y 0 in
        // the view's own coordinates.
        line.setCoordinate(new LineCoordinate(0, 0, lineParams.width, 0));
        line.setLayoutParams(lineParams);

        return line;
    }

    /**
     * Returns the preferences column, with a divider between each pair of controls. The final
     * divider and the overlay button are added only on API 23 and above.
     */
    private LinearLayout createSettingsPanel(){
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side margins are two padding units, which indents the controls inside the panel.
        panelParams.setMargins(padding * 2, 0, padding * 2, 0);

        LinearLayout settingsLayout = new LinearLayout(context);
        settingsLayout.setOrientation(LinearLayout.VERTICAL);
        settingsLayout.setLayoutParams(panelParams);

        settingsLayout.addView(createLabel(Strings.get(context, "fontSize")));

        // seek bar progress 0..20 maps to font size 10..30
        SeekBar fontSizeSeekbar = new SeekBar(context);
        fontSizeSeekbar.setMax(20);
        // The stored size is cast to int and then offset; for example, 16.5 becomes 16 and gives
        // progress 6. SeekBar clamps values outside 0..20.
        fontSizeSeekbar.setProgress((int) (AppSettings.getFontSize()) - 10);
        fontSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved; progress changes made in code are ignored. For
                // example, dragging to 8 stores a font size of 18.
                if (fromUser){
                    AppSettings.setFontSize(progress + 10);
                    settingsChanged = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        settingsLayout.addView(fontSizeSeekbar);

        settingsLayout.addView(createDivider());

        settingsLayout.addView(createLabel(Strings.get(context, "lightTheme")));
        final Switch lightThemeSwitch = new Switch(context);
        // The switch is checked before the listener is attached, so restoring the saved state does
        // not trigger the theme change and recreate.
        lightThemeSwitch.setChecked(AppSettings.isLightTheme());
        lightThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.applyTheme(isChecked);
                settingsChanged = true;
                // recreate() destroys and rebuilds the activity, so the new theme is applied and
                // this view is rebuilt from the new settings.
                activity.recreate();
            }
        });
        settingsLayout.addView(lightThemeSwitch);

        settingsLayout.addView(createDivider());

        settingsLayout.addView(createLabel(Strings.get(context, "themeColor")));
        final SymbolLabelView themeButton = new SymbolLabelView(context);
        themeButton.setTextSize(26f);
        // A single space as text means the button shows no words, only its background color, which
        // the picker listener updates.
        themeButton.setText(" ");
        themeButton.setBackColor(AppSettings.getThemeColor());
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its listener are created once, on the first tap. Later taps reuse
                // the same dialog.
                if (colorPicker == null){
                    colorPicker = new ColorPickerDialog(context);
                    colorPicker.setOnColorSelectedListener(new ColorPickerDialog.OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int argb) {
                            AppSettings.setThemeColor(argb);
                            // Only this button is recolored right away. The install and overlay
                            // buttons keep the theme color they had when the panel was built.
                            themeButton.setBackColor(argb);
                            settingsChanged = true;
                        }
                    });
                }

                // Shows the picker over this page's body container.
                colorPicker.show(getBodyContainer());
            }
        });
        settingsLayout.addView(themeButton);

        settingsLayout.addView(createDivider());

        settingsLayout.addView(createLabel(Strings.get(context, "autoPaste")));
        final Switch canPasteSwitch = new Switch(context);
        // Set before the listener, like the theme switch. This listener only stores the flag and
        // does not raise settingsChanged.
        canPasteSwitch.setChecked(AppSettings.isCanPasteClipboard());
        canPasteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setCanPasteClipboardFlag(isChecked);
            }
        });
        settingsLayout.addView(canPasteSwitch);

        settingsLayout.addView(createDivider());

        LinearLayout.LayoutParams installTTSParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        installTTSParams.setMargins(0, 0, 0, padding);

        SymbolLabelView installTTSButton = new SymbolLabelView(context);
        installTTSButton.setLayoutParams(installTTSParams);
        installTTSButton.setSymbol(Glyph.Download);
        installTTSButton.setText(Strings.get(context, "installVoiceData"));
        installTTSButton.setTextSize(19f);
        installTTSButton.setBackColor(AppSettings.getThemeColor());
        installTTSButton.setFontColor(Color.argb(255, 255, 255, 255));
        installTTSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent installIntent = new Intent();
                    // Asks the text-to-speech engine to start its voice-data install. Any
                    // exception shows a confirm dialog instead.
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    activity.startActivity(installIntent);
                }catch (Exception e){
                    ConfirmDialog.showConfirm(getRootLayout(), "Opps!", "TTS settings cannot open.");
                }
            }
        });
        settingsLayout.addView(installTTSButton);

        // SDK_INT above LOLLIPOP_MR1 means API 23 or higher, where the display-over-other-apps
        // permission is granted through a system settings screen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            settingsLayout.addView(createDivider());

            LinearLayout.LayoutParams copyToTranslateParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            copyToTranslateParams.setMargins(0, 0, 0, padding);

            SymbolLabelView copyToTranslateButton = new SymbolLabelView(context);
            copyToTranslateButton.setSymbol(Glyph.Settings);
            copyToTranslateButton.setText("Copy to translate");
            copyToTranslateButton.setTextSize(19f);
            copyToTranslateButton.setBackColor(AppSettings.getThemeColor());
            copyToTranslateButton.setFontColor(Color.argb(255, 255, 255, 255));
            copyToTranslateButton.setLayoutParams(copyToTranslateParams);
            copyToTranslateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This action string is the value of
                    // Settings.ACTION_MANAGE_OVERLAY_PERMISSION. The package URI opens this app's
                    // own entry on that screen.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // The settings screen cannot open, so the flag below stays unset.
                        return;
                    }
                    // Reached only after startActivity returns without throwing. This class never
                    // reads the flag back.
                    overlayRequested = true;
                }
            });
            settingsLayout.addView(copyToTranslateButton);
        }

        return settingsLayout;
    }
}
