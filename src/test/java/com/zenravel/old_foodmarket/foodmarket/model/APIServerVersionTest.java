/*
 * Registers the test on the default EventBus around each test and records every version event
 * APIServerVersion posts. A version is read from JSON with required and available numbers, then
 * checkVersion is given the app's version. With required 2, available 4 and the app at 4, neither
 * event is expected.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class APIServerVersionTest {

    /**
     * Both handlers append here, in the order the events arrive.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onRequired(APIServerVersion.NewAppVersionRequired event) {
        events.add(event);
    }

    @Subscribe
    public void onAvailable(APIServerVersion.NewAppVersionAvailaible event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus is shared by the whole process, so a registration left behind would
        // catch the events of later tests.
        EventBus.getDefault().unregister(this);
    }

    private static APIServerVersion version(int required, int available) {
        return new Gson().fromJson("{'required':" + required + ",'available':" + available + "}", APIServerVersion.class);
    }

    @Test
    public void anUpToDateAppHearsNothing() {
        // 4 is at least the required 2 and equal to the available 4.
        version(2, 4).checkVersion(4);
        assertTrue(events.isEmpty());
    }
}
