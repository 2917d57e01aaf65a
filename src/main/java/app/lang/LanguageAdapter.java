/*
 * Feeds a list of Language objects to a list widget, drawing each row as a LanguageItem instead of
 * a plain text view.
 */
package app.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.core.translate.view.LanguageItem;

import java.util.ArrayList;

public class LanguageAdapter extends ArrayAdapter<Language> {

    private final Context context;
    private final ArrayList<Language> languages;

    public LanguageAdapter(Context context, ArrayList<Language> languages) {
        // The layout passed here is never used for rows, because getView builds its own item view.
        super(context, android.R.layout.list_content, languages);
        this.context = context;
        this.languages = languages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item is built on every call; convertView is not reused.
        LanguageItem item = new LanguageItem(context, false);
        item.setLanguageSource(languages.get(position));
        // Odd positions get black at alpha 3 of 255, a faint tint that stripes alternate rows.
        if (position % 2 == 1) {
            item.setBackgroundColor(Color.argb(3, 0, 0, 0));
        }
        return item;
    }
}
