/*
 * Robolectric tests for the settings screen, the billing flow and the ad banner. Changes are
 * checked both through AppSettings and by reading the "app_settings" SharedPreferences directly,
 * which shows each one was stored. To test the translate screen, a test starts MainActivity,
 * pauses it, changes settings, then resumes it. It compares the instance to see whether the screen
 * was rebuilt.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.util.AppSettings;
import app.core.util.BillingManager;
import app.ui.settings.SettingsView;

public class SettingsTest extends AppTest {
    private SettingsActivity activity;

    private SettingsActivity open() {
        return activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0);
    }

    private List<View> swatches() {
        // The colour picker's swatches are taken to be views of exactly class View that have a
        // click listener.
        return find(window(activity), View.class, v -> v.getClass() == View.class && v.hasOnClickListeners());
    }

    private static void touch(View view, int action, float x) {
        // Touches at x, halfway down the view. The event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<AdView> banners(View root) {
        List<AdView> found = new ArrayList<>();
        if (root instanceof AdView) found.add((AdView) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(banners(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    /** Hands a purchase to the app as the billing library does: JSON purchaseState 0 reads as PURCHASED, 4 as PENDING. */
    private static void purchase(String token, int jsonState) throws JSONException {
        // The token is put into the JSON unescaped, and the purchase is marked not acknowledged.
        String json = "{\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + jsonState + ",\"acknowledged\":false}";
        // Response code 0 is the billing library's OK.
        BillingManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "signature")));
    }

    @Test
    public void changesAreSavedAndTranslateScreenIsRebuilt() {
        ActivityController<MainActivity> main = startMain(null);
        MainActivity before = main.get();
        main.pause();
        open();

        SeekBar fontSize = find(window(activity), SeekBar.class, v -> true).get(0);
        // A touch at the right edge sets the bar to its maximum, 20, which is stored as font size
        // 30.
        touch(fontSize, MotionEvent.ACTION_DOWN, fontSize.getWidth() - 1);
        touch(fontSize, MotionEvent.ACTION_UP, fontSize.getWidth() - 1);
        assertEquals(20, fontSize.getProgress());
        assertEquals(30f, AppSettings.getFontSize(), 0f);
        assertEquals(30f, prefs().getFloat("fontSize", 0), 0f);

        // The button with a single space as its text opens the colour picker. Picking swatch 5
        // closes it and stores the colour.
        click(withText(activity, " "));
        View swatch = swatches().get(5);
        int colour = ((ColorDrawable) swatch.getBackground()).getColor();
        click(swatch);
        assertTrue(swatches().isEmpty());
        assertEquals(Color.argb(255, 210, 71, 38), colour);
        assertEquals(colour, AppSettings.getThemeColor());
        assertEquals(colour, prefs().getInt("themeColor", 0));

        List<Switch> switches = find(window(activity), Switch.class, v -> true);
        // Switch 1 controls clipboard pasting. It starts off and is stored as int 1 when on.
        assertFalse(switches.get(1).isChecked());
        click(switches.get(1));
        assertTrue(AppSettings.isCanPasteClipboard());
        assertEquals(1, prefs().getInt("canPasteClipboard", 0));

        // Switch 0 is the light theme. Turning it off stores the dark back colour and sets the
        // static settingsChanged flag.
        assertTrue(switches.get(0).isChecked());
        click(switches.get(0));
        assertFalse(AppSettings.isLightTheme());
        assertEquals(Color.argb(255, 41, 41, 41), prefs().getInt("backColor", 0));
        assertTrue(SettingsView.settingsChanged);

        main.resume();
        idle();
        // Resuming the translate screen clears the flag and rebuilds it as a new instance.
        assertFalse(SettingsView.settingsChanged);
        assertNotSame(before, main.get());
    }

    @Test
    public void rateAndVoiceDataWithoutHandlerExplain() {
        open();
        // With checkActivities on, starting an intent that no activity handles throws, so the
        // screen shows its fallback messages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(withText(activity, "Rate it"));
        assertTrue(shows(activity, "No Play Store installed on device"));
        click(withText(activity, "Install voice data"));
        assertTrue(shows(activity, "TTS settings cannot open."));
        click(withText(activity, "OK"));
        assertFalse(shows(activity, "TTS settings cannot open."));
        click(withText(activity, "Copy to translate"));
        assertFalse(SettingsView.overlayRequested);
    }

    @Test
    public void removeAdsStartsPurchaseButUserStaysUnpaid() {
        open();
        View removeAds = withText(activity, "Remove ads");
        click(removeAds);
        assertFalse(AppSettings.isPremium());
        // Starting a purchase disables the button but does not grant premium.
        assertFalse(removeAds.isEnabled());
    }

    @Test
    public void purchaseMakesPremiumAndTakesRemoveAdsAway() throws JSONException {
        open();
        // Purchase state 0 makes the user premium, and a newly built screen has no Remove ads
        // button.
        purchase("token", 0);
        assertTrue(AppSettings.isPremium());
        open();
        assertNull(withText(activity, "Remove ads"));
    }

    @Test
    public void unpaidUserGetsBannerThatHidesAfterFailedLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        AdView banner = banners(window(main)).get(0);
        assertEquals(main.getString(R.string.ad_unit_id), banner.getAdUnitId());
        ViewGroup container = (ViewGroup) banner.getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        // After the looper runs, the failed load hides the container and removes the banner from
        // it.
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertNull(banner.getParent());
    }

    @Test
    public void premiumUserGetsNoBanner() {
        // The premium flag is set before create, so no AdView is added.
        AppSettings.setAppIsPremium(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(banners(window(main)).isEmpty());
    }

    @Test
    public void programmaticFontAutoPasteAndPendingPurchaseChangeNothingElse() throws JSONException {
        ActivityController<MainActivity> main = startMain(null);
        MainActivity before = main.get();
        main.pause();
        open();
        // A pending purchase, state 4, leaves the user unpaid.
        purchase("pending", 4);
        SeekBar fontSize = find(window(activity), SeekBar.class, v -> true).get(0);
        // A programmatic progress of 3 still stores font size 19.
        fontSize.setProgress(3);
        assertEquals(19f, AppSettings.getFontSize(), 0f);
        click(find(window(activity), Switch.class, v -> true).get(1));
        assertTrue(AppSettings.isCanPasteClipboard());
        assertFalse(AppSettings.isPremium());
        main.resume();
        idle();
        // None of these changes rebuilds the translate screen, so resume keeps the same instance.
        assertSame(before, main.get());
    }
}
