/*
 * Drives list pages loaded from list_pages.json, whose data come from DishesInstruction, a test
 * instruction that serves slices of a static list of Dish entities. Before each test several
 * things are set up: the module factory is replaced by one that appends those pages to the app's
 * package, the 'dishes' ACTION command is pointed at the instruction class through the private
 * JSON of CustomProperties, two application variables are declared, the page size is set to 20 and
 * 45 dishes are served. Each test opens a page with a loadModule action and inspects the
 * GridController that becomes the body module.
 */
package com.zenravel.core.ui.view.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.exception.BadProtocolException;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.object.entity.Dish;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.client.android.mobyk.services.generator.connect.ModuleFactory;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List pages of the test's own (src/test/resources/list_pages.json) whose request runs the
 * instruction below.
 */
public class GridControllerTest extends StartedAppTest {

    /**
     * A page of the dishes after those the page already shows.
     */
    public static class DishesInstruction extends SimpleInstruction {
        /**
         * Static, so that the instruction registered by class name sees what the test put here. It
         * is cleared and refilled before each test.
         */
        static final List<IEntity> DISHES = new ArrayList<>();
        /**
         * When not null, execute reports this code as a failure instead of serving a page.
         */
        static String failure;

        @Override
        public void execute(IMobyContext context, Map<String, Object> params, SimpleInstructionListener listener) {
            if (failure != null) {
                listener.receiveFailure(failure, "Carte indisponible");
                return;
            }
            // The next page starts after the entities already loaded, and to is capped at the list
            // size. With 45 dishes and a pageSize of 20 this serves 0–19, then 20–39, then 40–44.
            int from = getLoadedEntities() != null ? getLoadedEntities().getCurrentSize() : 0;
            // pageSize is read as a Number, so intValue works whether it arrives as an integer or
            // a decimal.
            int to = Math.min(DISHES.size(), from + ((Number) getArgument("pageSize")).intValue());
            // subList is a view over DISHES, which later serveDishes calls clear, so the slice is
            // copied.
            setResult("dishes", new ArrayList<>(DISHES.subList(from, to)));
            // The whole list size is reported as the total. The paging test expects pagination to
            // end once all 45 rows are shown.
            setTotal(DISHES.size());
            listener.receiveSuccess();
        }
    }

    /**
     * Each dish is named by the prefix, a space and its index; with 45 and 'Plat' that gives 'Plat
     * 0' to 'Plat 44'.
     */
    private static void serveDishes(int count, String prefix) {
        DishesInstruction.DISHES.clear();
        for (int i = 0; i < count; i++) {
            DishesInstruction.DISHES.add(new Dish(String.valueOf(i), prefix + " " + i));
        }
    }

