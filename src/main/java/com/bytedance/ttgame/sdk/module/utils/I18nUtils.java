package com.bytedance.ttgame.sdk.module.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The region of the i18n hosts: America when the device's country is in the Americas, else Singapore.
 */
public final class I18nUtils {

    private static final List<String> AMERICA = Arrays.asList("US", "CA", "MX", "BR", "AR", "CL", "CO", "PE");

    private I18nUtils() {
    }

    public static boolean isAmerica() {
        // Read on every call, so a locale change is seen; an empty country counts as Singapore.
        return AMERICA.contains(Locale.getDefault().getCountry());
    }
}
