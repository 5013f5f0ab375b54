/*
 * String helpers: an empty check backed by Android's TextUtils, concatenation and a blank check.
 */
package com.hn.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(CharSequence charSequence) {
        return TextUtils.isEmpty(charSequence);
    }

    public static String concat(String... strings) {
        String result = null;
        if (strings != null && strings.length != 0) {
            int totalLength = 0;
            for (String str : strings) {
                if (str == null) {
                    // StringBuilder appends null as the text null, so four characters keep the
                    // capacity exact; ("a", null) sizes 5 and yields anull. A null or empty array
                    // returns null.
                    totalLength += 4;
                } else {
                    totalLength += str.length();
                }
            }
            StringBuilder builder = new StringBuilder(totalLength);
            for (String str : strings) {
                builder.append(str);
            }
            result = builder.toString();
        }
        return result;
    }

    public static boolean isBlank(String str) {
        // Unlike isEmpty, whitespace-only text such as three spaces counts as blank.
        return str == null || str.trim().length() == 0;
    }

}
