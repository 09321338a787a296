/*
 * Finds the most common colour in a pixel array by cutting each pixel to 5 bits per channel and
 * counting how often each reduced value occurs. All the work happens in the constructor:
 * quantizePixels fills colorCounts, then findPrimaryColor picks the value with the highest count.
 * getPrimaryRawColor widens that value back to 8 bits per channel as an opaque colour, and alpha
 * plays no part at any step.
 */
package com.vivo.newsreader.common.utils.color;

import android.graphics.Color;

import com.vivo.newsreader.log.NewsLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ColorCutQuantizer {

    /**
     * Maps each quantized colour, stored as its decimal string, to the number of pixels that had
     * it.
     */
    private HashMap<String, Integer> colorCounts;

    /**
     * Quantized value of the most frequent colour. It stays 0 when no pixel was counted, and
     * getPrimaryRawColor then returns opaque black.
     */
    private int primaryColor;


    ColorCutQuantizer(int[] pixels) {
        colorCounts = new HashMap<>();
        quantizePixels(pixels);
        findPrimaryColor();
    }


    /**
     * Keeps the top five bits of each channel and packs red into bits 10-14, green into 5-9 and
     * blue into 0-4. Example: red 200 (0b11001000) becomes 25.
     */
    private static int quantizeColor(int color) {
        int r = modifyWordWidth(Color.red(color), 8, 5);
        int g = modifyWordWidth(Color.green(color), 8, 5);
        int b = modifyWordWidth(Color.blue(color), 8, 5);
        return r << 10 | g << 5 | b;
    }

    /**
     * Narrowing shifts right to keep the high bits. Widening shifts left and leaves the new low
     * bits at zero, so a round trip loses detail: 207 narrows to 25, which widens to 200.
     */
    private static int modifyWordWidth(int value, int currentWidth, int targetWidth) {
        int newValue;
        if (targetWidth > currentWidth) {
            NewsLog.debug("ColorCutQuantizer", "modifyWordWidth ");
            newValue = value << (targetWidth - currentWidth);
        } else {
            newValue = value >> (currentWidth - targetWidth);
        }
        return newValue & ((1 << targetWidth) - 1);
    }

    private void quantizePixels(int[] pixels) {
        int pixelCount = pixels.length;
        for (int i = 0; i < pixelCount; i++) {
            int quantizedColor = quantizeColor(pixels[i]);
            // The caller's array is overwritten with the quantized values and no longer holds ARGB
            // pixels afterwards.
            pixels[i] = quantizedColor;
            incrementColorCount(quantizedColor);
        }
    }


    private void incrementColorCount(int quantizedColor) {
        String hashColor = String.valueOf(quantizedColor);
        Integer colorCount = colorCounts.get(hashColor);
        colorCounts.put(hashColor, colorCount == null ? 1 : ++colorCount);
    }

    /**
     * An exception during the search is swallowed, and primaryColor keeps whatever the search had
     * assigned so far.
     */
    private void findPrimaryColor() {
        try {
            findMostFrequentColor();
        } catch (Exception e) {
        }
    }


    private void findMostFrequentColor() {
        int maxCount = 0;
        Iterator<Map.Entry<String, Integer>> entryIterator = colorCounts.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Integer> entry = entryIterator.next();
            Integer colorCount = entry.getValue();
            // Only a strictly larger count replaces the leader. Among tied colours the first one
            // met in HashMap iteration order wins, and that order is not defined.
            if (colorCount != null && colorCount != 0 && colorCount > maxCount) {
                maxCount = colorCount;
                primaryColor = Integer.parseInt(entry.getKey());
            }
        }
    }

    int getPrimaryRawColor() {
        int color = approximateColor(this.primaryColor);
        NewsLog.debug("ColorCutQuantizer", " getPrimaryRawColor : " + color);
        return color;
    }


    private int approximateColor(int quantizedColor) {
        int color = approximateToRgb888(extractRed(quantizedColor), extractGreen(quantizedColor),
                extractBlue(quantizedColor));
        NewsLog.debug("ColorCutQuantizer", ":approximateToRgb888: "
                + "color: " + quantizedColor
                + " result: " + color);
        return color;
    }


    private int approximateToRgb888(int r, int g, int b) {

        NewsLog.debug("ColorCutQuantizer", "approximateToRgb888 : " +
                "r : " + r + " g: " + g + " b: " + b);

        // Color.rgb sets full alpha. Each widened channel has zero low bits, so a stored 25 comes
        // back as 200.
        return Color.rgb(
                modifyWordWidth(r, 5, 8),
                modifyWordWidth(g, 5, 8),
                modifyWordWidth(b, 5, 8));
    }

    private int extractRed(int quantizedColor) {
        return (quantizedColor >> 10) & 0x1f;
    }

    private int extractGreen(int quantizedColor) {
        return (quantizedColor >> 5) & 0x1f;
    }


    private int extractBlue(int quantizedColor) {
        return (quantizedColor) & 0x1f;
    }

}
