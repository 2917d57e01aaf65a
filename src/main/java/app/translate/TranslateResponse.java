/*
 * Immutable carrier from the background fetch to the parser and listener: a success holds the raw
 * bodies and a null error, and a failure holds null bodies and the exception.
 */
package app.translate;

import app.lang.Language;

class TranslateResponse {
  private final String originalText;
  /**
   * One raw body per request URL, in chunk order; getResponses returns this array itself.
   */
  private final String[] responses;
  private final Language sourceLanguage;
  private final Language targetLanguage;
  private final Exception error;

  TranslateResponse(String originalText, String[] responses, Language sourceLanguage,
          Language targetLanguage, Exception error) {
    this.originalText = originalText;
    this.responses = responses;
    this.sourceLanguage = sourceLanguage;
    this.targetLanguage = targetLanguage;
    this.error = error;
  }

  public Exception getError() {
    return error;
  }

  public Language getSourceLanguage() {
    return sourceLanguage;
  }

  String[] getResponses() {
    return responses;
  }

  public String getOriginalText() {
    return originalText;
  }

  public Language getTargetLanguage() {
    return targetLanguage;
  }
}
