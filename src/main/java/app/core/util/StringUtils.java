/*
 * Splits strings on single separator characters without using regular expressions.
 */
package app.core.util;

import java.util.ArrayList;

public final class StringUtils {

    /**
     * Splits at any char in specialChars; with deleteSpecialChars false, each separator stays at
     * the end of the piece before it. "a,b;c" gives ["a","b","c"] or ["a,","b;","c"], a trailing
     * separator yields a final empty piece, and "" gives one empty string.
     */
    public static ArrayList<String> splitByAnyOf(String str, char[] specialChars, boolean deleteSpecialChars)
    {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> list = new ArrayList<String>();

        for(int k=0; k<str.length(); k++)
        {
            char current = str.charAt(k);

            if(containsChar(specialChars, current)) {
                if(deleteSpecialChars == false)
                {
                    builder.append(current);
                }

                list.add(builder.toString());
                builder = new StringBuilder();
            }
            else {
                builder.append(current);
            }
        }
        list.add(builder.toString());

        return list;
    }

    private static boolean containsChar(char[] chars, char c)
    {
        for (char character : chars)
        {
            if(c == character)
                return true;
        }

        return false;
    }

    /**
     * Keeps empty pieces: "a,,b," gives ["a","","b",""], and a string without c comes back as a
     * one-element array.
     */
    public static String[] splitByChar(final String s, char c){
        if(s.indexOf(c) < 0) return new String[] {s};
        ArrayList<String> strs = new ArrayList<String>();
        String str = s;
        int pos;
        while ((pos = str.indexOf(c)) > -1) {
            strs.add(str.substring(0, pos));
            // A separator in the last position ends the loop with an empty remainder, so the
            // trailing empty piece is added below.
            if(pos + 1 == str.length()) {
                str = "";
                break;
            }
            str = str.substring(pos + 1, str.length());
        }
        strs.add(str);
        return strs.toArray(new String[strs.size()]);
    }
}
