/*
 * Holds attribute-id arrays for six custom views, together with index constants in the style of a
 * generated styleable class. Each named int is a position within its view's array, so a TypedArray
 * obtained with that array is read at that index. For example, AdaptiveImageView_centerX is 0 and
 * selects the first id of AdaptiveImageView. The index constants must stay in step with the order
 * of each array.
 */
package com.hn.client.driver;

public final class StyleableIds {

    public static final int[] AdaptiveImageView = {
            2130771981, 2130771982, 2130771983
    };
    /**
     * Indexes do not follow declaration order: adaptiveDrawable is 2, while centerX and centerY
     * are 0 and 1.
     */
    public static final int AdaptiveImageView_adaptiveDrawable = 2;
    public static final int AdaptiveImageView_centerX = 0;
    public static final int AdaptiveImageView_centerY = 1;
    public static final int[] CheckableTextView = {
            2130771968, 2130771969
    };
    public static final int CheckableTextView_checkedTextColor = 0;
    public static final int CheckableTextView_checked = 1;
    public static final int[] FixeLinearLayout = {
            2130771979, 2130771980
    };
    public static final int FixeLinearLayout_childCount = 0;
    public static final int FixeLinearLayout_childLayout = 1;
    public static final int[] MaskedLayout = {
            2130771984, 2130771985, 2130771986, 2130771987
    };
    public static final int MaskedLayout_maskedDrawable = 0;
    public static final int MaskedLayout_maskedText = 1;
    public static final int MaskedLayout_maskedTextSize = 2;
    public static final int MaskedLayout_maskedTextColor = 3;
    public static final int[] SimpleRotateView = {
            2130771975, 2130771976, 2130771977, 2130771978
    };
    public static final int SimpleRotateView_centerSrc = 0;
    public static final int SimpleRotateView_rotateSrc = 1;
    public static final int SimpleRotateView_rotateDegree = 2;
    public static final int SimpleRotateView_rotateDelay = 3;
    public static final int[] UnderlineLayout = {
            2130771970, 2130771971, 2130771972, 2130771973, 2130771974
    };
    public static final int UnderlineLayout_rightMargin = 0;
    public static final int UnderlineLayout_leftMargin = 1;
    public static final int UnderlineLayout_lineHeight = 2;
    public static final int UnderlineLayout_lineDrawable = 3;
    public static final int UnderlineLayout_itemCount = 4;
}
