/*
 * Single-method interface for anything that supplies a string label on request.
 */
package ui.label;

public interface Labeled {
    String getLabel();
}
