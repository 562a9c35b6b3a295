/*
 * Process-wide singleton holding two settings the screens read: whether old messages load from the
 * local database, true by default, and the commodity card, which is null until set and which
 * JXInitActivity hides when absent.
 */
package com.quavenia.ui;

import com.quavenia.ui.entities.JXCommodity;

/**
 * Holds what the chat screens show: the commodity card and whether old messages come from the
 * local database.
 */
public class JXUiHelper {
    private static final JXUiHelper INSTANCE = new JXUiHelper();

    private boolean getMessageFromDb = true;
    private JXCommodity jxCommodity;

    private JXUiHelper() {
    }

    public static JXUiHelper getInstance() {
        return INSTANCE;
    }

    public void setGetMessageFromDb(boolean getMessageFromDb) {
        this.getMessageFromDb = getMessageFromDb;
    }

    public boolean isGetMessageFromDb() {
        return getMessageFromDb;
    }

    public void setJxCommodity(JXCommodity jxCommodity) {
        this.jxCommodity = jxCommodity;
    }

    public JXCommodity getJxCommodity() {
        return jxCommodity;
    }
}
