package sdk.main;

/**
 * Page operations that the web bridge forwards to its host.
 */
public interface WebPageHost {
    boolean goBack();

    void openPage(String url, String title);

    void loadUrl(String url);

    void showNavBar();

    void hideNavBar();

    void openEditor(String url);

    void setNavBarEnabled(boolean enabled);

    void setTitleBarEnabled(boolean enabled);

    void setOrientation(String orientation);
}
