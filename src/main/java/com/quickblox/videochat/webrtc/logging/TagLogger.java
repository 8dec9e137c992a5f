/*
 * Writes to Android Log under "<instance tag>.<sub-tag>", only while LogConfig.debugEnabled is set
 * and the sub-tag is not muted. All three levels apply the same two checks.
 */
package com.quickblox.videochat.webrtc.logging;

import android.util.Log;

import app.media.call.client.LogConfig;

import java.util.HashSet;
import java.util.Set;

public class TagLogger {
    public final String tag;
    public static TagLogger instance;
    // Sub-tags whose messages are suppressed
    public static Set<String> mutedTags = new HashSet<>();

    public TagLogger(String tag) {
        this.tag = tag;
    }

    /**
     * The first call fixes the tag for the process, and later calls ignore their argument. For
     * example, getInstance("A") followed by getInstance("B") logs both under A.
     */
    public static TagLogger getInstance(String tag) {
        synchronized (TagLogger.class) {
            if (instance == null)
                instance = new TagLogger(tag);
        }
       return instance;
    }

    public void debug(String tag, String message){
        if (!LogConfig.debugEnabled)
            return;

        if (mutedTags.contains(tag))
            return;

        Log.d(this.tag + "." + tag, message);
    }

    public void error(String tag, String message){
        if (!LogConfig.debugEnabled)
            return;

        if (mutedTags.contains(tag))
            return;

        Log.e(this.tag + "." + tag, message);
    }

    public void warn(String tag, String message){
        if (!LogConfig.debugEnabled)
            return;

        if (mutedTags.contains(tag))
            return;

        Log.w(this.tag + "." + tag, message);
    }
}
