/*
 * Answers whether an int code point falls in a given Unicode general category, with a static
 * boolean method for each two-letter category it tests and one for each one-letter major class.
 * Most two-letter tests walk a hand-built tree of comparisons against fixed bounds until they
 * reach a leaf, which compares c with a few ranges or single values. isLm, isNl, isNo and every
 * punctuation test except isPs ask Character.getType instead, so their answers follow the running
 * JVM. The major-class methods such as isL and isP only OR the two-letter tests together, so a
 * change to one range table also changes its major class. There are no fields, so no state is
 * shared and no call order is needed.
 */
package com.sap.xscript.core;

/**
 * Tests for Unicode general categories. Groups the categories into their
 * major classes and defines the control, format, private-use and surrogate
 * tests.
 */
public abstract class UnicodeClass {

    /**
     * Joins the control, format, surrogate and private-use tests with ||. The chain stops at the
     * first test that returns true, so the order only changes how many tests run, not the answer.
     * Only these four tests are joined; there is no separate test for unassigned code points.
     * Example: 0x000A returns true from isCc alone. 0xD800 fails isCc and isCf and then returns
     * true from isCs.
     */
    static public boolean isC(final int c) {
        return isCc(c) || isCf(c) || isCs(c) || isCo(c);
    }

    /**
     * Joins all five letter tests. isLu, isLl, isLt and isLo use fixed tables, while isLm asks
     * Character.getType, so the answer for a modifier letter follows the running JVM and the other
     * four do not. Example: 'A' (65) returns true from isLu before the other four run. 'a' (97)
     * fails isLu and returns true from isLl.
     */
    static public boolean isL(final int c) {
        return isLu(c) || isLl(c) || isLt(c) || isLm(c) || isLo(c);
    }

    /**
     * Cased letters only: the uppercase, lowercase and titlecase tests, leaving out isLm and isLo.
     * Example: 0x01C5 (453) fails isLu and isLl and returns true through isLt. 0x00AA (170) fails
     * all three and returns false, because only isLo accepts it.
     */
    static public boolean isLC(final int c) {
        return isLu(c) || isLl(c) || isLt(c);
    }

    /**
     * Joins the nonspacing, spacing and enclosing mark tests; all three are fixed tables, so the
     * answer does not depend on the JVM. Example: 0x0300 (768) returns true from isMn, the first
     * test. 2307 reaches the isMn leaf for 2260..2363, matches none of its ranges, and then
     * returns true from isMc.
     */
    static public boolean isM(final int c) {
        return isMn(c) || isMc(c) || isMe(c);
    }

    /**
     * Joins the decimal-digit table with the letter-number and other-number tests, which ask
     * Character.getType. Example: '7' (55) returns true from isNd through its first leaf, and the
     * other two tests never run.
     */
    static public boolean isN(final int c) {
        return isNd(c) || isNl(c) || isNo(c);
    }

    /**
     * Joins the seven punctuation tests. Only isPs uses a fixed table; the other six ask
     * Character.getType, so most of this answer follows the running JVM. Example: '(' (40) is
     * rejected by isPc and isPd, then returns true from isPs, the third test.
     */
    static public boolean isP(final int c) {
        return isPc(c) || isPd(c) || isPs(c) || isPe(c) || isPi(c) || isPf(c) || isPo(c);
    }

    /**
     * Joins the four symbol tests, each of them a fixed table. Example: '+' (43) returns true from
     * isSm, the first test. '$' (36) falls through the first isSm leaf, which holds only 43 and
     * 60..62, and then returns true from isSc.
     */
    static public boolean isS(final int c) {
        return isSm(c) || isSc(c) || isSk(c) || isSo(c);
    }

    /**
     * Joins the space, line and paragraph separator tests. Example: 0x2028 (8232) enters the isZs
     * branch for 8192..8286, which holds only 8192..8202 and 8239, so isZs returns false; the
     * value then returns true from isZl.
     */
    static public boolean isZ(final int c) {
        return isZs(c) || isZl(c) || isZp(c);
    }

    // char types
    static public boolean isCc(final int c) {
        // Tests the two control ranges, 0x00..0x1F and 0x7F..0x9F. A negative c fails both lower
        // bounds and returns false. Space (0x20), 0x7E and 0xA0 lie just outside the ranges, so
        // they return false too.
        return (c >= 0x0000 && c <= 0x001f) || (c >= 0x007f && c <= 0x009f);
    }

    /**
     * Hand-unrolled binary search over the format characters. The first split at 0x2060 sends
     * lower values into splits at 0x070F and 0x180E, and higher values into splits at 0x110BD and
     * 0x1D173. Each leaf then compares c with a few single values or ranges, and anything that
     * matches nothing falls through to the final return false. Example: 0x200D is below 0x2060 but
     * not below 0x070F or 0x180E, so it reaches the last lower leaf and lies in 0x200B..0x200F.
     */
    static public boolean isCf(final int c) {
        if (c < 0x2060) {
            if (c < 0x070f) {
                // Values below 0x061C: only 0x00AD and 0x0600..0x0605 match. The else-if that
                // follows takes 0x061C..0x070E and accepts only 0x061C and 0x06DD, so negative
                // input and the ASCII range both return false.
                if (c < 0x061c) {
                    if (c == 0x00AD || (c >= 0x0600 && c <= 0x0605)) {
                        return true;
                    }
                } else if (c == 0x061c || c == 0x06dd) {
                    return true;
                }
            } else if (c < 0x180e) {
                // Values from 0x070F up to 0x180D: only 0x070F and 0x08E2 match. Everything else
                // in this wide interval ends at the final return false.
                if (c == 0x070f || c == 0x08e2) {
                    return true;
                }
            } else if (c == 0x180e || (c >= 0x200b && c <= 0x200f) || (c >= 0x202a && c <= 0x202e)) {
                // Reached for 0x180E, 0x200B..0x200F and 0x202A..0x202E. These are the matches
                // between 0x180E and 0x205F, so 0x2010..0x2029 return false.
                return true;
            }
        } else if (c < 0x110bd) {
            // From 0x2060 up to 0x110BC the tree splits again at 0xFEFF. Below it, 0x2060..0x2064
            // and 0x2066..0x206F match, so 0x2065 returns false. At 0xFEFF and above, only 0xFEFF
            // and 0xFFF9..0xFFFB match.
            if (c < 0xfeff) {
                if ((c >= 0x2060 && c <= 0x2064) || (c >= 0x2066 && c <= 0x206f)) {
                    return true;
                }
            } else if (c == 0xfeff || (c >= 0xfff9 && c <= 0xfffb)) {
                return true;
            }
        } else if (c < 0x1d173) {
            // Values from 0x110BD up to 0x1D172: only 0x110BD and 0x1BCA0..0x1BCA3 match.
            if (c == 0x110bd || (c >= 0x1bca0 && c <= 0x1bca3)) {
                return true;
            }
        } else if ((c >= 0x1d173 && c <= 0x1d17a) || c == 0xe0001 || (c >= 0xe0020 && c <= 0xe007f)) {
            // The last branch covers 0x1D173 and above. It accepts 0x1D173..0x1D17A, 0xE0001 and
            // 0xE0020..0xE007F. Any value above 0xE007F, including values past 0x10FFFF, returns
            // false.
            return true;
        }
        // Shared exit for every value that no leaf accepted, negative input included.
        return false;
    }

