package com.quatero.cloudgame.framework.webview.ui;

/**
 * A web page container whose title bar the page's JS bridge (setTitleBar) can show, hide and title.
 */
public interface ActionBarInterface {
    void showActionBar();

    void hideActionBar();

    void setTitle(String title);
}
