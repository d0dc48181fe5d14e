package com.zalredor.app.ui.profilelist.list.color;

import android.graphics.Color;

/**
 * Builds an ARGB color from component strings given as fractions of 1.
 */
public class ColorParser {

    /**
     * Components should lie in 0..1, and fractions truncate: "0.5" gives (int) 127.5 = 127.
     */
    public static int parseArgb(String a, String r, String g, String b) {
        int ai = (int) (Double.valueOf(a) * 255);
        int ri = (int) (Double.valueOf(r) * 255);
        int gi = (int) (Double.valueOf(g) * 255);
        int bi = (int) (Double.valueOf(b) * 255);
        return Color.argb(ai, ri, gi, bi);
    }

}
