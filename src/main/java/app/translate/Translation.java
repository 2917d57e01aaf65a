/*
 * Mutable result model whose translated text is built up chunk by chunk through appendTranslation,
 * with the other fields set once by the parser.
 */
package app.translate;

import app.lang.Language;

public class Translation {
  private String originalText;
  private Language sourceLanguage;
  private Language targetLanguage;
  private String translatedText = "";

  public Language getSourceLanguage() {
    return sourceLanguage;
  }

  public void setId(int id) {

  }

  public void setSourceLanguage(Language sourceLanguage) {
    this.sourceLanguage = sourceLanguage;
  }

  void appendTranslation(String translatedText) {
    // Only the apostrophe and double-quote entities are unescaped; other HTML entities stay as
    // they are.
    String text = translatedText.replace("&#39;", "'").replace("&quot;", "\"");

    // Joins chunks with a newline, so appending Hi. and then Bye. gives the two on separate lines;
    // an empty first piece leaves no separator before the next one.
    if (!this.translatedText.isEmpty()) {
      this.translatedText += "\n";
    }

    this.translatedText += text;
  }

  public String getOriginalText() {
    return originalText;
  }

  public void setTargetLanguage(Language targetLanguage) {
    this.targetLanguage = targetLanguage;
  }

  public void setOriginalText(String originalText) {
    this.originalText = originalText;
  }

  public Language getTargetLanguage() {
    return targetLanguage;
  }

  public void setTranslatedText(String translatedText) {
    this.translatedText = translatedText;
  }

  public String getTranslatedText() {
    return translatedText;
  }
}
