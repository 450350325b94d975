package com.zenravel.delmazza.definition;

/**
 * Field ids of the back office's entities that the app's pages read.
 */
public class UidDef {

    /** A restaurant's opening hours, one "Day: hh:mm-hh:mm, ..." line a day. */
    public static final Integer FAMILY_RESTAURANT_OPEN_HOURS_FORMATTED = 36454;
}
