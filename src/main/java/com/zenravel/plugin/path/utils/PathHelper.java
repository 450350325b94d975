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
        for (ContentSource source : ContentSource.values()) {
            if (!segments.isEmpty() && source.getSegment().equals(segments.get(0))) {
                return source;
            }
        }
        return null;
    }

    public static boolean hasContentSource(ContentPathVo contentPath, ContentSource source) {
        for (SimpleContentPathVo path : contentPath.getPaths()) {
            if (getContentSource(path.getPath()) == source) {
                return true;
            }
        }
        return false;
    }
}
