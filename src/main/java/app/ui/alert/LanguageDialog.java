/*
 * Full-screen language picker: a ListView of Language.getAll() below a cancel button, on the back
 * colour. A tap on a row and the cancel button both end in dismiss, which reports the last chosen
 * language to the listener.
 */
package app.ui.alert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.core.util.AppSettings;
import app.core.util.ScreenUtils;
import app.lang.Language;
import app.lang.LanguageAdapter;

/**
 * Lists every language. A tap reports the chosen one and closes the dialog; cancel reports null.
 */
public class LanguageDialog extends BaseOverlay {
    private LanguageListener listener;
    private Language chosen;

    public LanguageDialog(Context context) {
        super(context);
        setRootBackground(AppSettings.getBackColor());
        addCancelButton();

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin equals the cancel button's size, so the list starts under that button.
        listParams.setMargins(0, ScreenUtils.getPercentOfScreen(context, .12f), 0, 0);

        ListView listView = new ListView(context);
        listView.setLayoutParams(listParams);
        listView.setAdapter(new LanguageAdapter(context, Language.getAll()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Language.getAll() again, the list the adapter was built from,
                // so both must keep the same order. chosen is set before dismiss so that the
                // listener receives it.
                chosen = Language.getAll().get(i);
                dismiss();
            }
        });
        getContainer().addView(listView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) listener.onClosed(this, chosen);
    }

    public void setListener(LanguageListener listener) { this.listener = listener; }

    public interface LanguageListener {
        /** language is null when the dialog was cancelled. */
        void onClosed(LanguageDialog dialog, Language language);
    }
}
