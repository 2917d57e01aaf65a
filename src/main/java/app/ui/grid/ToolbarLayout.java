/*
 * Theme-colored bar across the top of a PagePanel, with a square back button on the left. Next to
 * the button sit a center container and a square right container, which callers fill through the
 * getters. The button side is PagePanel.toolbarSize, read once here. The center container is inset
 * by that width on both sides so its content does not overlap either square. Pressing back runs
 * the optional listener first and then finishes the activity.
 */
package app.ui.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

class ToolbarLayout extends RelativeLayout {
    private final RelativeLayout centerContainer;
    private final RelativeLayout rightContainer;

    private final Activity activity;
    private View.OnClickListener backClickListener;

    public ToolbarLayout(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;

        Context context = activity.getApplicationContext();

        // A 5dp unit; the center container gets twice this as its top and bottom margin. The bar
        // wraps its tallest child, either the square button or the center content plus those
        // margins.
        int shadowTop = ScreenUtils.dpToPx(context, 5);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(AppSettings.getThemeColor());

        // left
        LayoutParams layoutButton = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutButton.addRule(RelativeLayout.CENTER_VERTICAL);

        // A toolbarSize of 129, for example, gives a 129x129 button.
        layoutButton.height = layoutButton.width = PagePanel.toolbarSize;

        SymbolTextView backButton = new SymbolTextView(context);
        backButton.setSymbol(Glyph.LeftArrowM);
        backButton.setForeground(Color.argb(255, 255, 255, 255));
        backButton.setBackground(Color.argb(0, 0, 0, 0));
        backButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        backButton.setPressedBackground(Color.argb(51, 251, 251, 251));

        backButton.setLayoutParams(layoutButton);
        this.addView(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(backClickListener != null) backClickListener.onClick(view);
                // Finishes even when a listener is set, so the listener cannot cancel it.
                activity.finish();
            }
        });

        // center
        RelativeLayout.LayoutParams centerLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // The horizontal margins equal the button width, so the center sits between the left and
        // right squares.
        centerLayout.setMargins(layoutButton.width, shadowTop * 2, layoutButton.width, shadowTop * 2);
        centerContainer = new RelativeLayout(context);
        centerContainer.setLayoutParams(centerLayout);
        addView(centerContainer);

        // right
        RelativeLayout.LayoutParams rightLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        // Overrides MATCH_PARENT so the right container is the same square as the back button.
        rightLayout.height = rightLayout.width = layoutButton.width;

        rightContainer = new RelativeLayout(context);
        rightContainer.setLayoutParams(rightLayout);
        addView(rightContainer);
    }

    public RelativeLayout getCenterContainer() { return centerContainer; }
    public RelativeLayout getRightContainer() { return rightContainer; }

    void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
