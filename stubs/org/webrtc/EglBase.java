// Stand-in for WebRTC's EglBase: the shared drawing context renderers are set up with (no GL here).
package org.webrtc;

public interface EglBase {

    /** The context handed to renderers and texture helpers. */
    interface Context {
        long getNativeEglContext();
    }

    static EglBase create() {
        return new EglBase() {
            private boolean released;
            private final Context context = new Context() {
                @Override
                public long getNativeEglContext() {
                    return released ? 0 : 1;
                }
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
                released = true;
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
