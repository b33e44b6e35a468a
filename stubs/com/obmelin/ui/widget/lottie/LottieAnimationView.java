// Stand-in for Airbnb Lottie's LottieAnimationView (the served lottie releases need support-library
// or androidx artifacts that this build cannot resolve as AARs): an image view in the same place
// of the layout that shows its static image and plays no animation file.
package com.obmelin.ui.widget.lottie;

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

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
