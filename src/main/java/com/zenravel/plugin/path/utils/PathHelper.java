/*
 * Static helpers that split content paths on "/" and name the source of a path by its first
 * segment, checked against each ContentSource's segment text. The other methods run these two over
 * the alternative paths of a ContentPathVo to find view names and element uids or to test for a
 * source.
 */
package com.zenravel.plugin.path.utils;

import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.object.path.SimpleContentPathVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathHelper {

    /**
     * The segments of a path: "/context/store/title" gives [context, store, title].
     */
    public static List<String> getSegments(String path) {
        List<String> segments = new ArrayList<>();
        // Empty pieces from leading, trailing or doubled slashes are dropped, so
        // "//context//store/" gives [context, store]; a null path throws NullPointerException.
        for (String segment : Arrays.asList(path.split("/"))) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * The source a path reads from, or null when its first segment names none.
     */
    public static ContentSource getContentSource(String path) {
        List<String> segments = getSegments(path);
        // Enum order decides: the first source whose segment equals the first segment, or starts
        // it followed by "[@" as in "view[@body]", wins; an empty path gives null.
        for (ContentSource source : ContentSource.values()) {
            if (!segments.isEmpty() && (source.getSegment().equals(segments.get(0))
                    || segments.get(0).startsWith(source.getSegment() + "[@"))) {
                return source;
            }
        }
        return null;
    }

    /**
     * "view[@body]" gives "body".
     */
    public static String getViewName(String segment) {
        int start = segment.indexOf("[@");
        // Null without "[@" or a closing "]" at the end; "view[@]" gives the empty string.
        return start >= 0 && segment.endsWith("]") ? segment.substring(start + 2, segment.length() - 1) : null;
    }

    /**
     * The uids of the elements that the "/element/uid" paths of a content path read.
     */
    public static List<String> getElementsIdWithPath(ContentPathVo contentPath) {
        List<String> uids = new ArrayList<>();
        for (SimpleContentPathVo path : contentPath.getPaths()) {
            List<String> segments = getSegments(path.getPath());
            // Other sources, or "/element" with no uid, add nothing; a uid read by two paths is
            // listed twice.
            if (getContentSource(path.getPath()) == ContentSource.ELEMENT && segments.size() > 1) {
                uids.add(segments.get(1));
            }
        }
        return uids;
    }

    public static boolean hasContentSource(ContentPathVo contentPath, ContentSource source) {
        for (SimpleContentPathVo path : contentPath.getPaths()) {
            // True at the first match; since an unknown path gives null, passing null matches any
            // path whose source is unknown.
            if (getContentSource(path.getPath()) == source) {
                return true;
            }
        }
        return false;
    }
}
