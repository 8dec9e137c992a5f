// Stand-in for Lottie's LottieAnimationView: an ImageView; no animation runs on this host.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float speed) {
    }

    /**
     * Plays nothing, unlike Lottie, which starts the loaded animation.
     */
    public void playAnimation() {
    }
}
