/*
 * Holds one session key in memory, with null meaning no key; clearSessionKey restores that state
 * and hasSessionKey tests it.
 */
package com.cynevel.elvimex.api;

public class PBSession {
    public String sessionKey;

    public void clearSessionKey() {
        this.sessionKey = null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public boolean hasSessionKey() {
        return sessionKey != null;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
