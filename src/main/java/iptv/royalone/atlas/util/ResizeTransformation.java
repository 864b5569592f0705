package iptv.royalone.atlas.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransformation implements Transformation {

    @Override
    public Bitmap transform(final Bitmap source) {

        //Step 1: define the desired width
        int desiredWidth = 300;

        //Step 2: define the desired height, based on the difference between the original file, and the desiredWidth
        double relativeChange = (double) source.getHeight() / source.getWidth();
        // Keeps the aspect ratio at 300 px wide, for example 1200x800 gives 300x200.
        int desiredHeight = (int) (desiredWidth * relativeChange);

        //Step 3: call Bitmap.createScaledBitmap
        Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, desiredHeight, false);
        if (result != source) {
            // When a different bitmap is returned, Picasso requires the source to be recycled.
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        return "transformation desiredWidth";
    }
}
