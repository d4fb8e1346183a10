/*
 * Maps animation progress through ConstraintLayout's named "anticipate" easing curve, offered as
 * one shared instance wherever an Interpolator is needed.
 */
package app.interpolators;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;

public final class AnticipateInterpolator implements Interpolator {
    public static final AnticipateInterpolator INSTANCE = new AnticipateInterpolator();

    @Override
    public final float getInterpolation(float f) {
        return (float) Easing.getInterpolator("anticipate").get(f);
    }
}
