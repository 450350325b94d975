package com.zenravel.delmazza;

import com.zenravel.backend.BackendServer;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.services.generator.connect.ModuleFactory;
import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The started app with its commerce back end: each test starts, as a new process would, with no
 * store chosen (CommerceCenter is a process singleton, which Robolectric keeps from test to test),
 * and hears the cart notifications.
 */
public abstract class StartedCommerceTest extends StartedAppTest {

    /** The back end's time zone, where the stores' hours and days are. */
    protected static final ZoneId PARIS = ZoneId.of("Europe/Paris");

    protected final Notifications notifications = new Notifications();

    @Override
    @Before
    public void startApp() {
        // Forgotten before the app starts, so it makes a new CommerceCenter with no store.
        forgetCommerceCenter();
        super.startApp();
        // Registered after the start, so only the notifications of the test itself are heard.
        EventBus.getDefault().register(notifications);
    }

    @After
    public void stopListening() {
        // The default EventBus is shared by all tests, so the listener must go before the next one
        // registers.
        EventBus.getDefault().unregister(notifications);
        forgetCommerceCenter();
    }

    private static void forgetCommerceCenter() {
        try {
            // A reflective access by the field's name: if the field is renamed, this throws
            // IllegalStateException.
            Field instance = CommerceCenter.class.getDeclaredField("commerceCenterInstance");
            instance.setAccessible(true);
            // A static field, so the target is null.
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
            // Throws if no notification came.
            return received.get(received.size() - 1);
        }
    }

