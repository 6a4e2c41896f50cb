package com.sap.xscript.core;

/**
 * Tests for Unicode general categories. Groups the categories into their
 * major classes and defines the control, format, private-use and surrogate
 * tests.
 */
public abstract class UnicodeClass {

    /**
     * Negative ints and values above 0x10ffff fail every test here and return false.
     */
    static public boolean isC(final int c) {
        return isCc(c) || isCf(c) || isCs(c) || isCo(c);
    }

    static public boolean isL(final int c) {
        return isLu(c) || isLl(c) || isLt(c) || isLm(c) || isLo(c);
    }

    /**
     * Modifier and other letters are excluded.
     */
    static public boolean isLC(final int c) {
        return isLu(c) || isLl(c) || isLt(c);
    }

    static public boolean isM(final int c) {
        return isMn(c) || isMc(c) || isMe(c);
    }

    static public boolean isN(final int c) {
        return isNd(c) || isNl(c) || isNo(c);
    }

    static public boolean isP(final int c) {
        return isPc(c) || isPd(c) || isPs(c) || isPe(c) || isPi(c) || isPf(c) || isPo(c);
    }

    static public boolean isS(final int c) {
        return isSm(c) || isSc(c) || isSk(c) || isSo(c);
    }

    static public boolean isZ(final int c) {
        return isZs(c) || isZl(c) || isZp(c);
    }

    // char types
    static public boolean isCc(final int c) {
        // The lower bound makes negative ints false.
        return (c >= 0x0000 && c <= 0x001f) || (c >= 0x007f && c <= 0x009f);
    }

    static public boolean isCf(final int c) {
        // The nested thresholds work as a search tree. Each branch only sees values below its
        // upper threshold, so a new format code point must go into the branch whose bounds contain
        // it, or it is never reached.
        if (c < 0x2060) {
            if (c < 0x070f) {
                if (c < 0x061c) {
                    if (c == 0x00AD || (c >= 0x0600 && c <= 0x0605)) {
                        return true;
                    }
                } else if (c == 0x061c || c == 0x06dd) {
                    return true;
                }
            } else if (c < 0x180e) {
                if (c == 0x070f || c == 0x08e2) {
                    return true;
                }
            } else if (c == 0x180e || (c >= 0x200b && c <= 0x200f) || (c >= 0x202a && c <= 0x202e)) {
                return true;
            }
        } else if (c < 0x110bd) {
            if (c < 0xfeff) {
                if ((c >= 0x2060 && c <= 0x2064) || (c >= 0x2066 && c <= 0x206f)) {
                    return true;
                }
            } else if (c == 0xfeff || (c >= 0xfff9 && c <= 0xfffb)) {
                return true;
            }
        } else if (c < 0x1d173) {
            if (c == 0x110bd || (c >= 0x1bca0 && c <= 0x1bca3)) {
                return true;
            }
        } else if ((c >= 0x1d173 && c <= 0x1d17a) || c == 0xe0001 || (c >= 0xe0020 && c <= 0xe007f)) {
            return true;
        }
        return false;
    }

    static public boolean isCo(final int c) {
        if (c < 0xffffd) {
            if (c == 0xe000 || c == 0xf8ff || c == 0xf0000) {
                return true;
            }
        } else {
            if (c == 0xffffd || c == 0x100000 || c == 0x10fffd) {
                return true;
            }
        }
        return false;
    }

    static public boolean isCs(final int c) {
        if (c < 0xdbff) {
            if (c == 0xd800 || (c >= 0xdb7f && c <= 0xdb80)) {
                return true;
            }
        } else {
            if ((c >= 0xdbff && c <= 0xdc00) || c == 0xdfff) {
                return true;
            }
        }
        return false;
    }

}
