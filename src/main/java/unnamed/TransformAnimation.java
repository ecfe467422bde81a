package unnamed;

import android.graphics.Matrix;

/**
 * An animated transform: its matrix and its opacity in percent.
 */
public interface TransformAnimation {

    void addAnimationsToLayer(BaseLayer layer);

    void addListener(BaseKeyframeAnimation.AnimationListener listener);

    Matrix getMatrix();

    /**
     * Values are percents, not the 0–255 alpha that Paint takes.
     */
    BaseKeyframeAnimation<Integer> getOpacity();

    <T> void applyValueCallback(T property, LottieValueCallback<T> callback);
}
