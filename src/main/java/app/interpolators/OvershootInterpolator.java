/*
 * Maps animation progress through ConstraintLayout's named "overshoot" easing curve, offered as
 * one shared instance wherever an Interpolator is needed.
 */
package app.interpolators;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class OvershootInterpolator implements Interpolator {
    public static final OvershootInterpolator INSTANCE = new OvershootInterpolator();

    @Override
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("overshoot").get(f);
    }
}
