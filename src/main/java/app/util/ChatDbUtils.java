/*
 * Gives the clock value and the table names used for stored chat messages.
 */
package app.util;

/**
 * Small helpers of the chat database: the current time and the quoted name of a conversation's
 * own message table.
 */
public class ChatDbUtils {

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The table holding one conversation's messages: prefix + uuid, quoted as an SQL identifier
     * since the uuid comes from the remote side.
     */
    public static String getTableName(String prefix, String uuid) {
        // Embedded double quotes are doubled, so prefix user and uuid a"b give "usera""b".
        return "\"" + (prefix + uuid).replace("\"", "\"\"") + "\"";
    }
}
