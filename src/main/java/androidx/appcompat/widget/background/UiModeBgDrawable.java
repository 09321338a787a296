package androidx.appcompat.widget.background;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a text menu item in the framed (stroke) or filled (solid) ui mode: a rounded
 * shape inside the item's base rect, coloured from a ColorStateList by the item's state.
 */
public class UiModeBgDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect baseRect = new Rect();
    private final Rect paddingRect = new Rect();
    private final RectF shape = new RectF();
    private ColorStateList color;

    /**
     * @param solid filled shape when true, else a stroke of strokeWidth
     */
    public UiModeBgDrawable(boolean solid, float strokeWidth, ColorStateList color, Rect paddingRect) {
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        this.color = color;
        this.paddingRect.set(paddingRect);
    }

    /**
     * Null drawables are skipped, so callers may pass a mode drawable not built yet.
     */
    public static void updateColor(UiModeBgDrawable drawable, ColorStateList color) {
        if (drawable != null) {
            drawable.color = color;
            drawable.invalidateSelf();
        }
    }

    /**
     * Takes the item's padding: its negative left/top and positive right/bottom widen the text
     * padding around the shape.
     */
    public void syncPaddingRect(Rect padding) {
        paddingRect.set(padding);
    }

    /**
     * Takes the item's base rect: the inset of the shape from the item's edges.
     */
    public void syncBaseRect(Rect base) {
        baseRect.set(base);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(baseRect.left - paddingRect.left, baseRect.top - paddingRect.top,
                baseRect.right + paddingRect.right, baseRect.bottom + paddingRect.bottom);
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return color != null && color.isStateful();
    }

    @Override
    public boolean isStateful() {
        return color != null && color.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        if (color == null) {
            return;
        }
        Rect b = getBounds();
        float half = paint.getStyle() == Paint.Style.STROKE ? paint.getStrokeWidth() / 2 : 0;
        shape.set(b.left + baseRect.left + half, b.top + baseRect.top + half,
                b.right - baseRect.right - half, b.bottom - baseRect.bottom - half);
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
        float radius = shape.height() / 2;
        canvas.drawRoundRect(shape, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
