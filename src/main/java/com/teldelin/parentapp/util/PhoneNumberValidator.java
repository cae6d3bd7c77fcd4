package com.teldelin.parentapp.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * Lightweight phone number validator with a whitelist of short emergency numbers.
 */
public abstract class PhoneNumberValidator {

    private static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * Falls back to "US" when the locale gives no two-letter country, e.g. an empty or numeric
     * region.
     */
    private static String getDefaultCountry() {
        String country = Locale.getDefault().getCountry();
        if (country != null && country.length() == 2) {
            return country;
        }
        return "US";
    }

    // Short emergency numbers that are accepted without parsing
    private static final Set emergencyNumbers = new HashSet(Arrays.asList(
            "112", "911",
            "999",
            "119",
            "110", "120",
            "122",
            "000",
            "111",
            "113",
            "115",
            "118",
            "17",
            "15", "18"
    ));

    // Phone char set pattern for basic format check
    private static final Pattern phonePattern = Pattern.compile("^[+\\d\\s\\-().]+$");

    /**
     * Validate a phone number against the device locale's country (US if unavailable)
     * and allow known emergency short numbers.
     *
     * @param phoneNo the phone number to validate
     * @return true if the phone number is valid
     */
    public static boolean isValidPhone(String phoneNo) {
        return isValid(phoneNo, getDefaultCountry());
    }

    /**
     * Validate a phone number with emergency number bypass.
     * Uses regex format check + emergency whitelist + phone number parsing.
     *
     * @param phoneNo the phone number to validate
     * @param region 2-letter ISO country code (ignored for short numbers)
     * @return true if the phone number is accepted
     */
    public static boolean isValid(String phoneNo, String region) {
        // Whitespace-only input is rejected.
        if (phoneNo == null || phoneNo.trim().isEmpty()) {
            return false;
        }
        String trimmed = phoneNo.trim();

        // Step 1: basic format check
        if (!phonePattern.matcher(trimmed).matches()) {
            // Only '+', digits, whitespace, '-', '(', ')' and '.' are allowed; any letter rejects.
            return false;
        }

        // Step 2: extract digits only, check emergency whitelist
        String digitsOnly = trimmed.replaceAll("[^\\d]", "");
        // Up to four digits is accepted only when whitelisted after stripping separators, e.g.
        // "9-1-1" true, "1234" false. A lone "+" gives "" and is rejected.
        if (digitsOnly.length() <= 4) {
            return emergencyNumbers.contains(digitsOnly);
        }

        // Step 3: parse the number; longer numbers are accepted only if possible for the region
        try {
            PhoneNumber parsed = phoneUtil.parse(trimmed, region);
            boolean possible = phoneUtil.isPossibleNumber(parsed);
            if (possible) {
                return true;
            }
            phoneUtil.isValidNumber(parsed);
        } catch (NumberParseException ex) {
            // not parseable, fall through
        }

        // Reached when parsing throws or the possibility check fails.
        return false;
    }
}
