/*
 * Picasso transformation that redraws an image as a rounded rectangle with the given corner
 * radius, inset by margin on every side, leaving the rest transparent.
 */
package iptv.royalone.atlas.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedTransformation(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // E.g. a 100x80 source with margin 5 fills the rect (5,5)-(95,75); the 5-pixel border
        // stays transparent in the same-size ARGB_8888 output.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // The output is always a new bitmap, and Picasso expects the input to be recycled when a
        // new one is returned.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso caches by this key, so both settings must appear in it for different
        // configurations to stay apart.
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