    @Before
    public void addListPages() throws Exception {
        final JSONArray pages = new JSONArray(new String(getClass().getResourceAsStream("/list_pages.json").readAllBytes(), StandardCharsets.UTF_8));
        ((MobyKApplication) activity.getApplication()).registerCustomObject("MBVCoreUi", "modulefactory", new ModuleFactory() {
            // Keeps the pages from being appended a second time if this factory is asked for the
            // package again.
            private boolean added;

            @Override
            protected JSONObject getPackage(IMobyContext context) throws BadProtocolException {
                JSONObject appPackage = super.getPackage(context);
                for (int i = 0; !added && i < pages.length(); i++) {
                    appPackage.optJSONArray("modules").put(pages.opt(i));
                }
                added = true;
                return appPackage;
            }
        });
        // CustomProperties keeps its settings in a private field. Reflection registers 'dishes'
        // under the ACTION commands with the instruction's class name.
        Field custom = CustomProperties.class.getDeclaredField("custom");
        custom.setAccessible(true);
        ((JSONObject) custom.get(CustomProperties.getInstance())).getJSONObject("commands").getJSONObject("ACTION")
                .put("dishes", DishesInstruction.class.getName());
        ContextProxy proxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName());
        // The variables are declared before any value is put in. dishpagesize gets 20 below and
        // chosendish is left empty.
        proxy.addDefinition(new VariableDefinitionVo("dishpagesize", "Number", ScopeTypeEnum.APPLICATION, null, null));
        proxy.addDefinition(new VariableDefinitionVo("chosendish", "Entity<Dish>", ScopeTypeEnum.APPLICATION, null, null));
        ContextUtils.putInContext(activity.getContentAccessor(), "dishpagesize", 20);
        // The instruction's fields are static and outlive a test, so each test starts again with
        // 45 dishes and no failure.
        serveDishes(45, "Plat");
        DishesInstruction.failure = null;
    }

    /**
     * The resulting body module is cast to a GridController. A page of another kind would make the
     * cast fail.
     */
    private GridController<?> open(String page) throws Exception {
        ((ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy"))
                .executeAction(activity, new ActionVo(new JSONObject("{'type':'loadModule','moduleId':'" + page + "'}")));
        idle();
        return (GridController<?>) activity.getBodyModule();
    }

    private static String cellText(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewWithTag("title")).getText().toString();
    }

    private static int rows(GridController<?> grid) {
        return grid.mRecyclerView.getAdapter().getItemCount();
    }

    @Test
    public void aListPageShowsOneCellPerEntityOfItsInstruction() throws Exception {
        GridController<?> grid = open("dishes");

        assertEquals(20, rows(grid));
        assertEquals("Plat 0", cellText(grid.mRecyclerView, 0));
        assertEquals("Plat 1", cellText(grid.mRecyclerView, 1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilTheTotal() throws Exception {
        GridController<?> grid = open("dishes");

        // Scrolling to the last of the first 20 rows is expected to request the next page.
        grid.mRecyclerView.scrollToPosition(19);
        idle();
        assertTrue(rows(grid) > 20);
        // Four more scrolls to the last row leave room for the remaining pages. The count must
        // stop at the reported total of 45.
        for (int i = 0; i < 4; i++) {
            grid.mRecyclerView.scrollToPosition(rows(grid) - 1);
            idle();
        }
        assertEquals(45, rows(grid));
        assertTrue(grid.getEntities().isPaginationEnd());
    }

    @Test
    public void pullingDownRunsTheInstructionAgain() throws Exception {
        GridController<?> grid = open("dishes");
        // The served list is replaced after the page is shown, so a refresh must show exactly
        // these 3 desserts.
        serveDishes(3, "Dessert");

        // The spinner tells its listener from View.onAnimationEnd, which Robolectric doesn't
        // call: the test tells the listener the page gave it, as the spinner does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set refreshing first, so the last assertion shows that the page turned it
        // off after loading.
        grid.mSwipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(grid.mSwipeRefreshLayout)).onRefresh();
        idle();

        assertEquals(3, rows(grid));
        assertEquals("Dessert 0", cellText(grid.mRecyclerView, 0));
        assertFalse(grid.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void aCellTapOpensThePageOfItsActionWithThatRowsEntity() throws Exception {
        GridController<?> grid = open("dishes");

        // Child 2 is the third row, built from dish index 2, so the 'dish' page must show 'Plat 2'
        // under the tag 'name'.
        grid.mRecyclerView.getChildAt(2).performClick();
        idle();

        assertEquals("dish", page());
        assertEquals("Plat 2", ((TextView) body().findViewWithTag("name")).getText().toString());
    }

    @Test
    public void noEntityShowsTheEmptyViewAndAFailureOrAnUnknownInstructionShowsNone() throws Exception {
        serveDishes(0, "Plat");
        GridController<?> grid = open("dishes");
        assertEquals(0, rows(grid));
        assertEquals(View.VISIBLE, grid.getEmpty().getBaseView().getVisibility());

        // With a failure set, the page still opens and stays current but shows no rows, even
        // though 5 dishes are available.
        DishesInstruction.failure = "DISHES_DOWN";
        serveDishes(5, "Plat");
        grid = open("dishes");
        assertEquals(0, rows(grid));
        assertEquals("dishes", page());

        // A page whose instruction is not registered must also open with no rows.
        grid = open("unknowndishes");
        assertEquals(0, rows(grid));
        assertEquals("unknowndishes", page());
    }
}
