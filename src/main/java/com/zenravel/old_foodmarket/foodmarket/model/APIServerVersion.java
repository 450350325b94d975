package com.zenravel.old_foodmarket.foodmarket.model;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * App-version record sent by the server, read by Gson from:
 * <pre>
 * {
 *   "required": 3,                          // minimum version number the app must have
 *   "available": 5,                         // latest version number on the store
 *   "stores": {"android": "https://play.google.com/store/apps/details?id=..."},
 *   "messages": {
 *     "required": {"label": "...", "description": "..."},
 *     "available": {"label": "...", "description": "..."}
 *   }
 * }
 * </pre>
 * A missing version number counts as 0, so it never asks for an update; a missing message is
 * posted as null.
 */
public class APIServerVersion {

    /**
     * The message keys are the same words as the version fields they go with.
     */
    private static final String MESSAGE_REQUIRED = "required";
    private static final String MESSAGE_AVAILABLE = "available";

    /**
     * Gson leaves an absent number at 0, and no currentVersion of 0 or more is below 0.
     */
    @SerializedName("required")
    private int mRequired;

    @SerializedName("available")
    private int mAvailable;

    @SerializedName("stores")
    private Stores mStores;

    @SerializedName("messages")
    private Map<String, APIServerVersionMessagesStructure> mMessages;

    /**
     * Store links; null when the record has no "stores" object.
     */
    public Stores getStores() {
        return mStores;
    }

    /**
     * Posts on the default EventBus a NewAppVersionRequired when currentVersion is below the
     * required version, otherwise a NewAppVersionAvailaible when it is below the available one,
     * and nothing when the app is up to date.
     */
    public void checkVersion(int currentVersion) {
        // The required version is checked first, so an app below both numbers gets only the
        // required event. Example with required 3 and available 5: version 2 is required, 4 is
        // available, 5 gets nothing.
        if (currentVersion < mRequired) {
            EventBus.getDefault().post(new NewAppVersionRequired(this, getMessage(MESSAGE_REQUIRED)));
        } else if (currentVersion < mAvailable) {
            EventBus.getDefault().post(new NewAppVersionAvailaible(this, getMessage(MESSAGE_AVAILABLE)));
        }
    }

    private APIServerVersionMessagesStructure getMessage(String key) {
        // Null when the record has no "messages" object or no entry for the key; the event then
        // carries a null message.
        return mMessages != null ? mMessages.get(key) : null;
    }

    /**
     * Store links of the record: "android" is the Play Store page of the app.
     */
    public static class Stores {

        /**
         * Null when "stores" has no "android" key.
         */
        @SerializedName("android")
        private String mAndroid;

        public String getAndroid() {
            return mAndroid;
        }
    }

    /**
     * Posted when a new version record has been received.
     */
    public static class APIServerVersionUpdatedEvent {

        private final APIServerVersion mApiServerVersion;

        public APIServerVersionUpdatedEvent(APIServerVersion apiServerVersion) {
            mApiServerVersion = apiServerVersion;
        }

        public APIServerVersion getApiServerVersion() {
            return mApiServerVersion;
        }
    }

    /**
     * A newer version of the app, with the message to show about it.
     */
    public abstract static class NewAppVersionEvent {

        /**
         * The record that triggered the event, so a listener can reach its store links.
         */
        private final APIServerVersion mApiServerVersion;
        private final APIServerVersionMessagesStructure mMessageToDisplay;

        protected NewAppVersionEvent(APIServerVersion apiServerVersion, APIServerVersionMessagesStructure messageToDisplay) {
            mApiServerVersion = apiServerVersion;
            mMessageToDisplay = messageToDisplay;
        }

        public APIServerVersion getApiServerVersion() {
            return mApiServerVersion;
        }

        public APIServerVersionMessagesStructure getMessageToDisplay() {
            return mMessageToDisplay;
        }
    }

    /**
     * Posted by checkVersion when the app is older than the required version.
     */
    public static class NewAppVersionRequired extends NewAppVersionEvent {

        public NewAppVersionRequired(APIServerVersion apiServerVersion, APIServerVersionMessagesStructure messageToDisplay) {
            super(apiServerVersion, messageToDisplay);
        }
    }

    /**
     * Posted by checkVersion when a newer version is available but not required.
     */
    public static class NewAppVersionAvailaible extends NewAppVersionEvent {

        public NewAppVersionAvailaible(APIServerVersion apiServerVersion, APIServerVersionMessagesStructure messageToDisplay) {
            super(apiServerVersion, messageToDisplay);
        }
    }
}
