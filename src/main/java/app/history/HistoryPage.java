/*
 * Shows the stored translation history as a list page with a delete button in the toolbar. The
 * list is loaded once from HistoryDatabase at construction; tapping a row fills the shared
 * ResultPanel overlay with that entry and shows it over the page body. The delete button asks for
 * confirmation, then empties the table and swaps in a new adapter built from the now empty load.
 */
package app.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.core.util.AppSettings;
import app.core.util.ColorUtils;
import app.core.util.Strings;
import app.translate.Translation;
import app.ui.alert.ConfirmDialog;
import app.ui.grid.PagePanel;
import app.ui.symbols.Glyph;
import app.ui.symbols.SymbolTextView;

public class HistoryPage extends PagePanel {
    private final Context appContext;
    private final HistoryDatabase database;
    private final ListView listView;
    /**
     * Made once and reused for every tap; setTranslation replaces its content each time.
     */
    private final ResultPanel resultPanel;

    public HistoryPage(Activity activity) {
        super(activity);
        appContext = activity.getApplicationContext();
        setRootBackground(ColorUtils.adjustBrightness(AppSettings.getBackColor(), -0.05f));

        database = HistoryDatabase.getInstance(appContext);
        resultPanel = new ResultPanel(activity);

        int matchParent = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams list_params =
                new RelativeLayout.LayoutParams(matchParent, matchParent);

        listView = new ListView(appContext);
        listView.setLayoutParams(list_params);
        listView.setAdapter(new HistoryAdapter(appContext, database.loadHistories()));

        getBodyContainer().addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the adapter rather than the database, so when a filter
                // has narrowed the list, position i maps to the filtered entry.
                resultPanel.setTranslation((Translation) listView.getAdapter().getItem(i));
                resultPanel.show(getBodyContainer());
            }
        });

        getInsetsHelper().setVisibility(View.GONE);

        final SymbolTextView clearBtn = new SymbolTextView(appContext);
        clearBtn.setSymbol(Glyph.Delete);
        clearBtn.setSize(toolbarSize);
        clearBtn.setForeground(Color.argb(255, 255, 255, 255));
        clearBtn.setBackground(Color.argb(0, 0, 0, 0));
        clearBtn.setPressedForeground(Color.argb(255, 255, 255, 255));
        // Alpha 51 of 255 gives a 20 percent white tint while pressed.
        clearBtn.setPressedBackground(Color.argb(51, 251, 251, 251));
        // Enabled only when history had rows at load time; nothing here enables it again once it
        // is disabled.
        clearBtn.setEnabled(listView.getCount() != 0);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearConfirm((SymbolTextView) view);
            }
        });
        getToolbarRight().addView(clearBtn);
    }

    private void showClearConfirm(final SymbolTextView button) {
        ConfirmDialog alert = new ConfirmDialog(appContext);
        alert.setTitle(Strings.get(appContext, "hisClearMessage"));
        alert.setMessage(Strings.get(appContext, "areYouSure"));
        alert.setOkText(Strings.get(appContext, "yes"));
        alert.setCancelText(Strings.get(appContext, "no"));
        alert.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(ConfirmDialog alert, ConfirmDialog.ConfirmResult result) {
                if (result == ConfirmDialog.ConfirmResult.OK) {
                    database.clearHistories();
                    // A new adapter is needed because the old one holds its own rows and full
                    // copy; reloading right after the delete yields an empty list.
                    listView.setAdapter(new HistoryAdapter(appContext, database.loadHistories()));
                    button.setEnabled(false);
                }
            }
        });
        alert.show(getBodyContainer());
    }
}