    /**
     * Private-use test split at 0xFFFFD. Below the split, 0xE000..0xF8FF and everything from
     * 0xF0000 upward match. At or above it, 0xFFFFD and 0x100000..0x10FFFD match. Example: 0xFFFFC
     * takes the first branch and passes c >= 0xF0000. 0xFFFFE takes the second branch and returns
     * false, and so does 0x110000.
     */
    static public boolean isCo(final int c) {
        if (c < 0xffffd) {
            // The bare c >= 0xF0000 test has no upper bound of its own. The enclosing c < 0xFFFFD
            // limits it, so in effect it covers 0xF0000..0xFFFFC.
            if ((c >= 0xe000 && c <= 0xf8ff) || c >= 0xf0000) {
                return true;
            }
        } else {
            // 0xFFFFE and 0xFFFFF reach this branch and fail both tests, as do 0x10FFFE and every
            // larger value.
            if (c == 0xffffd || (c >= 0x100000 && c <= 0x10fffd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Surrogate test. The two branches split at 0xDBFF and together accept 0xD800..0xDFFF with no
     * gap, so 0xD7FF and 0xE000 return false. The answer is the same as a single range check; the
     * split only divides the range into two halves.
     */
    static public boolean isCs(final int c) {
        if (c < 0xdbff) {
            // Accepts 0xD800..0xDBFE; every value below 0xD800, negative input included, fails
            // here.
            if (c >= 0xd800 && c <= 0xdbfe) {
                return true;
            }
        } else {
            // Accepts 0xDBFF..0xDFFF, which continues the first branch's range.
            if (c >= 0xdbff && c <= 0xdfff) {
                return true;
            }
        }
        return false;
    }

/**
 * Holds only static predicates and, being abstract, cannot be instantiated directly. The table is
 * written into the source, so it does not follow the Unicode data of the running JVM. It tests the
 * general category only, so it can disagree with Character.isLowerCase, which also accepts
 * Other_Lowercase code points such as 0x00AA.
 */
  // Returns true if the code point c is in the Unicode general category Ll (lowercase letter).
  public static boolean isLl(int c)
  {
    // Hand-unrolled binary search. Each level compares c with one decimal bound and takes the if
    // branch when c is smaller, so each call runs exactly one leaf. Leaves test hex values. Many
    // hold single code points in steps of two, such as 0x0101, 0x0103 and 0x0105, because in those
    // stretches only every second code point is accepted. Anything a leaf rejects falls through to
    // the final return false. The top split at 7763 (0x1E53) sends 0x1E53 and everything above it
    // to the right half.
    if (c < 7763)
    {
      // Below 993 (0x03E1) the tree covers the lowercase values up to 0x03DF. The else-if chain
      // that follows tests the bounds 1265, 7683, 7723, 7743, 7753 and 7757 in order.
      if (c < 993)
      {
        // The left part goes down to 428. After this block, the else-ifs for 527, 575, 887, 981
        // and 987 take the rest of the range up to 992.
        if (c < 429)
        {
          if (c < 328)
          {
            if (c < 287)
            {
              if (c < 267)
              {
                if (c < 257)
                {
                  if (c < 223)
                  {
                    // Leftmost leaf, reached by every c below 223, negative values included. It
                    // accepts 'a'..'z' (0x61..0x7A) and 0xB5 only, so 'A' (0x41), digits and 0xAA
                    // return false.
                    if (c >= 0x0061 && c <= 0x007A || c == 0x00B5)
                    {
                      return true;
                    }
                  }
                  else if (c >= 0x00DF && c <= 0x00F6 || c >= 0x00F8 && c <= 0x00FF)
                  {
                    // Values from 223 to 256 land here. 0xDF..0xF6 and 0xF8..0xFF match, so 0xF7
                    // between them and 0x0100 return false.
                    return true;
                  }
                }
                else if (c < 261)
                {
                  // In this stretch the bounds step by about four, so each leaf holds two or three
                  // odd values. Values 257..260 keep 0x0101 and 0x0103, and the even values 258
                  // and 260 return false.
                  if (c == 0x0101 || c == 0x0103)
                  {
                    return true;
                  }
                }
                else if (c == 0x0105 || c == 0x0107 || c == 0x0109)
                {
                  // Values 261..266: 0x0105, 0x0107 and 0x0109 match. 0x010A (266) returns false,
                  // and 267 starts the next branch.
                  return true;
                }
              }
              else if (c < 277)
              {
                if (c < 271)
                {
                  if (c == 0x010B || c == 0x010D)
                  {
                    return true;
                  }
                }
                else if (c == 0x010F || c == 0x0111 || c == 0x0113)
                {
                  return true;
                }
              }
              else if (c < 281)
              {
                if (c == 0x0115 || c == 0x0117)
                {
                  return true;
                }
              }
              else if (c == 0x0119 || c == 0x011B || c == 0x011D)
              {
                return true;
              }
            }
            else if (c < 307)
            {
              if (c < 297)
              {
                if (c < 291)
                {
                  if (c == 0x011F || c == 0x0121)
                  {
                    return true;
                  }
                }
                else if (c == 0x0123 || c == 0x0125 || c == 0x0127)
                {
                  return true;
                }
              }
              else if (c < 301)
              {
                if (c == 0x0129 || c == 0x012B)
                {
                  return true;
                }
              }
              else if (c == 0x012D || c == 0x012F || c == 0x0131)
              {
                return true;
              }
            }
            else if (c < 318)
            {
              if (c < 311)
              {
                if (c == 0x0133 || c == 0x0135)
                {
                  return true;
                }
              }
              else if (c >= 0x0137 && c <= 0x0138 || c == 0x013A || c == 0x013C)
              {
                // Values 311..317: 0x0137..0x0138 is a two-value range. After it the pattern turns
                // to even values, 0x013A and 0x013C, and continues with 0x013E, 0x0140 and so on.
                return true;
              }
            }
            else if (c < 322)
            {
              if (c == 0x013E || c == 0x0140)
              {
                // Values 318..321: the even values 0x013E (318) and 0x0140 (320) match.
                return true;
              }
            }
            else if (c == 0x0142 || c == 0x0144 || c == 0x0146)
            {
              // Values 322..327: 0x0142, 0x0144 and 0x0146, still even.
              return true;
            }
          }
          else if (c < 369)
          {
            if (c < 349)
            {
              if (c < 339)
              {
                if (c < 333)
                {
                  // Values 328..332: 0x0148..0x0149 is again a two-value range, and odd values
                  // resume with 0x014B. 330 and 332 return false.
                  if (c >= 0x0148 && c <= 0x0149 || c == 0x014B)
                  {
                    return true;
                  }
                }
                else if (c == 0x014D || c == 0x014F || c == 0x0151)
                {
                  return true;
                }
              }
              else if (c < 343)
              {
                if (c == 0x0153 || c == 0x0155)
                {
                  return true;
                }
              }
              else if (c == 0x0157 || c == 0x0159 || c == 0x015B)
              {
                return true;
              }
            }
            else if (c < 359)
            {
              if (c < 353)
              {
                if (c == 0x015D || c == 0x015F)
                {
                  return true;
                }
              }
              else if (c == 0x0161 || c == 0x0163 || c == 0x0165)
              {
                return true;
              }
            }
            else if (c < 363)
            {
              if (c == 0x0167 || c == 0x0169)
              {
                return true;
              }
            }
            else if (c == 0x016B || c == 0x016D || c == 0x016F)
            {
              return true;
            }
          }
          else if (c < 396)
          {
            if (c < 380)
            {
              if (c < 373)
              {
                if (c == 0x0171 || c == 0x0173)
                {
                  return true;
                }
              }
              else if (c == 0x0175 || c == 0x0177 || c == 0x017A)
              {
                // Values 373..379: 0x0175 and 0x0177 match, then 0x017A. 0x0179 (377) returns
                // false because the pattern switches back to even values here.
                return true;
              }
            }
            else if (c < 387)
            {
              // Values 380..386: 0x017C and the three-value range 0x017E..0x0180 match. 0x017D and
              // 0x0181..0x0182 return false.
              if (c == 0x017C || c >= 0x017E && c <= 0x0180)
              {
                return true;
              }
            }
            else if (c == 0x0183 || c == 0x0185 || c == 0x0188)
            {
              // Values 387..395: 0x0183, 0x0185 and 0x0188. Spacing is irregular from here on, so
              // each leaf lists its own values.
              return true;
            }
          }
          else if (c < 417)
          {
            if (c < 405)
            {
              // Values 396..404: 0x018C..0x018D and 0x0192.
              if (c >= 0x018C && c <= 0x018D || c == 0x0192)
              {
                return true;
              }
            }
            else if (c == 0x0195 || c >= 0x0199 && c <= 0x019B || c == 0x019E)
            {
              // Values 405..416: 0x0195, 0x0199..0x019B and 0x019E.
              return true;
            }
          }
          else if (c < 421)
          {
            if (c == 0x01A1 || c == 0x01A3)
            {
              return true;
            }
          }
          else if (c == 0x01A5 || c == 0x01A8 || c >= 0x01AA && c <= 0x01AB)
          {
            // Values 421..428: 0x01A5, 0x01A8 and 0x01AA..0x01AB. 0x01AC (428) returns false, and
            // 429 starts the next half.
            return true;
          }
        }
        else if (c < 527)
        {
          if (c < 483)
          {
            if (c < 462)
            {
              if (c < 441)
              {
                if (c < 436)
                {
                  // Values 429..435: 0x01AD (429) and 0x01B0 (432).
                  if (c == 0x01AD || c == 0x01B0)
                  {
                    return true;
                  }
                }
                else if (c == 0x01B4 || c == 0x01B6)
                {
                  return true;
                }
              }
              else if (c < 454)
              {
                // Values 441..453: 0x01B9..0x01BA and 0x01BD..0x01BF. 0x01C5 (453) falls in this
                // leaf and returns false; isLt accepts it.
                if (c >= 0x01B9 && c <= 0x01BA || c >= 0x01BD && c <= 0x01BF)
                {
                  return true;
                }
              }
              else if (c == 0x01C6 || c == 0x01C9 || c == 0x01CC)
              {
                // Values 454..461: 0x01C6, 0x01C9 and 0x01CC, three apart. In between, 455 and 458
                // are isLu values and 456 and 459 are isLt values, so those return false here.
                return true;
              }
            }
            else if (c < 472)
            {
              if (c < 466)
              {
                if (c == 0x01CE || c == 0x01D0)
                {
                  return true;
                }
              }
              else if (c == 0x01D2 || c == 0x01D4 || c == 0x01D6)
              {
                return true;
              }
            }
            else if (c < 476)
            {
              if (c == 0x01D8 || c == 0x01DA)
              {
                return true;
              }
            }
            else if (c >= 0x01DC && c <= 0x01DD || c == 0x01DF || c == 0x01E1)
            {
              // Values 476..482: 0x01DC..0x01DD, 0x01DF and 0x01E1.
              return true;
            }
          }
          else if (c < 507)
          {
            if (c < 493)
            {
              if (c < 487)
              {
                if (c == 0x01E3 || c == 0x01E5)
                {
                  return true;
                }
              }
              else if (c == 0x01E7 || c == 0x01E9 || c == 0x01EB)
              {
                return true;
              }
            }
            else if (c < 499)
            {
              if (c == 0x01ED || c >= 0x01EF && c <= 0x01F0)
              {
                // Values 493..498: 0x01ED and 0x01EF..0x01F0. 0x01F2 (498) returns false because
                // isLt accepts it, and 0x01F1 is an isLu value.
                return true;
              }
            }
            else if (c == 0x01F3 || c == 0x01F5 || c == 0x01F9)
            {
              // Values 499..506: 0x01F3, 0x01F5 and 0x01F9. 0x01F7 and 0x01F8 return false.
              return true;
            }
          }
          else if (c < 517)
          {
            if (c < 511)
            {
              if (c == 0x01FB || c == 0x01FD)
              {
                return true;
              }
            }
            else if (c == 0x01FF || c == 0x0201 || c == 0x0203)
            {
              return true;
            }
          }
          else if (c < 521)
          {
            if (c == 0x0205 || c == 0x0207)
            {
              return true;
            }
          }
          else if (c == 0x0209 || c == 0x020B || c == 0x020D)
          {
            return true;
          }
        }
        else if (c < 575)
        {
          if (c < 547)
          {
            if (c < 537)
            {
              if (c < 531)
              {
                if (c == 0x020F || c == 0x0211)
                {
                  return true;
                }
              }
              else if (c == 0x0213 || c == 0x0215 || c == 0x0217)
              {
                return true;
              }
            }
            else if (c < 541)
            {
              if (c == 0x0219 || c == 0x021B)
              {
                return true;
              }
            }
            else if (c == 0x021D || c == 0x021F || c == 0x0221)
            {
              return true;
            }
          }
          else if (c < 557)
          {
            if (c < 551)
            {
              if (c == 0x0223 || c == 0x0225)
              {
                return true;
              }
            }
            else if (c == 0x0227 || c == 0x0229 || c == 0x022B)
            {
              return true;
            }
          }
          else if (c < 561)
          {
            if (c == 0x022D || c == 0x022F)
            {
              return true;
            }
          }
          else if (c == 0x0231 || c >= 0x0233 && c <= 0x0239 || c == 0x023C)
          {
            // Values 561..574: 0x0231, the seven-value range 0x0233..0x0239 and 0x023C.
            return true;
          }
        }
        else if (c < 887)
        {
          if (c < 589)
          {
            if (c < 583)
            {
              if (c >= 0x023F && c <= 0x0240 || c == 0x0242)
              {
                // Values 575..582: 0x023F..0x0240 and 0x0242.
                return true;
              }
            }
            else if (c == 0x0247 || c == 0x0249 || c == 0x024B)
            {
              return true;
            }
          }
          else if (c < 661)
          {
            // Values 589..660: 0x024D and the long range 0x024F..0x0293. 0x024E returns false, and
            // so does 0x0294 (660), the last value in this leaf.
            if (c == 0x024D || c >= 0x024F && c <= 0x0293)
            {
              return true;
            }
          }
          else if (c >= 0x0295 && c <= 0x02AF || c == 0x0371 || c == 0x0373)
          {
            // Values 661..886: 0x0295..0x02AF, then two single values, 0x0371 and 0x0373. The gap
            // 0x02B0..0x0370 returns false from this one leaf.
            return true;
          }
        }
        else if (c < 981)
        {
          if (c < 912)
          {
            if (c == 0x0377 || c >= 0x037B && c <= 0x037D)
            {
              // Values 887..911: 0x0377 and 0x037B..0x037D.
              return true;
            }
          }
          else if (c == 0x0390 || c >= 0x03AC && c <= 0x03CE || c >= 0x03D0 && c <= 0x03D1)
          {
            // Values 912..980: 0x0390, 0x03AC..0x03CE and 0x03D0..0x03D1. 0x03CF between them
            // returns false.
            return true;
          }
        }
        else if (c < 987)
        {
          if (c >= 0x03D5 && c <= 0x03D7 || c == 0x03D9)
          {
            // Values 981..986: 0x03D5..0x03D7 and 0x03D9.
            return true;
          }
        }
        else if (c == 0x03DB || c == 0x03DD || c == 0x03DF)
        {
          // Values 987..992: 0x03DB, 0x03DD and 0x03DF. This is the last leaf before the 993
          // split.
          return true;
        }
      }
      else if (c < 1265)
      {
        // From 993 up to 1264 the tree holds the odd values 0x03E1..0x04EF and a few ranges; each
        // leaf covers about four to ten values.
        if (c < 1183)
        {
          if (c < 1135)
          {
            if (c < 1016)
            {
              if (c < 1001)
              {
                if (c < 997)
                {
                  if (c == 0x03E1 || c == 0x03E3)
                  {
                    return true;
                  }
                }
                else if (c == 0x03E5 || c == 0x03E7)
                {
                  return true;
                }
              }
              else if (c < 1005)
              {
                if (c == 0x03E9 || c == 0x03EB)
                {
                  return true;
                }
              }
              else if (c == 0x03ED || c >= 0x03EF && c <= 0x03F3 || c == 0x03F5)
              {
                // Values 1005..1015: 0x03ED, 0x03EF..0x03F3 and 0x03F5. 0x03F4 returns false.
                return true;
              }
            }
            else if (c < 1125)
            {
              if (c < 1072)
              {
                if (c == 0x03F8 || c >= 0x03FB && c <= 0x03FC)
                {
                  // Values 1016..1071: 0x03F8 and 0x03FB..0x03FC.
                  return true;
                }
              }
              else if (c >= 0x0430 && c <= 0x045F || c == 0x0461 || c == 0x0463)
              {
                // Values 1072..1124: the long range 0x0430..0x045F, then the odd values 0x0461 and
                // 0x0463.
                return true;
              }
            }
            else if (c < 1129)
            {
              if (c == 0x0465 || c == 0x0467)
              {
                return true;
              }
            }
            else if (c == 0x0469 || c == 0x046B || c == 0x046D)
            {
              return true;
            }
          }
          else if (c < 1163)
          {
            if (c < 1145)
            {
              if (c < 1139)
              {
                if (c == 0x046F || c == 0x0471)
                {
                  return true;
                }
              }
              else if (c == 0x0473 || c == 0x0475 || c == 0x0477)
              {
                return true;
              }
            }
            else if (c < 1149)
            {
              if (c == 0x0479 || c == 0x047B)
              {
                return true;
              }
            }
            else if (c == 0x047D || c == 0x047F || c == 0x0481)
            {
              // Values 1149..1162: 0x047D, 0x047F and 0x0481. Values 1154..1162 return false, and
              // the odd pattern resumes at 0x048B (1163) in the next leaf.
              return true;
            }
          }
          else if (c < 1173)
          {
            if (c < 1167)
            {
              if (c == 0x048B || c == 0x048D)
              {
                return true;
              }
            }
            else if (c == 0x048F || c == 0x0491 || c == 0x0493)
            {
              return true;
            }
          }
          else if (c < 1177)
          {
            if (c == 0x0495 || c == 0x0497)
            {
              return true;
            }
          }
          else if (c == 0x0499 || c == 0x049B || c == 0x049D)
          {
            return true;
          }
        }
        else if (c < 1224)
        {
          if (c < 1203)
          {
            if (c < 1193)
            {
              if (c < 1187)
              {
                if (c == 0x049F || c == 0x04A1)
                {
                  return true;
                }
              }
              else if (c == 0x04A3 || c == 0x04A5 || c == 0x04A7)
              {
                return true;
              }
            }
            else if (c < 1197)
            {
              if (c == 0x04A9 || c == 0x04AB)
              {
                return true;
              }
            }
            else if (c == 0x04AD || c == 0x04AF || c == 0x04B1)
            {
              return true;
            }
          }
          else if (c < 1213)
          {
            if (c < 1207)
            {
              if (c == 0x04B3 || c == 0x04B5)
              {
                return true;
              }
            }
            else if (c == 0x04B7 || c == 0x04B9 || c == 0x04BB)
            {
              return true;
            }
          }
          else if (c < 1218)
          {
            if (c == 0x04BD || c == 0x04BF)
            {
              return true;
            }
          }
          else if (c == 0x04C2 || c == 0x04C4 || c == 0x04C6)
          {
            // Values 1218..1223: the even values 0x04C2, 0x04C4 and 0x04C6. The pattern flips to
            // even values here.
            return true;
          }
        }
        else if (c < 1245)
        {
          if (c < 1235)
          {
            if (c < 1228)
            {
              if (c == 0x04C8 || c == 0x04CA)
              {
                return true;
              }
            }
            else if (c == 0x04CC || c >= 0x04CE && c <= 0x04CF || c == 0x04D1)
            {
              // Values 1228..1234: 0x04CC, 0x04CE..0x04CF and 0x04D1. The pattern flips back to
              // odd values after the range.
              return true;
            }
          }
          else if (c < 1239)
          {
            if (c == 0x04D3 || c == 0x04D5)
            {
              return true;
            }
          }
          else if (c == 0x04D7 || c == 0x04D9 || c == 0x04DB)
          {
            return true;
          }
        }
        else if (c < 1255)
        {
          if (c < 1249)
          {
            if (c == 0x04DD || c == 0x04DF)
            {
              return true;
            }
          }
          else if (c == 0x04E1 || c == 0x04E3 || c == 0x04E5)
          {
            return true;
          }
        }
        else if (c < 1259)
        {
          if (c == 0x04E7 || c == 0x04E9)
          {
            return true;
          }
        }
        else if (c == 0x04EB || c == 0x04ED || c == 0x04EF)
        {
          return true;
        }
      }
      else if (c < 7683)
      {
        // From 1265 up to 7682 the tree finishes the odd run up to 0x0529 and then holds a few
        // wide leaves that span the gaps.
        if (c < 1303)
        {
          if (c < 1283)
          {
            if (c < 1273)
            {
              if (c < 1269)
              {
                if (c == 0x04F1 || c == 0x04F3)
                {
                  return true;
                }
              }
              else if (c == 0x04F5 || c == 0x04F7)
              {
                return true;
              }
            }
            else if (c < 1277)
            {
              if (c == 0x04F9 || c == 0x04FB)
              {
                return true;
              }
            }
            else if (c == 0x04FD || c == 0x04FF || c == 0x0501)
            {
              return true;
            }
          }
          else if (c < 1293)
          {
            if (c < 1287)
            {
              if (c == 0x0503 || c == 0x0505)
              {
                return true;
              }
            }
            else if (c == 0x0507 || c == 0x0509 || c == 0x050B)
            {
              return true;
            }
          }
          else if (c < 1297)
          {
            if (c == 0x050D || c == 0x050F)
            {
              return true;
            }
          }
          else if (c == 0x0511 || c == 0x0513 || c == 0x0515)
          {
            return true;
          }
        }
        else if (c < 1323)
        {
          if (c < 1313)
          {
            if (c < 1307)
            {
              if (c == 0x0517 || c == 0x0519)
              {
                return true;
              }
            }
            else if (c == 0x051B || c == 0x051D || c == 0x051F)
            {
              return true;
            }
          }
          else if (c < 1317)
          {
            if (c == 0x0521 || c == 0x0523)
            {
              return true;
            }
          }
          else if (c == 0x0525 || c == 0x0527 || c == 0x0529)
          {
            return true;
          }
        }
        else if (c < 7296)
        {
          if (c < 1327)
          {
            if (c == 0x052B || c == 0x052D)
            {
              return true;
            }
          }
          else if (c == 0x052F || c >= 0x0561 && c <= 0x0587 || c >= 0x13f8 && c <= 0x13fd)
          {
            // Values 1327..7295: 0x052F, 0x0561..0x0587 and 0x13F8..0x13FD. A single leaf spans
            // this wide interval, so every other value between 0x0588 and 0x13F7 returns false
            // here.
            return true;
          }
        }
        else if (c < 7531)
        {
          // Values 7296..7530: 0x1C80..0x1C88 and 0x1D00..0x1D2B.
          if (c >= 0x1c80 && c <= 0x1c88 || c >= 0x1d00 && c <= 0x1d2b)
          {
            return true;
          }
        }
        else if (c >= 0x1d6b && c <= 0x1d77 || c >= 0x1d79 && c <= 0x1d9a || c == 0x1e01)
        {
          // Values 7531..7682: 0x1D6B..0x1D77, 0x1D79..0x1D9A and 0x1E01. 0x1D78 returns false.
          return true;
        }
      }
      else if (c < 7723)
      {
        // Values 7683..7762 carry the odd run from 0x1E03 to 0x1E51. The top split at 7763 is the
        // next odd value, 0x1E53.
        if (c < 7703)
        {
          if (c < 7693)
          {
            if (c < 7687)
            {
              if (c == 0x1e03 || c == 0x1e05)
              {
                return true;
              }
            }
            else if (c == 0x1e07 || c == 0x1e09 || c == 0x1e0b)
            {
              return true;
            }
          }
          else if (c < 7697)
          {
            if (c == 0x1e0d || c == 0x1e0f)
            {
              return true;
            }
          }
          else if (c == 0x1e11 || c == 0x1e13 || c == 0x1e15)
          {
            return true;
          }
        }
        else if (c < 7713)
        {
          if (c < 7707)
          {
            if (c == 0x1e17 || c == 0x1e19)
            {
              return true;
            }
          }
          else if (c == 0x1e1b || c == 0x1e1d || c == 0x1e1f)
          {
            return true;
          }
        }
        else if (c < 7717)
        {
          if (c == 0x1e21 || c == 0x1e23)
          {
            return true;
          }
        }
        else if (c == 0x1e25 || c == 0x1e27 || c == 0x1e29)
        {
          return true;
        }
      }
      else if (c < 7743)
      {
        if (c < 7733)
        {
          if (c < 7727)
          {
            if (c == 0x1e2b || c == 0x1e2d)
            {
              return true;
            }
          }
          else if (c == 0x1e2f || c == 0x1e31 || c == 0x1e33)
          {
            return true;
          }
        }
        else if (c < 7737)
        {
          if (c == 0x1e35 || c == 0x1e37)
          {
            return true;
          }
        }
        else if (c == 0x1e39 || c == 0x1e3b || c == 0x1e3d)
        {
          return true;
        }
      }
      else if (c < 7753)
      {
        if (c < 7747)
        {
          if (c == 0x1e3f || c == 0x1e41)
          {
            return true;
          }
        }
        else if (c == 0x1e43 || c == 0x1e45 || c == 0x1e47)
        {
          return true;
        }
      }
      else if (c < 7757)
      {
        if (c == 0x1e49 || c == 0x1e4b)
        {
          return true;
        }
      }
      else if (c == 0x1e4d || c == 0x1e4f || c == 0x1e51)
      {
        return true;
      }
    }
    else if (c < 11465)
    {
      // The right half, 7763..11464, continues the odd run from 0x1E53 and then adds the ranges up
      // to 0x2CC7.
      if (c < 7929)
      {
        if (c < 7849)
        {
          if (c < 7801)
          {
            if (c < 7781)
            {
              if (c < 7771)
              {
                if (c < 7767)
                {
                  if (c == 0x1e53 || c == 0x1e55)
                  {
                    return true;
                  }
                }
                else if (c == 0x1e57 || c == 0x1e59)
                {
                  return true;
                }
              }
              else if (c < 7775)
              {
                if (c == 0x1e5b || c == 0x1e5d)
                {
                  return true;
                }
              }
              else if (c == 0x1e5f || c == 0x1e61 || c == 0x1e63)
              {
                return true;
              }
            }
            else if (c < 7791)
            {
              if (c < 7785)
              {
                if (c == 0x1e65 || c == 0x1e67)
                {
                  return true;
                }
              }
              else if (c == 0x1e69 || c == 0x1e6b || c == 0x1e6d)
              {
                return true;
              }
            }
            else if (c < 7795)
            {
              if (c == 0x1e6f || c == 0x1e71)
              {
                return true;
              }
            }
            else if (c == 0x1e73 || c == 0x1e75 || c == 0x1e77)
            {
              return true;
            }
          }
          else if (c < 7821)
          {
            if (c < 7811)
            {
              if (c < 7805)
              {
                if (c == 0x1e79 || c == 0x1e7b)
                {
                  return true;
                }
              }
              else if (c == 0x1e7d || c == 0x1e7f || c == 0x1e81)
              {
                return true;
              }
            }
            else if (c < 7815)
            {
              if (c == 0x1e83 || c == 0x1e85)
              {
                return true;
              }
            }
            else if (c == 0x1e87 || c == 0x1e89 || c == 0x1e8b)
            {
              return true;
            }
          }
          else if (c < 7839)
          {
            if (c < 7825)
            {
              if (c == 0x1e8d || c == 0x1e8f)
              {
                return true;
              }
            }
            else if (c == 0x1e91 || c == 0x1e93 || c >= 0x1e95 && c <= 0x1e9d)
            {
              // Values 7825..7838: 0x1E91, 0x1E93 and the nine consecutive values 0x1E95..0x1E9D,
              // which break the odd-only pattern. 0x1E9E (7838) stays in this leaf and returns
              // false. 0x1E9F, in the next leaf, resumes the pattern.
              return true;
            }
          }
          else if (c < 7843)
          {
            if (c == 0x1e9f || c == 0x1ea1)
            {
              return true;
            }
          }
          else if (c == 0x1ea3 || c == 0x1ea5 || c == 0x1ea7)
          {
            return true;
          }
        }
        else if (c < 7889)
        {
          if (c < 7869)
          {
            if (c < 7859)
            {
              if (c < 7853)
              {
                if (c == 0x1ea9 || c == 0x1eab)
                {
                  return true;
                }
              }
              else if (c == 0x1ead || c == 0x1eaf || c == 0x1eb1)
              {
                return true;
              }
            }
            else if (c < 7863)
            {
              if (c == 0x1eb3 || c == 0x1eb5)
              {
                return true;
              }
            }
            else if (c == 0x1eb7 || c == 0x1eb9 || c == 0x1ebb)
            {
              return true;
            }
          }
          else if (c < 7879)
          {
            if (c < 7873)
            {
              if (c == 0x1ebd || c == 0x1ebf)
              {
                return true;
              }
            }
            else if (c == 0x1ec1 || c == 0x1ec3 || c == 0x1ec5)
            {
              return true;
            }
          }
          else if (c < 7883)
          {
            if (c == 0x1ec7 || c == 0x1ec9)
            {
              return true;
            }
          }
          else if (c == 0x1ecb || c == 0x1ecd || c == 0x1ecf)
          {
            return true;
          }
        }
        else if (c < 7909)
        {
          if (c < 7899)
          {
            if (c < 7893)
            {
              if (c == 0x1ed1 || c == 0x1ed3)
              {
                return true;
              }
            }
            else if (c == 0x1ed5 || c == 0x1ed7 || c == 0x1ed9)
            {
              return true;
            }
          }
          else if (c < 7903)
          {
            if (c == 0x1edb || c == 0x1edd)
            {
              return true;
            }
          }
          else if (c == 0x1edf || c == 0x1ee1 || c == 0x1ee3)
          {
            return true;
          }
        }
        else if (c < 7919)
        {
          if (c < 7913)
          {
            if (c == 0x1ee5 || c == 0x1ee7)
            {
              return true;
            }
          }
          else if (c == 0x1ee9 || c == 0x1eeb || c == 0x1eed)
          {
            return true;
          }
        }
        else if (c < 7923)
        {
          if (c == 0x1eef || c == 0x1ef1)
          {
            return true;
          }
        }
        else if (c == 0x1ef3 || c == 0x1ef5 || c == 0x1ef7)
        {
          return true;
        }
      }
      else if (c < 11372)
      {
        if (c < 8144)
        {
          if (c < 8032)
          {
            if (c < 7952)
            {
              if (c < 7933)
              {
                if (c == 0x1ef9 || c == 0x1efb)
                {
                  return true;
                }
              }
              else if (c == 0x1efd || c >= 0x1eff && c <= 0x1f07)
              {
                // Values 7933..7951: 0x1EFD and 0x1EFF..0x1F07. Values 7944..7951 return false.
                return true;
              }
            }
            else if (c < 7984)
            {
              if (c >= 0x1f10 && c <= 0x1f15 || c >= 0x1f20 && c <= 0x1f27)
              {
                // Values 7952..7983: 0x1F10..0x1F15 and 0x1F20..0x1F27.
                return true;
              }
            }
            else if (c >= 0x1f30 && c <= 0x1f37 || c >= 0x1f40 && c <= 0x1f45 || c >= 0x1f50 && c <= 0x1f57)
            {
              // Values 7984..8031: three ranges, 0x1F30..0x1F37, 0x1F40..0x1F45 and
              // 0x1F50..0x1F57.
              return true;
            }
          }
          else if (c < 8112)
          {
            if (c < 8064)
            {
              if (c >= 0x1f60 && c <= 0x1f67 || c >= 0x1f70 && c <= 0x1f7d)
              {
                // Values 8032..8063: 0x1F60..0x1F67 and 0x1F70..0x1F7D.
                return true;
              }
            }
            else if (c >= 0x1f80 && c <= 0x1f87 || c >= 0x1f90 && c <= 0x1f97 || c >= 0x1fa0 && c <= 0x1fa7)
            {
              // Values 8064..8111: 0x1F80..0x1F87, 0x1F90..0x1F97 and 0x1FA0..0x1FA7. The
              // eight-value blocks between them, such as 8072..8079, return false here; isLt
              // accepts them.
              return true;
            }
          }
          else if (c < 8126)
          {
            if (c >= 0x1fb0 && c <= 0x1fb4 || c >= 0x1fb6 && c <= 0x1fb7)
            {
              // Values 8112..8125: 0x1FB0..0x1FB4 and 0x1FB6..0x1FB7. 0x1FB5 returns false.
              return true;
            }
          }
          else if (c == 0x1fbe || c >= 0x1fc2 && c <= 0x1fc4 || c >= 0x1fc6 && c <= 0x1fc7)
          {
            // Values 8126..8143: 0x1FBE, 0x1FC2..0x1FC4 and 0x1FC6..0x1FC7. 0x1FC5 returns false,
            // and 0x1FCC (8140) is left to isLt.
            return true;
          }
        }
        else if (c < 8505)
        {
          if (c < 8458)
          {
            if (c < 8160)
            {
              if (c >= 0x1fd0 && c <= 0x1fd3 || c >= 0x1fd6 && c <= 0x1fd7)
              {
                // Values 8144..8159: 0x1FD0..0x1FD3 and 0x1FD6..0x1FD7.
                return true;
              }
            }
            else if (c >= 0x1fe0 && c <= 0x1fe7 || c >= 0x1ff2 && c <= 0x1ff4 || c >= 0x1ff6 && c <= 0x1ff7)
            {
              // Values 8160..8457: 0x1FE0..0x1FE7, 0x1FF2..0x1FF4 and 0x1FF6..0x1FF7. Everything
              // from 0x1FF8 up to 8457 returns false.
              return true;
            }
          }
          else if (c < 8467)
          {
            if (c == 0x210a || c >= 0x210e && c <= 0x210f)
            {
              // Values 8458..8466: 0x210A and 0x210E..0x210F.
              return true;
            }
          }
          else if (c == 0x2113 || c == 0x212f || c == 0x2134)
          {
            // Values 8467..8504: only the single values 0x2113, 0x212F and 0x2134.
            return true;
          }
        }
        else if (c < 11312)
        {
          if (c < 8518)
          {
            if (c == 0x2139 || c >= 0x213c && c <= 0x213d)
            {
              // Values 8505..8517: 0x2139 and 0x213C..0x213D.
              return true;
            }
          }
          else if (c >= 0x2146 && c <= 0x2149 || c == 0x214e || c == 0x2184)
          {
            // Values 8518..11311: 0x2146..0x2149, 0x214E and 0x2184. There are no further matches
            // until 11312.
            return true;
          }
        }
        else if (c < 11365)
        {
          if (c >= 0x2c30 && c <= 0x2c5e || c == 0x2c61)
          {
            // Values 11312..11364: 0x2C30..0x2C5E and 0x2C61.
            return true;
          }
        }
        else if (c >= 0x2c65 && c <= 0x2c66 || c == 0x2c68 || c == 0x2c6a)
        {
          // Values 11365..11371: 0x2C65..0x2C66, 0x2C68 and 0x2C6A.
          return true;
        }
      }
      else if (c < 11425)
      {
        if (c < 11405)
        {
          if (c < 11395)
          {
            if (c < 11379)
            {
              // Values 11372..11378: 0x2C6C and 0x2C71.
              if (c == 0x2c6c || c == 0x2c71)
              {
                return true;
              }
            }
            else if (c >= 0x2c73 && c <= 0x2c74 || c >= 0x2c76 && c <= 0x2c7b || c == 0x2c81)
            {
              // Values 11379..11394: 0x2C73..0x2C74, 0x2C76..0x2C7B and 0x2C81. The odd run over
              // 0x2C81..0x2CE3 starts here.
              return true;
            }
          }
          else if (c < 11399)
          {
            if (c == 0x2c83 || c == 0x2c85)
            {
              return true;
            }
          }
          else if (c == 0x2c87 || c == 0x2c89 || c == 0x2c8b)
          {
            return true;
          }
        }
        else if (c < 11415)
        {
          if (c < 11409)
          {
            if (c == 0x2c8d || c == 0x2c8f)
            {
              return true;
            }
          }
          else if (c == 0x2c91 || c == 0x2c93 || c == 0x2c95)
          {
            return true;
          }
        }
        else if (c < 11419)
        {
          if (c == 0x2c97 || c == 0x2c99)
          {
            return true;
          }
        }
        else if (c == 0x2c9b || c == 0x2c9d || c == 0x2c9f)
        {
          return true;
        }
      }
      else if (c < 11445)
      {
        if (c < 11435)
        {
          if (c < 11429)
          {
            if (c == 0x2ca1 || c == 0x2ca3)
            {
              return true;
            }
          }
          else if (c == 0x2ca5 || c == 0x2ca7 || c == 0x2ca9)
          {
            return true;
          }
        }
        else if (c < 11439)
        {
          if (c == 0x2cab || c == 0x2cad)
          {
            return true;
          }
        }
        else if (c == 0x2caf || c == 0x2cb1 || c == 0x2cb3)
        {
          return true;
        }
      }
      else if (c < 11455)
      {
        if (c < 11449)
        {
          if (c == 0x2cb5 || c == 0x2cb7)
          {
            return true;
          }
        }
        else if (c == 0x2cb9 || c == 0x2cbb || c == 0x2cbd)
        {
          return true;
        }
      }
      else if (c < 11459)
      {
        if (c == 0x2cbf || c == 0x2cc1)
        {
          return true;
        }
      }
      else if (c == 0x2cc3 || c == 0x2cc5 || c == 0x2cc7)
      {
        // Values 11459..11464: 0x2CC3, 0x2CC5 and 0x2CC7, the last leaf before the 11465 split.
        return true;
      }
    }
    else if (c < 42833)
    {
      // The next top-level branch, 11465..42832, holds the odd values from 0x2CC9 to 0xA74F plus a
      // few ranges. 42833 is 0xA751.
      if (c < 42599)
      {
        if (c < 11565)
        {
          if (c < 11483)
          {
            if (c < 11473)
            {
              if (c < 11469)
              {
                if (c == 0x2cc9 || c == 0x2ccb)
                {
                  return true;
                }
              }
              else if (c == 0x2ccd || c == 0x2ccf)
              {
                return true;
              }
            }
            else if (c < 11477)
            {
              if (c == 0x2cd1 || c == 0x2cd3)
              {
                return true;
              }
            }
            else if (c == 0x2cd5 || c == 0x2cd7 || c == 0x2cd9)
            {
              return true;
            }
          }
          else if (c < 11500)
          {
            if (c < 11487)
            {
              if (c == 0x2cdb || c == 0x2cdd)
              {
                return true;
              }
            }
            else if (c == 0x2cdf || c == 0x2ce1 || c >= 0x2ce3 && c <= 0x2ce4)
            {
              // Values 11487..11499: 0x2CDF, 0x2CE1 and 0x2CE3..0x2CE4.
              return true;
            }
          }
          else if (c < 11507)
          {
            // Values 11500..11506: 0x2CEC and 0x2CEE.
            if (c == 0x2cec || c == 0x2cee)
            {
              return true;
            }
          }
          else if (c == 0x2cf3 || c >= 0x2d00 && c <= 0x2d25 || c == 0x2d27)
          {
            // Values 11507..11564: 0x2CF3, the range 0x2D00..0x2D25 and 0x2D27. 0x2D26 returns
            // false.
            return true;
          }
        }
        else if (c < 42579)
        {
          if (c < 42569)
          {
            if (c < 42563)
            {
              // Values 11565..42562: 0x2D2D, then 0xA641. Every value between them returns false
              // from this one leaf.
              if (c == 0x2d2d || c == 0xa641)
              {
                return true;
              }
            }
            else if (c == 0xa643 || c == 0xa645 || c == 0xa647)
            {
              return true;
            }
          }
          else if (c < 42573)
          {
            if (c == 0xa649 || c == 0xa64b)
            {
              return true;
            }
          }
          else if (c == 0xa64d || c == 0xa64f || c == 0xa651)
          {
            return true;
          }
        }
        else if (c < 42589)
        {
          if (c < 42583)
          {
            if (c == 0xa653 || c == 0xa655)
            {
              return true;
            }
          }
          else if (c == 0xa657 || c == 0xa659 || c == 0xa65b)
          {
            return true;
          }
        }
        else if (c < 42593)
        {
          if (c == 0xa65d || c == 0xa65f)
          {
            return true;
          }
        }
        else if (c == 0xa661 || c == 0xa663 || c == 0xa665)
        {
          return true;
        }
      }
      else if (c < 42791)
      {
        if (c < 42637)
        {
          if (c < 42627)
          {
            if (c < 42603)
            {
              if (c == 0xa667 || c == 0xa669)
              {
                return true;
              }
            }
            else if (c == 0xa66b || c == 0xa66d || c == 0xa681)
            {
              // Values 42603..42626: 0xA66B, 0xA66D and 0xA681. 0xA66E..0xA680 return false.
              return true;
            }
          }
          else if (c < 42631)
          {
            if (c == 0xa683 || c == 0xa685)
            {
              return true;
            }
          }
          else if (c == 0xa687 || c == 0xa689 || c == 0xa68b)
          {
            return true;
          }
        }
        else if (c < 42647)
        {
          if (c < 42641)
          {
            if (c == 0xa68d || c == 0xa68f)
            {
              return true;
            }
          }
          else if (c == 0xa691 || c == 0xa693 || c == 0xa695)
          {
            return true;
          }
        }
        else if (c < 42651)
        {
          if (c == 0xa697 || c == 0xa699)
          {
            return true;
          }
        }
        else if (c == 0xa69b || c == 0xa723 || c == 0xa725)
        {
          // Values 42651..42790: 0xA69B, then 0xA723 and 0xA725.
          return true;
        }
      }
      else if (c < 42813)
      {
        if (c < 42803)
        {
          if (c < 42795)
          {
            if (c == 0xa727 || c == 0xa729)
            {
              return true;
            }
          }
          else if (c == 0xa72b || c == 0xa72d || c >= 0xa72f && c <= 0xa731)
          {
            // Values 42795..42802: 0xA72B, 0xA72D and the three-value range 0xA72F..0xA731.
            return true;
          }
        }
        else if (c < 42807)
        {
          if (c == 0xa733 || c == 0xa735)
          {
            return true;
          }
        }
        else if (c == 0xa737 || c == 0xa739 || c == 0xa73b)
        {
          return true;
        }
      }
      else if (c < 42823)
      {
        if (c < 42817)
        {
          if (c == 0xa73d || c == 0xa73f)
          {
            return true;
          }
        }
        else if (c == 0xa741 || c == 0xa743 || c == 0xa745)
        {
          return true;
        }
      }
      else if (c < 42827)
      {
        if (c == 0xa747 || c == 0xa749)
        {
          return true;
        }
      }
      else if (c == 0xa74b || c == 0xa74d || c == 0xa74f)
      {
        return true;
      }
    }
    else if (c < 43002)
    {
      // The branch for 42833..43001 continues the odd run from 0xA751 and ends with the irregular
      // values 0xA7A9, 0xA7B5 and 0xA7B7.
      if (c < 42881)
      {
        if (c < 42853)
        {
          if (c < 42843)
          {
            if (c < 42837)
            {
              if (c == 0xa751 || c == 0xa753)
              {
                return true;
              }
            }
            else if (c == 0xa755 || c == 0xa757 || c == 0xa759)
            {
              return true;
            }
          }
          else if (c < 42847)
          {
            if (c == 0xa75b || c == 0xa75d)
            {
              return true;
            }
          }
          else if (c == 0xa75f || c == 0xa761 || c == 0xa763)
          {
            return true;
          }
        }
        else if (c < 42863)
        {
          if (c < 42857)
          {
            if (c == 0xa765 || c == 0xa767)
            {
              return true;
            }
          }
          else if (c == 0xa769 || c == 0xa76b || c == 0xa76d)
          {
            return true;
          }
        }
        else if (c < 42874)
        {
          if (c == 0xa76f || c >= 0xa771 && c <= 0xa778)
          {
            // Values 42863..42873: 0xA76F and the eight-value range 0xA771..0xA778.
            return true;
          }
        }
        else if (c == 0xa77a || c == 0xa77c || c == 0xa77f)
        {
          // Values 42874..42880: 0xA77A, 0xA77C and 0xA77F.
          return true;
        }
      }
      else if (c < 42907)
      {
        if (c < 42894)
        {
          if (c < 42885)
          {
            if (c == 0xa781 || c == 0xa783)
            {
              return true;
            }
          }
          else if (c == 0xa785 || c == 0xa787 || c == 0xa78c)
          {
            // Values 42885..42893: 0xA785, 0xA787 and 0xA78C.
            return true;
          }
        }
        else if (c < 42899)
        {
          if (c == 0xa78e || c == 0xa791)
          {
            // Values 42894..42898: 0xA78E and 0xA791.
            return true;
          }
        }
        else if (c >= 0xa793 && c <= 0xa795 || c == 0xa797 || c == 0xa799)
        {
          // Values 42899..42906: 0xA793..0xA795, 0xA797 and 0xA799.
          return true;
        }
      }
      else if (c < 42917)
      {
        if (c < 42911)
        {
          if (c == 0xa79b || c == 0xa79d)
          {
            return true;
          }
        }
        else if (c == 0xa79f || c == 0xa7a1 || c == 0xa7a3)
        {
          return true;
        }
      }
      else if (c < 42921)
      {
        if (c == 0xa7a5 || c == 0xa7a7)
        {
          return true;
        }
      }
      else if (c == 0xa7a9 || c == 0xa7b5 || c == 0xa7b7)
      {
        // Values 42921..43001: 0xA7A9, 0xA7B5 and 0xA7B7.
        return true;
      }
    }
    else if (c < 120094)
    {
      // From 43002 up to 120093 the leaves hold longer ranges and cross into the code points above
      // 0xFFFF.
      if (c < 71872)
      {
        if (c < 64275)
        {
          if (c < 43872)
          {
            // Values 43002..43871: 0xA7FA and 0xAB30..0xAB5A.
            if (c == 0xa7fa || c >= 0xab30 && c <= 0xab5a)
            {
              return true;
            }
          }
          else if (c >= 0xab60 && c <= 0xab65 || c >= 0xab70 && c <= 0xabbf || c >= 0xfb00 && c <= 0xfb06)
          {
            // Values 43872..64274: 0xAB60..0xAB65, 0xAB70..0xABBF and 0xFB00..0xFB06.
            return true;
          }
        }
        else if (c < 66600)
        {
          if (c >= 0xfb13 && c <= 0xfb17 || c >= 0xff41 && c <= 0xff5a)
          {
            // Values 64275..66599: 0xFB13..0xFB17 and 0xFF41..0xFF5A.
            return true;
          }
        }
        else if (c >= 0x10428 && c <= 0x1044f || c >= 0x104d8 && c <= 0x104fb || c >= 0x10cc0 && c <= 0x10cf2)
        {
          // The first leaf above 0xFFFF, for 66600 (0x10428) up to 71871: 0x10428..0x1044F,
          // 0x104D8..0x104FB and 0x10CC0..0x10CF2.
          return true;
        }
      }
      else if (c < 119990)
      {
        if (c < 119886)
        {
          if (c >= 0x118c0 && c <= 0x118df || c >= 0x1d41a && c <= 0x1d433)
          {
            // Values 71872..119885: 0x118C0..0x118DF and 0x1D41A..0x1D433.
            return true;
          }
        }
        else if (c >= 0x1d44e && c <= 0x1d454 || c >= 0x1d456 && c <= 0x1d467 || c >= 0x1d482 && c <= 0x1d49b)
        {
          // Values 119886..119989: 0x1D44E..0x1D454, 0x1D456..0x1D467 and 0x1D482..0x1D49B.
          // 0x1D455 returns false.
          return true;
        }
      }
      else if (c < 119997)
      {
        if (c >= 0x1d4b6 && c <= 0x1d4b9 || c == 0x1d4bb)
        {
          // Values 119990..119996: 0x1D4B6..0x1D4B9 and 0x1D4BB. 0x1D4BA returns false.
          return true;
        }
      }
      else if (c >= 0x1d4bd && c <= 0x1d4c3 || c >= 0x1d4c5 && c <= 0x1d4cf || c >= 0x1d4ea && c <= 0x1d503)
      {
        // Values 119997..120093: 0x1D4BD..0x1D4C3, 0x1D4C5..0x1D4CF and 0x1D4EA..0x1D503. 0x1D4C4
        // returns false.
        return true;
      }
    }
    else if (c < 120572)
    {
      if (c < 120354)
      {
        if (c < 120198)
        {
          if (c >= 0x1d51e && c <= 0x1d537 || c >= 0x1d552 && c <= 0x1d56b)
          {
            // Values 120094..120197: 0x1D51E..0x1D537 and 0x1D552..0x1D56B.
            return true;
          }
        }
        else if (c >= 0x1d586 && c <= 0x1d59f || c >= 0x1d5ba && c <= 0x1d5d3 || c >= 0x1d5ee && c <= 0x1d607)
        {
          // Values 120198..120353: three ranges, each 26 values long, 0x1D586..0x1D59F,
          // 0x1D5BA..0x1D5D3 and 0x1D5EE..0x1D607.
          return true;
        }
      }
      else if (c < 120458)
      {
        if (c >= 0x1d622 && c <= 0x1d63b || c >= 0x1d656 && c <= 0x1d66f)
        {
          // Values 120354..120457: 0x1D622..0x1D63B and 0x1D656..0x1D66F.
          return true;
        }
      }
      else if (c >= 0x1d68a && c <= 0x1d6a5 || c >= 0x1d6c2 && c <= 0x1d6da || c >= 0x1d6dc && c <= 0x1d6e1)
      {
        // Values 120458..120571: 0x1D68A..0x1D6A5, 0x1D6C2..0x1D6DA and 0x1D6DC..0x1D6E1. 0x1D6DB
        // (120539) returns false; isSm lists it.
        return true;
      }
    }
    else if (c < 120714)
    {
      if (c < 120630)
      {
        if (c >= 0x1d6fc && c <= 0x1d714 || c >= 0x1d716 && c <= 0x1d71b)
        {
          // Values 120572..120629: 0x1D6FC..0x1D714 and 0x1D716..0x1D71B. The value between them,
          // 120597, is an isSm value.
          return true;
        }
      }
      else if (c >= 0x1d736 && c <= 0x1d74e || c >= 0x1d750 && c <= 0x1d755 || c >= 0x1d770 && c <= 0x1d788)
      {
        // Values 120630..120713: 0x1D736..0x1D74E, 0x1D750..0x1D755 and 0x1D770..0x1D788. 120655,
        // between the first two ranges, is an isSm value.
        return true;
      }
    }
    else if (c < 120772)
    {
      if (c >= 0x1d78a && c <= 0x1d78f || c >= 0x1d7aa && c <= 0x1d7c2)
      {
        // Values 120714..120771: 0x1D78A..0x1D78F and 0x1D7AA..0x1D7C2. 0x1D7C3 (120771) stays in
        // this leaf and returns false; isSm accepts it.
        return true;
      }
    }
    else if (c >= 0x1d7c4 && c <= 0x1d7c9 || c == 0x1d7cb || c >= 0x1e922 && c <= 0x1e943)
    {
      // The last branch takes every c from 120772 (0x1D7C4) up. It accepts 0x1D7C4..0x1D7C9,
      // 0x1D7CB and 0x1E922..0x1E943, and any larger value, including values above 0x10FFFF,
      // returns false.
      return true;
    }
    // Shared exit for every value no leaf accepted, such as uppercase letters, digits and negative
    // input. Example: 0x0100 reaches the 223..256 leaf, matches neither range and ends here.
    return false;
  }

// Range checks for the letter categories "Lo" and "Lt".
    //Lo
    public static boolean isLo(final int c) {
        // Same unrolled tree shape as isLl, but the bounds are decimal and each leaf is a run of
        // separate if (...) return true lines instead of one condition. The top split at 42240
        // separates the lower half from the ranges above it, which run up to 195101. Example: 1488
        // is below 42240, 3648, 2749, 2418, 1791 and 1568 but not below 448 or 1488, so it reaches
        // the else leaf and matches 1488..1514.
        if (c < 42240) {
            // Below 3648 the tree covers the values from 170 to 3635. The else-if chain after this
            // block covers 3648..42239 using the bounds 5952, 7413, 12353, 12784, 40917 and 40982.
            if (c < 3648) {
                if (c < 2749) {
                    if (c < 2418) {
                        if (c < 1791) {
                            if (c < 1568) {
                                if (c < 448) {
                                    // Leftmost leaf, for every c below 448, negative input
                                    // included. Only 170, 186 and 443 match, so ASCII letters
                                    // return false here; isLu and isLl accept those.
                                    if (c == 170) return true;
                                    if (c == 186) return true;
                                    if (c == 443) return true;
                                } else if (c < 1488) {
                                    // Values 448..1487: 448..451 and 660. 452..659 and 661..1487
                                    // return false.
                                    if (c >= 448 && c <= 451) return true;
                                    if (c == 660) return true;
                                } else {
                                    // Values 1488..1567: 1488..1514 and 1520..1522.
                                    if (c >= 1488 && c <= 1514) return true;
                                    if (c >= 1520 && c <= 1522) return true;
                                }
                            } else if (c < 1649) {
                                // Values 1568..1648: 1568..1599, 1601..1610 and 1646..1647. 1600
                                // returns false.
                                if (c >= 1568 && c <= 1599) return true;
                                if (c >= 1601 && c <= 1610) return true;
                                if (c >= 1646 && c <= 1647) return true;
                            } else if (c < 1774) {
                                // Values 1649..1773: the long range 1649..1747 and 1749. 1748
                                // returns false.
                                if (c >= 1649 && c <= 1747) return true;
                                if (c == 1749) return true;
                            } else {
                                // Values 1774..1790: 1774..1775 and 1786..1788.
                                if (c >= 1774 && c <= 1775) return true;
                                if (c >= 1786 && c <= 1788) return true;
                            }
                        } else if (c < 2112) {
                            if (c < 1869) {
                                // Values 1791..1868: 1791, 1808 and 1810..1839. 1809, between
                                // them, is an isMn value.
                                if (c == 1791) return true;
                                if (c == 1808) return true;
                                if (c >= 1810 && c <= 1839) return true;
                            } else if (c < 1994) {
                                // Values 1869..1993: 1869..1957 and 1969.
                                if (c >= 1869 && c <= 1957) return true;
                                if (c == 1969) return true;
                            } else {
                                // Values 1994..2111: 1994..2026 and 2048..2069.
                                if (c >= 1994 && c <= 2026) return true;
                                if (c >= 2048 && c <= 2069) return true;
                            }
                        } else if (c < 2308) {
                            // Values 2112..2307: three ranges, 2112..2136, 2208..2228 and
                            // 2230..2237. 2229 returns false.
                            if (c >= 2112 && c <= 2136) return true;
                            if (c >= 2208 && c <= 2228) return true;
                            if (c >= 2230 && c <= 2237) return true;
                        } else if (c < 2384) {
                            // Values 2308..2383: 2308..2361 and 2365.
                            if (c >= 2308 && c <= 2361) return true;
                            if (c == 2365) return true;
                        } else {
                            // Values 2384..2417: 2384 and 2392..2401.
                            if (c == 2384) return true;
                            if (c >= 2392 && c <= 2401) return true;
                        }
                    } else if (c < 2579) {
                        if (c < 2493) {
                            if (c < 2451) {
                                // Values 2418..2450: 2418..2432, 2437..2444 and 2447..2448.
                                if (c >= 2418 && c <= 2432) return true;
                                if (c >= 2437 && c <= 2444) return true;
                                if (c >= 2447 && c <= 2448) return true;
                            } else if (c < 2482) {
                                if (c >= 2451 && c <= 2472) return true;
                                if (c >= 2474 && c <= 2480) return true;
                            } else {
                                if (c == 2482) return true;
                                if (c >= 2486 && c <= 2489) return true;
                            }
                        } else if (c < 2527) {
                            // Values 2493..2526: 2493, 2510 and 2524..2525.
                            if (c == 2493) return true;
                            if (c == 2510) return true;
                            if (c >= 2524 && c <= 2525) return true;
                        } else if (c < 2565) {
                            if (c >= 2527 && c <= 2529) return true;
                            if (c >= 2544 && c <= 2545) return true;
                        } else {
                            if (c >= 2565 && c <= 2570) return true;
                            if (c >= 2575 && c <= 2576) return true;
                        }
                    } else if (c < 2674) {
                        if (c < 2613) {
                            if (c >= 2579 && c <= 2600) return true;
                            if (c >= 2602 && c <= 2608) return true;
                            if (c >= 2610 && c <= 2611) return true;
                        } else if (c < 2649) {
                            if (c >= 2613 && c <= 2614) return true;
                            if (c >= 2616 && c <= 2617) return true;
                        } else {
                            if (c >= 2649 && c <= 2652) return true;
                            if (c == 2654) return true;
                        }
                    } else if (c < 2707) {
                        // Values 2674..2706: 2674..2676, 2693..2701 and 2703..2705. 2702 returns
                        // false.
                        if (c >= 2674 && c <= 2676) return true;
                        if (c >= 2693 && c <= 2701) return true;
                        if (c >= 2703 && c <= 2705) return true;
                    } else if (c < 2738) {
                        if (c >= 2707 && c <= 2728) return true;
                        if (c >= 2730 && c <= 2736) return true;
                    } else {
                        if (c >= 2738 && c <= 2739) return true;
                        if (c >= 2741 && c <= 2745) return true;
                    }
                } else if (c < 3114) {
                    if (c < 2947) {
                        if (c < 2858) {
                            if (c < 2809) {
                                // Values 2749..2808: 2749, 2768 and 2784..2785.
                                if (c == 2749) return true;
                                if (c == 2768) return true;
                                if (c >= 2784 && c <= 2785) return true;
                            } else if (c < 2831) {
                                if (c == 2809) return true;
                                if (c >= 2821 && c <= 2828) return true;
                            } else {
                                if (c >= 2831 && c <= 2832) return true;
                                if (c >= 2835 && c <= 2856) return true;
                            }
                        } else if (c < 2877) {
                            if (c >= 2858 && c <= 2864) return true;
                            if (c >= 2866 && c <= 2867) return true;
                            if (c >= 2869 && c <= 2873) return true;
                        } else if (c < 2911) {
                            if (c == 2877) return true;
                            if (c >= 2908 && c <= 2909) return true;
                        } else {
                            if (c >= 2911 && c <= 2913) return true;
                            if (c == 2929) return true;
                        }
                    } else if (c < 2979) {
                        if (c < 2962) {
                            // Values 2947..2961: 2947, 2949..2954 and 2958..2960.
                            if (c == 2947) return true;
                            if (c >= 2949 && c <= 2954) return true;
                            if (c >= 2958 && c <= 2960) return true;
                        } else if (c < 2972) {
                            if (c >= 2962 && c <= 2965) return true;
                            if (c >= 2969 && c <= 2970) return true;
                        } else {
                            if (c == 2972) return true;
                            if (c >= 2974 && c <= 2975) return true;
                        }
                    } else if (c < 3024) {
                        if (c >= 2979 && c <= 2980) return true;
                        if (c >= 2984 && c <= 2986) return true;
                        if (c >= 2990 && c <= 3001) return true;
                    } else if (c < 3086) {
                        // Values 3024..3085: 3024 and 3077..3084.
                        if (c == 3024) return true;
                        if (c >= 3077 && c <= 3084) return true;
                    } else {
                        if (c >= 3086 && c <= 3088) return true;
                        if (c >= 3090 && c <= 3112) return true;
                    }
                } else if (c < 3333) {
                    if (c < 3218) {
                        if (c < 3168) {
                            // Values 3114..3167: 3114..3129, 3133 and 3160..3162.
                            if (c >= 3114 && c <= 3129) return true;
                            if (c == 3133) return true;
                            if (c >= 3160 && c <= 3162) return true;
                        } else if (c < 3205) {
                            if (c >= 3168 && c <= 3169) return true;
                            if (c == 3200) return true;
                        } else {
                            if (c >= 3205 && c <= 3212) return true;
                            if (c >= 3214 && c <= 3216) return true;
                        }
                    } else if (c < 3261) {
                        if (c >= 3218 && c <= 3240) return true;
                        if (c >= 3242 && c <= 3251) return true;
                        if (c >= 3253 && c <= 3257) return true;
                    } else if (c < 3296) {
                        // Values 3261..3295: only 3261 and 3294.
                        if (c == 3261) return true;
                        if (c == 3294) return true;
                    } else {
                        if (c >= 3296 && c <= 3297) return true;
                        if (c >= 3313 && c <= 3314) return true;
                    }
                } else if (c < 3450) {
                    if (c < 3389) {
                        if (c >= 3333 && c <= 3340) return true;
                        if (c >= 3342 && c <= 3344) return true;
                        if (c >= 3346 && c <= 3386) return true;
                    } else if (c < 3412) {
                        if (c == 3389) return true;
                        if (c == 3406) return true;
                    } else {
                        if (c >= 3412 && c <= 3414) return true;
                        if (c >= 3423 && c <= 3425) return true;
                    }
                } else if (c < 3517) {
                    if (c < 3482) {
                        // Values 3450..3481: 3450..3455 and 3461..3478.
                        if (c >= 3450 && c <= 3455) return true;
                        if (c >= 3461 && c <= 3478) return true;
                    } else {
                        if (c >= 3482 && c <= 3505) return true;
                        if (c >= 3507 && c <= 3515) return true;
                    }
                } else if (c < 3585) {
                    // Values 3517..3584: 3517 and 3520..3526.
                    if (c == 3517) return true;
                    if (c >= 3520 && c <= 3526) return true;
                } else {
                    // Values 3585..3647: 3585..3632 and 3634..3635. 3633 returns false here; isMn
                    // accepts it.
                    if (c >= 3585 && c <= 3632) return true;
                    if (c >= 3634 && c <= 3635) return true;
                }
            } else if (c < 5952) {
                // The branch for 3648..5951 follows. Its leaves split at 4213, 4802 and 5743
                // before reaching the ranges.
                if (c < 4213) {
                    if (c < 3773) {
                        if (c < 3737) {
                            if (c < 3719) {
                                // Values 3648..3718: 3648..3653, 3713..3714 and 3716.
                                if (c >= 3648 && c <= 3653) return true;
                                if (c >= 3713 && c <= 3714) return true;
                                if (c == 3716) return true;
                            } else if (c < 3725) {
                                if (c >= 3719 && c <= 3720) return true;
                                if (c == 3722) return true;
                            } else {
                                if (c == 3725) return true;
                                if (c >= 3732 && c <= 3735) return true;
                            }
                        } else if (c < 3751) {
                            if (c >= 3737 && c <= 3743) return true;
                            if (c >= 3745 && c <= 3747) return true;
                            if (c == 3749) return true;
                        } else if (c < 3757) {
                            if (c == 3751) return true;
                            if (c >= 3754 && c <= 3755) return true;
                        } else {
                            if (c >= 3757 && c <= 3760) return true;
                            if (c >= 3762 && c <= 3763) return true;
                        }
                    } else if (c < 4096) {
                        if (c < 3840) {
                            if (c == 3773) return true;
                            if (c >= 3776 && c <= 3780) return true;
                            if (c >= 3804 && c <= 3807) return true;
                        } else if (c < 3913) {
                            if (c == 3840) return true;
                            if (c >= 3904 && c <= 3911) return true;
                        } else {
                            if (c >= 3913 && c <= 3948) return true;
                            if (c >= 3976 && c <= 3980) return true;
                        }
                    } else if (c < 4186) {
                        // Values 4096..4185: 4096..4138, 4159 and 4176..4181.
                        if (c >= 4096 && c <= 4138) return true;
                        if (c == 4159) return true;
                        if (c >= 4176 && c <= 4181) return true;
                    } else if (c < 4197) {
                        if (c >= 4186 && c <= 4189) return true;
                        if (c == 4193) return true;
                    } else {
                        if (c >= 4197 && c <= 4198) return true;
                        if (c >= 4206 && c <= 4208) return true;
                    }
                } else if (c < 4802) {
                    if (c < 4698) {
                        if (c < 4349) {
                            if (c >= 4213 && c <= 4225) return true;
                            if (c == 4238) return true;
                            // Values 4213..4348: 4213..4225, 4238 and 4304..4346.
                            if (c >= 4304 && c <= 4346) return true;
                        } else if (c < 4688) {
                            // Values 4349..4687: the range 4349..4680 fills most of the leaf. 4681
                            // returns false and 4682..4685 match again.
                            if (c >= 4349 && c <= 4680) return true;
                            if (c >= 4682 && c <= 4685) return true;
                        } else {
                            if (c >= 4688 && c <= 4694) return true;
                            if (c == 4696) return true;
                        }
                    } else if (c < 4752) {
                        if (c >= 4698 && c <= 4701) return true;
                        if (c >= 4704 && c <= 4744) return true;
                        if (c >= 4746 && c <= 4749) return true;
                    } else if (c < 4792) {
                        // Values 4752..4791: 4752..4784 and 4786..4789.
                        if (c >= 4752 && c <= 4784) return true;
                        if (c >= 4786 && c <= 4789) return true;
                    } else {
                        if (c >= 4792 && c <= 4798) return true;
                        if (c == 4800) return true;
                    }
                } else if (c < 5743) {
                    if (c < 4882) {
                        if (c >= 4802 && c <= 4805) return true;
                        if (c >= 4808 && c <= 4822) return true;
                        if (c >= 4824 && c <= 4880) return true;
                    } else if (c < 4992) {
                        if (c >= 4882 && c <= 4885) return true;
                        if (c >= 4888 && c <= 4954) return true;
                    } else {
                        if (c >= 4992 && c <= 5007) return true;
                        // Values 4992..5742: 4992..5007 and the long range 5121..5740.
                        if (c >= 5121 && c <= 5740) return true;
                    }
                } else if (c < 5873) {
                    if (c >= 5743 && c <= 5759) return true;
                    if (c >= 5761 && c <= 5786) return true;
                    // Values 5743..5872: 5743..5759, 5761..5786 and 5792..5866. 5760 returns false
                    // here; isZs accepts it.
                    if (c >= 5792 && c <= 5866) return true;
                } else if (c < 5902) {
                    if (c >= 5873 && c <= 5880) return true;
                    if (c >= 5888 && c <= 5900) return true;
                } else {
                    if (c >= 5902 && c <= 5905) return true;
                    if (c >= 5920 && c <= 5937) return true;
                }
            } else if (c < 7413) {
                if (c < 6528) {
                    if (c < 6272) {
                        if (c < 6016) {
                            if (c >= 5952 && c <= 5969) return true;
                            if (c >= 5984 && c <= 5996) return true;
                            if (c >= 5998 && c <= 6000) return true;
                        } else if (c < 6176) {
                            // Values 6016..6175: 6016..6067 and 6108.
                            if (c >= 6016 && c <= 6067) return true;
                            if (c == 6108) return true;
                        } else {
                            if (c >= 6176 && c <= 6210) return true;
                            // Values 6176..6271: 6176..6210 and 6212..6263.
                            if (c >= 6212 && c <= 6263) return true;
                        }
                    } else if (c < 6320) {
                        if (c >= 6272 && c <= 6276) return true;
                        if (c >= 6279 && c <= 6312) return true;
                        if (c == 6314) return true;
                    } else if (c < 6480) {
                        // Values 6320..6479: 6320..6389 and 6400..6430.
                        if (c >= 6320 && c <= 6389) return true;
                        if (c >= 6400 && c <= 6430) return true;
                    } else {
                        if (c >= 6480 && c <= 6509) return true;
                        if (c >= 6512 && c <= 6516) return true;
                    }
                } else if (c < 7086) {
                    if (c < 6688) {
                        // Values 6528..6687: 6528..6571, 6576..6601 and 6656..6678.
                        if (c >= 6528 && c <= 6571) return true;
                        if (c >= 6576 && c <= 6601) return true;
                        if (c >= 6656 && c <= 6678) return true;
                    } else if (c < 6981) {
                        if (c >= 6688 && c <= 6740) return true;
                        // Values 6688..6980: 6688..6740 and 6917..6963.
                        if (c >= 6917 && c <= 6963) return true;
                    } else {
                        if (c >= 6981 && c <= 6987) return true;
                        if (c >= 7043 && c <= 7072) return true;
                    }
                } else if (c < 7245) {
                    if (c >= 7086 && c <= 7087) return true;
                    // Values 7086..7244: 7086..7087, 7098..7141 and 7168..7203.
                    if (c >= 7098 && c <= 7141) return true;
                    if (c >= 7168 && c <= 7203) return true;
                } else if (c < 7401) {
                    if (c >= 7245 && c <= 7247) return true;
                    if (c >= 7258 && c <= 7287) return true;
                } else {
                    if (c >= 7401 && c <= 7404) return true;
                    if (c >= 7406 && c <= 7409) return true;
                }
            } else if (c < 12353) {
                if (c < 11704) {
                    if (c < 11648) {
                        if (c >= 7413 && c <= 7414) return true;
                        // Values 7413..11647: 7413..7414, 8501..8504 and 11568..11623. This one
                        // leaf spans a wide interval with only three matches.
                        if (c >= 8501 && c <= 8504) return true;
                        if (c >= 11568 && c <= 11623) return true;
                    } else if (c < 11688) {
                        // Values 11648..11687: 11648..11670 and 11680..11686.
                        if (c >= 11648 && c <= 11670) return true;
                        if (c >= 11680 && c <= 11686) return true;
                    } else {
                        if (c >= 11688 && c <= 11694) return true;
                        if (c >= 11696 && c <= 11702) return true;
                    }
                } else if (c < 11728) {
                    // Values 11704..11727: three seven-value ranges, 11704..11710, 11712..11718
                    // and 11720..11726. Each is followed by one value that returns false.
                    if (c >= 11704 && c <= 11710) return true;
                    if (c >= 11712 && c <= 11718) return true;
                    if (c >= 11720 && c <= 11726) return true;
                } else if (c < 12294) {
                    // Values 11728..12293: 11728..11734 and 11736..11742.
                    if (c >= 11728 && c <= 11734) return true;
                    if (c >= 11736 && c <= 11742) return true;
                } else {
                    // Values 12294..12352: only 12294 and 12348.
                    if (c == 12294) return true;
                    if (c == 12348) return true;
                }
            } else if (c < 12784) {
                if (c < 12543) {
                    // Values 12353..12542: 12353..12438, 12447 and 12449..12538. 12448 returns
                    // false.
                    if (c >= 12353 && c <= 12438) return true;
                    if (c == 12447) return true;
                    if (c >= 12449 && c <= 12538) return true;
                } else if (c < 12593) {
                    if (c == 12543) return true;
                    if (c >= 12549 && c <= 12589) return true;
                } else {
                    // Values 12593..12783: 12593..12686 and 12704..12730.
                    if (c >= 12593 && c <= 12686) return true;
                    if (c >= 12704 && c <= 12730) return true;
                }
            } else if (c < 40917) {
                if (c < 19893) {
                    // The leaf for 12784..19892. 12784..12799 match, and 12800..13311 return false
                    // here; isSo accepts 12800..12830 and several later ranges.
                    if (c >= 12784 && c <= 12799) return true;
                    // The range runs from 13312 up to 19892; 19893 itself is matched in the next
                    // leaf.
                    if (c >= 13312 && c <= 19892) return true;
                } else {
                    if (c == 19893) return true;
                    // The leaf covers 19893 up to below 40917. 19893 and the range 19968..40916
                    // return true here.
                    if (c >= 19968 && c <= 40916) return true;
                }
            } else if (c < 40982) {
                // Values 40917..40981: 40917 and 40960..40980.
                if (c == 40917) return true;
                if (c >= 40960 && c <= 40980) return true;
            } else {
                // Values 40982..42239: 40982..42124 and 42192..42231. This is the last leaf of the
                // lower half.
                if (c >= 40982 && c <= 42124) return true;
                if (c >= 42192 && c <= 42231) return true;
            }
        } else if (c < 68288) {
            // The branch for 42240..68287 follows. Its first split, at 64323, separates the values
            // below 0xFB43 from the later ranges.
            if (c < 64323) {
                if (c < 43642) {
                    if (c < 43259) {
                        if (c < 43003) {
                            if (c < 42606) {
                                // Values 42240..42605: 42240..42507, 42512..42527 and
                                // 42538..42539.
                                if (c >= 42240 && c <= 42507) return true;
                                if (c >= 42512 && c <= 42527) return true;
                                if (c >= 42538 && c <= 42539) return true;
                            } else if (c < 42895) {
                                // Values 42606..42894: 42606 and 42656..42725.
                                if (c == 42606) return true;
                                if (c >= 42656 && c <= 42725) return true;
                            } else {
                                // Values 42895..43002: only 42895 and 42999.
                                if (c == 42895) return true;
                                if (c == 42999) return true;
                            }
                        } else if (c < 43020) {
                            // Values 43003..43019: 43003..43009, 43011..43013 and 43015..43018.
                            // 43010 and 43014 return false here; isMn accepts them.
                            if (c >= 43003 && c <= 43009) return true;
                            if (c >= 43011 && c <= 43013) return true;
                            if (c >= 43015 && c <= 43018) return true;
                        } else if (c < 43138) {
                            if (c >= 43020 && c <= 43042) return true;
                            if (c >= 43072 && c <= 43123) return true;
                        } else {
                            if (c >= 43138 && c <= 43187) return true;
                            if (c >= 43250 && c <= 43255) return true;
                        }
                    } else if (c < 43495) {
                        if (c < 43312) {
                            if (c == 43259) return true;
                            if (c == 43261) return true;
                            // Values 43259..43311: 43259, 43261 and 43274..43301.
                            if (c >= 43274 && c <= 43301) return true;
                        } else if (c < 43396) {
                            if (c >= 43312 && c <= 43334) return true;
                            if (c >= 43360 && c <= 43388) return true;
                        } else {
                            if (c >= 43396 && c <= 43442) return true;
                            if (c >= 43488 && c <= 43492) return true;
                        }
                    } else if (c < 43584) {
                        if (c >= 43495 && c <= 43503) return true;
                        if (c >= 43514 && c <= 43518) return true;
                        if (c >= 43520 && c <= 43560) return true;
                    } else if (c < 43616) {
                        if (c >= 43584 && c <= 43586) return true;
                        if (c >= 43588 && c <= 43595) return true;
                    } else {
                        if (c >= 43616 && c <= 43631) return true;
                        if (c >= 43633 && c <= 43638) return true;
                    }
                } else if (c < 43816) {
                    if (c < 43739) {
                        if (c < 43701) {
                            // Values 43642..43700: 43642, 43646..43695 and 43697. 43696 is an isMn
                            // value.
                            if (c == 43642) return true;
                            if (c >= 43646 && c <= 43695) return true;
                            if (c == 43697) return true;
                        } else if (c < 43712) {
                            // Values 43701..43711: 43701..43702 and 43705..43709. 43703..43704 and
                            // 43710..43711 are isMn values.
                            if (c >= 43701 && c <= 43702) return true;
                            if (c >= 43705 && c <= 43709) return true;
                        } else {
                            // Values 43712..43738: 43712 and 43714. 43713, between them, is an
                            // isMn value.
                            if (c == 43712) return true;
                            if (c == 43714) return true;
                        }
                    } else if (c < 43777) {
                        if (c >= 43739 && c <= 43740) return true;
                        if (c >= 43744 && c <= 43754) return true;
                        if (c == 43762) return true;
                    } else if (c < 43793) {
                        if (c >= 43777 && c <= 43782) return true;
                        if (c >= 43785 && c <= 43790) return true;
                    } else {
                        if (c >= 43793 && c <= 43798) return true;
                        if (c >= 43808 && c <= 43814) return true;
                    }
                } else if (c < 64112) {
                    if (c < 55203) {
                        // Values 43816..55202: 43816..43822 and 43968..44002 match before the long
                        // range below. 44003..44004 return false here; isMc accepts them.
                        if (c >= 43816 && c <= 43822) return true;
                        if (c >= 43968 && c <= 44002) return true;
                        // The range runs from 44032 up to 55202, just below the leaf's upper
                        // bound at 55203, which the next leaf matches exactly. All other values
                        // in the leaf interval return false.
                        if (c >= 44032 && c <= 55202) return true;
                    } else if (c < 55243) {
                        // Values 55203..55242: 55203 and 55216..55238.
                        if (c == 55203) return true;
                        if (c >= 55216 && c <= 55238) return true;
                    } else {
                        if (c >= 55243 && c <= 55291) return true;
                        // Values 55243..64111: 55243..55291, then 63744..64109. The surrogate and
                        // private-use values between them return false here.
                        if (c >= 63744 && c <= 64109) return true;
                    }
                } else if (c < 64298) {
                    // Values 64112..64297: 64112..64217, 64285 and 64287..64296. 64286 is an isMn
                    // value and 64297 an isSm value.
                    if (c >= 64112 && c <= 64217) return true;
                    if (c == 64285) return true;
                    if (c >= 64287 && c <= 64296) return true;
                } else if (c < 64318) {
                    // Values 64298..64317: 64298..64310 and 64312..64316.
                    if (c >= 64298 && c <= 64310) return true;
                    if (c >= 64312 && c <= 64316) return true;
                } else {
                    if (c == 64318) return true;
                    if (c >= 64320 && c <= 64321) return true;
                }
            } else if (c < 66432) {
                if (c < 65498) {
                    if (c < 65142) {
                        if (c < 64848) {
                            // Values 64323..64847: 64323..64324, 64326..64433 and 64467..64829.
                            if (c >= 64323 && c <= 64324) return true;
                            if (c >= 64326 && c <= 64433) return true;
                            if (c >= 64467 && c <= 64829) return true;
                        } else if (c < 65008) {
                            if (c >= 64848 && c <= 64911) return true;
                            if (c >= 64914 && c <= 64967) return true;
                        } else {
                            if (c >= 65008 && c <= 65019) return true;
                            if (c >= 65136 && c <= 65140) return true;
                        }
                    } else if (c < 65440) {
                        // Values 65142..65439: 65142..65276, 65382..65391 and 65393..65437.
                        if (c >= 65142 && c <= 65276) return true;
                        if (c >= 65382 && c <= 65391) return true;
                        if (c >= 65393 && c <= 65437) return true;
                    } else if (c < 65482) {
                        if (c >= 65440 && c <= 65470) return true;
                        if (c >= 65474 && c <= 65479) return true;
                    } else {
                        if (c >= 65482 && c <= 65487) return true;
                        if (c >= 65490 && c <= 65495) return true;
                    }
                } else if (c < 65664) {
                    if (c < 65576) {
                        if (c >= 65498 && c <= 65500) return true;
                        // Values 65498..65575: 65498..65500, then 65536..65547 and 65549..65574,
                        // the first values above 0xFFFF in this method.
                        if (c >= 65536 && c <= 65547) return true;
                        if (c >= 65549 && c <= 65574) return true;
                    } else if (c < 65599) {
                        if (c >= 65576 && c <= 65594) return true;
                        if (c >= 65596 && c <= 65597) return true;
                    } else {
                        if (c >= 65599 && c <= 65613) return true;
                        if (c >= 65616 && c <= 65629) return true;
                    }
                } else if (c < 66304) {
                    // Values 65664..66303: 65664..65786, 66176..66204 and 66208..66256.
                    if (c >= 65664 && c <= 65786) return true;
                    if (c >= 66176 && c <= 66204) return true;
                    if (c >= 66208 && c <= 66256) return true;
                } else if (c < 66370) {
                    if (c >= 66304 && c <= 66335) return true;
                    if (c >= 66352 && c <= 66368) return true;
                } else {
                    if (c >= 66370 && c <= 66377) return true;
                    if (c >= 66384 && c <= 66421) return true;
                }
            } else if (c < 67647) {
                if (c < 67392) {
                    if (c < 66640) {
                        if (c >= 66432 && c <= 66461) return true;
                        if (c >= 66464 && c <= 66499) return true;
                        if (c >= 66504 && c <= 66511) return true;
                    } else if (c < 66864) {
                        if (c >= 66640 && c <= 66717) return true;
                        if (c >= 66816 && c <= 66855) return true;
                    } else {
                        // Values 66864..67391: 66864..66915 and 67072..67382.
                        if (c >= 66864 && c <= 66915) return true;
                        if (c >= 67072 && c <= 67382) return true;
                    }
                } else if (c < 67592) {
                    if (c >= 67392 && c <= 67413) return true;
                    if (c >= 67424 && c <= 67431) return true;
                    if (c >= 67584 && c <= 67589) return true;
                } else if (c < 67639) {
                    if (c == 67592) return true;
                    if (c >= 67594 && c <= 67637) return true;
                } else {
                    if (c >= 67639 && c <= 67640) return true;
                    if (c == 67644) return true;
                }
            } else if (c < 67968) {
                if (c < 67808) {
                    if (c >= 67647 && c <= 67669) return true;
                    if (c >= 67680 && c <= 67702) return true;
                    if (c >= 67712 && c <= 67742) return true;
                } else if (c < 67840) {
                    if (c >= 67808 && c <= 67826) return true;
                    if (c >= 67828 && c <= 67829) return true;
                } else {
                    if (c >= 67840 && c <= 67861) return true;
                    if (c >= 67872 && c <= 67897) return true;
                }
            } else if (c < 68117) {
                if (c < 68096) {
                    if (c >= 67968 && c <= 68023) return true;
                    if (c >= 68030 && c <= 68031) return true;
                } else {
                    if (c == 68096) return true;
                    if (c >= 68112 && c <= 68115) return true;
                }
            } else if (c < 68192) {
                if (c >= 68117 && c <= 68119) return true;
                if (c >= 68121 && c <= 68147) return true;
            } else {
                if (c >= 68192 && c <= 68220) return true;
                if (c >= 68224 && c <= 68252) return true;
            }
        } else if (c < 92880) {
            if (c < 70442) {
                if (c < 70081) {
                    if (c < 69635) {
                        if (c < 68416) {
                            if (c >= 68288 && c <= 68295) return true;
                            if (c >= 68297 && c <= 68324) return true;
                            if (c >= 68352 && c <= 68405) return true;
                        } else if (c < 68480) {
                            if (c >= 68416 && c <= 68437) return true;
                            if (c >= 68448 && c <= 68466) return true;
                        } else {
                            if (c >= 68480 && c <= 68497) return true;
                            if (c >= 68608 && c <= 68680) return true;
                        }
                    } else if (c < 69891) {
                        // Values 69635..69890: 69635..69687, 69763..69807 and 69840..69864.
                        if (c >= 69635 && c <= 69687) return true;
                        if (c >= 69763 && c <= 69807) return true;
                        if (c >= 69840 && c <= 69864) return true;
                    } else if (c < 70006) {
                        if (c >= 69891 && c <= 69926) return true;
                        if (c >= 69968 && c <= 70002) return true;
                    } else {
                        if (c == 70006) return true;
                        if (c >= 70019 && c <= 70066) return true;
                    }
                } else if (c < 70282) {
                    if (c < 70144) {
                        if (c >= 70081 && c <= 70084) return true;
                        // Values 70081..70143: 70081..70084, 70106 and 70108.
                        if (c == 70106) return true;
                        if (c == 70108) return true;
                    } else if (c < 70272) {
                        if (c >= 70144 && c <= 70161) return true;
                        if (c >= 70163 && c <= 70187) return true;
                    } else {
                        if (c >= 70272 && c <= 70278) return true;
                        if (c == 70280) return true;
                    }
                } else if (c < 70320) {
                    if (c >= 70282 && c <= 70285) return true;
                    if (c >= 70287 && c <= 70301) return true;
                    if (c >= 70303 && c <= 70312) return true;
                } else if (c < 70415) {
                    if (c >= 70320 && c <= 70366) return true;
                    if (c >= 70405 && c <= 70412) return true;
                } else {
                    if (c >= 70415 && c <= 70416) return true;
                    if (c >= 70419 && c <= 70440) return true;
                }
            } else if (c < 71236) {
                if (c < 70727) {
                    if (c < 70461) {
                        if (c >= 70442 && c <= 70448) return true;
                        if (c >= 70450 && c <= 70451) return true;
                        if (c >= 70453 && c <= 70457) return true;
                    } else if (c < 70493) {
                        if (c == 70461) return true;
                        if (c == 70480) return true;
                    } else {
                        if (c >= 70493 && c <= 70497) return true;
                        if (c >= 70656 && c <= 70708) return true;
                    }
                } else if (c < 70855) {
                    if (c >= 70727 && c <= 70730) return true;
                    if (c >= 70784 && c <= 70831) return true;
                    if (c >= 70852 && c <= 70853) return true;
                } else if (c < 71128) {
                    if (c == 70855) return true;
                    if (c >= 71040 && c <= 71086) return true;
                } else {
                    if (c >= 71128 && c <= 71131) return true;
                    if (c >= 71168 && c <= 71215) return true;
                }
            } else if (c < 72768) {
                if (c < 71935) {
                    // Values 71236..71934: 71236, 71296..71338 and 71424..71449.
                    if (c == 71236) return true;
                    if (c >= 71296 && c <= 71338) return true;
                    if (c >= 71424 && c <= 71449) return true;
                } else if (c < 72704) {
                    // Values 71935..72703: 71935 and 72384..72440.
                    if (c == 71935) return true;
                    if (c >= 72384 && c <= 72440) return true;
                } else {
                    if (c >= 72704 && c <= 72712) return true;
                    if (c >= 72714 && c <= 72750) return true;
                }
            } else if (c < 77824) {
                if (c < 73728) {
                    if (c == 72768) return true;
                    if (c >= 72818 && c <= 72847) return true;
                } else {
                    // Values 73728..77823: 73728..74649 and 74880..75075.
                    if (c >= 73728 && c <= 74649) return true;
                    if (c >= 74880 && c <= 75075) return true;
                }
            } else if (c < 92160) {
                // Values 77824..92159: 77824..78894 and 82944..83526.
                if (c >= 77824 && c <= 78894) return true;
                if (c >= 82944 && c <= 83526) return true;
            } else {
                if (c >= 92160 && c <= 92728) return true;
                if (c >= 92736 && c <= 92766) return true;
            }
        } else if (c < 126541) {
            if (c < 124928) {
                if (c < 100332) {
                    if (c < 93053) {
                        if (c >= 92880 && c <= 92909) return true;
                        if (c >= 92928 && c <= 92975) return true;
                        if (c >= 93027 && c <= 93047) return true;
                    } else if (c < 94032) {
                        if (c >= 93053 && c <= 93071) return true;
                        if (c >= 93952 && c <= 94020) return true;
                    } else {
                        if (c == 94032) return true;
                        // The leaf for 94032..100331: 94032 and 94208..100331, which runs to one
                        // below the leaf bound. 100332 is matched in the next leaf.
                        if (c >= 94208 && c <= 100331) return true;
                    }
                } else if (c < 113664) {
                    // Values 100332..113663: 100332, 100352..101106 and 110592..110593.
                    if (c == 100332) return true;
                    if (c >= 100352 && c <= 101106) return true;
                    if (c >= 110592 && c <= 110593) return true;
                } else if (c < 113792) {
                    if (c >= 113664 && c <= 113770) return true;
                    if (c >= 113776 && c <= 113788) return true;
                } else {
                    if (c >= 113792 && c <= 113800) return true;
                    if (c >= 113808 && c <= 113817) return true;
                }
            } else if (c < 126516) {
                if (c < 126497) {
                    // Values 124928..126496: 124928..125124, then 126464..126467 and
                    // 126469..126495. 126468 returns false.
                    if (c >= 124928 && c <= 125124) return true;
                    if (c >= 126464 && c <= 126467) return true;
                    if (c >= 126469 && c <= 126495) return true;
                } else if (c < 126503) {
                    if (c >= 126497 && c <= 126498) return true;
                    if (c == 126500) return true;
                } else {
                    if (c == 126503) return true;
                    if (c >= 126505 && c <= 126514) return true;
                }
            } else if (c < 126530) {
                if (c >= 126516 && c <= 126519) return true;
                // Values 126516..126529: 126516..126519, 126521 and 126523. From here the leaves
                // hold many single values one or two apart, so 126520, 126522 and 126524..126529
                // return false.
                if (c == 126521) return true;
                if (c == 126523) return true;
            } else if (c < 126537) {
                if (c == 126530) return true;
                if (c == 126535) return true;
            } else {
                // Values 126537..126540: only the odd values 126537 and 126539.
                if (c == 126537) return true;
                if (c == 126539) return true;
            }
        } else if (c < 126590) {
            if (c < 126559) {
                if (c < 126551) {
                    // Values 126541..126550: 126541..126543, 126545..126546 and 126548.
                    if (c >= 126541 && c <= 126543) return true;
                    if (c >= 126545 && c <= 126546) return true;
                    if (c == 126548) return true;
                } else if (c < 126555) {
                    if (c == 126551) return true;
                    if (c == 126553) return true;
                } else {
                    if (c == 126555) return true;
                    if (c == 126557) return true;
                }
            } else if (c < 126567) {
                // Values 126559..126566: 126559, 126561..126562 and 126564.
                if (c == 126559) return true;
                if (c >= 126561 && c <= 126562) return true;
                if (c == 126564) return true;
            } else if (c < 126580) {
                if (c >= 126567 && c <= 126570) return true;
                if (c >= 126572 && c <= 126578) return true;
            } else {
                if (c >= 126580 && c <= 126583) return true;
                if (c >= 126585 && c <= 126588) return true;
            }
        } else if (c < 173782) {
            if (c < 126625) {
                // Values 126590..126624: 126590, 126592..126601 and 126603..126619.
                if (c == 126590) return true;
                if (c >= 126592 && c <= 126601) return true;
                if (c >= 126603 && c <= 126619) return true;
            } else if (c < 126635) {
                if (c >= 126625 && c <= 126627) return true;
                if (c >= 126629 && c <= 126633) return true;
            } else {
                if (c >= 126635 && c <= 126651) return true;
                // The leaf is the last one below 173782. It holds the ranges 126635..126651 and
                // 131072..173781; nothing between them returns true.
                if (c >= 131072 && c <= 173781) return true;
            }
        } else if (c < 178205) {
            if (c < 177972) {
                if (c == 173782) return true;
                // 173782 and the range 173824..177971 match in this leaf. Values 173783..173823
                // return false.
                if (c >= 173824 && c <= 177971) return true;
            } else {
                if (c == 177972) return true;
                // 177972 and the range 177984..178204 match. The leaf covers 177972 up to below
                // 178205.
                if (c >= 177984 && c <= 178204) return true;
            }
        } else if (c < 183969) {
            if (c == 178205) return true;
            // 178205 and the range 178208..183968 match. The leaf covers 178205 up to below 183969.
            if (c >= 178208 && c <= 183968) return true;
        } else {
            // The last branch takes every c from 183969 up: 183969 and 194560..195101. Everything
            // above 195101, including values beyond 0x10FFFF, returns false.
            if (c == 183969) return true;
            if (c >= 194560 && c <= 195101) return true;
        }
        // Reached by every value no leaf accepted. Example: 12800 enters the 12784..19892 leaf,
        // matches neither of its ranges and ends here.
        return false;
    }
    //Lt (10 ranges)
    public static boolean isLt(final int c) {
        // The three-way split at 8088 and 8124 keeps each leaf to two or three tests. Example:
        // 8072 is below 8088 but not below 459, so it matches 8072..8079. 460 takes the same leaf
        // and returns false.
        if (c < 8088) {
            if (c < 459) {
                // Below 459 only 453 and 456 match. 454 and 457 return false here; isLl accepts
                // them.
                if (c == 453) return true;
                if (c == 456) return true;
            } else {
                // Values 459..8087: 459, 498 and 8072..8079.
                if (c == 459) return true;
                if (c == 498) return true;
                if (c >= 8072 && c <= 8079) return true;
            }
        } else if (c < 8124) {
            // Values 8088..8123: 8088..8095 and 8104..8111. 8096..8103 return false here; isLl
            // accepts them.
            if (c >= 8088 && c <= 8095) return true;
            if (c >= 8104 && c <= 8111) return true;
        } else {
            // Values from 8124 up: 8124, 8140 and 8188. Anything above 8188 returns false.
            if (c == 8124) return true;
            if (c == 8140) return true;
            if (c == 8188) return true;
        }
        return false;
    }

/**
 * Abstract, so it cannot be instantiated directly. It holds only static tests. Each test maps an
 * int code point to a boolean through a fixed tree of comparisons and needs no tables or lookups
 * at run time.
 */
  // Tests whether a code point is in the Unicode general category Lu
  // (uppercase letter), using a binary search over fixed ranges.
  public static boolean isLu(int c) {
    // Works the other way round from the other tables. Each leaf returns false when c lies outside
    // all of its ranges, and the single return true at the end runs only when a leaf's condition
    // is false, that is, when c is inside one of its ranges. Each conjunct (c < lo || c > hi) is
    // true when c lies outside lo..hi, and a single value is written with lo == hi. Example: in
    // the c < 216 leaf, 'A' (65) makes (65 < 65 || 65 > 90) false, so the && is false, no return
    // runs, and control reaches return true.
    if (c < 7754) {
      if (c < 984) {
        if (c < 428) {
          if (c < 330) {
            if (c < 288) {
              if (c < 268) {
                if (c < 258) {
                  if (c < 216) {
                    // Leftmost leaf, for every c below 216, negative values included. 65..90 and
                    // 192..214 pass. 'a' (97) is outside both ranges, so both conjuncts are true
                    // and it returns false.
                    if ((c < 65  || c > 90   ) &&
                        (c < 192 || c > 214  )   ) return false;
                  } else {
                    // Values 216..257: 216..222 and 256. 223..255 and 257 return false.
                    if ((c < 216 || c > 222  ) &&
                        (c < 256 || c > 256  )   ) return false;
                  }
                } else {
                  if (c < 262) {
                    // From 258 on, the leaves list single even values, two or three per leaf, each
                    // written as a one-value range such as (c < 258 || c > 258). Here 258 and 260
                    // pass.
                    if ((c < 258 || c > 258  ) &&
                        (c < 260 || c > 260  )   ) return false;
                  } else {
                    // Values 262..267: 262, 264 and 266 pass; the odd values return false.
                    if ((c < 262 || c > 262  ) &&
                        (c < 264 || c > 264  ) &&
                        (c < 266 || c > 266  )   ) return false;
                  }
                }
              } else {
                if (c < 278) {
                  if (c < 272) {
                    if ((c < 268 || c > 268  ) &&
                        (c < 270 || c > 270  )   ) return false;
                  } else {
                    if ((c < 272 || c > 272  ) &&
                        (c < 274 || c > 274  ) &&
                        (c < 276 || c > 276  )   ) return false;
                  }
                } else {
                  if (c < 282) {
                    if ((c < 278 || c > 278  ) &&
                        (c < 280 || c > 280  )   ) return false;
                  } else {
                    if ((c < 282 || c > 282  ) &&
                        (c < 284 || c > 284  ) &&
                        (c < 286 || c > 286  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 308) {
                if (c < 298) {
                  if (c < 292) {
                    if ((c < 288 || c > 288  ) &&
                        (c < 290 || c > 290  )   ) return false;
                  } else {
                    if ((c < 292 || c > 292  ) &&
                        (c < 294 || c > 294  ) &&
                        (c < 296 || c > 296  )   ) return false;
                  }
                } else {
                  if (c < 302) {
                    if ((c < 298 || c > 298  ) &&
                        (c < 300 || c > 300  )   ) return false;
                  } else {
                    if ((c < 302 || c > 302  ) &&
                        (c < 304 || c > 304  ) &&
                        (c < 306 || c > 306  )   ) return false;
                  }
                }
              } else {
                if (c < 319) {
                  if (c < 313) {
                    // Values 308..312: 308 and 310, the last even values before the pattern turns
                    // odd.
                    if ((c < 308 || c > 308  ) &&
                        (c < 310 || c > 310  )   ) return false;
                  } else {
                    // Values 313..318: the odd values 313, 315 and 317. 312 and 318 are even
                    // values and return false.
                    if ((c < 313 || c > 313  ) &&
                        (c < 315 || c > 315  ) &&
                        (c < 317 || c > 317  )   ) return false;
                  }
                } else {
                  if (c < 323) {
                    if ((c < 319 || c > 319  ) &&
                        (c < 321 || c > 321  )   ) return false;
                  } else {
                    // Values 323..329: 323, 325 and 327. 330 starts the next half, where even
                    // values pass again.
                    if ((c < 323 || c > 323  ) &&
                        (c < 325 || c > 325  ) &&
                        (c < 327 || c > 327  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 368) {
              if (c < 348) {
                if (c < 338) {
                  if (c < 334) {
                    // Values 330..333: 330 and 332, even again.
                    if ((c < 330 || c > 330  ) &&
                        (c < 332 || c > 332  )   ) return false;
                  } else {
                    if ((c < 334 || c > 334  ) &&
                        (c < 336 || c > 336  )   ) return false;
                  }
                } else {
                  if (c < 342) {
                    if ((c < 338 || c > 338  ) &&
                        (c < 340 || c > 340  )   ) return false;
                  } else {
                    if ((c < 342 || c > 342  ) &&
                        (c < 344 || c > 344  ) &&
                        (c < 346 || c > 346  )   ) return false;
                  }
                }
              } else {
                if (c < 358) {
                  if (c < 352) {
                    if ((c < 348 || c > 348  ) &&
                        (c < 350 || c > 350  )   ) return false;
                  } else {
                    if ((c < 352 || c > 352  ) &&
                        (c < 354 || c > 354  ) &&
                        (c < 356 || c > 356  )   ) return false;
                  }
                } else {
                  if (c < 362) {
                    if ((c < 358 || c > 358  ) &&
                        (c < 360 || c > 360  )   ) return false;
                  } else {
                    if ((c < 362 || c > 362  ) &&
                        (c < 364 || c > 364  ) &&
                        (c < 366 || c > 366  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 393) {
                if (c < 379) {
                  if (c < 372) {
                    if ((c < 368 || c > 368  ) &&
                        (c < 370 || c > 370  )   ) return false;
                  } else {
                    // Values 372..378: 372, 374 and the two-value range 376..377. 373, 375 and 378
                    // return false.
                    if ((c < 372 || c > 372  ) &&
                        (c < 374 || c > 374  ) &&
                        (c < 376 || c > 377  )   ) return false;
                  }
                } else {
                  if (c < 385) {
                    // Values 379..384: the odd values 379 and 381. 383 and 384 return false.
                    if ((c < 379 || c > 379  ) &&
                        (c < 381 || c > 381  )   ) return false;
                  } else {
                    // Values 385..392: 385..386, 388 and 390..391.
                    if ((c < 385 || c > 386  ) &&
                        (c < 388 || c > 388  ) &&
                        (c < 390 || c > 391  )   ) return false;
                  }
                }
              } else {
                if (c < 415) {
                  if (c < 403) {
                    // Values 393..402: 393..395 and 398..401. 396..397 and 402 return false.
                    if ((c < 393 || c > 395  ) &&
                        (c < 398 || c > 401  )   ) return false;
                  } else {
                    // Values 403..414: 403..404, 406..408 and 412..413.
                    if ((c < 403 || c > 404  ) &&
                        (c < 406 || c > 408  ) &&
                        (c < 412 || c > 413  )   ) return false;
                  }
                } else {
                  if (c < 420) {
                    // Values 415..419: 415..416 and 418.
                    if ((c < 415 || c > 416  ) &&
                        (c < 418 || c > 418  )   ) return false;
                  } else {
                    // Values 420..427: 420, 422..423 and 425.
                    if ((c < 420 || c > 420  ) &&
                        (c < 422 || c > 423  ) &&
                        (c < 425 || c > 425  )   ) return false;
                  }
                }
              }
            }
          }
        } else {
          if (c < 526) {
            if (c < 482) {
              if (c < 461) {
                if (c < 439) {
                  if (c < 433) {
                    // Values 428..432: 428 and 430..431.
                    if ((c < 428 || c > 428  ) &&
                        (c < 430 || c > 431  )   ) return false;
                  } else {
                    // Values 433..438: 433..435 and 437.
                    if ((c < 433 || c > 435  ) &&
                        (c < 437 || c > 437  )   ) return false;
                  }
                } else {
                  if (c < 452) {
                    // Values 439..451: 439..440 and 444.
                    if ((c < 439 || c > 440  ) &&
                        (c < 444 || c > 444  )   ) return false;
                  } else {
                    // Values 452..460: 452, 455 and 458, three apart. The values between them
                    // belong to isLt and isLl.
                    if ((c < 452 || c > 452  ) &&
                        (c < 455 || c > 455  ) &&
                        (c < 458 || c > 458  )   ) return false;
                  }
                }
              } else {
                if (c < 471) {
                  if (c < 465) {
                    if ((c < 461 || c > 461  ) &&
                        (c < 463 || c > 463  )   ) return false;
                  } else {
                    if ((c < 465 || c > 465  ) &&
                        (c < 467 || c > 467  ) &&
                        (c < 469 || c > 469  )   ) return false;
                  }
                } else {
                  if (c < 475) {
                    if ((c < 471 || c > 471  ) &&
                        (c < 473 || c > 473  )   ) return false;
                  } else {
                    // Values 475..481: 475, 478 and 480.
                    if ((c < 475 || c > 475  ) &&
                        (c < 478 || c > 478  ) &&
                        (c < 480 || c > 480  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 506) {
                if (c < 492) {
                  if (c < 486) {
                    if ((c < 482 || c > 482  ) &&
                        (c < 484 || c > 484  )   ) return false;
                  } else {
                    if ((c < 486 || c > 486  ) &&
                        (c < 488 || c > 488  ) &&
                        (c < 490 || c > 490  )   ) return false;
                  }
                } else {
                  if (c < 497) {
                    if ((c < 492 || c > 492  ) &&
                        (c < 494 || c > 494  )   ) return false;
                  } else {
                    // Values 497..505: 497, 500 and 502..504. 498 is an isLt value and returns
                    // false here.
                    if ((c < 497 || c > 497  ) &&
                        (c < 500 || c > 500  ) &&
                        (c < 502 || c > 504  )   ) return false;
                  }
                }
              } else {
                if (c < 516) {
                  if (c < 510) {
                    if ((c < 506 || c > 506  ) &&
                        (c < 508 || c > 508  )   ) return false;
                  } else {
                    if ((c < 510 || c > 510  ) &&
                        (c < 512 || c > 512  ) &&
                        (c < 514 || c > 514  )   ) return false;
                  }
                } else {
                  if (c < 520) {
                    if ((c < 516 || c > 516  ) &&
                        (c < 518 || c > 518  )   ) return false;
                  } else {
                    if ((c < 520 || c > 520  ) &&
                        (c < 522 || c > 522  ) &&
                        (c < 524 || c > 524  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 570) {
              if (c < 544) {
                if (c < 534) {
                  if (c < 530) {
                    if ((c < 526 || c > 526  ) &&
                        (c < 528 || c > 528  )   ) return false;
                  } else {
                    if ((c < 530 || c > 530  ) &&
                        (c < 532 || c > 532  )   ) return false;
                  }
                } else {
                  if (c < 538) {
                    if ((c < 534 || c > 534  ) &&
                        (c < 536 || c > 536  )   ) return false;
                  } else {
                    if ((c < 538 || c > 538  ) &&
                        (c < 540 || c > 540  ) &&
                        (c < 542 || c > 542  )   ) return false;
                  }
                }
              } else {
                if (c < 554) {
                  if (c < 548) {
                    if ((c < 544 || c > 544  ) &&
                        (c < 546 || c > 546  )   ) return false;
                  } else {
                    if ((c < 548 || c > 548  ) &&
                        (c < 550 || c > 550  ) &&
                        (c < 552 || c > 552  )   ) return false;
                  }
                } else {
                  if (c < 558) {
                    if ((c < 554 || c > 554  ) &&
                        (c < 556 || c > 556  )   ) return false;
                  } else {
                    if ((c < 558 || c > 558  ) &&
                        (c < 560 || c > 560  ) &&
                        (c < 562 || c > 562  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 886) {
                if (c < 586) {
                  if (c < 577) {
                    // Values 570..576: 570..571 and 573..574.
                    if ((c < 570 || c > 571  ) &&
                        (c < 573 || c > 574  )   ) return false;
                  } else {
                    // Values 577..585: 577, 579..582 and 584.
                    if ((c < 577 || c > 577  ) &&
                        (c < 579 || c > 582  ) &&
                        (c < 584 || c > 584  )   ) return false;
                  }
                } else {
                  if (c < 590) {
                    if ((c < 586 || c > 586  ) &&
                        (c < 588 || c > 588  )   ) return false;
                  } else {
                    // Values 590..885: only 590, 880 and 882, so the long stretch 591..879 returns
                    // false in this one leaf.
                    if ((c < 590 || c > 590  ) &&
                        (c < 880 || c > 880  ) &&
                        (c < 882 || c > 882  )   ) return false;
                  }
                }
              } else {
                if (c < 910) {
                  if (c < 902) {
                    // Values 886..901: 886 and 895.
                    if ((c < 886 || c > 886  ) &&
                        (c < 895 || c > 895  )   ) return false;
                  } else {
                    // Values 902..909: 902, 904..906 and 908.
                    if ((c < 902 || c > 902  ) &&
                        (c < 904 || c > 906  ) &&
                        (c < 908 || c > 908  )   ) return false;
                  }
                } else {
                  if (c < 931) {
                    // Values 910..930: 910..911 and 913..929. 912 and 930 return false.
                    if ((c < 910 || c > 911  ) &&
                        (c < 913 || c > 929  )   ) return false;
                  } else {
                    // Values 931..983: 931..939, 975 and 978..980.
                    if ((c < 931 || c > 939  ) &&
                        (c < 975 || c > 975  ) &&
                        (c < 978 || c > 980  )   ) return false;
                  }
                }
              }
            }
          }
        }
      } else {
        if (c < 1254) {
          if (c < 1174) {
            if (c < 1126) {
              if (c < 1002) {
                if (c < 992) {
                  if (c < 988) {
                    // Values 984..987: 984 and 986. Even values pass again from here.
                    if ((c < 984 || c > 984  ) &&
                        (c < 986 || c > 986  )   ) return false;
                  } else {
                    if ((c < 988 || c > 988  ) &&
                        (c < 990 || c > 990  )   ) return false;
                  }
                } else {
                  if (c < 996) {
                    if ((c < 992 || c > 992  ) &&
                        (c < 994 || c > 994  )   ) return false;
                  } else {
                    if ((c < 996 || c > 996  ) &&
                        (c < 998 || c > 998  ) &&
                        (c < 1000 || c > 1000  )   ) return false;
                  }
                }
              } else {
                if (c < 1017) {
                  if (c < 1006) {
                    if ((c < 1002 || c > 1002  ) &&
                        (c < 1004 || c > 1004  )   ) return false;
                  } else {
                    // Values 1006..1016: 1006, 1012 and 1015.
                    if ((c < 1006 || c > 1006  ) &&
                        (c < 1012 || c > 1012  ) &&
                        (c < 1015 || c > 1015  )   ) return false;
                  }
                } else {
                  if (c < 1120) {
                    // Values 1017..1119: 1017..1018 and 1021..1071. 1019..1020 and 1072..1119
                    // return false.
                    if ((c < 1017 || c > 1018  ) &&
                        (c < 1021 || c > 1071  )   ) return false;
                  } else {
                    if ((c < 1120 || c > 1120  ) &&
                        (c < 1122 || c > 1122  ) &&
                        (c < 1124 || c > 1124  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 1146) {
                if (c < 1136) {
                  if (c < 1130) {
                    if ((c < 1126 || c > 1126  ) &&
                        (c < 1128 || c > 1128  )   ) return false;
                  } else {
                    if ((c < 1130 || c > 1130  ) &&
                        (c < 1132 || c > 1132  ) &&
                        (c < 1134 || c > 1134  )   ) return false;
                  }
                } else {
                  if (c < 1140) {
                    if ((c < 1136 || c > 1136  ) &&
                        (c < 1138 || c > 1138  )   ) return false;
                  } else {
                    if ((c < 1140 || c > 1140  ) &&
                        (c < 1142 || c > 1142  ) &&
                        (c < 1144 || c > 1144  )   ) return false;
                  }
                }
              } else {
                if (c < 1164) {
                  if (c < 1150) {
                    if ((c < 1146 || c > 1146  ) &&
                        (c < 1148 || c > 1148  )   ) return false;
                  } else {
                    // Values 1150..1163: 1150, 1152 and 1162. The odd values and 1154..1161 return
                    // false.
                    if ((c < 1150 || c > 1150  ) &&
                        (c < 1152 || c > 1152  ) &&
                        (c < 1162 || c > 1162  )   ) return false;
                  }
                } else {
                  if (c < 1168) {
                    if ((c < 1164 || c > 1164  ) &&
                        (c < 1166 || c > 1166  )   ) return false;
                  } else {
                    if ((c < 1168 || c > 1168  ) &&
                        (c < 1170 || c > 1170  ) &&
                        (c < 1172 || c > 1172  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 1212) {
              if (c < 1192) {
                if (c < 1182) {
                  if (c < 1178) {
                    if ((c < 1174 || c > 1174  ) &&
                        (c < 1176 || c > 1176  )   ) return false;
                  } else {
                    if ((c < 1178 || c > 1178  ) &&
                        (c < 1180 || c > 1180  )   ) return false;
                  }
                } else {
                  if (c < 1186) {
                    if ((c < 1182 || c > 1182  ) &&
                        (c < 1184 || c > 1184  )   ) return false;
                  } else {
                    if ((c < 1186 || c > 1186  ) &&
                        (c < 1188 || c > 1188  ) &&
                        (c < 1190 || c > 1190  )   ) return false;
                  }
                }
              } else {
                if (c < 1202) {
                  if (c < 1196) {
                    if ((c < 1192 || c > 1192  ) &&
                        (c < 1194 || c > 1194  )   ) return false;
                  } else {
                    if ((c < 1196 || c > 1196  ) &&
                        (c < 1198 || c > 1198  ) &&
                        (c < 1200 || c > 1200  )   ) return false;
                  }
                } else {
                  if (c < 1206) {
                    if ((c < 1202 || c > 1202  ) &&
                        (c < 1204 || c > 1204  )   ) return false;
                  } else {
                    if ((c < 1206 || c > 1206  ) &&
                        (c < 1208 || c > 1208  ) &&
                        (c < 1210 || c > 1210  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 1234) {
                if (c < 1223) {
                  if (c < 1216) {
                    if ((c < 1212 || c > 1212  ) &&
                        (c < 1214 || c > 1214  )   ) return false;
                  } else {
                    // Values 1216..1222: 1216..1217, 1219 and 1221. Odd values continue up to
                    // 1229, and then 1232 restarts the even values.
                    if ((c < 1216 || c > 1217  ) &&
                        (c < 1219 || c > 1219  ) &&
                        (c < 1221 || c > 1221  )   ) return false;
                  }
                } else {
                  if (c < 1227) {
                    if ((c < 1223 || c > 1223  ) &&
                        (c < 1225 || c > 1225  )   ) return false;
                  } else {
                    // Values 1227..1233: 1227, 1229 and 1232.
                    if ((c < 1227 || c > 1227  ) &&
                        (c < 1229 || c > 1229  ) &&
                        (c < 1232 || c > 1232  )   ) return false;
                  }
                }
              } else {
                if (c < 1244) {
                  if (c < 1238) {
                    if ((c < 1234 || c > 1234  ) &&
                        (c < 1236 || c > 1236  )   ) return false;
                  } else {
                    if ((c < 1238 || c > 1238  ) &&
                        (c < 1240 || c > 1240  ) &&
                        (c < 1242 || c > 1242  )   ) return false;
                  }
                } else {
                  if (c < 1248) {
                    if ((c < 1244 || c > 1244  ) &&
                        (c < 1246 || c > 1246  )   ) return false;
                  } else {
                    if ((c < 1248 || c > 1248  ) &&
                        (c < 1250 || c > 1250  ) &&
                        (c < 1252 || c > 1252  )   ) return false;
                  }
                }
              }
            }
          }
        } else {
          if (c < 4295) {
            if (c < 1292) {
              if (c < 1272) {
                if (c < 1262) {
                  if (c < 1258) {
                    if ((c < 1254 || c > 1254  ) &&
                        (c < 1256 || c > 1256  )   ) return false;
                  } else {
                    if ((c < 1258 || c > 1258  ) &&
                        (c < 1260 || c > 1260  )   ) return false;
                  }
                } else {
                  if (c < 1266) {
                    if ((c < 1262 || c > 1262  ) &&
                        (c < 1264 || c > 1264  )   ) return false;
                  } else {
                    if ((c < 1266 || c > 1266  ) &&
                        (c < 1268 || c > 1268  ) &&
                        (c < 1270 || c > 1270  )   ) return false;
                  }
                }
              } else {
                if (c < 1282) {
                  if (c < 1276) {
                    if ((c < 1272 || c > 1272  ) &&
                        (c < 1274 || c > 1274  )   ) return false;
                  } else {
                    if ((c < 1276 || c > 1276  ) &&
                        (c < 1278 || c > 1278  ) &&
                        (c < 1280 || c > 1280  )   ) return false;
                  }
                } else {
                  if (c < 1286) {
                    if ((c < 1282 || c > 1282  ) &&
                        (c < 1284 || c > 1284  )   ) return false;
                  } else {
                    if ((c < 1286 || c > 1286  ) &&
                        (c < 1288 || c > 1288  ) &&
                        (c < 1290 || c > 1290  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 1312) {
                if (c < 1302) {
                  if (c < 1296) {
                    if ((c < 1292 || c > 1292  ) &&
                        (c < 1294 || c > 1294  )   ) return false;
                  } else {
                    if ((c < 1296 || c > 1296  ) &&
                        (c < 1298 || c > 1298  ) &&
                        (c < 1300 || c > 1300  )   ) return false;
                  }
                } else {
                  if (c < 1306) {
                    if ((c < 1302 || c > 1302  ) &&
                        (c < 1304 || c > 1304  )   ) return false;
                  } else {
                    if ((c < 1306 || c > 1306  ) &&
                        (c < 1308 || c > 1308  ) &&
                        (c < 1310 || c > 1310  )   ) return false;
                  }
                }
              } else {
                if (c < 1322) {
                  if (c < 1316) {
                    if ((c < 1312 || c > 1312  ) &&
                        (c < 1314 || c > 1314  )   ) return false;
                  } else {
                    if ((c < 1316 || c > 1316  ) &&
                        (c < 1318 || c > 1318  ) &&
                        (c < 1320 || c > 1320  )   ) return false;
                  }
                } else {
                  if (c < 1326) {
                    if ((c < 1322 || c > 1322  ) &&
                        (c < 1324 || c > 1324  )   ) return false;
                  } else {
                    // Values 1326..4294: 1326, 1329..1366 and 4256..4293. Everything from 1367 to
                    // 4255 returns false in this leaf.
                    if ((c < 1326 || c > 1326  ) &&
                        (c < 1329 || c > 1366  ) &&
                        (c < 4256 || c > 4293  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 7714) {
              if (c < 7694) {
                if (c < 7684) {
                  if (c < 5024) {
                    // Values 4295..5023: only 4295 and 4301.
                    if ((c < 4295 || c > 4295  ) &&
                        (c < 4301 || c > 4301  )   ) return false;
                  } else {
                    // Values 5024..7683: 5024..5109, 7680 and 7682. After this, the even run
                    // continues from 7684 through 7934.
                    if ((c < 5024 || c > 5109  ) &&
                        (c < 7680 || c > 7680  ) &&
                        (c < 7682 || c > 7682  )   ) return false;
                  }
                } else {
                  if (c < 7688) {
                    if ((c < 7684 || c > 7684  ) &&
                        (c < 7686 || c > 7686  )   ) return false;
                  } else {
                    if ((c < 7688 || c > 7688  ) &&
                        (c < 7690 || c > 7690  ) &&
                        (c < 7692 || c > 7692  )   ) return false;
                  }
                }
              } else {
                if (c < 7704) {
                  if (c < 7698) {
                    if ((c < 7694 || c > 7694  ) &&
                        (c < 7696 || c > 7696  )   ) return false;
                  } else {
                    if ((c < 7698 || c > 7698  ) &&
                        (c < 7700 || c > 7700  ) &&
                        (c < 7702 || c > 7702  )   ) return false;
                  }
                } else {
                  if (c < 7708) {
                    if ((c < 7704 || c > 7704  ) &&
                        (c < 7706 || c > 7706  )   ) return false;
                  } else {
                    if ((c < 7708 || c > 7708  ) &&
                        (c < 7710 || c > 7710  ) &&
                        (c < 7712 || c > 7712  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 7734) {
                if (c < 7724) {
                  if (c < 7718) {
                    if ((c < 7714 || c > 7714  ) &&
                        (c < 7716 || c > 7716  )   ) return false;
                  } else {
                    if ((c < 7718 || c > 7718  ) &&
                        (c < 7720 || c > 7720  ) &&
                        (c < 7722 || c > 7722  )   ) return false;
                  }
                } else {
                  if (c < 7728) {
                    if ((c < 7724 || c > 7724  ) &&
                        (c < 7726 || c > 7726  )   ) return false;
                  } else {
                    if ((c < 7728 || c > 7728  ) &&
                        (c < 7730 || c > 7730  ) &&
                        (c < 7732 || c > 7732  )   ) return false;
                  }
                }
              } else {
                if (c < 7744) {
                  if (c < 7738) {
                    if ((c < 7734 || c > 7734  ) &&
                        (c < 7736 || c > 7736  )   ) return false;
                  } else {
                    if ((c < 7738 || c > 7738  ) &&
                        (c < 7740 || c > 7740  ) &&
                        (c < 7742 || c > 7742  )   ) return false;
                  }
                } else {
                  if (c < 7748) {
                    if ((c < 7744 || c > 7744  ) &&
                        (c < 7746 || c > 7746  )   ) return false;
                  } else {
                    if ((c < 7748 || c > 7748  ) &&
                        (c < 7750 || c > 7750  ) &&
                        (c < 7752 || c > 7752  )   ) return false;
                  }
                }
              }
            }
          }
        }
      }
    } else {
      // The right half, from 7754 up, continues the even run to 7934 and then holds longer ranges
      // up to 125217.
      if (c < 11456) {
        if (c < 7918) {
          if (c < 7840) {
            if (c < 7792) {
              if (c < 7772) {
                if (c < 7762) {
                  if (c < 7758) {
                    if ((c < 7754 || c > 7754  ) &&
                        (c < 7756 || c > 7756  )   ) return false;
                  } else {
                    if ((c < 7758 || c > 7758  ) &&
                        (c < 7760 || c > 7760  )   ) return false;
                  }
                } else {
                  if (c < 7766) {
                    if ((c < 7762 || c > 7762  ) &&
                        (c < 7764 || c > 7764  )   ) return false;
                  } else {
                    if ((c < 7766 || c > 7766  ) &&
                        (c < 7768 || c > 7768  ) &&
                        (c < 7770 || c > 7770  )   ) return false;
                  }
                }
              } else {
                if (c < 7782) {
                  if (c < 7776) {
                    if ((c < 7772 || c > 7772  ) &&
                        (c < 7774 || c > 7774  )   ) return false;
                  } else {
                    if ((c < 7776 || c > 7776  ) &&
                        (c < 7778 || c > 7778  ) &&
                        (c < 7780 || c > 7780  )   ) return false;
                  }
                } else {
                  if (c < 7786) {
                    if ((c < 7782 || c > 7782  ) &&
                        (c < 7784 || c > 7784  )   ) return false;
                  } else {
                    if ((c < 7786 || c > 7786  ) &&
                        (c < 7788 || c > 7788  ) &&
                        (c < 7790 || c > 7790  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 7812) {
                if (c < 7802) {
                  if (c < 7796) {
                    if ((c < 7792 || c > 7792  ) &&
                        (c < 7794 || c > 7794  )   ) return false;
                  } else {
                    if ((c < 7796 || c > 7796  ) &&
                        (c < 7798 || c > 7798  ) &&
                        (c < 7800 || c > 7800  )   ) return false;
                  }
                } else {
                  if (c < 7806) {
                    if ((c < 7802 || c > 7802  ) &&
                        (c < 7804 || c > 7804  )   ) return false;
                  } else {
                    if ((c < 7806 || c > 7806  ) &&
                        (c < 7808 || c > 7808  ) &&
                        (c < 7810 || c > 7810  )   ) return false;
                  }
                }
              } else {
                if (c < 7822) {
                  if (c < 7816) {
                    if ((c < 7812 || c > 7812  ) &&
                        (c < 7814 || c > 7814  )   ) return false;
                  } else {
                    if ((c < 7816 || c > 7816  ) &&
                        (c < 7818 || c > 7818  ) &&
                        (c < 7820 || c > 7820  )   ) return false;
                  }
                } else {
                  if (c < 7826) {
                    if ((c < 7822 || c > 7822  ) &&
                        (c < 7824 || c > 7824  )   ) return false;
                  } else {
                    // Values 7826..7839: 7826, 7828 and 7838. 7830..7837 return false.
                    if ((c < 7826 || c > 7826  ) &&
                        (c < 7828 || c > 7828  ) &&
                        (c < 7838 || c > 7838  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 7878) {
              if (c < 7858) {
                if (c < 7848) {
                  if (c < 7844) {
                    if ((c < 7840 || c > 7840  ) &&
                        (c < 7842 || c > 7842  )   ) return false;
                  } else {
                    if ((c < 7844 || c > 7844  ) &&
                        (c < 7846 || c > 7846  )   ) return false;
                  }
                } else {
                  if (c < 7852) {
                    if ((c < 7848 || c > 7848  ) &&
                        (c < 7850 || c > 7850  )   ) return false;
                  } else {
                    if ((c < 7852 || c > 7852  ) &&
                        (c < 7854 || c > 7854  ) &&
                        (c < 7856 || c > 7856  )   ) return false;
                  }
                }
              } else {
                if (c < 7868) {
                  if (c < 7862) {
                    if ((c < 7858 || c > 7858  ) &&
                        (c < 7860 || c > 7860  )   ) return false;
                  } else {
                    if ((c < 7862 || c > 7862  ) &&
                        (c < 7864 || c > 7864  ) &&
                        (c < 7866 || c > 7866  )   ) return false;
                  }
                } else {
                  if (c < 7872) {
                    if ((c < 7868 || c > 7868  ) &&
                        (c < 7870 || c > 7870  )   ) return false;
                  } else {
                    if ((c < 7872 || c > 7872  ) &&
                        (c < 7874 || c > 7874  ) &&
                        (c < 7876 || c > 7876  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 7898) {
                if (c < 7888) {
                  if (c < 7882) {
                    if ((c < 7878 || c > 7878  ) &&
                        (c < 7880 || c > 7880  )   ) return false;
                  } else {
                    if ((c < 7882 || c > 7882  ) &&
                        (c < 7884 || c > 7884  ) &&
                        (c < 7886 || c > 7886  )   ) return false;
                  }
                } else {
                  if (c < 7892) {
                    if ((c < 7888 || c > 7888  ) &&
                        (c < 7890 || c > 7890  )   ) return false;
                  } else {
                    if ((c < 7892 || c > 7892  ) &&
                        (c < 7894 || c > 7894  ) &&
                        (c < 7896 || c > 7896  )   ) return false;
                  }
                }
              } else {
                if (c < 7908) {
                  if (c < 7902) {
                    if ((c < 7898 || c > 7898  ) &&
                        (c < 7900 || c > 7900  )   ) return false;
                  } else {
                    if ((c < 7902 || c > 7902  ) &&
                        (c < 7904 || c > 7904  ) &&
                        (c < 7906 || c > 7906  )   ) return false;
                  }
                } else {
                  if (c < 7912) {
                    if ((c < 7908 || c > 7908  ) &&
                        (c < 7910 || c > 7910  )   ) return false;
                  } else {
                    if ((c < 7912 || c > 7912  ) &&
                        (c < 7914 || c > 7914  ) &&
                        (c < 7916 || c > 7916  )   ) return false;
                  }
                }
              }
            }
          }
        } else {
          if (c < 11360) {
            if (c < 8120) {
              if (c < 7944) {
                if (c < 7926) {
                  if (c < 7922) {
                    if ((c < 7918 || c > 7918  ) &&
                        (c < 7920 || c > 7920  )   ) return false;
                  } else {
                    if ((c < 7922 || c > 7922  ) &&
                        (c < 7924 || c > 7924  )   ) return false;
                  }
                } else {
                  if (c < 7930) {
                    if ((c < 7926 || c > 7926  ) &&
                        (c < 7928 || c > 7928  )   ) return false;
                  } else {
                    // Values 7930..7943: 7930, 7932 and 7934, the end of the even run.
                    if ((c < 7930 || c > 7930  ) &&
                        (c < 7932 || c > 7932  ) &&
                        (c < 7934 || c > 7934  )   ) return false;
                  }
                }
              } else {
                if (c < 8025) {
                  if (c < 7976) {
                    // Values 7944..7975: 7944..7951 and 7960..7965.
                    if ((c < 7944 || c > 7951  ) &&
                        (c < 7960 || c > 7965  )   ) return false;
                  } else {
                    // Values 7976..8024: three ranges, 7976..7983, 7992..7999 and 8008..8013.
                    if ((c < 7976 || c > 7983  ) &&
                        (c < 7992 || c > 7999  ) &&
                        (c < 8008 || c > 8013  )   ) return false;
                  }
                } else {
                  if (c < 8029) {
                    // Values 8025..8028: the odd values 8025 and 8027.
                    if ((c < 8025 || c > 8025  ) &&
                        (c < 8027 || c > 8027  )   ) return false;
                  } else {
                    // Values 8029..8119: 8029, 8031 and 8040..8047.
                    if ((c < 8029 || c > 8029  ) &&
                        (c < 8031 || c > 8031  ) &&
                        (c < 8040 || c > 8047  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 8473) {
                if (c < 8450) {
                  if (c < 8152) {
                    // Values 8120..8151: 8120..8123 and 8136..8139.
                    if ((c < 8120 || c > 8123  ) &&
                        (c < 8136 || c > 8139  )   ) return false;
                  } else {
                    // Values 8152..8449: 8152..8155, 8168..8172 and 8184..8187. 8188 returns
                    // false; isLt accepts it.
                    if ((c < 8152 || c > 8155  ) &&
                        (c < 8168 || c > 8172  ) &&
                        (c < 8184 || c > 8187  )   ) return false;
                  }
                } else {
                  if (c < 8459) {
                    // Values 8450..8458: 8450 and 8455.
                    if ((c < 8450 || c > 8450  ) &&
                        (c < 8455 || c > 8455  )   ) return false;
                  } else {
                    // Values 8459..8472: 8459..8461, 8464..8466 and 8469.
                    if ((c < 8459 || c > 8461  ) &&
                        (c < 8464 || c > 8466  ) &&
                        (c < 8469 || c > 8469  )   ) return false;
                  }
                }
              } else {
                if (c < 8496) {
                  if (c < 8486) {
                    // Values 8473..8485: 8473..8477 and 8484.
                    if ((c < 8473 || c > 8477  ) &&
                        (c < 8484 || c > 8484  )   ) return false;
                  } else {
                    // Values 8486..8495: 8486, 8488 and 8490..8493.
                    if ((c < 8486 || c > 8486  ) &&
                        (c < 8488 || c > 8488  ) &&
                        (c < 8490 || c > 8493  )   ) return false;
                  }
                } else {
                  if (c < 8517) {
                    // Values 8496..8516: 8496..8499 and 8510..8511.
                    if ((c < 8496 || c > 8499  ) &&
                        (c < 8510 || c > 8511  )   ) return false;
                  } else {
                    // Values 8517..11359: 8517, 8579 and 11264..11310.
                    if ((c < 8517 || c > 8517  ) &&
                        (c < 8579 || c > 8579  ) &&
                        (c < 11264 || c > 11310  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 11416) {
              if (c < 11396) {
                if (c < 11373) {
                  if (c < 11367) {
                    // Values 11360..11366: 11360 and 11362..11364.
                    if ((c < 11360 || c > 11360  ) &&
                        (c < 11362 || c > 11364  )   ) return false;
                  } else {
                    // Values 11367..11372: 11367, 11369 and 11371.
                    if ((c < 11367 || c > 11367  ) &&
                        (c < 11369 || c > 11369  ) &&
                        (c < 11371 || c > 11371  )   ) return false;
                  }
                } else {
                  if (c < 11381) {
                    // Values 11373..11380: 11373..11376 and 11378.
                    if ((c < 11373 || c > 11376  ) &&
                        (c < 11378 || c > 11378  )   ) return false;
                  } else {
                    // Values 11381..11395: 11381, 11390..11392 and 11394. From 11394 the even run
                    // resumes up to 11490.
                    if ((c < 11381 || c > 11381  ) &&
                        (c < 11390 || c > 11392  ) &&
                        (c < 11394 || c > 11394  )   ) return false;
                  }
                }
              } else {
                if (c < 11406) {
                  if (c < 11400) {
                    if ((c < 11396 || c > 11396  ) &&
                        (c < 11398 || c > 11398  )   ) return false;
                  } else {
                    if ((c < 11400 || c > 11400  ) &&
                        (c < 11402 || c > 11402  ) &&
                        (c < 11404 || c > 11404  )   ) return false;
                  }
                } else {
                  if (c < 11410) {
                    if ((c < 11406 || c > 11406  ) &&
                        (c < 11408 || c > 11408  )   ) return false;
                  } else {
                    if ((c < 11410 || c > 11410  ) &&
                        (c < 11412 || c > 11412  ) &&
                        (c < 11414 || c > 11414  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 11436) {
                if (c < 11426) {
                  if (c < 11420) {
                    if ((c < 11416 || c > 11416  ) &&
                        (c < 11418 || c > 11418  )   ) return false;
                  } else {
                    if ((c < 11420 || c > 11420  ) &&
                        (c < 11422 || c > 11422  ) &&
                        (c < 11424 || c > 11424  )   ) return false;
                  }
                } else {
                  if (c < 11430) {
                    if ((c < 11426 || c > 11426  ) &&
                        (c < 11428 || c > 11428  )   ) return false;
                  } else {
                    if ((c < 11430 || c > 11430  ) &&
                        (c < 11432 || c > 11432  ) &&
                        (c < 11434 || c > 11434  )   ) return false;
                  }
                }
              } else {
                if (c < 11446) {
                  if (c < 11440) {
                    if ((c < 11436 || c > 11436  ) &&
                        (c < 11438 || c > 11438  )   ) return false;
                  } else {
                    if ((c < 11440 || c > 11440  ) &&
                        (c < 11442 || c > 11442  ) &&
                        (c < 11444 || c > 11444  )   ) return false;
                  }
                } else {
                  if (c < 11450) {
                    if ((c < 11446 || c > 11446  ) &&
                        (c < 11448 || c > 11448  )   ) return false;
                  } else {
                    if ((c < 11450 || c > 11450  ) &&
                        (c < 11452 || c > 11452  ) &&
                        (c < 11454 || c > 11454  )   ) return false;
                  }
                }
              }
            }
          }
        }
      } else {
        if (c < 42828) {
          if (c < 42596) {
            if (c < 11501) {
              if (c < 11474) {
                if (c < 11464) {
                  if (c < 11460) {
                    if ((c < 11456 || c > 11456  ) &&
                        (c < 11458 || c > 11458  )   ) return false;
                  } else {
                    if ((c < 11460 || c > 11460  ) &&
                        (c < 11462 || c > 11462  )   ) return false;
                  }
                } else {
                  if (c < 11468) {
                    if ((c < 11464 || c > 11464  ) &&
                        (c < 11466 || c > 11466  )   ) return false;
                  } else {
                    if ((c < 11468 || c > 11468  ) &&
                        (c < 11470 || c > 11470  ) &&
                        (c < 11472 || c > 11472  )   ) return false;
                  }
                }
              } else {
                if (c < 11484) {
                  if (c < 11478) {
                    if ((c < 11474 || c > 11474  ) &&
                        (c < 11476 || c > 11476  )   ) return false;
                  } else {
                    if ((c < 11478 || c > 11478  ) &&
                        (c < 11480 || c > 11480  ) &&
                        (c < 11482 || c > 11482  )   ) return false;
                  }
                } else {
                  if (c < 11488) {
                    if ((c < 11484 || c > 11484  ) &&
                        (c < 11486 || c > 11486  )   ) return false;
                  } else {
                    // Values 11488..11500: 11488, 11490 and 11499.
                    if ((c < 11488 || c > 11488  ) &&
                        (c < 11490 || c > 11490  ) &&
                        (c < 11499 || c > 11499  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 42576) {
                if (c < 42566) {
                  if (c < 42560) {
                    // Values 11501..42559: only 11501 and 11506, so the wide gap up to 42559
                    // returns false here.
                    if ((c < 11501 || c > 11501  ) &&
                        (c < 11506 || c > 11506  )   ) return false;
                  } else {
                    // Values 42560..42565: 42560, 42562 and 42564, the start of another even run.
                    if ((c < 42560 || c > 42560  ) &&
                        (c < 42562 || c > 42562  ) &&
                        (c < 42564 || c > 42564  )   ) return false;
                  }
                } else {
                  if (c < 42570) {
                    if ((c < 42566 || c > 42566  ) &&
                        (c < 42568 || c > 42568  )   ) return false;
                  } else {
                    if ((c < 42570 || c > 42570  ) &&
                        (c < 42572 || c > 42572  ) &&
                        (c < 42574 || c > 42574  )   ) return false;
                  }
                }
              } else {
                if (c < 42586) {
                  if (c < 42580) {
                    if ((c < 42576 || c > 42576  ) &&
                        (c < 42578 || c > 42578  )   ) return false;
                  } else {
                    if ((c < 42580 || c > 42580  ) &&
                        (c < 42582 || c > 42582  ) &&
                        (c < 42584 || c > 42584  )   ) return false;
                  }
                } else {
                  if (c < 42590) {
                    if ((c < 42586 || c > 42586  ) &&
                        (c < 42588 || c > 42588  )   ) return false;
                  } else {
                    if ((c < 42590 || c > 42590  ) &&
                        (c < 42592 || c > 42592  ) &&
                        (c < 42594 || c > 42594  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 42786) {
              if (c < 42632) {
                if (c < 42604) {
                  if (c < 42600) {
                    if ((c < 42596 || c > 42596  ) &&
                        (c < 42598 || c > 42598  )   ) return false;
                  } else {
                    if ((c < 42600 || c > 42600  ) &&
                        (c < 42602 || c > 42602  )   ) return false;
                  }
                } else {
                  if (c < 42626) {
                    // Values 42604..42625: 42604 and 42624.
                    if ((c < 42604 || c > 42604  ) &&
                        (c < 42624 || c > 42624  )   ) return false;
                  } else {
                    if ((c < 42626 || c > 42626  ) &&
                        (c < 42628 || c > 42628  ) &&
                        (c < 42630 || c > 42630  )   ) return false;
                  }
                }
              } else {
                if (c < 42642) {
                  if (c < 42636) {
                    if ((c < 42632 || c > 42632  ) &&
                        (c < 42634 || c > 42634  )   ) return false;
                  } else {
                    if ((c < 42636 || c > 42636  ) &&
                        (c < 42638 || c > 42638  ) &&
                        (c < 42640 || c > 42640  )   ) return false;
                  }
                } else {
                  if (c < 42646) {
                    if ((c < 42642 || c > 42642  ) &&
                        (c < 42644 || c > 42644  )   ) return false;
                  } else {
                    if ((c < 42646 || c > 42646  ) &&
                        (c < 42648 || c > 42648  ) &&
                        (c < 42650 || c > 42650  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 42808) {
                if (c < 42796) {
                  if (c < 42790) {
                    if ((c < 42786 || c > 42786  ) &&
                        (c < 42788 || c > 42788  )   ) return false;
                  } else {
                    if ((c < 42790 || c > 42790  ) &&
                        (c < 42792 || c > 42792  ) &&
                        (c < 42794 || c > 42794  )   ) return false;
                  }
                } else {
                  if (c < 42802) {
                    if ((c < 42796 || c > 42796  ) &&
                        (c < 42798 || c > 42798  )   ) return false;
                  } else {
                    if ((c < 42802 || c > 42802  ) &&
                        (c < 42804 || c > 42804  ) &&
                        (c < 42806 || c > 42806  )   ) return false;
                  }
                }
              } else {
                if (c < 42818) {
                  if (c < 42812) {
                    if ((c < 42808 || c > 42808  ) &&
                        (c < 42810 || c > 42810  )   ) return false;
                  } else {
                    if ((c < 42812 || c > 42812  ) &&
                        (c < 42814 || c > 42814  ) &&
                        (c < 42816 || c > 42816  )   ) return false;
                  }
                } else {
                  if (c < 42822) {
                    if ((c < 42818 || c > 42818  ) &&
                        (c < 42820 || c > 42820  )   ) return false;
                  } else {
                    if ((c < 42822 || c > 42822  ) &&
                        (c < 42824 || c > 42824  ) &&
                        (c < 42826 || c > 42826  )   ) return false;
                  }
                }
              }
            }
          }
        } else {
          if (c < 42922) {
            if (c < 42875) {
              if (c < 42846) {
                if (c < 42836) {
                  if (c < 42832) {
                    if ((c < 42828 || c > 42828  ) &&
                        (c < 42830 || c > 42830  )   ) return false;
                  } else {
                    if ((c < 42832 || c > 42832  ) &&
                        (c < 42834 || c > 42834  )   ) return false;
                  }
                } else {
                  if (c < 42840) {
                    if ((c < 42836 || c > 42836  ) &&
                        (c < 42838 || c > 42838  )   ) return false;
                  } else {
                    if ((c < 42840 || c > 42840  ) &&
                        (c < 42842 || c > 42842  ) &&
                        (c < 42844 || c > 42844  )   ) return false;
                  }
                }
              } else {
                if (c < 42856) {
                  if (c < 42850) {
                    if ((c < 42846 || c > 42846  ) &&
                        (c < 42848 || c > 42848  )   ) return false;
                  } else {
                    if ((c < 42850 || c > 42850  ) &&
                        (c < 42852 || c > 42852  ) &&
                        (c < 42854 || c > 42854  )   ) return false;
                  }
                } else {
                  if (c < 42860) {
                    if ((c < 42856 || c > 42856  ) &&
                        (c < 42858 || c > 42858  )   ) return false;
                  } else {
                    // Values 42860..42874: 42860, 42862 and 42873.
                    if ((c < 42860 || c > 42860  ) &&
                        (c < 42862 || c > 42862  ) &&
                        (c < 42873 || c > 42873  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 42902) {
                if (c < 42886) {
                  if (c < 42880) {
                    // Values 42875..42879: 42875 and 42877..42878.
                    if ((c < 42875 || c > 42875  ) &&
                        (c < 42877 || c > 42878  )   ) return false;
                  } else {
                    // Values 42880..42885: 42880, 42882 and 42884.
                    if ((c < 42880 || c > 42880  ) &&
                        (c < 42882 || c > 42882  ) &&
                        (c < 42884 || c > 42884  )   ) return false;
                  }
                } else {
                  if (c < 42893) {
                    // Values 42886..42892: 42886 and 42891.
                    if ((c < 42886 || c > 42886  ) &&
                        (c < 42891 || c > 42891  )   ) return false;
                  } else {
                    // Values 42893..42901: 42893, 42896 and 42898.
                    if ((c < 42893 || c > 42893  ) &&
                        (c < 42896 || c > 42896  ) &&
                        (c < 42898 || c > 42898  )   ) return false;
                  }
                }
              } else {
                if (c < 42912) {
                  if (c < 42906) {
                    if ((c < 42902 || c > 42902  ) &&
                        (c < 42904 || c > 42904  )   ) return false;
                  } else {
                    if ((c < 42906 || c > 42906  ) &&
                        (c < 42908 || c > 42908  ) &&
                        (c < 42910 || c > 42910  )   ) return false;
                  }
                } else {
                  if (c < 42916) {
                    if ((c < 42912 || c > 42912  ) &&
                        (c < 42914 || c > 42914  )   ) return false;
                  } else {
                    if ((c < 42916 || c > 42916  ) &&
                        (c < 42918 || c > 42918  ) &&
                        (c < 42920 || c > 42920  )   ) return false;
                  }
                }
              }
            }
          } else {
            if (c < 120077) {
              if (c < 119912) {
                if (c < 66736) {
                  if (c < 42934) {
                    // Values 42922..42933: 42922..42926 and 42928..42932.
                    if ((c < 42922 || c > 42926  ) &&
                        (c < 42928 || c > 42932  )   ) return false;
                  } else {
                    // Values 42934..66735: 42934, 65313..65338 and 66560..66599.
                    if ((c < 42934 || c > 42934  ) &&
                        (c < 65313 || c > 65338  ) &&
                        (c < 66560 || c > 66599  )   ) return false;
                  }
                } else {
                  if (c < 71840) {
                    // Values 66736..71839: 66736..66771 and 68736..68786.
                    if ((c < 66736 || c > 66771  ) &&
                        (c < 68736 || c > 68786  )   ) return false;
                  } else {
                    // Values 71840..119911: 71840..71871, 119808..119833 and 119860..119885.
                    if ((c < 71840 || c > 71871  ) &&
                        (c < 119808 || c > 119833  ) &&
                        (c < 119860 || c > 119885  )   ) return false;
                  }
                }
              } else {
                if (c < 119977) {
                  if (c < 119966) {
                    // Values 119912..119965: 119912..119937 and 119964.
                    if ((c < 119912 || c > 119937  ) &&
                        (c < 119964 || c > 119964  )   ) return false;
                  } else {
                    // Values 119966..119976: 119966..119967, 119970 and 119973..119974.
                    if ((c < 119966 || c > 119967  ) &&
                        (c < 119970 || c > 119970  ) &&
                        (c < 119973 || c > 119974  )   ) return false;
                  }
                } else {
                  if (c < 120016) {
                    // Values 119977..120015: 119977..119980 and 119982..119989.
                    if ((c < 119977 || c > 119980  ) &&
                        (c < 119982 || c > 119989  )   ) return false;
                  } else {
                    // Values 120016..120076: 120016..120041, 120068..120069 and 120071..120074.
                    if ((c < 120016 || c > 120041  ) &&
                        (c < 120068 || c > 120069  ) &&
                        (c < 120071 || c > 120074  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 120328) {
                if (c < 120134) {
                  if (c < 120120) {
                    // Values 120077..120119: 120077..120084 and 120086..120092.
                    if ((c < 120077 || c > 120084  ) &&
                        (c < 120086 || c > 120092  )   ) return false;
                  } else {
                    // Values 120120..120133: 120120..120121, 120123..120126 and 120128..120132.
                    if ((c < 120120 || c > 120121  ) &&
                        (c < 120123 || c > 120126  ) &&
                        (c < 120128 || c > 120132  )   ) return false;
                  }
                } else {
                  if (c < 120172) {
                    // Values 120134..120171: 120134 and 120138..120144.
                    if ((c < 120134 || c > 120134  ) &&
                        (c < 120138 || c > 120144  )   ) return false;
                  } else {
                    // Values 120172..120327: three 26-value ranges, 120172..120197, 120224..120249
                    // and 120276..120301.
                    if ((c < 120172 || c > 120197  ) &&
                        (c < 120224 || c > 120249  ) &&
                        (c < 120276 || c > 120301  )   ) return false;
                  }
                }
              } else {
                if (c < 120604) {
                  if (c < 120432) {
                    // Values 120328..120431: 120328..120353 and 120380..120405.
                    if ((c < 120328 || c > 120353  ) &&
                        (c < 120380 || c > 120405  )   ) return false;
                  } else {
                    // Values 120432..120603: 120432..120457, 120488..120512 and 120546..120570.
                    // 120513 returns false here; isSm accepts it.
                    if ((c < 120432 || c > 120457  ) &&
                        (c < 120488 || c > 120512  ) &&
                        (c < 120546 || c > 120570  )   ) return false;
                  }
                } else {
                  if (c < 120720) {
                    // Values 120604..120719: 120604..120628 and 120662..120686.
                    if ((c < 120604 || c > 120628  ) &&
                        (c < 120662 || c > 120686  )   ) return false;
                  } else {
                    // The last leaf, for every c from 120720 up: 120720..120744, 120778 and
                    // 125184..125217. Any larger c makes all three outside-tests true and returns
                    // false.
                    if ((c < 120720 || c > 120744  ) &&
                        (c < 120778 || c > 120778  ) &&
                        (c < 125184 || c > 125217  )   ) return false;
                  }
                }
              }
            }
          }
        }
      }
    }

    // Reached only when the chosen leaf's && chain is false, which means c lies in one of that
    // leaf's ranges. A leaf removed or left without its condition would make every value in its
    // interval count as uppercase.
    return true;
  }

/**
 * Holds only static predicates; being abstract keeps it from being instantiated directly.
 */
	// Unicode general category Mc (spacing combining mark), as a binary search over code-point ranges.
	public static boolean isMc(final int c) {
		// Each leaf is one || condition of two or three ranges or single values. A value that
		// matches no leaf falls out of the nested ifs to the final return false. The top split at
		// 7078 divides a lower half from an upper half that runs past 0xFFFF. Example: 2366 is
		// below 7078, 3402, 2887, 2519 and 2382 but not below 2366, so it matches 2366..2368. 2365
		// takes the leaf before it and returns false.
		if (c<7078) {
			if (c<3402) {
				if (c<2887) {
					if (c<2519) {
						if (c<2382) {
							if (c<2366) {
								// Leftmost leaf, for every c below 2366, negative input included:
								// only 2307 and 2363.
								if (c==2307 || c==2363) return true;
							} else {
								// Values 2366..2381: 2366..2368 and 2377..2380. 2369..2376 return
								// false here; isMn accepts them.
								if (c>=2366 && c<=2368 || c>=2377 && c<=2380) return true;
							}
						} else {
							if (c<2494) {
								// Values 2382..2493: 2382..2383 and 2434..2435.
								if (c>=2382 && c<=2383 || c>=2434 && c<=2435) return true;
							} else {
								// Values 2494..2518: 2494..2496, 2503..2504 and 2507..2508.
								if (c>=2494 && c<=2496 || c>=2503 && c<=2504 || c>=2507 && c<=2508) return true;
							}
						}
					} else {
						if (c<2761) {
							if (c<2622) {
								// Values 2519..2621: only 2519 and 2563.
								if (c==2519 || c==2563) return true;
							} else {
								// Values 2622..2760: 2622..2624, 2691 and 2750..2752.
								if (c>=2622 && c<=2624 || c==2691 || c>=2750 && c<=2752) return true;
							}
						} else {
							if (c<2818) {
								// Values 2761..2817: 2761 and 2763..2764.
								if (c==2761 || c>=2763 && c<=2764) return true;
							} else {
								// Values 2818..2886: 2818..2819, 2878 and 2880. 2879, between
								// them, is an isMn value.
								if (c>=2818 && c<=2819 || c==2878 || c==2880) return true;
							}
						}
					}
				} else {
					if (c<3137) {
						if (c<3009) {
							if (c<2903) {
								// Values 2887..2902: 2887..2888 and 2891..2892.
								if (c>=2887 && c<=2888 || c>=2891 && c<=2892) return true;
							} else {
								// Values 2903..3008: 2903 and 3006..3007. 3008 is an isMn value.
								if (c==2903 || c>=3006 && c<=3007) return true;
							}
						} else {
							if (c<3018) {
								// Values 3009..3017: 3009..3010 and 3014..3016.
								if (c>=3009 && c<=3010 || c>=3014 && c<=3016) return true;
							} else {
								// Values 3018..3136: 3018..3020, 3031 and 3073..3075.
								if (c>=3018 && c<=3020 || c==3031 || c>=3073 && c<=3075) return true;
							}
						}
					} else {
						if (c<3274) {
							if (c<3262) {
								// Values 3137..3261: 3137..3140 and 3202..3203.
								if (c>=3137 && c<=3140 || c>=3202 && c<=3203) return true;
							} else {
								// Values 3262..3273: 3262, 3264..3268 and 3271..3272. 3263 is an
								// isMn value.
								if (c==3262 || c>=3264 && c<=3268 || c>=3271 && c<=3272) return true;
							}
						} else {
							if (c<3330) {
								// Values 3274..3329: 3274..3275 and 3285..3286.
								if (c>=3274 && c<=3275 || c>=3285 && c<=3286) return true;
							} else {
								// Values 3330..3401: 3330..3331, 3390..3392 and 3398..3400.
								if (c>=3330 && c<=3331 || c>=3390 && c<=3392 || c>=3398 && c<=3400) return true;
							}
						}
					}
				}
			} else {
				if (c<6070) {
					if (c<4145) {
						if (c<3544) {
							if (c<3458) {
								// Values 3402..3457: 3402..3404 and 3415. 3405 is an isMn value.
								if (c>=3402 && c<=3404 || c==3415) return true;
							} else {
								// Values 3458..3543: 3458..3459 and 3535..3537.
								if (c>=3458 && c<=3459 || c>=3535 && c<=3537) return true;
							}
						} else {
							if (c<3902) {
								// Values 3544..3901: 3544..3551 and 3570..3571.
								if (c>=3544 && c<=3551 || c>=3570 && c<=3571) return true;
							} else {
								// Values 3902..4144: 3902..3903, 3967 and 4139..4140.
								if (c>=3902 && c<=3903 || c==3967 || c>=4139 && c<=4140) return true;
							}
						}
					} else {
						if (c<4199) {
							if (c<4155) {
								// Values 4145..4154: 4145 and 4152. 4146..4151 and 4153..4154 are
								// isMn values.
								if (c==4145 || c==4152) return true;
							} else {
								// Values 4155..4198: 4155..4156, 4182..4183 and 4194..4196.
								if (c>=4155 && c<=4156 || c>=4182 && c<=4183 || c>=4194 && c<=4196) return true;
							}
						} else {
							if (c<4231) {
								// Values 4199..4230: 4199..4205 and 4227..4228.
								if (c>=4199 && c<=4205 || c>=4227 && c<=4228) return true;
							} else {
								// Values 4231..6069: 4231..4236, 4239 and 4250..4252.
								if (c>=4231 && c<=4236 || c==4239 || c>=4250 && c<=4252) return true;
							}
						}
					}
				} else {
					if (c<6753) {
						if (c<6448) {
							if (c<6087) {
								// Values 6070..6086: 6070 and 6078..6085. 6086 is an isMn value.
								if (c==6070 || c>=6078 && c<=6085) return true;
							} else {
								// Values 6087..6447: 6087..6088, 6435..6438 and 6441..6443.
								if (c>=6087 && c<=6088 || c>=6435 && c<=6438 || c>=6441 && c<=6443) return true;
							}
						} else {
							if (c<6681) {
								// Values 6448..6680: 6448..6449 and 6451..6456. 6450 is an isMn
								// value.
								if (c>=6448 && c<=6449 || c>=6451 && c<=6456) return true;
							} else {
								// Values 6681..6752: 6681..6682, 6741 and 6743.
								if (c>=6681 && c<=6682 || c==6741 || c==6743) return true;
							}
						}
					} else {
						if (c<6971) {
							if (c<6765) {
								// Values 6753..6764: 6753 and 6755..6756.
								if (c==6753 || c>=6755 && c<=6756) return true;
							} else {
								// Values 6765..6970: 6765..6770, 6916 and 6965.
								if (c>=6765 && c<=6770 || c==6916 || c==6965) return true;
							}
						} else {
							if (c<6979) {
								// Values 6971..6978: 6971 and 6973..6977. 6972 is an isMn value.
								if (c==6971 || c>=6973 && c<=6977) return true;
							} else {
								// Values 6979..7077: 6979..6980, 7042 and 7073.
								if (c>=6979 && c<=6980 || c==7042 || c==7073) return true;
							}
						}
					}
				}
			}
		} else {
			if (c<70067) {
				if (c<43453) {
					if (c<7410) {
						if (c<7150) {
							if (c<7143) {
								// Values 7078..7142: 7078..7079 and 7082.
								if (c>=7078 && c<=7079 || c==7082) return true;
							} else {
								// Values 7143..7149: 7143 and 7146..7148.
								if (c==7143 || c>=7146 && c<=7148) return true;
							}
						} else {
							if (c<7204) {
								// Values 7150..7203: 7150 and 7154..7155.
								if (c==7150 || c>=7154 && c<=7155) return true;
							} else {
								// Values 7204..7409: 7204..7211, 7220..7221 and 7393.
								if (c>=7204 && c<=7211 || c>=7220 && c<=7221 || c==7393) return true;
							}
						}
					} else {
						if (c<43188) {
							if (c<43043) {
								// Values 7410..43042: 7410..7411 and 12334..12335, with a long gap
								// between them.
								if (c>=7410 && c<=7411 || c>=12334 && c<=12335) return true;
							} else {
								// Values 43043..43187: 43043..43044, 43047 and 43136..43137.
								if (c>=43043 && c<=43044 || c==43047 || c>=43136 && c<=43137) return true;
							}
						} else {
							if (c<43395) {
								// Values 43188..43394: 43188..43203 and 43346..43347.
								if (c>=43188 && c<=43203 || c>=43346 && c<=43347) return true;
							} else {
								// Values 43395..43452: 43395, 43444..43445 and 43450..43451.
								if (c==43395 || c>=43444 && c<=43445 || c>=43450 && c<=43451) return true;
							}
						}
					}
				} else {
					if (c<44006) {
						if (c<43645) {
							if (c<43571) {
								if (c>=43453 && c<=43456 || c>=43567 && c<=43568) return true;
							} else {
								// Values 43571..43644: 43571..43572, 43597 and 43643.
								if (c>=43571 && c<=43572 || c==43597 || c==43643) return true;
							}
						} else {
							if (c<43758) {
								// Values 43645..43757: only 43645 and 43755.
								if (c==43645 || c==43755) return true;
							} else {
								// Values 43758..44005: 43758..43759, 43765 and 44003..44004.
								if (c>=43758 && c<=43759 || c==43765 || c>=44003 && c<=44004) return true;
							}
						}
					} else {
						if (c<69762) {
							if (c<44012) {
								if (c>=44006 && c<=44007 || c>=44009 && c<=44010) return true;
							} else {
								// Values 44012..69761: 44012, 69632 and 69634.
								if (c==44012 || c==69632 || c==69634) return true;
							}
						} else {
							if (c<69815) {
								// Values 69762..69814: 69762 and 69808..69810.
								if (c==69762 || c>=69808 && c<=69810) return true;
							} else {
								// Values 69815..70066: 69815..69816, 69932 and 70018.
								if (c>=69815 && c<=69816 || c==69932 || c==70018) return true;
							}
						}
					}
				}
			} else {
				if (c<70849) {
					if (c<70471) {
						if (c<70197) {
							if (c<70188) {
								if (c>=70067 && c<=70069 || c>=70079 && c<=70080) return true;
							} else {
								if (c>=70188 && c<=70190 || c>=70194 && c<=70195) return true;
							}
						} else {
							if (c<70402) {
								if (c==70197 || c>=70368 && c<=70370) return true;
							} else {
								// Values 70402..70470: 70402..70403, 70462..70463 and
								// 70465..70468. 70464 is an isMn value.
								if (c>=70402 && c<=70403 || c>=70462 && c<=70463 || c>=70465 && c<=70468) return true;
							}
						}
					} else {
						if (c<70720) {
							if (c<70487) {
								if (c>=70471 && c<=70472 || c>=70475 && c<=70477) return true;
							} else {
								if (c==70487 || c>=70498 && c<=70499 || c>=70709 && c<=70711) return true;
							}
						} else {
							if (c<70832) {
								// Values 70720..70831: 70720..70721 and 70725.
								if (c>=70720 && c<=70721 || c==70725) return true;
							} else {
								// Values 70832..70848: 70832..70834, 70841 and 70843..70846. 70842
								// and 70847..70848 are isMn values.
								if (c>=70832 && c<=70834 || c==70841 || c>=70843 && c<=70846) return true;
							}
						}
					}
				} else {
					if (c<71456) {
						if (c<71227) {
							if (c<71096) {
								if (c==70849 || c>=71087 && c<=71089) return true;
							} else {
								// Values 71096..71226: 71096..71099, 71102 and 71216..71218.
								if (c>=71096 && c<=71099 || c==71102 || c>=71216 && c<=71218) return true;
							}
						} else {
							if (c<71340) {
								// Values 71227..71339: 71227..71228 and 71230. 71229 is an isMn
								// value.
								if (c>=71227 && c<=71228 || c==71230) return true;
							} else {
								// Values 71340..71455: 71340, 71342..71343 and 71350.
								if (c==71340 || c>=71342 && c<=71343 || c==71350) return true;
							}
						}
					} else {
						if (c<72881) {
							if (c<72751) {
								// Values 71456..72750: 71456..71457 and 71462.
								if (c>=71456 && c<=71457 || c==71462) return true;
							} else {
								// Values 72751..72880: 72751, 72766 and 72873.
								if (c==72751 || c==72766 || c==72873) return true;
							}
						} else {
							if (c<94033) {
								// Values 72881..94032: 72881 and 72884.
								if (c==72881 || c==72884) return true;
							} else {
								// The last leaf, for every c from 94033 up: 94033..94078,
								// 119141..119142 and 119149..119154. Larger values return false.
								if (c>=94033 && c<=94078 || c>=119141 && c<=119142 || c>=119149 && c<=119154) return true;
							}
						}
					}
				}
			}
		}

		// Shared exit. Example: 3401 reaches the 3330..3401 leaf, whose last range ends at 3400,
		// and returns false here.
		return false;
	}

	// Unicode general category Me (enclosing mark).
	public static boolean isMe(final int c) {
		// Two-way split at 8413. 1160..1161 and 6846 are tested below it; 8413..8416, 8418..8420
		// and 42608..42610 from 8413 up. Example: 8417 takes the upper branch, falls between the
		// first two ranges and returns false.
		if (c<8413) {
			if (c>=1160 && c<=1161 || c==6846) return true;
		} else {
			if (c>=8413 && c<=8416 || c>=8418 && c<=8420 || c>=42608 && c<=42610) return true;
		}

		// Reached for every value outside those entries, negative input included.
		return false;
	}

// Static predicates that test whether a code point belongs to the nonspacing mark or decimal digit ranges.
    public static boolean isMn(final int codePoint) {
	// binary search over the code point ranges, unrolled into nested branches
	if (codePoint < 7080) {
	    // Two leaf styles are mixed here. Some leaves are an if inside a branch; others are an
	    // else-if whose condition is the leaf test and whose body returns true. In both styles a
	    // miss falls out of the chain to the final return false. The top level splits at 7080,
	    // 69759, 71341, 119163, 121505, 122915 and 125136, and values from 125136 up reach the
	    // last else-if.
	    if (codePoint < 3298) {
		if (codePoint < 2530) {
		    if (codePoint < 2027) {
			if (codePoint < 1611) {
			    if (codePoint < 1473) {
				if (codePoint < 1425) {
				    // Values below 1425: 768..879 and 1155..1159. The else-if after this block
				    // takes 1425..1472 and accepts 1425..1469 and 1471, so 1470 and 1472 return
				    // false.
				    if ((codePoint >= 768 && codePoint <= 879) || (codePoint >= 1155 && codePoint <= 1159 )) return true;
				} else if ((codePoint >= 1425 && codePoint <= 1469)
					|| (codePoint == 1471)) return true;
			    } else if (codePoint < 1479) {
				// Values 1473..1478: 1473..1474 and 1476..1477. The else-if after it takes
				// 1479..1610 and accepts 1479 and 1552..1562.
				if ((codePoint >= 1473 && codePoint <= 1474)
					|| (codePoint >= 1476 && codePoint <= 1477)) return true;
			    } else if ((codePoint == 1479) || (codePoint >= 1552 && codePoint <=1562 ))
				return true;
			} else if (codePoint < 1767) {
                            if (codePoint < 1750) {
			        // Values 1611..1749: 1611..1631 and 1648. Then 1750..1766 go to the else-if,
			        // which accepts 1750..1756 and 1759..1764.
			        if ((codePoint >= 1611 && codePoint <= 1631)
				    	|| (codePoint == 1648)) return true;
                            } else if ((codePoint >= 1750 && codePoint <=1756) 
				    || (codePoint >= 1759 && codePoint <= 1764)) return true;
			} else if (codePoint < 1809) {
                            // Values 1767..1808: 1767..1768 and 1770..1773. The else-if after it
                            // covers 1809..2026 and accepts 1809, 1840..1866 and 1958..1968.
                            if ((codePoint >= 1767 && codePoint <= 1768)
                            || (codePoint >= 1770 && codePoint <= 1773)) return true;
			} else if (codePoint == 1809 || (codePoint >= 1840 && codePoint <= 1866)
				|| (codePoint >= 1958 && codePoint <= 1968)) return true;
		    } else if (codePoint < 2364) {
			if (codePoint < 2089) {
			    if (codePoint < 2075) {
				// Values 2027..2074: 2027..2035 and 2070..2073. Values 2075..2088 go to the
				// else-if accepting 2075..2083 and 2085..2087, so 2084 returns false.
				if ((codePoint >= 2027 && codePoint <= 2035)
					|| (codePoint >= 2070 && codePoint <= 2073)) return true;
			    } else if ((codePoint >= 2075 && codePoint <= 2083)
				    || (
				    codePoint >= 2085 && codePoint <= 2087
				    )) return true;
			} else if (codePoint < 2260) {
			    // Values 2089..2259: 2089..2093 and 2137..2139. The else-if after it covers
			    // 2260..2363 and accepts 2260..2273, 2275..2306 and 2362.
			    if ((codePoint >= 2089 && codePoint <= 2093)
				    || (codePoint >= 2137 && codePoint <= 2139)) return true;
			} else if ((codePoint >= 2260 && codePoint <= 2273)
					|| (codePoint >= 2275 && codePoint <= 2306) || (codePoint == 2362))
				return true;
		    } else if (codePoint < 2402) {
			if (codePoint < 2381) {
			    // Values 2364..2380: 2364 and 2369..2376. The else-if covers 2381..2401 and
			    // accepts 2381 and 2385..2391.
			    if ((codePoint == 2364) || (codePoint >= 2369 && codePoint <= 2376))
				return true;
			} else if ((codePoint == 2381) || (codePoint >= 2385 && codePoint <= 2391))
				return true;
		    } else if (codePoint < 2492) {
			    // Values 2402..2491: the if accepts 2402..2403 and its else-if accepts 2433; every
			    // other value in the leaf returns false. Values 2492..2529 go to the next else-if,
			    // which accepts 2492, 2497..2500 and 2509.
			    if (codePoint >= 2402 && codePoint <= 2403) return true;
        		    else if (codePoint == 2433) return true;
		    } else if ((codePoint == 2492) || (codePoint >= 2497 && codePoint <= 2500)
				|| (codePoint == 2509)) return true;
		} else if (codePoint < 2881) {
		    if (codePoint < 2689) {
			if (codePoint < 2631) {
			    if (codePoint < 2620) {
				// Values 2530..2619: 2530..2531 and 2561..2562. Values 2620..2630 go to the
				// else-if accepting 2620 and 2625..2626.
				if ((codePoint >= 2530 && codePoint <= 2531)
					|| (codePoint >= 2561 && codePoint <= 2562)) return true;
			    } else if ((codePoint == 2620) || (codePoint >= 2625 && codePoint <= 2626))
				return true;
			} else if (codePoint < 2641) {
			    // Values 2631..2640: 2631..2632 and 2635..2637. The else-if for 2641..2688 accepts
			    // 2641, 2672..2673 and 2677.
			    if ((codePoint >= 2631 && codePoint <= 2632)
				|| (codePoint >= 2635 && codePoint <= 2637)) return true;
			} else if ((codePoint == 2641)
				|| (codePoint >= 2672 && codePoint <= 2673)
				|| (codePoint == 2677)) return true;
		    } else if (codePoint < 2765) {
			if (codePoint < 2753) {
			    // Values 2689..2752: 2689..2690 and 2748. The else-if for 2753..2764 accepts
			    // 2753..2757 and 2759..2760.
			    if ((codePoint >= 2689 && codePoint <= 2690) || (codePoint == 2748))
				return true;
			} else if ((codePoint >= 2753 && codePoint <= 2757)
				|| (codePoint >= 2759 && codePoint <= 2760)) return true;
		    } else if (codePoint < 2817) {
			// Values 2765..2816: 2765 and 2786..2787. Values 2817..2880 reach the else-if
			// accepting 2817, 2876 and 2879.
			if ((codePoint == 2765) || (codePoint >= 2786 && codePoint <= 2787))
				return true;
		    } else if ((codePoint == 2817) || (codePoint == 2876) || (codePoint == 2879))
			return true;
		} else if (codePoint < 3142) {
		    if (codePoint < 2946) {
			if (codePoint < 2902) {
			    // Values 2881..2901: 2881..2884 and 2893. Values 2902..2945 reach the else-if
			    // accepting 2902 and 2914..2915.
			    if ((codePoint >= 2881 && codePoint <= 2884) || (codePoint == 2893))
				return true;
			} else if ((codePoint == 2902)
				|| (codePoint >= 2914 && codePoint <= 2915)) return true;
		    } else if (codePoint < 3021) {
			// Values 2946..3020: 2946 and 3008. Values 3021..3141 reach the else-if accepting
			// 3021, 3072 and 3134..3136.
			if ((codePoint == 2946) || (codePoint == 3008))
				return true;
		    } else if ((codePoint == 3021) || (codePoint == 3072) || (codePoint >= 3134 && codePoint <= 3136))
			return true;
		} else if (codePoint < 3201) {
		    if (codePoint < 3157) {
			// Values 3142..3156: 3142..3144 and 3146..3149. Values 3157..3200 reach the else-if
			// accepting 3157..3158 and 3170..3171.
			if ((codePoint >= 3142 && codePoint <= 3144)
				|| (codePoint >= 3146 && codePoint <= 3149)) return true;
		    } else if ((codePoint >= 3157 && codePoint <= 3158)
			    || (codePoint >= 3170 && codePoint <= 3171)) return true;
		} else if (codePoint < 3263) {
		    // Values 3201..3262: 3201 and 3260. The last else-if of this part takes 3263..3297 and
		    // accepts 3263, 3270 and 3276..3277.
		    if ((codePoint == 3201) || (codePoint == 3260))
			return true;
		} else if ((codePoint == 3263) || (codePoint == 3270) || (codePoint >= 3276 && codePoint <= 3277))
		    return true;
	    } else if (codePoint < 4253) {
		if (codePoint < 3895) {
		    if (codePoint < 3633) {
			if (codePoint < 3426) {
			    if (codePoint < 3393) {
				// Values 3298..3392: 3298..3299 and 3329. Values 3393..3425 reach the else-if
				// accepting 3393..3396 and 3405.
				if ((codePoint >= 3298 && codePoint <= 3299)
					|| (codePoint == 3329)) return true;
			    } else if ((codePoint >= 3393 && codePoint <= 3396)
				    || (codePoint == 3405)) return true;
			} else if (codePoint < 3538) {
			    // Values 3426..3537: 3426..3427 and 3530. Values 3538..3632 reach the else-if
			    // accepting 3538..3540 and 3542.
			    if ((codePoint >= 3426 && codePoint <= 3427)
				    || (codePoint == 3530)) return true;
			} else if ((codePoint >= 3538 && codePoint <= 3540)
				|| (codePoint == 3542)) return true;
		    } else if (codePoint < 3764) {
			if (codePoint < 3655) {
			    // Values 3633..3654: 3633 and 3636..3642. Values 3655..3763 reach the else-if
			    // accepting 3655..3662 and 3761. 3634..3635 return false here; isLo accepts them.
			    if ((codePoint == 3633) || (codePoint >= 3636 && codePoint <= 3642))
				return true;
			} else if ((codePoint >= 3655 && codePoint <= 3662)
				|| (codePoint == 3761)) return true;
		    } else if (codePoint < 3784) {
			// Values 3764..3783: 3764..3769 and 3771..3772. Values 3784..3894 reach the else-if
			// accepting 3784..3789, 3864..3865 and 3893.
			if ((codePoint >= 3764 && codePoint <= 3769)
				|| (codePoint >= 3771 && codePoint <= 3772)) return true;
		    } else if (codePoint >= 3784 && codePoint <= 3789 || (codePoint >= 3864 && codePoint <= 3865)
			    || (codePoint == 3893)) return true;
		} else if (codePoint < 4146) {
		    if (codePoint < 3974) {
			if (codePoint < 3953) {
			    // Values 3895..3952: 3895 and 3897. Values 3953..3973 reach the else-if accepting
			    // 3953..3966 and 3968..3972. 3967, between those ranges, is an isMc value.
			    if ((codePoint == 3895) || (codePoint == 3897))
				return true;
			} else if ((codePoint >= 3953 && codePoint <= 3966)
				|| (codePoint >= 3968 && codePoint <= 3972)) return true;
		    } else if (codePoint < 3993) {
			// Values 3974..3992: 3974..3975 and 3981..3991. Values 3993..4145 reach the else-if
			// accepting 3993..4028, 4038 and 4141..4144.
			if ((codePoint >= 3974 && codePoint <= 3975)
				|| (codePoint >= 3981 && codePoint <= 3991)) return true;
		    } else if ((codePoint >= 3993 && codePoint <= 4028)
				|| (codePoint == 4038) || (codePoint >= 4141 && codePoint <= 4144))
			return true;
		} else if (codePoint < 4190) {
		    if (codePoint < 4157) {
			// Values 4146..4156: 4146..4151 and 4153..4154. 4152 returns false here; isMc accepts
			// it. Values 4157..4189 go to the else-if accepting 4157..4158 and 4184..4185.
			if ((codePoint >= 4146 && codePoint <= 4151)
				|| (codePoint >= 4153 && codePoint <= 4154)) return true;
		    } else if ((codePoint >= 4157 && codePoint <= 4158)
			    || (codePoint >= 4184 && codePoint <= 4185)) return true;
		} else if (codePoint < 4226) {
		    // Values 4190..4225: 4190..4192 and 4209..4212. Values 4226..4252 reach the else-if
		    // accepting 4226, 4229..4230 and 4237.
		    if ((codePoint >= 4190 && codePoint <= 4192)
			    || (codePoint >= 4209 && codePoint <= 4212)) return true;
		} else if ((codePoint == 4226) || (codePoint >= 4229 && codePoint <= 4230)
			|| (codePoint == 4237)) return true;
	    } else if (codePoint < 6679) {
		if (codePoint < 6089) {
		    if (codePoint < 5970) {
			if (codePoint < 5906) {
			    // Values 4253..5905: 4253 and 4957..4959. Values 5906..5969 go to the else-if
			    // accepting 5906..5908 and 5938..5940.
			    if ((codePoint == 4253) || (codePoint >= 4957 && codePoint <= 4959))
				return true;
			} else if ((codePoint >= 5906 && codePoint <= 5908)
				|| (codePoint >= 5938 && codePoint <= 5940)) return true;
		    } else if (codePoint < 6068) {
			// Values 5970..6067: 5970..5971 and 6002..6003. Values 6068..6088 reach the else-if
			// accepting 6068..6069, 6071..6077 and 6086. 6070 is left to isMc.
			if ((codePoint >= 5970 && codePoint <= 5971)
				|| (codePoint >= 6002 && codePoint <= 6003)) return true;
		    } else if ((codePoint >= 6068 && codePoint <= 6069)
			    || (codePoint >= 6071 && codePoint <= 6077) || (codePoint == 6086))
			return true;
		} else if (codePoint < 6313) {
		    if (codePoint < 6155) {
			// Values 6089..6154: 6089..6099 and 6109. Values 6155..6312 reach the else-if
			// accepting 6155..6157 and 6277..6278.
			if ((codePoint >= 6089 && codePoint <= 6099) || (codePoint == 6109))
			    return true;
		    } else if ((codePoint >= 6155 && codePoint <= 6157)
			    || (codePoint >= 6277 && codePoint <= 6278)) return true;
		} else if (codePoint < 6439) {
		    // Values 6313..6438: 6313 and 6432..6434. Values 6439..6678 reach the else-if
		    // accepting 6439..6440, 6450 and 6457..6459.
		    if ((codePoint == 6313) || (codePoint >= 6432 && codePoint <= 6434))
			return true;
		} else if ((codePoint >= 6439 && codePoint <= 6440) || (codePoint == 6450)
			|| (codePoint >= 6457 && codePoint <= 6459)) return true;
	    } else if (codePoint < 6832) {
		if (codePoint < 6752) {
		    if (codePoint < 6742) {
			// Values 6679..6741: 6679..6680 and 6683. Values 6742..6751 reach the else-if
			// accepting 6742 and 6744..6750. 6741 and 6743 are isMc values.
			if ((codePoint >= 6679 && codePoint <= 6680) || (codePoint == 6683))
			    return true;
		    } else if ((codePoint == 6742) || (codePoint >= 6744 && codePoint <= 6750))
			return true;
		} else if (codePoint < 6757) {
		    // Values 6752..6756: 6752 and 6754; 6753 returns false and isMc accepts it. Values
		    // 6757..6831 reach the else-if accepting 6757..6764, 6771..6780 and 6783.
		    if ((codePoint == 6752) || (codePoint == 6754))
			return true;
		} else if ((codePoint >= 6757 && codePoint <= 6764)
			|| (codePoint >= 6771 && codePoint <= 6780) || (codePoint == 6783))
		    return true;
	    } else if (codePoint < 6972) {
		if (codePoint < 6964) {
		    // Values 6832..6963: 6832..6845 and 6912..6915. Values 6964..6971 reach the else-if
		    // accepting 6964 and 6966..6970. 6846, just past the first range, is the isMe value.
		    if ((codePoint >= 6832 && codePoint <= 6845)
			    || (codePoint >= 6912 && codePoint <= 6915)) return true;
		} else if ((codePoint == 6964) || (codePoint >= 6966 && codePoint <= 6970))
		    return true;
	    } else if (codePoint < 7019) {
		// Values 6972..7018: 6972 and 6978. Values 7019..7079 reach the last else-if of the lower
		// half, which accepts 7019..7027, 7040..7041 and 7074..7077.
		if ((codePoint == 6972) || (codePoint == 6978))
		    return true;
	    } else if ((codePoint >= 7019 && codePoint <= 7027)
		    || (codePoint >= 7040 && codePoint <= 7041) || (codePoint >= 7074 && codePoint <= 7077))
		return true;
	}
	else if (codePoint < 69759) {
	    if (codePoint < 43335) {
		if (codePoint < 8417) {
		    if (codePoint < 7376) {
			if (codePoint < 7149) {
			    if (codePoint < 7142) {
				// Values 7080..7141: 7080..7081 and 7083..7085; 7082 is left to isMc. Values
				// 7142..7148 reach the else-if accepting 7142 and 7144..7145.
				if ((codePoint >= 7080 && codePoint <= 7081)
					|| (codePoint >= 7083 && codePoint <= 7085)) return true;
			    } else if ((codePoint == 7142)
				    || (codePoint >= 7144 && codePoint <= 7145)) return true;
			} else if (codePoint < 7212) {
			    // Values 7149..7211: 7149 and 7151..7153. Values 7212..7375 reach the else-if
			    // accepting 7212..7219 and 7222..7223.
			    if ((codePoint == 7149)
				    || (codePoint >= 7151 && codePoint <= 7153)) return true;
			} else if ((codePoint >= 7212 && codePoint <= 7219)
				|| (codePoint >= 7222 && codePoint <= 7223)) return true;
		    } else if (codePoint < 7412) {
			if (codePoint < 7394) {
			    // Values 7376..7393: 7376..7378 and 7380..7392. Values 7394..7411 reach the
			    // else-if accepting 7394..7400 and 7405.
			    if ((codePoint >= 7376 && codePoint <= 7378)
				    || (codePoint >= 7380 && codePoint <= 7392)) return true;
			} else if ((codePoint >= 7394 && codePoint <= 7400)
				|| (codePoint == 7405)) return true;
		    } else if (codePoint < 7616) {
			// Values 7412..7615: 7412 and 7416..7417. Values 7616..8416 reach the else-if
			// accepting 7616..7669, 7675..7679 and 8400..8412.
			if ((codePoint == 7412)
				|| (codePoint >= 7416 && codePoint <= 7417)) return true;
		    } else if ((codePoint >= 7616 && codePoint <= 7669)
				|| (codePoint >= 7675 && codePoint <= 7679)
				|| (codePoint >= 8400 && codePoint <= 8412)) return true;
		} else if (codePoint < 42654) {
		    if (codePoint < 11744) {
			if (codePoint < 11503) {
			    // Values 8417..11502: 8417 and 8421..8432. 8418..8420 return false here; isMe
			    // accepts them. Values 11503..11743 go to the else-if accepting 11503..11505 and
			    // 11647.
			    if ((codePoint == 8417)
				    || (codePoint >= 8421 && codePoint <= 8432)) return true;
			} else if ((codePoint >= 11503 && codePoint <= 11505)
				|| (codePoint == 11647)) return true;
		    } else if (codePoint < 12441) {
			// Values 11744..12440: 11744..11775 and 12330..12333. Values 12441..42653 reach the
			// else-if accepting 12441..12442, 42607 and 42612..42621.
			if ((codePoint >= 11744 && codePoint <= 11775)
				|| (codePoint >= 12330 && codePoint <= 12333)) return true;
		    } else if (
				(codePoint >= 12441 && codePoint <= 12442)
				|| (codePoint == 42607)
				|| (codePoint >= 42612 && codePoint <= 42621)) return true;
		} else if (codePoint < 43019) {
		    if (codePoint < 43010) {
			// Values 42654..43009: 42654..42655 and 42736..42737. Values 43010..43018 reach the
			// else-if accepting 43010 and 43014.
			if ((codePoint >= 42654 && codePoint <= 42655)
				|| (codePoint >= 42736 && codePoint <= 42737)) return true;
		    } else if ((codePoint == 43010) || (codePoint == 43014))
			return true;
		} else if (codePoint < 43204) {
		    // Values 43019..43203: 43019 and 43045..43046. Values 43204..43334 reach the else-if
		    // accepting 43204..43205, 43232..43249 and 43302..43309.
		    if ((codePoint == 43019) || (codePoint >= 43045 && codePoint <= 43046))
			return true;
		} else if ((codePoint >= 43204 && codePoint <= 43205)
			|| (codePoint >= 43232 && codePoint <= 43249) || (codePoint >= 43302 && codePoint <= 43309))
		    return true;
	    } else if (codePoint < 43766) {
		if (codePoint < 43587) {
		    if (codePoint < 43452) {
			if (codePoint < 43443) {
			    // Values 43335..43442: 43335..43345 and 43392..43394. Values 43443..43451 reach
			    // the else-if accepting 43443 and 43446..43449.
			    if ((codePoint >= 43335 && codePoint <= 43345)
				    || (codePoint >= 43392 && codePoint <= 43394)) return true;
			} else if ((codePoint == 43443)
				|| (codePoint >= 43446 && codePoint <= 43449)) return true;
		    } else if (codePoint < 43561) {
			// Values 43452..43560: 43452 and 43493. Values 43561..43586 reach the else-if
			// accepting 43561..43566, 43569..43570 and 43573..43574.
			if ((codePoint == 43452) || (codePoint == 43493))
			    return true;
		    } else if ((codePoint >= 43561 && codePoint <= 43566)
			    || (codePoint >= 43569 && codePoint <= 43570)
			    || (codePoint >= 43573 && codePoint <= 43574)) return true;
		} else if (codePoint < 43698) {
		    if (codePoint < 43644) {
			// Values 43587..43643: 43587 and 43596. Values 43644..43697 reach the else-if
			// accepting 43644 and 43696.
			if ((codePoint == 43587) || (codePoint == 43596))
			    return true;
		    } else if ((codePoint == 43644) || (codePoint == 43696))
			return true;
		} else if (codePoint < 43710) {
		    // Values 43698..43709: 43698..43700 and 43703..43704. Values 43710..43765 reach the
		    // else-if accepting 43710..43711, 43713 and 43756..43757.
		    if ((codePoint >= 43698 && codePoint <= 43700)
			    || (codePoint >= 43703 && codePoint <= 43704)) return true;
		} else if ((codePoint >= 43710 && codePoint <= 43711)
				|| (codePoint == 43713) || (codePoint >= 43756 && codePoint <= 43757))
			return true;
	    } else if (codePoint < 66422) {
		if (codePoint < 64286) {
		    if (codePoint < 44008) {
			// Values 43766..44007: 43766 and 44005. Values 44008..64285 reach the else-if
			// accepting 44008 and 44013.
			if ((codePoint == 43766) || (codePoint == 44005))
			    return true;
		    } else if ((codePoint == 44008) || (codePoint == 44013))
			return true;
		} else if (codePoint < 65056) {
		    // Values 64286..65055: 64286 and 65024..65039. Values 65056..66421 reach the else-if
		    // accepting 65056..65071, 66045 and 66272.
		    if ((codePoint == 64286)
			    || (codePoint >= 65024 && codePoint <= 65039)) return true;
		} else if ((codePoint >= 65056 && codePoint <= 65071)
			|| (codePoint == 66045) || (codePoint == 66272))
		    return true;
	    } else if (codePoint < 68152) {
		if (codePoint < 68101) {
		    // Values 66422..68100: 66422..66426 and 68097..68099. Values 68101..68151 reach the
		    // else-if accepting 68101..68102 and 68108..68111.
		    if ((codePoint >= 66422 && codePoint <= 66426)
			    || (codePoint >= 68097 && codePoint <= 68099)) return true;
		} else if ((codePoint >= 68101 && codePoint <= 68102)
			|| (codePoint >= 68108 && codePoint <= 68111)) return true;
	    } else if (codePoint < 68325) {
		// Values 68152..68324: 68152..68154 and 68159. Values 68325..69758 reach the last else-if
		// of this part, which accepts 68325..68326, 69633 and 69688..69702.
		if ((codePoint >= 68152 && codePoint <= 68154) || (codePoint == 68159))
		    return true;
	    } else if ((codePoint >= 68325 && codePoint <= 68326)
		    || (codePoint == 69633) || (codePoint >= 69688 && codePoint <= 69702))
		return true;
	} else if (codePoint < 71341) {
	    if (codePoint < 70464) {
		if (codePoint < 70090) {
		    if (codePoint < 69927) {
			if (codePoint < 69817) {
			    // Values 69759..69816: 69759..69761 and 69811..69814. Values 69817..69926 reach
			    // the else-if accepting 69817..69818 and 69888..69890.
			    if ((codePoint >= 69759 && codePoint <= 69761)
				    || (codePoint >= 69811 && codePoint <= 69814)) return true;
			} else if ((codePoint >= 69817 && codePoint <= 69818)
				|| (codePoint >= 69888 && codePoint <= 69890)) return true;
		    } else if (codePoint < 70003) {
			// Values 69927..70002: 69927..69931 and 69933..69940. 69932, between them, is an isMc
			// value.
			if ((codePoint >= 69927 && codePoint <= 69931)
				|| (codePoint >= 69933 && codePoint <= 69940)) return true;
		    } else if ((codePoint == 70003)
			    || (codePoint >= 70016 && codePoint <= 70017)
			    || (codePoint >= 70070 && codePoint <= 70078)) return true;
		} else if (codePoint < 70206) {
		    if (codePoint < 70196) {
			// Values 70090..70195: 70090..70092 and 70191..70193. Values 70196..70205 reach the
			// else-if accepting 70196 and 70198..70199.
			if ((codePoint >= 70090 && codePoint <= 70092)
				|| (codePoint >= 70191 && codePoint <= 70193)) return true;
		    } else if ((codePoint == 70196)
			    || (codePoint >= 70198 && codePoint <= 70199)) return true;
		} else if (codePoint < 70371) {
		    // Values 70206..70370: 70206 and 70367. Values 70371..70463 reach the else-if
		    // accepting 70371..70378, 70400..70401 and 70460.
		    if ((codePoint == 70206) || (codePoint == 70367))
			return true;
		} else if ((codePoint >= 70371 && codePoint <= 70378)
			|| (codePoint >= 70400 && codePoint <= 70401) || (codePoint == 70460))
		    return true;
	    } else if (codePoint < 70850) {
		if (codePoint < 70722) {
		    if (codePoint < 70512) {
			// Values 70464..70511: 70464 and 70502..70508. Values 70512..70721 reach the else-if
			// accepting 70512..70516 and 70712..70719.
			if ((codePoint == 70464)
				|| (codePoint >= 70502 && codePoint <= 70508)) return true;
		    } else if ((codePoint >= 70512 && codePoint <= 70516)
			    || (codePoint >= 70712 && codePoint <= 70719)) return true;
		} else if (codePoint < 70835) {
		    // Values 70722..70834: 70722..70724 and 70726; 70725 is an isMc value. Values
		    // 70835..70849 reach the else-if accepting 70835..70840, 70842 and 70847..70848.
		    if ((codePoint >= 70722 && codePoint <= 70724)
			    || (codePoint == 70726)) return true;
		} else if ((codePoint >= 70835 && codePoint <= 70840)
			|| (codePoint == 70842) || (codePoint >= 70847 && codePoint <= 70848))
		    return true;
	    } else if (codePoint < 71132) {
		if (codePoint < 71100) {
		    // Values 70850..71099: 70850..70851 and 71090..71093. Values 71100..71131 reach the
		    // else-if accepting 71100..71101 and 71103..71104.
		    if ((codePoint >= 70850 && codePoint <= 70851)
			    || (codePoint >= 71090 && codePoint <= 71093)) return true;
		} else if ((codePoint >= 71100 && codePoint <= 71101)
			|| (codePoint >= 71103 && codePoint <= 71104)) return true;
	    } else if (codePoint < 71229) {
		// Values 71132..71228: 71132..71133 and 71219..71226. Values 71229..71340 reach the
		// else-if accepting 71229, 71231..71232 and 71339.
		if ((codePoint >= 71132 && codePoint <= 71133)
			|| (codePoint >= 71219 && codePoint <= 71226)) return true;
	    } else if ((codePoint == 71229) || (codePoint >= 71231 && codePoint <= 71232)
		    || (codePoint == 71339)) return true;
	} else if (codePoint < 119163) {
	    if (codePoint < 72850) {
		if (codePoint < 71458) {
		    if (codePoint < 71351) {
			// Values 71341..71350: 71341 and 71344..71349. Values 71351..71457 reach the else-if
			// accepting 71351 and 71453..71455. 71342..71343 and 71350 are isMc values.
			if ((codePoint == 71341) || codePoint >= 71344 && codePoint <= 71349)
			    return true;
		    } else if ((codePoint == 71351)
				|| (codePoint >= 71453 && codePoint <= 71455)) return true;
		} else if (codePoint < 72752) {
		    // Values 71458..72751: 71458..71461 and 71463..71467. Values 72752..72849 reach the
		    // else-if accepting 72752..72758, 72760..72765 and 72767.
		    if ((codePoint >= 71458 && codePoint <= 71461)
			    || (codePoint >= 71463 && codePoint <= 71467)) return true;
		} else if ((codePoint >= 72752 && codePoint <= 72758)
				|| (codePoint >= 72760 && codePoint <= 72765)
				|| (codePoint == 72767))
			return true;
	    } else if (codePoint < 92912) {
		if (codePoint < 72882) {
		    // Values 72850..72881: 72850..72871 and 72874..72880. Values 72882..92911 reach the
		    // else-if accepting 72882..72883 and 72885..72886.
		    if ((codePoint >= 72850 && codePoint <= 72871)
			    || (codePoint >= 72874 && codePoint <= 72880)) return true;
		} else if ((codePoint >= 72882 && codePoint <= 72883)
			|| (codePoint >= 72885 && codePoint <= 72886)) return true;
	    } else if (codePoint < 94095) {
		// Values 92912..94094: 92912..92916 and 92976..92982. Values 94095..119162 reach the
		// else-if accepting 94095..94098, 113821..113822 and 119143..119145.
		if ((codePoint >= 92912 && codePoint <= 92916)
			|| (codePoint >= 92976 && codePoint <= 92982)) return true;
	    } else if ((codePoint >= 94095 && codePoint <= 94098)
			|| (codePoint >= 113821 && codePoint <= 113822)
			|| (codePoint >= 119143 && codePoint <= 119145))
		return true;
	} else if (codePoint < 121505) {
	    if (codePoint < 121344) {
		if (codePoint < 119210) {
		    // Values 119163..119209: 119163..119170 and 119173..119179. Values 119210..121343
		    // reach the else-if accepting 119210..119213 and 119362..119364.
		    if ((codePoint >= 119163 && codePoint <= 119170)
			    || (codePoint >= 119173 && codePoint <= 119179)) return true;
		} else if ((codePoint >= 119210 && codePoint <= 119213)
			|| (codePoint >= 119362 && codePoint <= 119364)) return true;
	    } else if (codePoint < 121461) {
		// Values 121344..121460: 121344..121398 and 121403..121452. Values 121461..121504 reach
		// the else-if accepting 121461, 121476 and 121499..121503.
		if ((codePoint >= 121344 && codePoint <= 121398)
			|| (codePoint >= 121403 && codePoint <= 121452)) return true;
	    } else if ((codePoint == 121461) || (codePoint == 121476)
			|| (codePoint >= 121499 && codePoint <= 121503)) return true;
	} else if (codePoint < 122915) {
	    if (codePoint < 122888) {
		// Values 121505..122887: 121505..121519 and 122880..122886. Values 122888..122914 reach
		// the else-if accepting 122888..122904 and 122907..122913.
		if ((codePoint >= 121505 && codePoint <= 121519)
			|| (codePoint >= 122880 && codePoint <= 122886)) return true;
	    } else if ((codePoint >= 122888 && codePoint <= 122904)
			|| (codePoint >= 122907 && codePoint <= 122913))
		return true;
	} else if (codePoint < 125136) {
	    // Values 122915..125135: 122915..122916 and 122918..122922.
	    if ((codePoint >= 122915 && codePoint <= 122916)
		    || (codePoint >= 122918 && codePoint <= 122922)) return true;
	} else if ((codePoint >= 125136 && codePoint <= 125142)
		|| (codePoint >= 125252 && codePoint <= 125258)
		|| (codePoint >= 917760 && codePoint <= 917999)) return true;
	// Reached by every value for which no branch returned true. Example: 917760 takes the last
	// else-if and returns true there, while 918000 fails that test and ends here.
	return false;
    }

    /**
     * Every decimal-digit range here is a run of ten consecutive values, such as 48..57 for
     * '0'..'9' or 1632..1641, except 120782..120831, which is fifty long. Each leaf joins two or
     * three runs with ||. Example: 1636 is below 7232, 3558, 2662 and 1984, so it reaches the
     * first leaf and matches 1632..1641.
     */
    public static boolean isNd(final int codePoint) {
        // binary search over the code point ranges, unrolled into nested branches
        if (codePoint < 7232) {
	    // Below 3558 the runs from '0'..'9' up to 3430..3439 are tested. The else-ifs after this
	    // block handle 3558..7231.
	    if (codePoint < 3558) {
		if (codePoint < 2662) {
	    	    if (codePoint < 1984) {
	    		// First leaf, for every value below 1984: 48..57, 1632..1641 and 1776..1785. '/'
	    		// (47), ':' (58) and negative values return false. Values 1984..2661 go to the
	    		// else-if accepting 1984..1993, 2406..2415 and 2534..2543.
	    		if ((codePoint >= 48 && codePoint <= 57)
	    			|| (codePoint >= 1632 && codePoint <= 1641)
	    			|| (codePoint >= 1776 && codePoint <= 1785)) return true;
	    	    } else if ((codePoint >= 1984 && codePoint <= 1993)
	    		    || (codePoint >= 2406 && codePoint <= 2415)
	    		    || (codePoint >= 2534 && codePoint <= 2543)) return true;
	    	} else if (codePoint < 3046) {
	    	    // Values 2662..3045: 2662..2671, 2790..2799 and 2918..2927.
	    	    if ((codePoint >= 2662 && codePoint <= 2671)
	    		    || (codePoint >= 2790 && codePoint <= 2799)
	    		    || (codePoint >= 2918 && codePoint <= 2927)) return true;
	    	} else if (codePoint < 3302) {
	    	    // Values 3046..3301: 3046..3055 and 3174..3183. The else-if after it takes
	    	    // 3302..3557 and accepts 3302..3311 and 3430..3439.
	    	    if ((codePoint >= 3046 && codePoint <= 3055)
	    		    || (codePoint >= 3174 && codePoint <= 3183)) return true;
	    	} else if ((codePoint >= 3302 && codePoint <= 3311)
	    		|| (codePoint >= 3430 && codePoint <= 3439)) return true;
	    } else if (codePoint < 6160) {
	    	if (codePoint < 3872) {
	    	    // Values 3558..3871: 3558..3567, 3664..3673 and 3792..3801.
	    	    if ((codePoint >= 3558 && codePoint <= 3567)
	    		    || (codePoint >= 3664 && codePoint <= 3673)
	    		    || (codePoint >= 3792 && codePoint <= 3801)) return true;
	    	} else if (codePoint < 4240) {
	    	    // Values 3872..4239: 3872..3881 and 4160..4169. Values 4240..6159 reach the
	    	    // else-if accepting 4240..4249 and 6112..6121.
	    	    if ((codePoint >= 3872 && codePoint <= 3881)
	    		    || (codePoint >= 4160 && codePoint <= 4169)) return true;
	    	} else if ((codePoint >= 4240 && codePoint <= 4249)
	    		|| (codePoint >= 6112 && codePoint <= 6121)) return true;
	    } else if (codePoint < 6784) {
	    	// Values 6160..6783: 6160..6169, 6470..6479 and 6608..6617.
	    	if ((codePoint >= 6160 && codePoint <= 6169)
	    		|| (codePoint >= 6470 && codePoint <= 6479)
	    		|| (codePoint >= 6608 && codePoint <= 6617)) return true;
	    } else if (codePoint < 6992) {
	    	// Values 6784..6991: 6784..6793 and 6800..6809. Values 6992..7231 reach the else-if
	    	// accepting 6992..7001 and 7088..7097.
	    	if ((codePoint >= 6784 && codePoint <= 6793)
	    		|| (codePoint >= 6800 && codePoint <= 6809)) return true;
	    } else if ((codePoint >= 6992 && codePoint <= 7001)
	    		|| (codePoint >= 7088 && codePoint <= 7097)) return true;
	} else if (codePoint < 69942) {
	    if (codePoint < 43504) {
	    	if (codePoint < 43216) {
	    	    // Values 7232..43215: 7232..7241, 7248..7257 and 42528..42537. Values 43216..43503
	    	    // reach the else-if accepting 43216..43225, 43264..43273 and 43472..43481.
	    	    if ((codePoint >= 7232 && codePoint <= 7241)
	    		    || (codePoint >= 7248 && codePoint <= 7257)
	    		    || (codePoint >= 42528 && codePoint <= 42537)) return true;
	    	} else if ((codePoint >= 43216 && codePoint <= 43225)
	    		|| (codePoint >= 43264 && codePoint <= 43273)
	    		|| (codePoint >= 43472 && codePoint <= 43481)) return true;
	    } else if (codePoint < 65296) {
	    	// Values 43504..65295: 43504..43513, 43600..43609 and 44016..44025.
	    	if ((codePoint >= 43504 && codePoint <= 43513)
	    		|| (codePoint >= 43600 && codePoint <= 43609)
	    		|| (codePoint >= 44016 && codePoint <= 44025)) return true;
	    } else if (codePoint < 69734) {
	    	// Values 65296..69733: 65296..65305 and 66720..66729. Values 69734..69941 reach the
	    	// else-if accepting 69734..69743 and 69872..69881.
	    	if ((codePoint >= 65296 && codePoint <= 65305)
	    		|| (codePoint >= 66720 && codePoint <= 66729)) return true;
	    } else if ((codePoint >= 69734 && codePoint <= 69743)
	    		|| (codePoint >= 69872 && codePoint <= 69881)) return true;
	} else if (codePoint < 71472) {
	    if (codePoint < 70736) {
	    	// Values 69942..70735: 69942..69951, 70096..70105 and 70384..70393.
	    	if ((codePoint >= 69942 && codePoint <= 69951)
	    		|| (codePoint >= 70096 && codePoint <= 70105)
	    		|| (codePoint >= 70384 && codePoint <= 70393)) return true;
	    } else if (codePoint < 71248) {
	    	// Values 70736..71247: 70736..70745 and 70864..70873. Values 71248..71471 reach the
	    	// else-if accepting 71248..71257 and 71360..71369.
	    	if ((codePoint >= 70736 && codePoint <= 70745)
	    		|| (codePoint >= 70864 && codePoint <= 70873)) return true;
	    } else if ((codePoint >= 71248 && codePoint <= 71257)
	    		|| (codePoint >= 71360 && codePoint <= 71369)) return true;
	} else if (codePoint < 92768) {
	    // Values 71472..92767: 71472..71481, 71904..71913 and 72784..72793.
	    if ((codePoint >= 71472 && codePoint <= 71481)
	    		|| (codePoint >= 71904 && codePoint <= 71913)
	    		|| (codePoint >= 72784 && codePoint <= 72793)) return true;
	} else if (codePoint < 120782) {
	    // Values 92768..120781: 92768..92777 and 93008..93017. From 120782 up, the last else-if
	    // accepts 120782..120831 and 125264..125273.
	    if ((codePoint >= 92768 && codePoint <= 92777)
	    		|| (codePoint >= 93008 && codePoint <= 93017)) return true;
	} else if ((codePoint >= 120782 && codePoint <= 120831)
	    	|| (codePoint >= 125264 && codePoint <= 125273)) return true;
	// Shared exit for every value outside the runs. Example: 65306, one past 65296..65305, reaches
	// the 65296..69733 leaf, fails both runs and ends here.
	return false;
    }

// Static tests that classify a code point as an open punctuation, currency, modifier symbol,
// other symbol, math symbol, line separator, paragraph separator or space separator.
	public static boolean isPs(final int cp) {
		// Every leaf is an == test on single values, because no two accepted values are adjacent.
		// The underscores in the numeric literals only group digits and do not change the values:
		// 10_647 is 10647. Example: '[' (91) is below 10_647, 10_096, 8_317, 3_900 and 123, so it
		// reaches the first leaf and matches cp == 91. ']' (93) reaches the same leaf and returns
		// false.
		if (cp < 10_647) {
			if (cp < 10_096) {
				if (cp < 8_317) {
					if (cp < 3_900) {
						if (cp < 123) {
							// Leftmost leaf, for every cp below 123: '(' (40) and '[' (91) only.
							if (cp == 40 || cp == 91) {
								return true;
							}
						} else if (cp == 123 || cp == 3_898) {
							// Values 123..3_899: '{' (123) and 3_898.
							return true;
						}
					} else if (cp < 8_218) {
						if (cp == 3_900 || cp == 5_787) {
							// Values 3_900..8_217: 3_900 and 5_787.
							return true;
						}
					} else if (cp == 8_218 || cp == 8_222 || cp == 8_261) {
						// Values 8_218..8_316: 8_218, 8_222 and 8_261.
						return true;
					}
				} else if (cp < 9_001) {
					if (cp < 8_968) {
						if (cp == 8_317 || cp == 8_333) {
							// Values 8_317..8_967: 8_317 and 8_333. The neighbouring 8_314..8_316
							// and 8_330..8_332 are isSm values.
							return true;
						}
					} else if (cp == 8_968 || cp == 8_970) {
						// Values 8_968..9_000: 8_968 and 8_970.
						return true;
					}
				} else if (cp < 10_090) {
					if (cp == 9_001 || cp == 10_088) {
						// Values 9_001..10_089: 9_001 and 10_088.
						return true;
					}
				} else if (cp == 10_090 || cp == 10_092 || cp == 10_094) {
					// From 10_090 the values step by two: 10_090, 10_092 and 10_094 here, then
					// 10_096, 10_098 and 10_100 in the next branch.
					return true;
				}
			} else if (cp < 10_627) {
				if (cp < 10_214) {
					if (cp < 10_100) {
						if (cp == 10_096 || cp == 10_098) {
							return true;
						}
					} else if (cp == 10_100 || cp == 10_181) {
						// Values 10_100..10_213: 10_100 and 10_181.
						return true;
					}
				} else if (cp < 10_218) {
					if (cp == 10_214 || cp == 10_216) {
						return true;
					}
				} else if (cp == 10_218 || cp == 10_220 || cp == 10_222) {
					// Values 10_218..10_626: 10_218, 10_220 and 10_222.
					return true;
				}
			} else if (cp < 10_637) {
				if (cp < 10_631) {
					if (cp == 10_627 || cp == 10_629) {
						return true;
					}
				} else if (cp == 10_631 || cp == 10_633 || cp == 10_635) {
					// Values 10_631..10_636: 10_631, 10_633 and 10_635, continuing the step of two
					// from 10_627.
					return true;
				}
			} else if (cp < 10_641) {
				if (cp == 10_637 || cp == 10_639) {
					return true;
				}
			} else if (cp == 10_641 || cp == 10_643 || cp == 10_645) {
				// Values 10_641..10_646: 10_641, 10_643 and 10_645. The next half begins at
				// 10_647.
				return true;
			}
		} else if (cp < 64_831) {
			if (cp < 12_296) {
				if (cp < 11_810) {
					if (cp < 10_714) {
						if (cp == 10_647 || cp == 10_712) {
							return true;
						}
					} else if (cp == 10_714 || cp == 10_748) {
						// Values 10_714..11_809: 10_714 and 10_748.
						return true;
					}
				} else if (cp < 11_814) {
					if (cp == 11_810 || cp == 11_812) {
						return true;
					}
				} else if (cp == 11_814 || cp == 11_816 || cp == 11_842) {
					// Values 11_814..12_295: 11_814, 11_816 and 11_842.
					return true;
				}
			} else if (cp < 12_308) {
				if (cp < 12_300) {
					if (cp == 12_296 || cp == 12_298) {
						return true;
					}
				} else if (cp == 12_300 || cp == 12_302 || cp == 12_304) {
					return true;
				}
			} else if (cp < 12_312) {
				if (cp == 12_308 || cp == 12_310) {
					return true;
				}
			} else if (cp == 12_312 || cp == 12_314 || cp == 12_317) {
				// Values 12_312..64_830: 12_312, 12_314 and 12_317. 12_316 returns false.
				return true;
			}
		} else if (cp < 65_091) {
			if (cp < 65_081) {
				if (cp < 65_077) {
					if (cp == 64_831 || cp == 65_047) {
						return true;
					}
				} else if (cp == 65_077 || cp == 65_079) {
					// Values 65_077..65_080: 65_077 and 65_079.
					return true;
				}
			} else if (cp < 65_085) {
				if (cp == 65_081 || cp == 65_083) {
					return true;
				}
			} else if (cp == 65_085 || cp == 65_087 || cp == 65_089) {
				// Values 65_085..65_090: 65_085, 65_087 and 65_089.
				return true;
			}
		} else if (cp < 65_288) {
			if (cp < 65_113) {
				if (cp == 65_091 || cp == 65_095) {
					return true;
				}
			} else if (cp == 65_113 || cp == 65_115 || cp == 65_117) {
				// Values 65_113..65_287: 65_113, 65_115 and 65_117.
				return true;
			}
		} else if (cp < 65_371) {
			if (cp == 65_288 || cp == 65_339) {
				// Values 65_288..65_370: 65_288 and 65_339.
				return true;
			}
		} else if (cp == 65_371 || cp == 65_375 || cp == 65_378) {
			// The last branch, for every cp from 65_371 up: 65_371, 65_375 and 65_378. Larger
			// values return false.
			return true;
		}
		// Shared exit. The closing counterparts, such as ')' (41), end here.
		return false;
	}

	/**
	 * The top split at 3_647 separates the low values from the rest. Example: '$' (36) is below
	 * 3_647, 2_546 and 1_423, so it matches cp == 36 in the first leaf. 8_352..8_382 is the
	 * longest range; 8_360 goes not below 3_647, below 65_020, not below 8_352, and matches there.
	 */
	public static boolean isSc(final int cp) {
		if (cp < 3_647) {
			if (cp < 2_546) {
				if (cp < 1_423) {
					// Leftmost leaf, for every cp below 1_423: 36 and 162..165.
					if (cp == 36 || cp >= 162 && cp <= 165) {
						return true;
					}
				} else if (cp == 1_423 || cp == 1_547) {
					// Values 1_423..2_545: 1_423 and 1_547.
					return true;
				}
			} else if (cp < 2_801) {
				if (cp >= 2_546 && cp <= 2_547 || cp == 2_555) {
					// Values 2_546..2_800: 2_546..2_547 and 2_555. 2_554 returns false here; isSo
					// accepts it.
					return true;
				}
			} else if (cp == 2_801 || cp == 3_065) {
				// Values 2_801..3_646: 2_801 and 3_065.
				return true;
			}
		} else if (cp < 65_020) {
			if (cp < 8_352) {
				// Values 3_647..8_351: 3_647 and 6_107.
				if (cp == 3_647 || cp == 6_107) {
					return true;
				}
			} else if (cp >= 8_352 && cp <= 8_382 || cp == 43_064) {
				// Values 8_352..65_019: the range 8_352..8_382 and 43_064.
				return true;
			}
		} else if (cp < 65_284) {
			if (cp == 65_020 || cp == 65_129) {
				// Values 65_020..65_283: 65_020 and 65_129.
				return true;
			}
		} else if (cp == 65_284 || cp >= 65_504 && cp <= 65_505 || cp >= 65_509 && cp <= 65_510) {
			// The last branch, for every cp from 65_284 up: 65_284, 65_504..65_505 and
			// 65_509..65_510. 65_506..65_508 return false.
			return true;
		}
		// Reached for every other value, negative input included.
		return false;
	}

	/**
	 * The top split at 8_127 and the later splits at 42_784 and 65_342 lead to leaves of up to
	 * three ranges. Example: '^' (94) is below 8_127, 722 and 175, so it matches the first leaf.
	 * The last branch ends at 127_999, so anything larger returns false.
	 */
	public static boolean isSk(final int cp) {
		if (cp < 8_127) {
			if (cp < 722) {
				if (cp < 175) {
					// Below 175: '^' (94), '`' (96) and 168.
					if (cp == 94 || cp == 96 || cp == 168) {
						return true;
					}
				} else if (cp < 184) {
					if (cp == 175 || cp == 180) {
						// Values 175..183: 175 and 180.
						return true;
					}
				} else if (cp == 184 || cp >= 706 && cp <= 709) {
					// Values 184..721: 184 and 706..709.
					return true;
				}
			} else if (cp < 751) {
				if (cp >= 722 && cp <= 735 || cp >= 741 && cp <= 747 || cp == 749) {
					// Values 722..750: 722..735, 741..747 and 749.
					return true;
				}
			} else if (cp < 900) {
				if (cp >= 751 && cp <= 767 || cp == 885) {
					// Values 751..899: 751..767 and 885.
					return true;
				}
			} else if (cp >= 900 && cp <= 901 || cp == 8_125) {
				// Values 900..8_126: 900..901 and 8_125.
				return true;
			}
		} else if (cp < 42_784) {
			if (cp < 8_173) {
				if (cp >= 8_127 && cp <= 8_129 || cp >= 8_141 && cp <= 8_143 || cp >= 8_157 && cp <= 8_159) {
					// Values 8_127..8_172: three three-value ranges, 8_127..8_129, 8_141..8_143
					// and 8_157..8_159.
					return true;
				}
			} else if (cp < 12_443) {
				if (cp >= 8_173 && cp <= 8_175 || cp >= 8_189 && cp <= 8_190) {
					// Values 8_173..12_442: 8_173..8_175 and 8_189..8_190.
					return true;
				}
			} else if (cp >= 12_443 && cp <= 12_444 || cp >= 42_752 && cp <= 42_774) {
				// Values 12_443..42_783: 12_443..12_444 and 42_752..42_774.
				return true;
			}
		} else if (cp < 65_342) {
			if (cp < 43_867) {
				if (cp >= 42_784 && cp <= 42_785 || cp >= 42_889 && cp <= 42_890) {
					// Values 42_784..43_866: 42_784..42_785 and 42_889..42_890.
					return true;
				}
			} else if (cp == 43_867 || cp >= 64_434 && cp <= 64_449) {
				// Values 43_867..65_341: 43_867 and 64_434..64_449.
				return true;
			}
		} else if (cp < 65_507) {
			if (cp == 65_342 || cp == 65_344) {
				// Values 65_342..65_506: 65_342 and 65_344.
				return true;
			}
		} else if (cp == 65_507 || cp >= 127_995 && cp <= 127_999) {
			// Values from 65_507 up: 65_507 and 127_995..127_999.
			return true;
		}
		// Shared exit for every value outside the listed ranges.
		return false;
	}

	/**
	 * The top split at 9_665 is followed by splits at 65_308 and 120_597 for the higher values.
	 * Example: '<' (60) is below 9_665, 8_523, 1_014, 172 and 124, so it matches 60..62. Above
	 * 120_500 the accepted values are single entries 26 or 32 apart: 120_513, 120_539, 120_571,
	 * 120_597 and so on.
	 */
	public static boolean isSm(final int cp) {
		if (cp < 9_665) {
			if (cp < 8_523) {
				if (cp < 1_014) {
					if (cp < 172) {
						if (cp < 124) {
							// Below 124: '+' (43) and '<'..'>' (60..62). '-' (45) returns false.
							if (cp == 43 || cp >= 60 && cp <= 62) {
								return true;
							}
						} else if (cp == 124 || cp == 126) {
							// Values 124..171: '|' (124) and '~' (126).
							return true;
						}
					} else if (cp < 215) {
						if (cp == 172 || cp == 177) {
							// Values 172..214: 172 and 177.
							return true;
						}
					} else if (cp == 215 || cp == 247) {
						// Values 215..1_013: 215 and 247.
						return true;
					}
				} else if (cp < 8_314) {
					if (cp < 8_260) {
						// Values 1_014..8_259: 1_014 and 1_542..1_544.
						if (cp == 1_014 || cp >= 1_542 && cp <= 1_544) {
							return true;
						}
					} else if (cp == 8_260 || cp == 8_274) {
						// Values 8_260..8_313: 8_260 and 8_274.
						return true;
					}
				} else if (cp < 8_472) {
					if (cp >= 8_314 && cp <= 8_316 || cp >= 8_330 && cp <= 8_332) {
						// Values 8_314..8_471: 8_314..8_316 and 8_330..8_332. 8_317 and 8_333
						// return false here; isPs accepts them.
						return true;
					}
				} else if (cp == 8_472 || cp >= 8_512 && cp <= 8_516) {
					// Values 8_472..8_522: 8_472 and 8_512..8_516.
					return true;
				}
			} else if (cp < 8_658) {
				if (cp < 8_611) {
					if (cp < 8_602) {
						if (cp == 8_523 || cp >= 8_592 && cp <= 8_596) {
							// Values 8_523..8_601: 8_523 and 8_592..8_596.
							return true;
						}
					} else if (cp >= 8_602 && cp <= 8_603 || cp == 8_608) {
						// Values 8_602..8_610: 8_602..8_603 and 8_608.
						return true;
					}
				} else if (cp < 8_622) {
					if (cp == 8_611 || cp == 8_614) {
						// Values 8_611..8_621: 8_611 and 8_614.
						return true;
					}
				} else if (cp == 8_622 || cp >= 8_654 && cp <= 8_655) {
					// Values 8_622..8_657: 8_622 and 8_654..8_655.
					return true;
				}
			} else if (cp < 9_084) {
				if (cp < 8_692) {
					if (cp == 8_658 || cp == 8_660) {
						// Values 8_658..8_691: 8_658 and 8_660.
						return true;
					}
				} else if (cp >= 8_692 && cp <= 8_959 || cp >= 8_992 && cp <= 8_993) {
					// Values 8_692..9_083: the long range 8_692..8_959 and 8_992..8_993.
					return true;
				}
			} else if (cp < 9_180) {
				if (cp == 9_084 || cp >= 9_115 && cp <= 9_139) {
					// Values 9_084..9_179: 9_084 and 9_115..9_139.
					return true;
				}
			} else if (cp >= 9_180 && cp <= 9_185 || cp == 9_655) {
				// Values 9_180..9_664: 9_180..9_185 and 9_655.
				return true;
			}
		} else if (cp < 65_308) {
			if (cp < 10_716) {
				if (cp < 10_183) {
					if (cp < 9_839) {
						if (cp == 9_665 || cp >= 9_720 && cp <= 9_727) {
							// Values 9_665..9_838: 9_665 and 9_720..9_727.
							return true;
						}
					} else if (cp == 9_839 || cp >= 10_176 && cp <= 10_180) {
						// Values 9_839..10_182: 9_839 and 10_176..10_180. 10_181 returns false
						// here; isPs accepts it.
						return true;
					}
				} else if (cp < 10_496) {
					if (cp >= 10_183 && cp <= 10_213 || cp >= 10_224 && cp <= 10_239) {
						// Values 10_183..10_495: 10_183..10_213 and 10_224..10_239. The even
						// values 10_214..10_222 between them are isPs values.
						return true;
					}
				} else if (cp >= 10_496 && cp <= 10_626 || cp >= 10_649 && cp <= 10_711) {
					// Values 10_496..10_715: 10_496..10_626 and 10_649..10_711. 10_627..10_648
					// return false here.
					return true;
				}
			} else if (cp < 64_297) {
				if (cp < 11_056) {
					if (cp >= 10_716 && cp <= 10_747 || cp >= 10_750 && cp <= 11_007) {
						// Values 10_716..11_055: 10_716..10_747 and 10_750..11_007.
						return true;
					}
				} else if (cp >= 11_056 && cp <= 11_076 || cp >= 11_079 && cp <= 11_084) {
					// Values 11_056..64_296: 11_056..11_076 and 11_079..11_084.
					return true;
				}
			} else if (cp < 65_124) {
				if (cp == 64_297 || cp == 65_122) {
					// Values 64_297..65_123: 64_297 and 65_122.
					return true;
				}
			} else if (cp >= 65_124 && cp <= 65_126 || cp == 65_291) {
				// Values 65_124..65_307: 65_124..65_126 and 65_291.
				return true;
			}
		} else if (cp < 120_597) {
			if (cp < 65_513) {
				if (cp < 65_374) {
					if (cp >= 65_308 && cp <= 65_310 || cp == 65_372) {
						// Values 65_308..65_373: 65_308..65_310 and 65_372.
						return true;
					}
				} else if (cp == 65_374 || cp == 65_506) {
					// Values 65_374..65_512: 65_374 and 65_506.
					return true;
				}
			} else if (cp < 120_539) {
				if (cp >= 65_513 && cp <= 65_516 || cp == 120_513) {
					// Values 65_513..120_538: 65_513..65_516 and 120_513.
					return true;
				}
			} else if (cp == 120_539 || cp == 120_571) {
				// Values 120_539..120_596: 120_539 and 120_571.
				return true;
			}
		} else if (cp < 120_713) {
			if (cp < 120_655) {
				if (cp == 120_597 || cp == 120_629) {
					// Values 120_597..120_654: 120_597 and 120_629.
					return true;
				}
			} else if (cp == 120_655 || cp == 120_687) {
				// Values 120_655..120_712: 120_655 and 120_687.
				return true;
			}
		} else if (cp < 120_771) {
			if (cp == 120_713 || cp == 120_745) {
				// Values 120_713..120_770: 120_713 and 120_745.
				return true;
			}
		} else if (cp == 120_771 || cp >= 126_704 && cp <= 126_705) {
			// The last branch, for every cp from 120_771 up: 120_771 and 126_704..126_705.
			return true;
		}
		// Shared exit for every value not listed.
		return false;
	}

	/**
	 * Leaves hold up to three ranges each. The top splits at 12_032 and 119_146 separate the lower
	 * values from the supplementary values, and the right edge continues through 127_504, 129_104,
	 * 129_328 and 129_360. Example: 169 is below 12_032, 8_489, 3_866, 2_038, 1_421 and 174, so it
	 * matches cp == 169 in the first leaf.
	 */
	public static boolean isSo(final int cp) {
		if (cp < 12_032) {
			if (cp < 8_489) {
				if (cp < 3_866) {
					if (cp < 2_038) {
						if (cp < 1_421) {
							if (cp < 174) {
								// Leftmost leaf, for every cp below 174: 166 and 169. Negative
								// input returns false here.
								if (cp == 166 || cp == 169) {
									return true;
								}
							} else if (cp == 174 || cp == 176 || cp == 1_154) {
								// Values 174..1_420: 174, 176 and 1_154.
								return true;
							}
						} else if (cp < 1_758) {
							if (cp >= 1_421 && cp <= 1_422 || cp >= 1_550 && cp <= 1_551) {
								// Values 1_421..1_757: 1_421..1_422 and 1_550..1_551.
								return true;
							}
						} else if (cp == 1_758 || cp == 1_769 || cp >= 1_789 && cp <= 1_790) {
							// Values 1_758..2_037: 1_758, 1_769 and 1_789..1_790.
							return true;
						}
					} else if (cp < 3_199) {
						if (cp < 2_928) {
							if (cp == 2_038 || cp == 2_554) {
								// Values 2_038..2_927: 2_038 and 2_554. The nearby 2_546..2_547
								// and 2_555 are isSc values.
								return true;
							}
						} else if (cp == 2_928 || cp >= 3_059 && cp <= 3_064 || cp == 3_066) {
							// Values 2_928..3_198: 2_928, 3_059..3_064 and 3_066. 3_065 returns
							// false here; isSc accepts it.
							return true;
						}
					} else if (cp < 3_841) {
						if (cp == 3_199 || cp == 3_407 || cp == 3_449) {
							// Values 3_199..3_840: 3_199, 3_407 and 3_449.
							return true;
						}
					} else if (cp >= 3_841 && cp <= 3_843 || cp == 3_859 || cp >= 3_861 && cp <= 3_863) {
						// Values 3_841..3_865: 3_841..3_843, 3_859 and 3_861..3_863.
						return true;
					}
				} else if (cp < 6_622) {
					if (cp < 4_039) {
						if (cp < 3_894) {
							// Values 3_866..3_893: 3_866..3_871 and 3_892. 3_893 is an isMn value.
							if (cp >= 3_866 && cp <= 3_871 || cp == 3_892) {
								return true;
							}
						} else if (cp == 3_894 || cp == 3_896 || cp >= 4_030 && cp <= 4_037) {
							// Values 3_894..4_038: 3_894, 3_896 and 4_030..4_037. 3_895 and 3_897
							// are isMn values, and 3_898 is an isPs value.
							return true;
						}
					} else if (cp < 4_254) {
						if (cp >= 4_039 && cp <= 4_044 || cp >= 4_046 && cp <= 4_047 || cp >= 4_053 && cp <= 4_056) {
							// Values 4_039..4_253: 4_039..4_044, 4_046..4_047 and 4_053..4_056.
							return true;
						}
					} else if (cp >= 4_254 && cp <= 4_255 || cp >= 5_008 && cp <= 5_017 || cp == 6_464) {
						// Values 4_254..6_621: 4_254..4_255, 5_008..5_017 and 6_464.
						return true;
					}
				} else if (cp < 8_456) {
					if (cp < 7_028) {
						// Values 6_622..7_027: 6_622..6_655 and 7_009..7_018.
						if (cp >= 6_622 && cp <= 6_655 || cp >= 7_009 && cp <= 7_018) {
							return true;
						}
					} else if (cp >= 7_028 && cp <= 7_036 || cp >= 8_448 && cp <= 8_449 || cp >= 8_451 && cp <= 8_454) {
						// Values 7_028..8_455: 7_028..7_036, 8_448..8_449 and 8_451..8_454. 8_450
						// is an isLu value.
						return true;
					}
				} else if (cp < 8_478) {
					if (cp >= 8_456 && cp <= 8_457 || cp == 8_468 || cp >= 8_470 && cp <= 8_471) {
						// Values 8_456..8_477: 8_456..8_457, 8_468 and 8_470..8_471. 8_469 is an
						// isLu value and 8_472 an isSm value.
						return true;
					}
				} else if (cp >= 8_478 && cp <= 8_483 || cp == 8_485 || cp == 8_487) {
					// Values 8_478..8_488: 8_478..8_483, 8_485 and 8_487. 8_484, 8_486 and 8_488
					// are isLu values.
					return true;
				}
			} else if (cp < 9_186) {
				if (cp < 8_615) {
					if (cp < 8_527) {
						if (cp < 8_506) {
							if (cp == 8_489 || cp == 8_494) {
								// Values 8_489..8_505: 8_489 and 8_494.
								return true;
							}
						} else if (cp >= 8_506 && cp <= 8_507 || cp == 8_522 || cp >= 8_524 && cp <= 8_525) {
							// Values 8_506..8_526: 8_506..8_507, 8_522 and 8_524..8_525. 8_523 is
							// an isSm value.
							return true;
						}
					} else if (cp < 8_604) {
						if (cp == 8_527 || cp >= 8_586 && cp <= 8_587 || cp >= 8_597 && cp <= 8_601) {
							// Values 8_527..8_603: 8_527, 8_586..8_587 and 8_597..8_601.
							// 8_592..8_596 are isSm values.
							return true;
						}
					} else if (cp >= 8_604 && cp <= 8_607 || cp >= 8_609 && cp <= 8_610 || cp >= 8_612 && cp <= 8_613) {
						// Values 8_604..8_614: 8_604..8_607, 8_609..8_610 and 8_612..8_613. 8_608,
						// 8_611 and 8_614 are isSm values.
						return true;
					}
				} else if (cp < 8_960) {
					if (cp < 8_656) {
						if (cp >= 8_615 && cp <= 8_621 || cp >= 8_623 && cp <= 8_653) {
							// Values 8_615..8_655: 8_615..8_621 and 8_623..8_653. 8_622 is an isSm
							// value.
							return true;
						}
					} else if (cp >= 8_656 && cp <= 8_657 || cp == 8_659 || cp >= 8_661 && cp <= 8_691) {
						// Values 8_656..8_959: 8_656..8_657, 8_659 and 8_661..8_691. 8_658 and
						// 8_660 are isSm values.
						return true;
					}
				} else if (cp < 9_003) {
					if (cp >= 8_960 && cp <= 8_967 || cp >= 8_972 && cp <= 8_991 || cp >= 8_994 && cp <= 9_000) {
						// Values 8_960..9_002: 8_960..8_967, 8_972..8_991 and 8_994..9_000. 8_968
						// and 8_970 are isPs values, and 8_992..8_993 are isSm values.
						return true;
					}
				} else if (cp >= 9_003 && cp <= 9_083 || cp >= 9_085 && cp <= 9_114 || cp >= 9_140 && cp <= 9_179) {
					// Values 9_003..9_185: 9_003..9_083, 9_085..9_114 and 9_140..9_179. 9_084 and
					// 9_115..9_139 are isSm values.
					return true;
				}
			} else if (cp < 11_008) {
				if (cp < 9_656) {
					if (cp < 9_280) {
						if (cp >= 9_186 && cp <= 9_214 || cp >= 9_216 && cp <= 9_254) {
							// Values 9_186..9_279: 9_186..9_214 and 9_216..9_254.
							return true;
						}
					} else if (cp >= 9_280 && cp <= 9_290 || cp >= 9_372 && cp <= 9_449 || cp >= 9_472 && cp <= 9_654) {
						// Values 9_280..9_655: 9_280..9_290, 9_372..9_449 and 9_472..9_654.
						return true;
					}
				} else if (cp < 9_840) {
					if (cp >= 9_656 && cp <= 9_664 || cp >= 9_666 && cp <= 9_719 || cp >= 9_728 && cp <= 9_838) {
						// Values 9_656..9_839: 9_656..9_664, 9_666..9_719 and 9_728..9_838. 9_665,
						// 9_720..9_727 and 9_839 are isSm values.
						return true;
					}
				} else if (cp >= 9_840 && cp <= 10_087 || cp >= 10_132 && cp <= 10_175 || cp >= 10_240 && cp <= 10_495) {
					// Values 9_840..11_007: 9_840..10_087, 10_132..10_175 and 10_240..10_495.
					return true;
				}
			} else if (cp < 11_197) {
				if (cp < 11_085) {
					if (cp >= 11_008 && cp <= 11_055 || cp >= 11_077 && cp <= 11_078) {
						// Values 11_008..11_084: 11_008..11_055 and 11_077..11_078. 11_056..11_076
						// are isSm values.
						return true;
					}
				} else if (cp >= 11_085 && cp <= 11_123 || cp >= 11_126 && cp <= 11_157 || cp >= 11_160 && cp <= 11_193) {
					// Values 11_085..11_196: 11_085..11_123, 11_126..11_157 and 11_160..11_193.
					return true;
				}
			} else if (cp < 11_493) {
				if (cp >= 11_197 && cp <= 11_208 || cp >= 11_210 && cp <= 11_217 || cp >= 11_244 && cp <= 11_247) {
					// Values 11_197..11_492: 11_197..11_208, 11_210..11_217 and 11_244..11_247.
					return true;
				}
			} else if (cp >= 11_493 && cp <= 11_498 || cp >= 11_904 && cp <= 11_929 || cp >= 11_931 && cp <= 12_019) {
				// Values 11_493..12_031: 11_493..11_498, 11_904..11_929 and 11_931..12_019.
				return true;
			}
		} else if (cp < 119_146) {
			if (cp < 43_065) {
				if (cp < 12_800) {
					if (cp < 12_342) {
						if (cp < 12_292) {
							if (cp >= 12_032 && cp <= 12_245 || cp >= 12_272 && cp <= 12_283) {
								// Values 12_032..12_291: 12_032..12_245 and 12_272..12_283.
								return true;
							}
						} else if (cp == 12_292 || cp >= 12_306 && cp <= 12_307 || cp == 12_320) {
							// Values 12_292..12_341: 12_292, 12_306..12_307 and 12_320.
							return true;
						}
					} else if (cp < 12_688) {
						if (cp >= 12_342 && cp <= 12_343 || cp >= 12_350 && cp <= 12_351) {
							// Values 12_342..12_687: 12_342..12_343 and 12_350..12_351.
							return true;
						}
					} else if (cp >= 12_688 && cp <= 12_689 || cp >= 12_694 && cp <= 12_703 || cp >= 12_736 && cp <= 12_771) {
						// Values 12_688..12_799: 12_688..12_689, 12_694..12_703 and
						// 12_736..12_771.
						return true;
					}
				} else if (cp < 12_992) {
					if (cp < 12_880) {
						if (cp >= 12_800 && cp <= 12_830 || cp >= 12_842 && cp <= 12_871) {
							// Values 12_800..12_879: 12_800..12_830 and 12_842..12_871.
							return true;
						}
					} else if (cp == 12_880 || cp >= 12_896 && cp <= 12_927 || cp >= 12_938 && cp <= 12_976) {
						// Values 12_880..12_991: 12_880, 12_896..12_927 and 12_938..12_976.
						return true;
					}
				} else if (cp < 42_128) {
					if (cp >= 12_992 && cp <= 13_054 || cp >= 13_056 && cp <= 13_311 || cp >= 19_904 && cp <= 19_967) {
						// Values 12_992..42_127: 12_992..13_054, 13_056..13_311 and
						// 19_904..19_967.
						return true;
					}
				} else if (cp >= 42_128 && cp <= 42_182 || cp >= 43_048 && cp <= 43_051 || cp >= 43_062 && cp <= 43_063) {
					// Values 42_128..43_064: 42_128..42_182, 43_048..43_051 and 43_062..43_063.
					// 43_064 is an isSc value.
					return true;
				}
			} else if (cp < 65_952) {
				if (cp < 65_517) {
					if (cp < 65_021) {
						if (cp == 43_065 || cp >= 43_639 && cp <= 43_641) {
							// Values 43_065..65_020: 43_065 and 43_639..43_641. 65_020 is an isSc
							// value.
							return true;
						}
					} else if (cp == 65_021 || cp == 65_508 || cp == 65_512) {
						// Values 65_021..65_516: 65_021, 65_508 and 65_512. 65_509..65_510 are
						// isSc values, and 65_513..65_516 are isSm values.
						return true;
					}
				} else if (cp < 65_913) {
					if (cp >= 65_517 && cp <= 65_518 || cp >= 65_532 && cp <= 65_533 || cp >= 65_847 && cp <= 65_855) {
						// Values 65_517..65_912: 65_517..65_518, 65_532..65_533 and
						// 65_847..65_855.
						return true;
					}
				} else if (cp >= 65_913 && cp <= 65_929 || cp >= 65_932 && cp <= 65_934 || cp >= 65_936 && cp <= 65_947) {
					// Values 65_913..65_951: 65_913..65_929, 65_932..65_934 and 65_936..65_947.
					return true;
				}
			} else if (cp < 92_988) {
				if (cp < 67_703) {
					if (cp == 65_952 || cp >= 66_000 && cp <= 66_044) {
						// Values 65_952..67_702: 65_952 and 66_000..66_044.
						return true;
					}
				} else if (cp >= 67_703 && cp <= 67_704 || cp == 68_296 || cp == 71_487) {
					// Values 67_703..92_987: 67_703..67_704, 68_296 and 71_487.
					return true;
				}
			} else if (cp < 118_784) {
				if (cp >= 92_988 && cp <= 92_991 || cp == 92_997 || cp == 113_820) {
					// Values 92_988..118_783: 92_988..92_991, 92_997 and 113_820.
					return true;
				}
			} else if (cp >= 118_784 && cp <= 119_029 || cp >= 119_040 && cp <= 119_078 || cp >= 119_081 && cp <= 119_140) {
				// Values 118_784..119_145: 118_784..119_029, 119_040..119_078 and
				// 119_081..119_140.
				return true;
			}
		} else if (cp < 127_504) {
			if (cp < 121_477) {
				if (cp < 119_365) {
					if (cp < 119_180) {
						if (cp >= 119_146 && cp <= 119_148 || cp >= 119_171 && cp <= 119_172) {
							// Values 119_146..119_179: 119_146..119_148 and 119_171..119_172.
							// 119_149..119_154 are isMc values, and 119_163..119_170 are isMn
							// values.
							return true;
						}
					} else if (cp >= 119_180 && cp <= 119_209 || cp >= 119_214 && cp <= 119_272 || cp >= 119_296 && cp <= 119_361) {
						return true;
					}
				} else if (cp < 121_399) {
					if (cp == 119_365 || cp >= 119_552 && cp <= 119_638 || cp >= 120_832 && cp <= 121_343) {
						return true;
					}
				} else if (cp >= 121_399 && cp <= 121_402 || cp >= 121_453 && cp <= 121_460 || cp >= 121_462 && cp <= 121_475) {
					return true;
				}
			} else if (cp < 127_169) {
				if (cp < 127_024) {
					if (cp >= 121_477 && cp <= 121_478 || cp >= 126_976 && cp <= 127_019) {
						return true;
					}
				} else if (cp >= 127_024 && cp <= 127_123 || cp >= 127_136 && cp <= 127_150 || cp >= 127_153 && cp <= 127_167) {
					return true;
				}
			} else if (cp < 127_280) {
				if (cp >= 127_169 && cp <= 127_183 || cp >= 127_185 && cp <= 127_221 || cp >= 127_248 && cp <= 127_278) {
					return true;
				}
			} else if (cp >= 127_280 && cp <= 127_339 || cp >= 127_344 && cp <= 127_404 || cp >= 127_462 && cp <= 127_490) {
				return true;
			}
		} else if (cp < 129_104) {
			if (cp < 128_736) {
				if (cp < 127_568) {
					if (cp >= 127_504 && cp <= 127_547 || cp >= 127_552 && cp <= 127_560) {
						return true;
					}
				} else if (cp >= 127_568 && cp <= 127_569 || cp >= 127_744 && cp <= 127_994 || cp >= 128_000 && cp <= 128_722) {
					return true;
				}
			} else if (cp < 128_896) {
				if (cp >= 128_736 && cp <= 128_748 || cp >= 128_752 && cp <= 128_758 || cp >= 128_768 && cp <= 128_883) {
					return true;
				}
			} else if (cp >= 128_896 && cp <= 128_980 || cp >= 129_024 && cp <= 129_035 || cp >= 129_040 && cp <= 129_095) {
				return true;
			}
		} else if (cp < 129_328) {
			if (cp < 129_168) {
				if (cp >= 129_104 && cp <= 129_113 || cp >= 129_120 && cp <= 129_159) {
					return true;
				}
			} else if (cp >= 129_168 && cp <= 129_197 || cp >= 129_296 && cp <= 129_310 || cp >= 129_312 && cp <= 129_319) {
				return true;
			}
		} else if (cp < 129_360) {
			if (cp == 129_328 || cp >= 129_331 && cp <= 129_342 || cp >= 129_344 && cp <= 129_355) {
				return true;
			}
		} else if (cp >= 129_360 && cp <= 129_374 || cp >= 129_408 && cp <= 129_425 || cp == 129_472) {
			return true;
		}
		return false;
	}

	public static boolean isZl(final int cp) {
		return cp == 0x2028;
	}

	public static boolean isZp(final int cp) {
		return cp == 0x2029;
	}

	public static boolean isZs(final int cp) {
		if (cp < 8_192) {
			if (cp == 32 || cp == 160 || cp == 5_760) {
				return true;
			}
		} else if (cp < 8_287) {
			if (cp >= 8_192 && cp <= 8_202 || cp == 8_239) {
				return true;
			}
		} else if (cp == 8_287 || cp == 12_288) {
			return true;
		}
		return false;
	}

    // The categories below have no hand-written range table; they use the JVM's Unicode data.
    static public boolean isLm(final int c) {
        return Character.getType(c) == Character.MODIFIER_LETTER;
    }

    static public boolean isNl(final int c) {
        return Character.getType(c) == Character.LETTER_NUMBER;
    }

    static public boolean isNo(final int c) {
        return Character.getType(c) == Character.OTHER_NUMBER;
    }

    static public boolean isPc(final int c) {
        return Character.getType(c) == Character.CONNECTOR_PUNCTUATION;
    }

    static public boolean isPd(final int c) {
        return Character.getType(c) == Character.DASH_PUNCTUATION;
    }

    static public boolean isPe(final int c) {
        return Character.getType(c) == Character.END_PUNCTUATION;
    }

    static public boolean isPf(final int c) {
        return Character.getType(c) == Character.FINAL_QUOTE_PUNCTUATION;
    }

    static public boolean isPi(final int c) {
        return Character.getType(c) == Character.INITIAL_QUOTE_PUNCTUATION;
    }

    static public boolean isPo(final int c) {
        return Character.getType(c) == Character.OTHER_PUNCTUATION;
    }
}
