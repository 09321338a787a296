/*
 * Finds the dominant colour of a bitmap. create shrinks a large bitmap to roughly 112x112 pixels
 * of area, copies its pixels into an array and passes the array to ColorCutQuantizer, which does
 * all the counting in its constructor. getPrimaryColor then only reads back the result as an
 * opaque colour.
 */
package com.vivo.newsreader.common.utils.color;

import android.graphics.Bitmap;

import com.vivo.newsreader.log.NewsLog;

public class Palette {

    private ColorCutQuantizer quantizer;

    public static Palette create(Bitmap bitmap) {
        Palette result = new Palette(bitmap);
        return result;
    }

    private Palette(Bitmap bitmap) {
        quantizer = new ColorCutQuantizer(getPixelsFromBitmap(scaleBitmapDown(bitmap)));
    }


    /**
     * Scales both sides by the same ratio so the area comes close to 112*112. Bitmaps already at
     * or below that area are returned unchanged. Example: 448x224 has area 100352, the ratio is
     * sqrt(0.125) ≈ 0.354, and the result is ceil(158.4) x ceil(79.2) = 159x80.
     */
    private Bitmap scaleBitmapDown(Bitmap bitmap) {
        int resizeArea = 112 * 112;
        int bitmapArea = bitmap.getWidth() * bitmap.getHeight();
        double scaleRatio = -1;
        if (bitmapArea > resizeArea) {
            scaleRatio = Math.sqrt(resizeArea / (double) bitmapArea);
        }
        NewsLog.debug("Palette", "scaleBitmapDown :: scaleRatio " + scaleRatio);
        if (scaleRatio > 0.0) {
            return Bitmap.createScaledBitmap(bitmap,
                    (int) Math.ceil(bitmap.getWidth() * scaleRatio),
                    (int) Math.ceil(bitmap.getHeight() * scaleRatio), false);
        } else {
            return bitmap;
        }
    }

    private int[] getPixelsFromBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] pixels = new int[bitmapWidth * bitmapHeight];
        NewsLog.debug("Palette", "getPixelsFromBitmap:: bitmapWidth : " + bitmapWidth
                + " bitmapHeight : " + bitmapHeight);
        // The stride equals the width, so rows are packed one after another in the array.
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        return pixels;
    }

    public int getPrimaryColor() {
        int color = quantizer.getPrimaryRawColor();
        NewsLog.debug("Palette", " getPrimaryColor :: " + color);
        return color;
    }
}
