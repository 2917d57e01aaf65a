/*
 * Full-window overlay layer: a clickable RelativeLayout that subclasses fill, attached with show
 * and detached with dismiss. Both show and dismiss check the container's parent, so either may be
 * called more than once. The optional cancel button calls dismiss, so a subclass that overrides
 * dismiss also runs its override on cancel.
 */
package app.ui.alert;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

/**
 * Full-size layer laid over a parent view group. Subclasses fill getContainer().
 */
public class BaseOverlay {
    protected final Context context;
    private final RelativeLayout container;

    public BaseOverlay(Context context) {
        this.context = context;
        container = new RelativeLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Takes the touches so that nothing below the layer reacts while it is shown.
        container.setClickable(true);
    }

    public RelativeLayout getContainer() { return container; }

    public void setRootBackground(int color) {
        container.setBackgroundColor(color);
    }

    public void addCancelButton() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        SymbolTextView cancelButton = new SymbolTextView(context);
        cancelButton.setSymbol(Glyph.Cancel1);
        cancelButton.setLayoutParams(params);
        // Size comes from ScreenUtils.getPercentOfScreen with .12f; LanguageDialog offsets its
        // list by the same amount so the list starts below this button.
        cancelButton.setSize(ScreenUtils.getPercentOfScreen(context, .12f));
        cancelButton.setForeground(AppSettings.getFontColor());
        // A transparent pressed background, so a press only darkens the glyph.
        cancelButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        cancelButton.setPressedForeground(Color.argb(125, 30, 30, 30));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        container.addView(cancelButton);
    }

    public void show(ViewGroup parent) {
        // Adding a view that already has a parent throws, so a second show is ignored instead.
        if (container.getParent() == null) {
            parent.addView(container);
        }
    }

    public void dismiss() {
        // No-op when the layer is not shown.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
