/*
 * Popup menu overlay: a rounded, raised card of two rows at the top right, over a clickable
 * full-window layer. A tap on the layer closes the menu; a tap on a row closes it and then passes
 * the row's key to the MenuListener. Each key is both the name of the string resource shown on the
 * row and the value reported, so callers compare against history and settings.
 */
package app.ui.bar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.core.util.Strings;
import app.ui.alert.BaseOverlay;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolLabelView;

/**
 * Small menu at the top right with History and Settings. A tap on a row reports it and closes the
 * menu; a tap beside the menu only closes it.
 */
public class TopMenu extends BaseOverlay {
    private MenuListener listener;

    public TopMenu(Context context) {
        super(context);
        int padding = ScreenUtils.dpToPx(context, 5);

        // BaseOverlay makes the container clickable; this listener turns that into
        // close-on-outside-tap.
        getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        menuParams.setMargins(0, padding, padding, 0);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(menuParams);
        menu.setPadding(padding, padding, padding, padding);
        GradientDrawable shape = new GradientDrawable();
        // The radius equals the padding, and an elevation of twice the padding casts the shadow
        // that lifts the card off the page.
        shape.setCornerRadius(padding);
        shape.setColor(AppSettings.getBackColor());
        menu.setBackground(shape);
        menu.setElevation(padding * 2);

        menu.addView(createRow(Glyph.History, "history"));
        menu.addView(createRow(Glyph.Settings, "settings"));

        getContainer().addView(menu);
    }

    private SymbolLabelView createRow(Glyph glyph, final String item) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 5 dp gap below each row, the last included, sits above the card's bottom padding.
        params.setMargins(0, 0, 0, ScreenUtils.dpToPx(context, 5));

        SymbolLabelView row = new SymbolLabelView(context);
        row.setSymbol(glyph);
        row.setText(Strings.get(context, item));
        row.setTextSize(18f);
        row.setLayoutParams(params);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is already gone when the listener acts on the item.
                dismiss();
                if (listener != null) listener.onItemSelected(item);
            }
        });
        return row;
    }

    public void setMenuListener(MenuListener listener) { this.listener = listener; }

    /**
     * Convenience for callers holding a View; the cast fails unless that view is a ViewGroup.
     */
    public void show(View root) {
        show((ViewGroup) root);
    }

    public interface MenuListener {
        void onItemSelected(String item);
    }
}
