/*
 * Checks that a CHILD element bound to a context variable lists that variable's entities and
 * follows a change to it. The variable is declared with an entity type and filled with Dish
 * entities. The element's JSON passes /context/dishes as the body argument of an inline list
 * module, whose one LABEL cell reads /entity/title under the tag 'title'. After the first draw,
 * the variable is replaced through the putInContext overload that takes the activity and a
 * trailing true, and the same RecyclerView must then show the new list.
 */
package com.zenravel.core.ui.view.module;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.Dish;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.core.ui.view.element.ChildElementView;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ChildListControllerTest extends StartedAppTest {

    /**
     * Each Dish takes its index as its id, so ids run '0', '1', and so on, in title order.
     */
    private static List<IEntity> dishes(String... titles) {
        IEntity[] entities = new IEntity[titles.length];
        for (int i = 0; i < titles.length; i++) {
            entities[i] = new Dish(String.valueOf(i), titles[i]);
        }
        return Arrays.asList(entities);
    }

    private static String cellText(RecyclerView list, int position) {
        // The RecyclerView builds no child views until it is measured and laid out, so each read
        // first gives it a fixed 320×400 size. The position is a child index. It matches the
        // adapter position only while every row fits, as 40-pixel cells within 400 do here.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return ((TextView) list.getChildAt(position).findViewWithTag("title")).getText().toString();
    }

    @Test
    public void aChildListShowsTheEntitiesOfItsVariableAndFollowsAChange() throws Exception {
        ((ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName()))
                .addDefinition(new VariableDefinitionVo("dishes", "Entity<Dish>", ScopeTypeEnum.APPLICATION, null, "Plats"));
        ContextUtils.putInContext(activity.getContentAccessor(), "dishes", dishes("Margherita", "Calzone"));

        ChildElementView child = (ChildElementView) ComponentFactory.getInstance().getElementView(activity, activity.getBodyModule(),
                ElementVo.create(new JSONObject("{'uid':'dishes','type':'CHILD','frame':{'width':320,'height':200},"
                        + "'arguments':{'/view[@body]':{'paths':['/context/dishes']}},"
                        + "'module':{'uid':'dish-list','type':'list','cellHeight':40,'elements':[{'uid':'title','type':'LABEL',"
                        + "'contentPath':{'paths':['/entity/title']},'frame':{'width':320,'height':40}}]}}")));
        body().addView(child);
        child.drawElement();
        idle();
        // The same RecyclerView reference is checked after the update, so the change must reach
        // this list and not a new one.
        RecyclerView list = ((ChildListController<?>) child.getController()).getRecyclerView();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Calzone", cellText(list, 1));

        // After this overload, unlike the plain call above, the list is expected to refresh to the
        // single new entity.
        ContextUtils.putInContext(activity, activity.getContentAccessor(), "dishes", dishes("Tiramisu"), true);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tiramisu", cellText(list, 0));
    }
}
