/*
 * A type evaluator for TimelyView's point arrays; it interpolates each coordinate linearly, so an
 * animator can morph one outline into another.
 */
package app.timely.anim;

import android.animation.TypeEvaluator;

/**
 * Interpolates TimelyView control points element by element into a fresh array.
 */
public class ColorEvaluator implements TypeEvaluator<float[][]> {

    @Override
    public float[][] evaluate(float fraction, float[][] startValue, float[][] endValue) {
        float[][] result = new float[startValue.length][];
        for (int i = 0; i < startValue.length; i++) {
            result[i] = new float[startValue[i].length];
            for (int j = 0; j < startValue[i].length; j++) {
                // Example: fraction 0.25 between 0.2 and 0.6 gives 0.2 + 0.25 × 0.4 = 0.3.
                // endValue must have at least the shape of startValue.
                result[i][j] = startValue[i][j] + fraction * (endValue[i][j] - startValue[i][j]);
            }
        }
        return result;
    }
}
