/*
 * The tests check how EntitiesCommandResult collects entities across pushes and pages. Repeats are
 * dropped in first-seen order, and a null push is ignored. pushNextPage replaces the params, while
 * addEntities appends the next page's entities. Any result that is not an EntitiesCommandResult is
 * refused with CoreError.
 */
package com.zenravel.client.android.mobyk.object.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zenravel.client.android.mobyk.exception.CoreError;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class EntitiesCommandResultTest {

    /**
     * Three entities with uids "1", "2" and "3", used for order and uid lookups.
     */
    private final IEntity first = new Dish("1", "Margherita");
    private final IEntity second = new Dish("2", "Calzone");
    private final IEntity third = new Dish("3", "Tiramisu");

    @Test
    public void holdsEachEntityOnceInFirstSeenOrder() {
        EntitiesCommandResult result = new EntitiesCommandResult(Collections.emptyMap(), 3);
        result.pushCurrentEntities(Arrays.asList(first, second));
        // A null push adds nothing and does not throw.
        result.pushCurrentEntities(null);
        // second and first are already held, so only third is appended, giving first, second,
        // third.
        result.pushCurrentEntities(Arrays.asList(second, third, first));

        assertEquals(Arrays.asList(first, second, third), result.getCurrentEntities());
        assertSame(third, result.getEntityByUid("3"));
        // A uid no entity has gives null rather than an exception.
        assertNull(result.getMobytByUid("4"));
    }

    @Test
    public void nextPageReplacesTheParamsAndKeepsTheEntities() {
        EntitiesCommandResult result = new EntitiesCommandResult(Map.of("page", 1), 2);
        result.pushCurrentEntities(Collections.singletonList(first));

        // The next page carries no entities; its params replace the old ones, so "page" reads 2,
        // "sort" is absent and the single entity stays.
        result.pushNextPage(new EntitiesCommandResult(Map.of("page", 2), 2));

        assertEquals(2, result.getParams("page"));
        assertNull(result.getParams("sort"));
        assertEquals(1, result.size());
    }

    @Test
    public void nextPageAddsItsEntities() {
        EntitiesCommandResult result = new EntitiesCommandResult(Map.of("page", 1), 2);
        result.pushCurrentEntities(Collections.singletonList(first));
        EntitiesCommandResult next = new EntitiesCommandResult(Map.of("page", 2), 2);
        next.pushCurrentEntities(Collections.singletonList(second));

        // The next page's entity is appended after the ones already held.
        result.addEntities(next);

        assertEquals(Arrays.asList(first, second), result.getCurrentEntities());
        assertTrue(result.isPaginationEnd());
    }

    @Test
    public void nextPageOfAnotherKindIsRefused() {
        EntitiesCommandResult result = new EntitiesCommandResult(Map.of("page", 1), 2);
        // A dynamic proxy implementing IEntitiesResult whose every method returns null; it is not
        // an EntitiesCommandResult.
        IEntitiesResult other = (IEntitiesResult) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IEntitiesResult.class}, (proxy, method, args) -> null);

        assertThrows(CoreError.class, () -> result.addEntities(other));
        // A null next page is refused as well.
        assertThrows(CoreError.class, () -> result.pushNextPage(null));
        // Neither refusal touched the params: "page" is still 1.
        assertEquals(1, result.getParams("page"));
    }
}
