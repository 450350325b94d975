/*
 * Checks how PathParser resolves content paths against the app's content accessor. Under /context/
 * it reads a context variable or a field of the entity that variable holds. Under /entity/ it
 * reads a field of the selected entity, and under /locales/ a key of the locale JSON. Paths are
 * tried in order; a path that gives nothing, including one with an unknown root, passes to the
 * next. When none gives a value, parseContentPath returns null and parseStringContentPath returns
 * an empty string.
 */
package com.zenravel.plugin.path.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenravel.client.android.mobyk.object.entity.Dish;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.StartedAppTest;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.proxy.CustomContextApiFacade;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PathParserTest extends StartedAppTest {

    private IContentAccessor app;
    private PathParser parser;

    @Before
    public void setUp() {
        app = activity.getContentAccessor();
        parser = new PathParser(app);
    }

    private static ContentPathVo path(String paths) throws JSONException {
        // Wraps the given JSON array as the paths list; org.json accepts the single quotes.
        return new ContentPathVo(new JSONObject("{'paths':" + paths + "}"));
    }

    @Test
    public void readsAContextVariableAndAFieldOfTheEntityItHolds() throws Exception {
        ((ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy(ContextProxy.class.getName())).addDefinition(new VariableDefinitionVo("selectedstore", "Entity<Store>", ScopeTypeEnum.APPLICATION, null, null));
        ContextUtils.putInContext(app, "ismultistore", true);
        // The definition added above types selectedstore as Entity<Store>, which lets the path
        // below go into the title field of the entity it holds.
        ContextUtils.putInContext(app, "selectedstore", new Dish("7", "Del Mazza Gare"));

        // parseContentPath gives the raw Boolean, not its text.
        assertEquals(true, parser.parseContentPath(path("['/context/ismultistore']")));
        assertEquals("Del Mazza Gare", parser.parseStringContentPath(path("['/context/selectedstore/title']")));
    }

    @Test
    public void readsAFieldOfTheSelectedEntityAndALocale() throws Exception {
        parser.getContentAccessor().setSelectedEntity(new Dish("3", "Tiramisu"));
        parser.getContentAccessor().setLocales(new JSONObject("{'title':'Menu'}"));

        assertEquals("Tiramisu", parser.parseStringContentPath(path("['/entity/title']")));
        // The nid is read as the string the entity was built with.
        assertEquals("3", parser.parseStringContentPath(path("['/entity/nid']")));
        assertEquals("Menu", parser.parseStringContentPath(path("['/locales/title']")));
    }

    @Test
    public void aMissingVariableGivesNothingAndTheNextPathIsTried() throws Exception {
        parser.getContentAccessor().setLocales(new JSONObject("{'title':'Menu'}"));
        assertNull(parser.parseContentPath(path("['/context/nothing']")));
        // When no path yields a value, the string form is empty rather than null.
        assertEquals("", parser.parseStringContentPath(path("['/context/nothing', '/entity/title']")));
        // An unknown root is skipped like a missing variable, and the third path gives the value.
        assertEquals("Menu", parser.parseStringContentPath(path("['/context/nothing', '/nowhere/x', '/locales/title']")));
    }
}