    /**
     * What a Center call gave its callback.
     */
    public static final class Answer<T> implements Center.Callback<T> {
        private T value;
        private FMException failure;
        /**
         * Set by both success and failure, since a success may carry a null value.
         */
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
            // value() on a failed call fails the test with the cause.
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
        // The callback may be called at once or later on the main looper; both are waited for in
        // the same way.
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
                // Thrown on the thread of the callback, which stops the test there.
                throw new AssertionError("No shipping types", t);
            }
        });
        // The shipping types come in the callback, so they are waited for.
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
        // The store id goes in the context before the store is set, as the store choice does.
        ContextUtils.putInContext(activity.getContentAccessor(), "current_store_id", storeId);
        center.updateRestaurant(activity, storeId);
        center.updateShippingType(activity, shippingType(shippingTypeKey));
        return StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).value();
    }

    /**
     * Puts lines of the product, with the options given (attribute, id, ...), in the current cart on
     * the back end, then refreshes the cart.
     */
    protected Cart addLine(String productId, int quantity, String... options) throws Exception {
        CommerceCenter center = CommerceCenter.getInstance();
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.start().getBaseUrl() + "cart/add").openConnection();
        connection.setDoOutput(true);
        // %5B and %5D are "[" and "]": addLine("103", 1) posts order_id=<the cart's
        // id>&form[0][id]=103&form[0][quantity]=1.
        StringBuilder form = new StringBuilder("order_id=" + center.getCart().getOrderId() + "&form%5B0%5D%5Bid%5D=" + productId
                + "&form%5B0%5D%5Bquantity%5D=" + quantity);
        for (int i = 0; i < options.length; i += 2) {
            // Each option pair gives form[0][data][attribute][i][id]=id, where i is the pair's
            // even index, 0, 2, 4...; options ("size", "7") give form[0][data][size][0][id]=7.
            form.append("&form%5B0%5D%5Bdata%5D%5B").append(options[i]).append("%5D%5B").append(i).append("%5D%5Bid%5D=").append(options[i + 1]);
        }
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Any answer other than 200 fails the test, before the cart is refreshed.
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("Not added: " + connection.getResponseCode());
        }
        // The cart is refreshed from the server to hold the line just added.
        return StartedCommerceTest.<Cart>await(cb -> center.refreshCart(activity, cb)).value();
    }

    /**
     * Noon of the coming Tuesday (a day the stores open at noon), as the app sends a wished time.
     */
    protected static String comingTuesdayNoon() {
        // next(TUESDAY) is always after today: on a Tuesday it gives the one a week later. Z
        // writes the Paris offset as +0100 in winter and +0200 in summer.
        return LocalDate.now(PARIS).with(TemporalAdjusters.next(DayOfWeek.TUESDAY)).atTime(12, 0).atZone(PARIS)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
    }

    // region Instructions run as the app runs them

    private final JSONArray testPages = new JSONArray();
    private int testNames;

    /**
     * A context variable of the test's own (an "Object" one, which keeps the value as it is).
     */
    protected String variable(Object value) throws Exception {
        // The counter is shared with request(), so each variable and each page of the test gets a
        // new name.
        String name = "testvalue" + (++testNames);
        ((ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName()))
                .addDefinition(new VariableDefinitionVo(name, "Object", ScopeTypeEnum.APPLICATION, null, null));
        // A null value leaves the variable unset, so succeeded() can wait for it to be set.
        if (value != null) {
            ContextUtils.putInContext(activity.getContentAccessor(), name, value);
        }
        return "/context/" + name;
    }

    protected Object valueOf(String variable) {
        try {
            return ContextUtils.getValueInContext(activity.getContentAccessor(), variable.replace("/context/", ""));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The arguments (name, value, ...) as content paths reading variables that hold the values.
     */
    private JSONObject arguments(Object... namesAndValues) throws Exception {
        JSONObject arguments = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Each value is held in its own variable, which the argument reads by its path.
            arguments.put((String) namesAndValues[i], new JSONObject().put("paths", new JSONArray().put(variable(namesAndValues[i + 1]))));
        }
        return arguments;
    }

    private static JSONArray put(String variable, String value) throws JSONException {
        return new JSONArray().put(new JSONObject().put("type", "context").put("variablePath", variable)
                .put("operation", "context_put").put("value", value));
    }

    protected void execute(JSONObject action) {
        ((ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy")).executeAction(activity, new ActionVo(action));
    }

    /**
     * Starts the instruction of this custom class as a script action does, and answers the
     * variable in which its "onSuccess" or "onFail" script then writes its own name.
     */
    protected String startScript(String customClass, Object... namesAndValues) throws Exception {
        // The variable starts unset; only a script of the two gives it a value.
        String outcome = variable(null);
        execute(new JSONObject().put("type", "instruction").put("customClass", customClass).put("arguments", arguments(namesAndValues))
                .put("onSuccess", put(outcome, "onSuccess")).put("onFail", put(outcome, "onFail")));
        return outcome;
    }

    /**
     * Whether the script whose outcome the variable gets ran its "onSuccess" (else its "onFail").
     */
    protected boolean succeeded(String outcome) {
        idleUntil("the end of the script", () -> valueOf(outcome) != null);
        // Anything but "onSuccess" counts as a failure.
        return "onSuccess".equals(valueOf(outcome));
    }

    protected boolean script(String customClass, Object... namesAndValues) throws Exception {
        return succeeded(startScript(customClass, namesAndValues));
    }

    /**
     * Runs a context instruction putting the value in the variable through the sub-command of this
     * custom class, and tells whether its "onSuccess" trigger (else its "onFail") ran.
     */
    protected boolean contextInstruction(String customClass, String variable, Object value) throws Exception {
        String outcome = variable(null);
        // JSONObject.NULL, since org.json's put with a null value removes the key instead of
        // keeping it.
        execute(new JSONObject().put("type", "context").put("variablePath", variable).put("operation", "context_put")
                .put("value", value == null ? JSONObject.NULL : value).put("customClass", customClass)
                .put("triggers", new JSONObject().put("onSuccess", put(outcome, "onSuccess")).put("onFail", put(outcome, "onFail"))));
        boolean succeeded = succeeded(outcome);
        // The trigger runs before the change is broadcast to the pages.
        idle();
        return succeeded;
    }

    /**
     * Adds a page of the test's own to the app package.
     */
    protected void addPage(JSONObject page) {
        // The factory is registered once, with the first page; later pages only go in testPages.
        if (testPages.length() == 0) {
            ((MobyKApplication) activity.getApplication()).registerCustomObject("MBVCoreUi", "modulefactory", new ModuleFactory() {
                private int added;

                @Override
                protected JSONObject getPackage(IMobyContext context) throws BadProtocolException {
                    JSONObject appPackage = super.getPackage(context);
                    // Puts the pages added since the last call at the end of the package's
                    // modules.
                    while (added < testPages.length()) {
                        appPackage.optJSONArray("modules").put(testPages.opt(added++));
                    }
                    return appPackage;
                }
            });
        }
        testPages.put(page);
    }

    /**
     * Adds, under a new uid, the app package's page of this uid without its first element.
     */
    protected void addPageWithoutFirstElement(String uid, String newUid) throws Exception {
        // A new copy of the package, read from the asset, so the app's own page keeps its first
        // element.
        JSONArray modules = new JSONObject(PluginUtil.readText(activity.getAssets().open(ModuleFactory.PACKAGE_ASSET))).getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            if (uid.equals(modules.getJSONObject(i).getString("uid"))) {
                modules.getJSONObject(i).getJSONArray("elements").remove(0);
                // put changes the uid of the copy and gives the same object back.
                addPage(modules.getJSONObject(i).put("uid", newUid));
            }
        }
    }

    protected void open(String page) throws Exception {
        execute(new JSONObject().put("type", "loadModule").put("moduleId", page));
        idle();
    }

    /**
     * Opens a page of the test's own whose request runs the instruction of this key, and answers
     * the named results and total the page got.
     */
    protected EntitiesCommandResult request(String key, Object... namesAndValues) throws Exception {
        String uid = "testpage" + (++testNames);
        // A blank page with autoSearch, so its request runs as soon as it opens.
        addPage(new JSONObject().put("uid", uid).put("type", "blankpage").put("entity", "result").put("autoSearch", true)
                .put("request", new JSONObject().put("instruction", new JSONObject().put("key", key).put("arguments", arguments(namesAndValues)))));
        open(uid);
        // Waits for both the page and its results, since they come separately.
        idleUntil("the results of " + key, () -> uid.equals(page()) && activity.getBodyModule().getEntities() != null);
        return (EntitiesCommandResult) activity.getBodyModule().getEntities();
    }

    /**
     * What an instruction told its listener.
     */
    public static final class Run {
        private boolean answered;
        public String failure;
        public String message;
        public SimpleInstruction instruction;

        public Run await() {
            idleUntil(instruction.getClass().getSimpleName() + " to answer", () -> answered);
            return this;
        }

        public Object result(String name) {
            if (failure != null) {
                throw new AssertionError("Failed: " + failure + " " + message);
            }
            return instruction.getResults().get(name);
        }
    }

    /**
     * Starts the instruction with these arguments (name, value, ...) as LoadMobytCommand does.
     */
    protected Run start(SimpleInstruction instruction, Object... namesAndValues) {
        // The arguments go in pairs; a later name of the same value replaces an earlier one.
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        Run run = new Run();
        run.instruction = instruction;
        instruction.run(activity, arguments, new SimpleInstruction.SimpleInstructionListener() {
            @Override
            public void receiveSuccess() {
                run.answered = true;
            }

            @Override
            public void receiveFailure(String errorCode, String errorMessage) {
                run.failure = errorCode;
                run.message = errorMessage;
                run.answered = true;
            }
        });
        return run;
    }

    protected Run run(SimpleInstruction instruction, Object... namesAndValues) {
        // Starts the instruction and waits for its answer.
        return start(instruction, namesAndValues).await();
    }

    // endregion
}
