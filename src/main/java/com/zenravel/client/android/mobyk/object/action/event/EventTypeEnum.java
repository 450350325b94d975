/*
 * Maps each framework event constant to the string name used to register scripts and publish
 * events; Event(EventTypeEnum) carries that string.
 */
package com.zenravel.client.android.mobyk.object.action.event;

/**
 * The events the framework publishes, with the names the app package attaches actions to.
 */
public enum EventTypeEnum {
    ON_APPEAR("onAppear"),
    ON_PRELOAD_VIEW("onPreloadView"),
    ON_LOAD_VIEW("onLoadView"),
    ON_PAUSE("onPause"),
    ON_RESUME("onResume"),
    ON_FOOTER_IS_READY("onFooterIsReady"),
    ON_LOAD_PROFILE("onLoadProfile"),
    ON_CHANGE_HISTORY("onChangeHistory"),
    ON_PUSH_TOKEN_UPDATED("onPushTokenUpdated"),
    ON_REQUEST_REFRESH("onRequestRefresh"),
    ON_REQUEST_NEXT_PAGE("onRequestNextPage"),
    ON_CLICK("onClick"),
    ON_SUCCESS("onSuccess"),
    ON_FAIL("onFail");

    private final String value;

    EventTypeEnum(String value) {
        this.value = value;
    }

    /**
     * Returns the camel-case name, so ON_LOAD_VIEW gives "onLoadView"; Event carries this string,
     * not the constant's name().
     */
    public String getValue() {
        return value;
    }
}
