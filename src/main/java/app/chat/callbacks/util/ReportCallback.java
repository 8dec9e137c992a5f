/*
 * Takes only the reason code; the partner being reported is not passed, so the implementer must
 * supply it.
 */
package app.chat.callbacks.util;

/**
 * Sends a report about the call partner; reason is 0 to 3 (wrong info, sexual content,
 * harassment, unreasonable demands).
 */
public interface ReportCallback {
    void sendReport(int reason);
}
