/*
 * Represents a language as a display name plus a tag code, with a catalogue built once and a
 * compact string form for storing one choice. parseLanguage and encodeLanguage round-trip a
 * "code■name" string, and getAll builds its list from a comma-separated "Name:code" table on the
 * first call. The Locale and the drawable icon id are derived from the code and cached on each
 * instance.
 */
package app.lang;

import android.content.Context;

import app.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class Language {
    private String name;
    private String code;
    private Locale locale;
    private int iconResId;
    private static ArrayList<Language> languages;

    public Language() {
    }

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
        // The Locale is built eagerly here; instances from the no-arg constructor leave it null,
        // and getLocale derives it later.
        locale = Locale.forLanguageTag(code);
    }

    public static Language parseLanguage(String encoded) {
        if (encoded == null || encoded.isEmpty()) return null;
        // The input must contain the separator, because vals[1] is read; vals[0] is the code and
        // vals[1] the name, the same order encodeLanguage writes.
        String[] vals = encoded.split("■");
        return new Language(vals[1], vals[0]);
    }

    public static String encodeLanguage(Language language) {
        // For example, code "en" and name "English" encode as "en■English".
        return language.code + "■" + language.name;
    }

    public static ArrayList<Language> getAll() {
        // The list is built on the first call, and every later call returns that same mutable
        // list.
        if (languages == null) {
            languages = new ArrayList<>();
            String[] items = StringUtils.splitByChar("Afrikaans:af,Albanian:sq,Arabic:ar,Armenian:hy,Azerbaijani:az,Basque:eu,Belarusian:be,Bengali:bn,Bosnian:bs,Bulgarian:bg,Catalan:ca,Cebuano:ceb,Chinese (Simplified):zh-CN,Chinese (Traditional):zh-TW,Chinese:zh,Croatian:hr,Czech:cs,Danish:da,Dutch:nl,English:en,Esperanto:eo,Estonian:et,Filipino:tl,Finnish:fi,French:fr,Galician:gl,Georgian:ka,German:de,Greek:el,Gujarati:gu,Haitian Creole:ht,Hausa:ha,Hebrew:iw,Hindi:hi,Hmong:hmn,Hungarian:hu,Icelandic:is,Igbo:ig,Indonesian:id,Irish:ga,Italian:it,Japanese:ja,Javanese:jw,Kannada:kn,Khmer:km,Korean:ko,Lao:lo,Latin:la,Latvian:lv,Lithuanian:lt,Macedonian:mk,Malay:ms,Maltese:mt,Maori:mi,Marathi:mr,Mongolian:mn,Nepali:ne,Norwegian:no,Persian:fa,Polish:pl,Portuguese (Brazil):pt-BR,Portuguese (Portugal):pt-PT,Portuguese:pt,Punjabi:pa,Romanian:ro,Russian:ru,Serbian:sr,Slovak:sk,Slovenian:sl,Somali:so,Spanish (Latin America):es-419,Spanish:es,Swahili:sw,Swedish:sv,Tamil:ta,Telugu:te,Thai:th,Turkish:tr,Ukrainian:uk,Urdu:ur,Vietnamese:vi,Welsh:cy,Yiddish:yi,Yoruba:yo,Zulu:zu",
                    ',');
            String[] vals;
            for (String str : items) {
                // Each entry splits on the colon into name then code, e.g. "Chinese
                // (Simplified):zh-CN" gives name "Chinese (Simplified)" and code "zh-CN"; no name
                // in the table contains a colon or comma.
                vals = StringUtils.splitByChar(str, ':');
                languages.add(new Language(vals[0], vals[1]));
            }
        }
        return languages;
    }

    public int getIconResId(Context context) {
        // Zero means not yet found; getIdentifier returns 0 when no drawable matches, so a missing
        // icon is looked up again on each call.
        if (iconResId == 0) {
            // The drawable name is the code without hyphens, lowercased, so "zh-CN" looks up
            // "zhcn".
            iconResId = context.getResources().getIdentifier(code.replace("-", "").toLowerCase(), "drawable", context.getPackageName());
        }
        return iconResId;
    }

    public String getCode() {
        return code;
    }

    public Locale getLocale() {
        // Covers instances from the no-arg constructor, whose locale was never set.
        if (locale == null) locale = Locale.forLanguageTag(code);
        return locale;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
