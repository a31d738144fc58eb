/*
 * Process-wide counters kept in static fields; count starts at 1 and limit at 3.
 */
package ipaclient;

/**
 * Counts the repost row's button taps; RepostAdapter sets auto-copy when count reaches limit.
 */
public class ClickCounter {
    public static int limit = 3;
    public static int count = 1;
}
