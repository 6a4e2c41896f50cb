package com.sap.mp.cordova.plugins.fioriclient;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The whitelist is Serializable because CustomTabsActivity passes it through Intent extras and
 * saved instance state.
 */
public class BrowserWhitelist implements Serializable {

    private static final long serialVersionUID = 1L;
    private LinkedList<BrowserDetails> whitelistedBrowsers;

    /**
     * @return a standard default whitelist containing the following browsers:
     * <ul>
     *     <li>Chrome ({@link BrowserDetails#chrome()})</li>
     *     <li>Firefox ({@link BrowserDetails#firefox()})</li>
     *     <li>Samsung Browser ({@link BrowserDetails#samsungBrowser()})</li>
     *     <li>Edge ({@link BrowserDetails#edge()})</li></ul>
     */
    public static BrowserWhitelist getDefault() {
        LinkedList<BrowserDetails> browsers = new LinkedList<>();
        browsers.add(BrowserDetails.chrome());
        browsers.add(BrowserDetails.firefox());
        browsers.add(BrowserDetails.samsungBrowser());
        browsers.add(BrowserDetails.edge());
        return new BrowserWhitelist(browsers);
    }

    /**
     * Creates a whitelist containing the given {@link BrowserDetails}.
     * @param list list of BrowserDetail objects which should be allowed in the whitelist.
     */
    public BrowserWhitelist(List<BrowserDetails> list) {
        // The list is copied, so later changes to the caller's list do not alter the whitelist.
        this.whitelistedBrowsers = new LinkedList<>(list);
    }

    /**
     * Checks if a given BrowserDetails object is allowed by the whitelist.
     *
     * A BrowserDetails object is said to be allowed by the whitelist if there is a {@link BrowserDetails} object in
     * {@link BrowserWhitelist#whitelistedBrowsers} with the same package name and signatures, and a version number
     * that is less than or equal to the version number in the given object.
     *
     * @param details the details of the browser whether it should be checked against the whitelist
     * @return true if a browser fulfilling the above criteria was found in the whitelist; false otherwise.
     */
    public boolean isAllowed(BrowserDetails details) {
        // The first match ends the search, so entry order only affects speed, not the result. An
        // empty whitelist allows nothing.
        for (BrowserDetails allowed : whitelistedBrowsers) {
            if (allowed.getPackageName().equals(details.getPackageName())
                    && Arrays.equals(allowed.getSignatures(), details.getSignatures())
                    && compareVersions(allowed.getVersion(), details.getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares two versions in the form <code><i>major</i>.<i>minor</i>.<i>patch</i>...</code> where every part of the
     * version number is implicitly a number, and non-number characters are simply treated as delimiters.
     *
     * If the needed version is null, <code>true</code> is returned; if only the actual version is null,
     * <code>false</code> is returned.
     *
     * @param allowed version number needed to be allowed
     * @param actual actual version number
     * @return true if the actual version number is greater than or equal to the needed one; false otherwise.
     */
    private boolean compareVersions(String allowed, String actual) {
        if (allowed == null) {
            return true;
        }
        if (actual == null) {
            return false;
        }
        // splits on any character sequence that does not contain a digit ([^0-9]+)
        // and that is followed by a digit (?=[0-9]) or the end of the string (|$), without consuming that digit.
        String[] allowedVersions = removeFirstElementIfEmpty(allowed.split("[^0-9]+(?=[0-9]|$)"));
        // Parts are compared pairwise from the left, and the first differing part decides. With
        // allowed "57.0" and actual "57.0.2" the loop ends after two parts and returns true. With
        // allowed "60" and actual "59.9" it returns false at the first part.
        String[] actualVersions = removeFirstElementIfEmpty(actual.split("[^0-9]+(?=[0-9]|$)"));

        for (int i = 0; i < allowedVersions.length; i++) {
            // When actual has fewer parts, the remaining allowed parts must all be zero for actual
            // to pass. So "60.0.0" accepts "60", but "60.1" rejects "60".
            if (i == actualVersions.length) {
                return onlyHasZeroesStartingAt(allowedVersions, i);
            }
            // A part too large for an int still throws NumberFormatException, because the split
            // leaves only digit runs.
            int allowedNumber = Integer.parseInt(allowedVersions[i]);
            int actualNumber = Integer.parseInt(actualVersions[i]);
            if (allowedNumber < actualNumber) {
                return true;
            } else if (allowedNumber > actualNumber) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper method for {@link BrowserWhitelist#compareVersions(String, String)} that removes the first element from an
     * array if it is an empty string.
     */
    private String[] removeFirstElementIfEmpty(String[] array) {
        // A single-element array is never shortened, so an all-non-digit version stays as [""] and
        // later fails in parseInt.
        if (array.length > 1 && array[0].isEmpty()) {
            return Arrays.copyOfRange(array, 1, array.length);
        } else {
            return array;
        }
    }

    /**
     * Checks if a given array of strings representing numbers only contains zeroes between, and including, {@code start}
     * and the array's last index.
     *
     * @param versions an array of numeric strings
     * @param start index from which on zeroes should be checked
     * @return true if {@code versions} only contains zeroes starting from {@code start}; false otherwise.
     */
    private boolean onlyHasZeroesStartingAt(String[] versions, int start) {
        for (int i = start; i < versions.length; i++) {
            int number = Integer.parseInt(versions[i]);
            if (number != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{ ");
        for (int i = 0; i < whitelistedBrowsers.size(); i++) {
            sb.append(whitelistedBrowsers.get(i).toString());
            if (i + 1 < whitelistedBrowsers.size()) {
                sb.append(", ");
            }
        }
        sb.append(" }");
        return sb.toString();
    }
}
