/*
 * The order of the constants is meaningful: the resort number is ordinal() plus one. BULLER, at
 * ordinal 0, is 1 and YELLOWSTONE, at ordinal 18, is 19. Inserting, removing or reordering
 * constants changes the numbers the feed parsers see.
 */
package com.welriria.app;

/**
 * The resorts this app is built for; the string resource app_enum names the one of a build.
 * AppManager.servicesStatus keeps the resort as an int, its ordinal plus one (see
 * feeds.FeedKindResolver), and the feed parsers choose their format by that number.
 * The order of the original list is not known: the names are kept in alphabetical order, which
 * puts this build's resort at 1, the plain kind that no parser treats specially and that the
 * companion starts with.
 */
public enum ResortID {
    /**
     * This constant must stay first to keep the number 1.
     */
    BULLER,
    CRANMORE,
    FALLSCREEK,
    HOTHAM,
    JH,
    PERISHER,
    PGRJAYPEAK,
    PGRMTWASHINGTON,
    PGRPOWDERHORN,
    PGRRAGGEDMTN,
    PGRWINTERGREEN,
    PGRWISP,
    RUSSELLLANDS,
    SMUGGS,
    SNOWKING,
    SUNSHINE,
    TELLURIDE,
    THREDBO,
    YELLOWSTONE
}
