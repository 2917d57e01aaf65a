/*
 * Modal confirmation card over a dimmed window. The constructor builds a centred card of title,
 * message and a right-aligned button row; the setters fill the texts, setListener takes the
 * callback, and show attaches the dialog. No outside-tap or corner cancel is added, so only the
 * buttons close it. Each button calls dismiss before reporting OK or CANCEL to the listener, if
 * one is set.
 */
package app.ui.alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.core.util.Strings;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolLabelView;

/**
 * Centered card with a title, a message and an OK button, plus a cancel button once it has a text.
 * Each button reports its result and closes the dialog.
 */
public class ConfirmDialog extends BaseOverlay {
    private final TextView titleView, messageView;
    private final SymbolLabelView okButton, cancelButton;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        // Black at alpha 120 of 255, so the page behind stays visible but dimmed; the clickable
        // container keeps taps from reaching it.
        setRootBackground(Color.argb(120, 0, 0, 0));
        int padding = ScreenUtils.dpToPx(context, 10);

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The card fills the width less twice the 10 dp padding, 20 dp, on each side.
        cardParams.setMargins(padding * 2, 0, padding * 2, 0);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        card.setLayoutParams(cardParams);
        GradientDrawable cardShape = new GradientDrawable();
        // Corners are rounded by half the padding, 5 dp.
        cardShape.setCornerRadius(padding / 2f);
        cardShape.setColor(AppSettings.getBackColor());
        card.setBackground(cardShape);

        titleView = new TextView(context);
        titleView.setTextColor(AppSettings.getThemeColor());
        titleView.setTextSize(AppSettings.getFontSize());
        card.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextColor(AppSettings.getFontColor());
        // The message is three units smaller than the title, and both sizes come from the font
        // size setting.
        messageView.setTextSize(AppSettings.getFontSize() - 3);
        messageView.setPadding(0, padding, 0, padding);
        card.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);

        // Added before OK, so when shown it sits left of OK; it stays GONE and takes no space
        // until setCancelText is called.
        cancelButton = createButton(Glyph.Cancel1, ConfirmResult.CANCEL);
        cancelButton.setVisibility(View.GONE);
        buttons.addView(cancelButton);

        okButton = createButton(Glyph.Check1, ConfirmResult.OK);
        okButton.setText(Strings.get(context, "ok"));
        buttons.addView(okButton);

        card.addView(buttons);
        getContainer().addView(card);
    }

    private SymbolLabelView createButton(Glyph glyph, final ConfirmResult result) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left margin only, giving 5 dp between the two buttons and none after OK at the right
        // edge.
        params.setMargins(ScreenUtils.dpToPx(context, 5), 0, 0, 0);

        SymbolLabelView button = new SymbolLabelView(context);
        button.setSymbol(glyph);
        button.setTextSize(16f);
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first means the dialog is already detached when the listener runs, so
                // the listener can show another overlay.
                dismiss();
                if (listener != null) listener.onResult(ConfirmDialog.this, result);
            }
        });
        return button;
    }

    public void setTitle(String title) { titleView.setText(title); }

    public void setMessage(String message) { messageView.setText(message); }

    public void setOkText(String text) { okButton.setText(text); }

    /**
     * The only call that makes the cancel button visible; giving it a text is what turns on the
     * two-button form.
     */
    public void setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setListener(ConfirmListener listener) { this.listener = listener; }

    /** Shows a dialog with an OK button over the view's window. */
    public static void showConfirm(View view, String title, String message) {
        // Without a listener the OK tap only closes the dialog, and the root view must be a
        // ViewGroup for the cast to succeed.
        ConfirmDialog dialog = new ConfirmDialog(view.getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show((ViewGroup) view.getRootView());
    }

    public enum ConfirmResult { OK, CANCEL }

    public interface ConfirmListener {
        void onResult(ConfirmDialog dialog, ConfirmResult result);
    }
}
