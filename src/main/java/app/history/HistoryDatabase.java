/*
 * Stores translations in a single SQLite table and reads them back as Translation objects. One
 * shared helper is kept in a static field: getInstance and addHistory create it on first use, and
 * the constructor closes any earlier helper before replacing it. Each method opens the database
 * itself and closes it when done, so no connection stays open between calls. Languages are written
 * through Language.encodeLanguage and read back through Language.parseLanguage.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import app.lang.Language;
import app.translate.Translation;

public class HistoryDatabase extends SQLiteOpenHelper {
    private static HistoryDatabase instance;

    /**
     * Creating the helper does not open the database; the name and version 1 are only used once a
     * connection is first requested.
     */
    private HistoryDatabase(Context context) {
        super(context, "HistoriesDB", null, 1);
        if (instance != null) {
            try {
                instance.close();
                instance = null;
            } catch (Exception e) {
                Log.e("HistoriesManager", "HistoriesManager: Constracter", e);
            }
        }
        HistoryDatabase.instance = this;
    }

    public static HistoryDatabase getInstance(Context context) {
        if (instance == null)
            new HistoryDatabase(context);
        return instance;
    }

    /**
     * Adds Translation to the database
     *
     * @param translation Translation
     */
    public static void addHistory(Context context, Translation translation) {
        // Lets an insert run without an earlier getInstance call.
        if (instance == null)
            new HistoryDatabase(context);
        SQLiteDatabase db = instance.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("fromSentence", translation.getOriginalText());
        values.put("toSentence", translation.getTranslatedText());
        values.put("fromLanguage", Language.encodeLanguage(translation.getSourceLanguage()));
        values.put("toLanguage", Language.encodeLanguage(translation.getTargetLanguage()));
        db.insert("histories", null, values);
        db.close();
    }

    /**
     * Deletes every row but keeps the table, so later inserts still work.
     */
    public void clearHistories() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("histories", null, null);
        db.close();
    }

    ArrayList<Translation> loadHistories() {
        ArrayList<Translation> translations = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM histories", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Translation translation = new Translation();
                    // The row id from column 0 is passed to setId.
                    translation.setId(cursor.getInt(0));
                    translation.setOriginalText(cursor.getString(1));
                    translation.setTranslatedText(cursor.getString(2));
                    translation.setSourceLanguage(Language.parseLanguage(cursor.getString(3)));
                    translation.setTargetLanguage(Language.parseLanguage(cursor.getString(4)));
                    // Inserting at index 0 reverses the cursor order: rows read as A, B, C end up
                    // as C, B, A.
                    translations.add(0, translation);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }

        return translations;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the indices 0 to 4 that loadHistories reads, with the
        // autoincrement id as column 0.
        db.execSQL("CREATE TABLE histories ( " + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "fromSentence TEXT, " + "toSentence TEXT, " + "fromLanguage TEXT, " + "toLanguage TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
