/*
 * Mutable static flag, on by default, read by the call client's logging.
 */
package app.media.call.client;

/**
 * Whether the call client's debug log is written.
 */
public class LogConfig {
    public static boolean debugEnabled = true;
}
