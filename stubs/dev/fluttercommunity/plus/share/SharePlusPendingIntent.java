// Stand-in for share_plus' SharePlusPendingIntent: holds the share target chosen for the pending share.
package dev.fluttercommunity.plus.share;

public class SharePlusPendingIntent {
    // The chosen share target; reset to "" when a new share starts.
    public static String result = "";
}
