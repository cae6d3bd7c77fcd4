package com.teldelin.parentapp.util;

import java.util.regex.Pattern;

/**
 * Validates domain names.
 */

public abstract class DomainUtils {

    // Regular expression for domain validation
    private static final Pattern DOMAIN_PATTERN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$"
    );

    /**
     * Validates a domain name.
     *
     * @param domain The domain name to validate.
     * @return True if valid, False otherwise.
     */
    public static boolean isValidDomain(String domain) {
        // Basic null/empty checks
        if (domain == null || domain.isEmpty()) {
            return false;
        }

        // Length check (cannot exceed 253 characters)
        if (domain.length() > 253) {
            // 253 is the longest name written without the trailing root dot, which the next check
            // also refuses.
            return false;
        }

        // Checks for leading/trailing dots
        if (domain.startsWith(".") || domain.endsWith(".")) {
            return false;
        }

        // Use regex to check valid characters and structure
        if (!DOMAIN_PATTERN.matcher(domain).matches()) {
            // Only ASCII letters, digits and inner hyphens are allowed, and at least two labels
            // are needed, the last being two or more letters. "a.co" passes; "localhost", "a-.com"
            // and "1.23" fail.
            return false;
        }

        // Ensure each label (between dots) is valid
        return checkEachLabel(domain);
    }

    /**
     * Validates each label of the domain name.
     *
     * @param domain The domain name.
     * @return True if all labels are valid, False otherwise.
     */
    private static boolean checkEachLabel(String domain) {
        // Splits on literal dots. The pattern has already ruled out empty labels here.
        String[] labels = domain.split("\\.");
        for (String label : labels) {
            // Each label must not exceed 63 characters
            if (label.length() > 63) {
                return false;
            }
        }
        return true;
    }
}
