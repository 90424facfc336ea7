/*
 * Holds one ad-size code for an ad row in a RecyclerView list; the constants 1 to 6 are the codes,
 * and FragmentQuizPractice picks either SMART or LARGE_BANNER.
 */
package com.cydetec.lottonepal;

public class ItemAdView {

    public static final int AD_VIEW_BANNER = 1;
    public static final int AD_VIEW_LARGE_BANNER = 2;
    public static final int AD_VIEW_MEDIUM_RECTANGLE = 3;
    public static final int AD_VIEW_FULL_BANNER = 4;
    public static final int AD_VIEW_LEADERBOARD = 5;
    public static final int AD_VIEW_SMART = 6;
    private int adSize;

    public int getAdSize() {
        return adSize;
    }

    ItemAdView(int adSize){
        this.adSize = adSize;
    }
}
