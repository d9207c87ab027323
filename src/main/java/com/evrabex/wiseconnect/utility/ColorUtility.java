/*
 * colorToHsl scales each channel to 0..1 and takes hue from whichever channel is largest.
 * hslToColor reverses this through hueToRgb, called once per channel with the hue shifted a third
 * up for red and a third down for blue.
 */
package com.evrabex.wiseconnect.utility;

import android.graphics.Color;

/**
 * Converts between an RGB color int and HSL, with hue, saturation and lightness each in 0..1
 * (callers scale hue by 360 and the others by 100).
 */
public class ColorUtility {

    /**
     * Pure red 0xFF0000 gives max 1 and min 0, so lightness is 0.5. Since 0.5 is not above 0.5,
     * saturation is 1/(1+0) = 1, and hue is 0, giving {0, 1, 0.5}.
     */
    public static float[] colorToHsl(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;

        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float lightness = (max + min) / 2f;
        float hue = 0f;
        float saturation = 0f;

        // A gray (max equals min) keeps hue and saturation at 0, which also avoids dividing by a
        // zero delta.
        if (max != min) {
            float delta = max - min;
            saturation = lightness > 0.5f ? delta / (2f - max - min) : delta / (max + min);
            if (max == r) {
                // Adding 6 when green is below blue keeps the hue from going negative before the
                // division by 6.
                hue = (g - b) / delta + (g < b ? 6f : 0f);
            } else if (max == g) {
                hue = (b - r) / delta + 2f;
            } else {
                hue = (r - g) / delta + 4f;
            }
            hue /= 6f;
        }
        return new float[]{hue, saturation, lightness};
    }

    /**
     * The inverse of colorToHsl; the result is opaque.
     */
    public static int hslToColor(float[] hsl) {
        float hue = hsl[0];
        float saturation = hsl[1];
        float lightness = hsl[2];
        float r;
        float g;
        float b;

        if (saturation == 0f) {
            r = g = b = lightness;
        } else {
            // q and p are the highest and lowest channel values; lightness 0.5 with saturation 1
            // gives q = 1 and p = 0.
            float q = lightness < 0.5f ? lightness * (1f + saturation) : lightness + saturation - lightness * saturation;
            float p = 2f * lightness - q;
            r = hueToRgb(p, q, hue + 1f / 3f);
            g = hueToRgb(p, q, hue);
            b = hueToRgb(p, q, hue - 1f / 3f);
        }
        return Color.rgb(Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f));
    }

    /**
     * t is first wrapped into 0..1, then the channel rises from p to q over the first sixth, stays
     * at q until one half, falls back until two thirds, and is p after that. For hue 0 red gets t
     * = 1/3, which gives q, while blue's -1/3 wraps to 2/3, which gives p.
     */
    private static float hueToRgb(float p, float q, float t) {
        if (t < 0f) {
            t += 1f;
        }
        if (t > 1f) {
            t -= 1f;
        }
        if (t < 1f / 6f) {
            return p + (q - p) * 6f * t;
        }
        if (t < 1f / 2f) {
            return q;
        }
        if (t < 2f / 3f) {
            return p + (q - p) * (2f / 3f - t) * 6f;
        }
        return p;
    }
}
