// Stand-in for the Easemob chat SDK's manager (com.easemob.chat), which is not published where it can be had and has
// no server here. It only keeps whether the user logged out.
package com.easemob.chat;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private boolean loggedOut;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void logout() {
        loggedOut = true;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }
}
