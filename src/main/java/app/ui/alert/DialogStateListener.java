package app.ui.alert;

public interface DialogStateListener {
    /** visibility is true when the dialog opens and false when it closes. */
    void onStateChanged(LanguageDialog dialog, boolean visibility);
}
