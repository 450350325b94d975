package com.zenravel.delmazza;

import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The started app with its commerce back end: each test starts, as a new process would, with no
 * store chosen (CommerceCenter is a process singleton, which Robolectric keeps from test to test),
 * and hears the cart notifications.
 */
public abstract class StartedCommerceTest extends StartedAppTest {

    protected final Notifications notifications = new Notifications();

    @Override
    @Before
    public void startApp() {
        forgetCommerceCenter();
        super.startApp();
        EventBus.getDefault().register(notifications);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(notifications);
        forgetCommerceCenter();
    }

    private static void forgetCommerceCenter() {
        try {
            Field instance = CommerceCenter.class.getDeclaredField("commerceCenterInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cart notifications posted on the default EventBus.
     */
    public static class Notifications {
        public final List<Center.CartRefreshNotification> received = new ArrayList<>();

        @Subscribe
        public void onCartRefresh(Center.CartRefreshNotification notification) {
            received.add(notification);
        }

        public List<Center.CartNotificationType> types() {
            List<Center.CartNotificationType> types = new ArrayList<>();
            for (Center.CartRefreshNotification notification : received) {
                types.add(notification.getType());
            }
            return types;
        }

        public Center.CartRefreshNotification last() {
            return received.get(received.size() - 1);
        }
    }

    /**
     * What a Center call gave its callback.
     */
    public static final class Answer<T> implements Center.Callback<T> {
        private T value;
        private FMException failure;
        private boolean answered;

        @Override
        public void success(T object) {
            value = object;
            answered = true;
        }

        @Override
        public void failure(FMException exception) {
            failure = exception;
            answered = true;
        }

        public T value() {
            if (failure != null) {
                throw new AssertionError("Failed: " + failure.getMessage(), failure);
            }
            return value;
        }

        public FMException failure() {
            if (failure == null) {
                throw new AssertionError("Succeeded with " + value);
            }
            return failure;
        }
    }

    /**
     * Makes the call and lets the main looper run until its callback has been called.
     */
    protected static <T> Answer<T> await(Consumer<Center.Callback<T>> call) {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        idleUntil("the callback", () -> answer.answered);
        return answer;
    }

    /**
     * The shipping type of this key, as the catalogue gives it.
     */
    protected ShippingType shippingType(String key) {
        AtomicReference<List<ShippingType>> types = new AtomicReference<>();
        DatabaseManager.getInstance().getShippingType(activity, new IDatabaseManager.ICallbackRequest<List<ShippingType>>() {
            @Override
            public void success(List<ShippingType> result) {
                types.set(result);
            }

            @Override
            public void failed(Throwable t) {
                throw new AssertionError("No shipping types", t);
            }
        });
        idleUntil("the shipping types", () -> types.get() != null);
        for (ShippingType type : types.get()) {
            if (key.equals(type.getKey())) {
                return type;
            }
        }
        throw new AssertionError("No shipping type " + key);
    }

    /**
     * Chooses the store and the shipping type as the store choice does (CreateCartCommand), and
     * returns the cart the server gives for them.
     */
    protected Cart chooseStore(String storeId, String shippingTypeKey) throws Exception {
        CommerceCenter center = CommerceCenter.getInstance();
        center.updateRestaurant(activity, storeId);
        center.updateShippingType(activity, shippingType(shippingTypeKey));
        return StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).value();
    }
}
