package com.zenravel.plugin.drupal.vo;

/**
 * A session opened on the Drupal back end: its id and name (the cookie), its CSRF token and the
 * user it belongs to.
 */
public class DrupalSession {

    /**
     * Paired with sessionName to form the session cookie.
     */
    private String sessionId;
    private String sessionName;
    private String token;
    private String userUid;

    /**
     * Every field stays null until it is set; nothing here checks that a session is complete.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }
}
