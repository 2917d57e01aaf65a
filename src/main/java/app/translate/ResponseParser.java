/*
 * Turns a TranslateResponse into a Translation by parsing each fetched body as JSON and appending
 * its translated text in chunk order.
 */
package app.translate;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {
  static Translation parseResponse(TranslateResponse response) {
    // Error responses carry null bodies, so they map to null here.
    if (response.getResponses() == null || response.getResponses().length == 0) {
      return null;
    }

    Translation translation = new Translation();
    translation.setSourceLanguage(response.getSourceLanguage());
    translation.setTargetLanguage(response.getTargetLanguage());
    translation.setOriginalText(response.getOriginalText());

    try {
      for (String res : response.getResponses()) {
        translation.appendTranslation(new JSONObject(res)
                .getJSONObject("responseData")
                .getString("translatedText"));
      }
    } catch (JSONException e) {
      // One malformed chunk discards the whole result rather than returning a partial translation.
      return null;
    }

    return translation;
  }
}
