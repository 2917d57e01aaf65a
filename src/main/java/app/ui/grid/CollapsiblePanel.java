/*
 * Vertical card made of a theme-colored header and at most one content view, which the header
 * shows or hides on tap. The header is always child 0. setPanel replaces whatever follows the
 * header and applies the current expanded state, so the arrow and the content stay in step whether
 * the header is tapped before or after setPanel. Background and header colors are read from
 * AppSettings once, at construction.
 */
package app.ui.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolLabelView;

public class CollapsiblePanel extends LinearLayout {

    private final SymbolLabelView header;
    private ViewGroup panel;
    private boolean expanded = true;

    public CollapsiblePanel(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        int radius = ScreenUtils.dpToPx(context,5);
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setColor(AppSettings.getBackColor());
        shapeDrawable.setCornerRadius(radius);
        setBackground(shapeDrawable);
        // Elevation exists from Lollipop (API 21) on; the shadow is twice the 5dp corner radius.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            setElevation(radius *2);
        }
        LinearLayout.LayoutParams layoutHeader = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header = new SymbolLabelView(context);
        header.setSymbol(expanded ?  Glyph.DownDir : Glyph.RightDir);
        header.setBackColor(AppSettings.getThemeColor());
        header.setLayoutParams(layoutHeader);
        header.setFontColor(Color.argb(255,255,255,255));

        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                header.setSymbol(expanded ? Glyph.DownDir : Glyph.RightDir);
                // Tapping with no content set only flips the arrow; the stored state is applied
                // when a panel is set.
                if(panel != null) {
                    panel.setVisibility(expanded ? VISIBLE : GONE);
                }
            }
        });

        addView(header);
    }

    public void setHeaderText(String text) {
        header.setText(text);
    }

    public void setPanel(ViewGroup view) {
        panel = view;

        // remove existing ones except header
        while (getChildCount() > 1) {
            removeViewAt(getChildCount() - 1);
        }
        if(panel != null) {
             panel.setVisibility(expanded ? VISIBLE : GONE);
             addView(panel);
        }
    }
}
