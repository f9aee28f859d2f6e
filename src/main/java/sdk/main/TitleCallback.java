/*
 * Listener that DefaultTitleBridge notifies with the new title a page sets.
 */
package sdk.main;

public interface TitleCallback {
    void onTitleChanged(String title);
}
