/*
 * Computes per-frame splash values from an animator's fraction (0 to 1): a logo alpha that fades
 * linearly, plus a mask alpha, an arrow alpha and four arrow offsets that stay at rest until about
 * one sixth of the way and then animate. The start and end values passed by the animator are
 * ignored. Every evaluate call overwrites and returns the one AnimValue held by the evaluator, so
 * a caller must read its fields before the next frame and must not keep the object as a snapshot.
 * The offset maxima are fixed at construction.
 */
package com.vivo.newsreader.widget.splash;

import android.animation.TypeEvaluator;
import android.view.animation.PathInterpolator;

import com.vivo.newsreader.log.NewsLog;

/**
 * 1.0～(fraction 1/3)之间
 * logoAlpha：1→0，之后保持0
 * 2.0～(fraction 1/6)之间
 * maskAlpha：1不变
 * arrowAlpha：1不变
 * 各箭头偏移量：0不变
 * 3.(fraction 1/6) ~ 1之间
 * arrowAlpha：1→0
 * maskAlpha：1→0（插值）
 * 各箭头偏移量：0→最大偏移量（插值）
 */
public class SplashAnimEvaluator implements TypeEvaluator {
    private final String logTag = "SplashAnimEvaluator";

    /**
     * Despite its name, this bound ends the logo fade, not the mask fade: 1 - 3 * 0.333 leaves
     * logoAlpha at 0.001 just before it becomes 0.
     */
    private final float maskThreshold = 0.333f;
    /**
     * Until this fraction the mask and arrows stay at rest; past it, progress is divided by 0.833
     * so it reaches 1 at fraction 1.
     */
    private final float arrowThreshold = 0.167f;
    private final PathInterpolator logoInterpolator = new PathInterpolator(0.4f, 0f, 0.2f, 0.96f);// mask/arrow等动画插值器
    private final int arrow1HorizontalOffsetMax, arrow1VerticalOffsetMax, arrow2HorizontalOffsetMax, arrow2VerticalOffsetMax;// 各箭头最大移动量
    /**
     * Reused for every frame, so no object is allocated per evaluate call.
     */
    private AnimValue animValue = new AnimValue();

    public class AnimValue {
        public float logoAlpha, maskAlpha, arrowAlpha;// 透明度
        public int arrow1HorizontalOffset, arrow1VerticalOffset, arrow2HorizontalOffset, arrow2VerticalOffset;// 移动量

        @Override
        public String toString() {
            return "AnimValue{" +
                    "logoAlpha=" + logoAlpha +
                    ", maskAlpha=" + maskAlpha +
                    ", arrowAlpha=" + arrowAlpha +
                    ", arrow1HorizontalOffset=" + arrow1HorizontalOffset +
                    ", arrow1VerticalOffset=" + arrow1VerticalOffset +
                    ", arrow2HorizontalOffset=" + arrow2HorizontalOffset +
                    ", arrow2VerticalOffset=" + arrow2VerticalOffset +
                    '}';
        }
    }

    public SplashAnimEvaluator(int arrow1HorizontalOffsetMax, int arrow1VerticalOffsetMax, int arrow2HorizontalOffsetMax, int arrow2VerticalOffsetMax) {
        this.arrow1HorizontalOffsetMax = arrow1HorizontalOffsetMax;
        this.arrow1VerticalOffsetMax = arrow1VerticalOffsetMax;
        this.arrow2HorizontalOffsetMax = arrow2HorizontalOffsetMax;
        this.arrow2VerticalOffsetMax = arrow2VerticalOffsetMax;
        NewsLog.d(logTag, "mArrow1HorizontalOffsetMax: " + this.arrow1HorizontalOffsetMax + ", mArrow1VerticalOffsetMax: " + this.arrow1VerticalOffsetMax + ", mArrow2HorizontalOffsetMax: " + this.arrow2HorizontalOffsetMax + ", mArrow2VerticalOffsetMax: " + this.arrow2VerticalOffsetMax);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        if (fraction <= maskThreshold) {
            // Example: fraction 0.1 gives 1 - 0.3 = 0.7.
            animValue.logoAlpha = 1 - 3f * fraction;// 1→0
        } else {
            animValue.logoAlpha = 0f;
        }
        if (fraction <= arrowThreshold) {
            animValue.maskAlpha = 1f;// 不变
            animValue.arrowAlpha = 1f;// 不变
            animValue.arrow1HorizontalOffset = 0;// 不变
            animValue.arrow1VerticalOffset = 0;// 不变
            animValue.arrow2HorizontalOffset = 0;// 不变
            animValue.arrow2VerticalOffset = 0;// 不变
        } else {
            // Arrow alpha falls linearly over the remaining span; at fraction 0.5833 the progress
            // is (0.5833 - 0.167) / 0.833 = 0.5, so arrowAlpha is 0.5.
            animValue.arrowAlpha = 1 - (fraction - arrowThreshold) / 0.833f;
            // The same linear progress goes through the cubic curve, so the mask fade and the
            // arrow travel share one eased value that reaches 1 at fraction 1.
            float arrowValue = logoInterpolator.getInterpolation((fraction - arrowThreshold) / 0.833f);
            animValue.maskAlpha = 1 - arrowValue;
            // The cast truncates toward zero, so an offset reaches its maximum only when
            // arrowValue is exactly 1.
            animValue.arrow1HorizontalOffset = (int) (arrowValue * arrow1HorizontalOffsetMax);
            animValue.arrow1VerticalOffset = (int) (arrowValue * arrow1VerticalOffsetMax);
            animValue.arrow2HorizontalOffset = (int) (arrowValue * arrow2HorizontalOffsetMax);
            animValue.arrow2VerticalOffset = (int) (arrowValue * arrow2VerticalOffsetMax);
        }
        return animValue;
    }
}
