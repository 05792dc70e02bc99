package com.daldavan.pekinghandline.utils;

import java.util.regex.Pattern;

public class StringHelper {
    private static final StringHelper instance = new StringHelper();
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static StringHelper getInstance() {
        return instance;
    }

    /**
     * Whether the text is an 11-digit mainland mobile number; strict = false also accepts any
     * 7 to 12 digit number (a landline).
     */
    public boolean isPhoneNumber(String text, boolean strict) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return MOBILE.matcher(s).matches() || (!strict && s.matches("^\\d{7,12}$"));
    }
}
