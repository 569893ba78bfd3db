/*
 * Supplies fixed lists of graffiti colours, colour icon resources and sticker drawable resources.
 * Each list is filled the first time its getter runs and is kept in a static field afterwards.
 * Each getter returns the shared list itself, so a caller that adds or removes items changes what
 * every later caller sees. A list that a caller empties is refilled on the next call.
 */
package com.rennomex.stoli.hui.util;

import android.graphics.Color;

import com.rennomex.stoli.hui.R;

import java.util.ArrayList;

public class ThisUtils {
    private static final ArrayList<Integer> GraffitiColor = new ArrayList<>();
    private static final ArrayList<Integer> GraffitiColorIcon = new ArrayList<>();
    private static final ArrayList<Integer> StickersS = new ArrayList<>();
    private static final ArrayList<Integer> Stickers = new ArrayList<>();

    /**
     * Returns ten colour ints, starting with Color.RED; parseColor turns each hex string into an
     * int.
     */
    public static ArrayList<Integer> getGraffitiColor() {
        ArrayList<Integer> colorList = GraffitiColor;
        // The isEmpty test is the only guard, so the list is filled lazily on first use rather
        // than in a static block.
        if (colorList.isEmpty()) {
            colorList.add(Color.RED);
            colorList.add(Color.parseColor("#FFA5A6"));
            colorList.add(Color.parseColor("#FFD4A6"));
            colorList.add(Color.parseColor("#FAFFA6"));
            colorList.add(Color.parseColor("#B2FFA6"));
            colorList.add(Color.parseColor("#A5FFF8"));
            colorList.add(Color.parseColor("#A5D8FF"));
            colorList.add(Color.parseColor("#AEA5FF"));
            colorList.add(Color.parseColor("#DDA5FF"));
            colorList.add(Color.parseColor("#FFA5C9"));
        }
        return colorList;
    }

    /**
     * Returns ten icon resource ids, so any index that is valid in the colour list is valid here
     * too.
     */
    public static ArrayList<Integer> getGraffitiColorIcon() {
        ArrayList<Integer> iconList = GraffitiColorIcon;
        if (iconList.isEmpty()) {
            iconList.add(R.mipmap.ic_graffiti_color01);
            iconList.add(R.mipmap.ic_graffiti_color02);
            iconList.add(R.mipmap.ic_graffiti_color03);
            iconList.add(R.mipmap.ic_graffiti_color04);
            iconList.add(R.mipmap.ic_graffiti_color05);
            iconList.add(R.mipmap.ic_graffiti_color06);
            iconList.add(R.mipmap.ic_graffiti_color07);
            iconList.add(R.mipmap.ic_graffiti_color08);
            iconList.add(R.mipmap.ic_graffiti_color09);
            iconList.add(R.mipmap.ic_graffiti_color10);
        }
        return iconList;
    }

    /**
     * Returns sixteen drawable resource ids, added in the order da01 to da16.
     */
    public static ArrayList<Integer> getStickersS() {
        ArrayList<Integer> iconList = StickersS;
        if (iconList.isEmpty()) {
            iconList.add(R.mipmap.da01);
            iconList.add(R.mipmap.da02);
            iconList.add(R.mipmap.da03);
            iconList.add(R.mipmap.da04);
            iconList.add(R.mipmap.da05);
            iconList.add(R.mipmap.da06);
            iconList.add(R.mipmap.da07);
            iconList.add(R.mipmap.da08);
            iconList.add(R.mipmap.da09);
            iconList.add(R.mipmap.da10);
            iconList.add(R.mipmap.da11);
            iconList.add(R.mipmap.da12);
            iconList.add(R.mipmap.da13);
            iconList.add(R.mipmap.da14);
            iconList.add(R.mipmap.da15);
            iconList.add(R.mipmap.da16);
        }
        return iconList;
    }
}
