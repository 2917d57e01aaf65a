/*
 * Builds the shell of a full-screen page for subclasses: a root RelativeLayout holding a vertical
 * column of toolbar, body and, for non-premium users, a banner strip. The body takes the height
 * the others leave. An ExpandableBar is attached to the root, and its reported bottom bound
 * becomes the column's bottom margin. A global layout listener tracks the soft keyboard by
 * comparing the visible window frame with the root height, and it tells the registered
 * VisibilityListener on each change. The same listener refreshes the ExpandableBar whenever the
 * window width changes. Static adConfig must be set before construction for the banner to load at
 * once; otherwise loadAd can be called later.
 */
package app.ui.grid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.ScreenUtils;
import ui.label.Labeled;
import app.ui.menu.ExpandableBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

public abstract class PagePanel {
    /** Its label is used as the ad unit id of the banner. */
    public static Labeled adConfig;
    /**
     * Each constructor sets this to 12% of the smaller screen side, and ToolbarLayout reads it for
     * its button size, so it has to be updated before the toolbar is built.
     */
    public static int toolbarSize = 45;
    protected final Activity activity;
    protected final Context context;
    private final RelativeLayout rootLayout;
    private final LinearLayout contentLayout;
    private final ToolbarLayout toolbar;
    private final RelativeLayout bodyContainer;
    private final ExpandableBar insetsHelper;
    private RelativeLayout adContainer;
    private AdView adView = null;

    private boolean keyboardVisible = false;
    private VisibilityListener visibilityListener;
    private int lastRootWidth = 0;

    protected PagePanel(Activity activity) {
        this.activity = activity;

        // Uses only the activity window, so it can run before context is assigned.
        applyStatusBarStyle();

        this.context = activity.getApplicationContext();
        toolbarSize = ScreenUtils.getPercentOfScreen(context,0.12f);

        this.insetsHelper = new ExpandableBar(context);
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Starts with the bar's current height; the listener registered below keeps the margin up
        // to date afterwards.
        layoutContent.setMargins(0,0,0, insetsHelper.getCurrentHeight());
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutContent);

        rootLayout.addView(contentLayout);

        toolbar = new ToolbarLayout(activity);
        contentLayout.addView(toolbar);

        // Runs before ToolbarLayout finishes the activity, so an open keyboard is closed first.
        toolbar.setBackClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if(keyboardVisible) hideKeyboard(); }});



        LinearLayout.LayoutParams layoutBody = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the body take whatever height the toolbar and the banner leave.
        layoutBody.weight = 1;
        bodyContainer = new RelativeLayout(context);
        bodyContainer.setLayoutParams(layoutBody);
        contentLayout.addView(bodyContainer);


        // Premium status is checked only here, so a page built for a premium user never gets an ad
        // container, and loadAd then does nothing.
        if(!AppSettings.isPremium()) {
            int shadowTop = ScreenUtils.dpToPx(context, 1);
            LinearLayout.LayoutParams layoutBannerContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutBannerContainer.setMargins(0, shadowTop, 0, shadowTop);
            // Fixed to the standard banner height, with 1dp margins above and below.
            layoutBannerContainer.height = AdSize.BANNER.getHeightInPixels(context);
            adContainer = new RelativeLayout(context);
            adContainer.setLayoutParams(layoutBannerContainer);
            contentLayout.addView(adContainer);
        }

        // Fully qualified because the nested PagePanel.VisibilityListener would otherwise be the
        // one meant.
        insetsHelper.setVisibilityListener(new app.ui.menu.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int boundBottom) {
                ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).setMargins(0,0,0, boundBottom);
            }
        });
        insetsHelper.attachTo(rootLayout);

        if(rootLayout.getViewTreeObserver().isAlive()) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(r);

                        // A width change, such as after rotation, makes the bar re-measure.
                        if(rootLayout.getRootView().getWidth() != lastRootWidth){
                            lastRootWidth = rootLayout.getRootView().getWidth();
                            insetsHelper.refreshLayout();
                        }

                    int screenHeight = rootLayout.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    final double magicDecimal = 0.2;
                    // Only a change of state triggers the callback. A root height of 2000 with
                    // r.bottom at 1200 gives 800 > 400, so the keyboard counts as visible; a 100px
                    // navigation bar stays under the threshold.
                    if (keyboardVisible != (keypadHeight > screenHeight * magicDecimal)) {
                        // keyboard probably just became visible , assume that it is opened if keypad gets bigger than screen height %20.
                        keyboardVisible = keypadHeight > screenHeight * magicDecimal;
                        if(visibilityListener != null) {
                            visibilityListener.onVisibilityChanged(keyboardVisible);
                        }
                    }
                }
            });
        }

        loadAd();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = activity.getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // The status bar uses the theme color darkened by 0.11 in HSV value.
            window.setStatusBarColor(ColorUtils.adjustBrightness(AppSettings.getThemeColor(), -0.11f));
        }
    }

    public ExpandableBar getInsetsHelper() {
        return this.insetsHelper;
    }

    protected void setRootBackground(int color) {
        rootLayout.setBackgroundColor(color);
    }
    /** Hook for subclasses; does nothing by default. */
    public void onKeyboardVisibilityChanged(boolean opened) { }

    public View getRootLayout() {return rootLayout; }
    public RelativeLayout getBodyContainer() { return bodyContainer; }

    protected RelativeLayout getToolbarCenter() { return toolbar.getCenterContainer(); }
    protected RelativeLayout getToolbarRight() { return toolbar.getRightContainer(); }

    // Utils
    protected void hideKeyboard() {
        // Hiding needs the focused view's window token, so nothing is done when no view has focus.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    protected void showKeyboard(TextView textTarget) {
        // Focus is requested first so the input method has a target; showSoftInput is called only
        // when the activity reports a focused view.
        if (!textTarget.hasFocus()) textTarget.requestFocus();

        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(textTarget, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void loadAd() {
        if(adConfig != null) {
            // The container must be empty, so repeated calls don't stack a second banner; a failed
            // load empties it again, which lets a later call retry.
            if (AppSettings.isPremium() == false && adContainer != null && adContainer.getChildCount() <= 0) {

                // set layout parameters and add adview to panel
                RelativeLayout.LayoutParams layoutMatch = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adView = new AdView(context);
                String adUnitId = adConfig.getLabel();
                adView.setAdUnitId(adUnitId);
                adView.setAdSize(AdSize.BANNER);
                adView.setLayoutParams(layoutMatch);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);

                // arrange request
                Bundle bundle = new MoPubAdapter.BundleBuilder()
                        .setPrivacyIconSize(15)
                        .build();

                AdRequest.Builder admobRequestBuilder = new AdRequest.Builder();
                admobRequestBuilder.addNetworkExtrasBundle(MoPubAdapter.class, bundle);
                AdRequest admobRequest = admobRequestBuilder.build();
                adView.loadAd(admobRequest);

                adView.setAdListener(new AdListener() {
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Hides the strip so a failed banner leaves no blank space.
                        adContainer.removeAllViews();
                        adView = null;
                        adContainer.setVisibility(View.GONE);
                        Log.i("Pagepanel", "onAdFailedToLoad: ");
                    }
                });
            }
        }
    }

    protected void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }
}
