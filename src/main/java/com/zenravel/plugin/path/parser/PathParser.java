package com.zenravel.plugin.path.parser;

import android.util.Log;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.facade.accessor.EntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.ListEntitiesContextAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.MapEntitiesContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.SimpleEntity;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.object.path.SimpleContentPathVo;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.accessor.IRequestResultContentAccessor;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.List;

/**
 * Reads the value a content path points at. The paths of a ContentPathVo are alternatives: the
 * first that gives a value wins. See ContentSource for the paths; "/context/name/field" reads a
 * field of the entity a variable holds, "/entity" is the selected entity itself; further segments
 * of these and of "/request/result/name" read fields of the field before ("/entity/product/title").
 */
public class PathParser {

    private static final String TAG = "PathParser";

    private final IContentAccessor contentAccessor;

    public PathParser(IContentAccessor contentAccessor) {
        this.contentAccessor = contentAccessor;
    }

    public IContentAccessor getContentAccessor() {
        return contentAccessor;
    }

    /**
     * Paths are tried in order. Null from a path, including one that failed or is unknown, moves
     * on to the next.
     */
    public Object parseContentPath(ContentPathVo contentPath) {
        for (SimpleContentPathVo path : contentPath.getPaths()) {
            Object value = parsePath(path.getPath());
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * The value as text; "" when no path gives one.
     */
    public String parseStringContentPath(ContentPathVo contentPath) {
        Object value = parseContentPath(contentPath);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The module the first path names ("/view[@body]"), or null.
     */
    public Object parseAccessorFacade(ContentPathVo contentPath) {
        for (SimpleContentPathVo path : contentPath.getPaths()) {
            List<String> segments = PathHelper.getSegments(path.getPath());
            // Only a bare view segment counts; "/view[@body]/$params/x" is not a module. A plain
            // "/view" passes a null name.
            if (PathHelper.getContentSource(path.getPath()) == ContentSource.VIEW && segments.size() == 1) {
                return contentAccessor.getModuleAccessor(PathHelper.getViewName(segments.get(0)));
            }
        }
        return null;
    }

    private Object parsePath(String path) {
        ContentSource source = PathHelper.getContentSource(path);
        List<String> segments = PathHelper.getSegments(path);
        // Segment 0 is "context", 1 the variable and from 2 the fields: "/context/store/title"
        // reads title of the store entity.
        if (source == ContentSource.CONTEXT && segments.size() > 1) {
            try {
                // Facades are unwrapped first so that the field segments read the entity or
                // entities they hold.
                return getFields(unwrap(ContextUtils.getValueInContext(contentAccessor, segments.get(1))), segments, 2);
            } catch (ContextOperationException e) {
                // The failure is only logged; the path gives null, so the next alternative is
                // tried.
                Log.e(TAG, "[parsePath] " + path + " : " + e.getLocalizedMessage());
                return null;
            }
        } else if (source == ContentSource.ENTITY) {
            // Null when nothing is selected, and then no field is read.
            return getFields(contentAccessor.getSelectedEntity(), segments, 1);
        } else if (source == ContentSource.LOCALES && segments.size() > 1) {
            // Only one level is read: "/locales/a/b" reads "a" and ignores the rest.
            return contentAccessor.getLocales() != null ? contentAccessor.getLocales().opt(segments.get(1)) : null;
        } else if (source == ContentSource.VIEW && segments.size() > 2 && segments.get(1).equals("$params")) {
            return contentAccessor.getViewParameter(PathHelper.getViewName(segments.get(0)), segments.get(2));
        } else if (source == ContentSource.ELEMENT && segments.size() > 1) {
            // Segments after the uid are ignored.
            return contentAccessor.getElementContent(segments.get(1));
        } else if (source == ContentSource.REQUEST && segments.size() > 1 && contentAccessor.getRequestAccessor() != null) {
            IRequestResultContentAccessor result = contentAccessor.getRequestAccessor().getResultAccessor();
            // The second segment is not looked at: "/request/x/name" reads like
            // "/request/result/name".
            return segments.size() > 2 ? getFields(result.getParam(segments.get(2)), segments, 3) : result.getDefaultResult();
        } else if (source == ContentSource.SELF) {
            return contentAccessor.getRelativeAccessor() != null ? contentAccessor.getRelativeAccessor().getContent() : null;
        }
        // Also reached by a known source with too few segments, such as "/context" or "/element".
        Log.e(TAG, "[parsePath] unknown path " + path);
        return null;
    }

    /**
     * Map and list facades give all their entities; the others give their data.
     */
    private static Object unwrap(Object value) {
        if (value instanceof EntityContentAccessorFacade) {
            return ((EntityContentAccessorFacade) value).getData();
        } else if (value instanceof EntitiesContentAccessorFacade) {
            return ((EntitiesContentAccessorFacade) value).getData();
        } else if (value instanceof MapEntitiesContentAccessorFacade) {
            return ((MapEntitiesContentAccessorFacade) value).getAll();
        } else if (value instanceof ListEntitiesContextAccessorFacade) {
            return ((ListEntitiesContextAccessorFacade) value).getAll();
        }
        return value;
    }

    /**
     * Reads the fields the segments from the first one name, each in the value of the one before.
     */
    private static Object getFields(Object value, List<String> segments, int first) {
        // Stops at the first null, so a missing field ends the path with null.
        for (int i = first; i < segments.size() && value != null; i++) {
            value = getField(value, segments.get(i));
        }
        return value;
    }

    /**
     * A field holding an entity or a list gives it as it is, for the next segment or for a page's
     * rows; any other field gives its text.
     */
    private static Object getField(Object entity, String alias) {
        if (entity instanceof SimpleEntity) {
            Object value = ((SimpleEntity) entity).getContentByAlias(alias);
            return value instanceof IEntity || value instanceof List || value == null ? value : ((SimpleEntity) entity).getStringContentByAlias(alias);
        }
        // Other IEntity kinds give only text, so a path can't go deeper through them; a value that
        // is not an entity gives null.
        return entity instanceof IEntity ? ((IEntity) entity).getStringContentByAlias(alias) : null;
    }
}
