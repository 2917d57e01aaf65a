/*
 * Fetches a machine translation over HTTP for a text and language pair and hands the raw reply to
 * a listener. translate checks connectivity, cuts text over 400 characters into chunks with
 * splitText, builds one GET URL per chunk and starts a FetchTask. The task requests each URL in
 * order on a background thread and wraps all bodies, or the first exception, in a
 * TranslateResponse. onPostExecute passes it to the listener, which is held in a static field and
 * so is shared by every Translator instance.
 */
package app.translate;

import android.content.Context;
import android.os.AsyncTask;

import app.core.util.AppSettings;
import app.core.util.NetworkUtils;
import app.core.util.StringUtils;
import app.core.util.Strings;
import app.lang.Language;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

class Translator {
  /**
   * Static, so the last listener set through any instance receives every result; with a null
   * listener results are dropped.
   */
  private static TranslationListener listener;
  private final static char[] sentenceDelimiters = new char[] {'.', '?', '!'};
  private final Context context;

  Translator(Context context) {
    this.context = context;
  }

  // Splits the text into chunks shorter than 401 characters, first at sentence ends,
  // then at word separators for sentences that are too long on their own.
  private static ArrayList<String> splitText(String text) {
    ArrayList<String> sentences = StringUtils.splitByAnyOf(text, sentenceDelimiters, false);
    ArrayList<String> chunks = new ArrayList<>();
    StringBuilder non400CharBlock = new StringBuilder();

    for (String s : sentences) {
      // Example: a 350-character block and a 60-character sentence total 410, which fails this
      // test, so the block is flushed and the sentence starts a new block.
      if (non400CharBlock.length() + s.length() < 401) {
        non400CharBlock.append(s);
        continue;
      }

      // Only a non-empty block is flushed at this point.
      if (non400CharBlock.length() > 0) {
        chunks.add(non400CharBlock.toString());
      }

      // A sentence of 400 characters or fewer becomes the new block; longer ones fall through to
      // word splitting.
      if (s.length() < 401) {
        non400CharBlock = new StringBuilder(s);
        continue;
      }

      ArrayList<String> words = StringUtils.splitByAnyOf(
              s, new char[] { ' ', ',', ':', ';' }, false);
      // The word-level block stays open after this loop, so later short sentences keep appending
      // to it.
      non400CharBlock = new StringBuilder(words.get(0));

      for (int i = 1; i < words.size(); ++i) {
        String word = words.get(i);

        if (non400CharBlock.length() + word.length() < 401) {
          non400CharBlock.append(word);
          continue;
        }

        chunks.add(non400CharBlock.toString());
        non400CharBlock = new StringBuilder(word);
      }
    }

    // Adds the last open block, which the loop itself never flushes.
    chunks.add(non400CharBlock.toString());

    return chunks;
  }

  private static void deliverResult(TranslateResponse response) {
    if (listener != null) {
      listener.onResult(response);
    }
  }

  private static String buildUrl(String text, Language from, Language to) {
    try {
      text = URLEncoder.encode(text, "UTF-8");
    } catch (Exception ignored) {}
    // The base URL comes from the translateUrl preference with a fixed default; the language pair
    // is the two codes joined by a vertical bar.
    return AppSettings.getStringPref("translateUrl", "https://mymemory.translated.net/api/ajaxfetch") + "?q=" + text + "&langpair="
            + from.getCode() + "|" + to.getCode() + "&mtonly=1";
  }

  void setListener(TranslationListener listener) {
    Translator.listener = listener;
  }

  void translate(String text, Language from, Language to) {
    if (!NetworkUtils.isNetworkConnected(context)) {
      // In the offline case the response has no bodies and no languages, only the error, so the
      // parser returns null for it.
      Exception e = new Exception(Strings.get(context, "pcic"));
      deliverResult(new TranslateResponse(text, null, null, null, e));
      return;
    }

    String[] urls;

    // Text of 400 characters or fewer goes out as a single request without splitting.
    if (text.length() > 400) {
      ArrayList<String> chunks = splitText(text);
      urls = new String[chunks.size()];

      for (int i = 0; i < chunks.size(); ++i) {
        urls[i] = buildUrl(chunks.get(i), from, to);
      }
    } else {
      urls = new String[] { buildUrl(text, from, to) };
    }

    TaskParams params = new TaskParams();
    params.text = text;
    params.sourceLanguage = from;
    params.targetLanguage = to;
    params.urls = urls;

    new FetchTask().execute(params);
  }

  public interface TranslationListener {
    void onResult(TranslateResponse response);
  }

  private static class TaskParams {
    String text;
    Language sourceLanguage;
    Language targetLanguage;
    String[] urls;
  }

  private static class FetchTask extends AsyncTask<TaskParams, Void, TranslateResponse> {
    @Override
    protected TranslateResponse doInBackground(TaskParams ... params) {
      TaskParams p = params[0];

      try {
        String[] responses = new String[p.urls.length];

        // Requests run one after another on the same background thread, and each result is stored
        // at its chunk's index so order is kept.
        for (int i = 0; i < p.urls.length; ++i) {
          HttpURLConnection connection
                  = (HttpURLConnection)new URL(p.urls[i]).openConnection();
          connection.setRequestMethod("GET");
          connection.setRequestProperty("Accept",
                  "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
          connection.setRequestProperty("Connection",
                  "keep-alive");
          connection.setRequestProperty("Accept-Encoding",
                  "identity");
          connection.setRequestProperty("Accept-Language",
                  "en-US;q=0.6,en;q=0.4");
          connection.setRequestProperty("Host",
                  "mymemory.translated.net");
          connection.setRequestProperty("Upgrade-Insecure-Requests",
                  "1");
          connection.setRequestProperty("User-Agent",
                  "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) "
                          + "Chrome/57.0.2987.98 Safari/537.36");
          connection.setConnectTimeout(5000);
          connection.connect();

          // Each body is read line by line, and every line, including the last, gets a trailing
          // newline.
          InputStream is = new BufferedInputStream(connection.getInputStream());
          BufferedReader br = new BufferedReader(new InputStreamReader(is));
          StringBuilder response = new StringBuilder();
          String line;

          while ((line = br.readLine()) != null) {
            response.append(line).append("\n");
          }

          responses[i] = response.toString();
        }

        return new TranslateResponse(p.text, responses, p.sourceLanguage, p.targetLanguage, null);
      } catch (Exception e) {
        return new TranslateResponse(p.text, null, p.sourceLanguage, p.targetLanguage, e);
      }
    }

    @Override
    protected void onPostExecute(TranslateResponse response) {
      // AsyncTask runs this on the main thread, so the listener is called there.
      Translator.deliverResult(response);
    }
  }
}
