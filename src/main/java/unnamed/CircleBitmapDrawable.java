/*
 * The constructor sets up a shader whose matrix stretches the bitmap over a square of size by size
 * pixels. draw paints a circle of that diameter at the top-left corner of the bounds, so the image
 * shows only inside the circle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to a square of the given size in pixels and clipped to a circle, for the
 * round avatar.
 */
public class CircleBitmapDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public CircleBitmapDrawable(Bitmap bitmap, int size) {
        this.size = size;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The x and y scales are set separately, so non-square images are stretched. For example,
        // a 200×100 bitmap with size 100 gets scales 0.5 and 1.0.
        matrix.setScale((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // The shader follows the canvas matrix, so the image moves together with the circle. If
        // the bounds are larger than size, the circle sits in their top-left corner rather than
        // the centre.
        canvas.translate(bounds.left, bounds.top);
        // For size 96, the centre is (48, 48) and the radius is 48.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
        // The corners outside the circle stay transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
