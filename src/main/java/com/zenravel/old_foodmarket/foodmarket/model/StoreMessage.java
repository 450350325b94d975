package com.zenravel.old_foodmarket.foodmarket.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Store messages read from the synced "messages" map; only the "home" entry
 * ({"title": ..., "message": ...}) is kept. getHome() is null when that entry is absent or is
 * not a map.
 */
public class StoreMessage {

    private final Message mHome;

    public StoreMessage(HashMap<String, Object> data) {
        // Null data, or no "home" entry, gives a null home.
        Object home = data != null ? data.get("home") : null;
        // Any Map counts, whatever its key and value types. A string or list under "home" gives
        // null.
        mHome = home instanceof Map ? new Message((Map<?, ?>) home) : null;
    }

    public Message getHome() {
        return mHome;
    }

    /**
     * One message: a title and its text, each null when its key is absent.
     */
    public static class Message {

        private final String mTitle;
        private final String mMessage;

        Message(Map<?, ?> data) {
            mTitle = asString(data.get("title"));
            mMessage = asString(data.get("message"));
        }

        private static String asString(Object value) {
            // Non-string values keep their toString text, e.g. the number 3 becomes "3".
            return value != null ? value.toString() : null;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
