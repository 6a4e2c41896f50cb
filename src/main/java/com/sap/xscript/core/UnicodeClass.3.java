package com.sap.xscript.core;

// Range checks for the letter categories "Lo" and "Lt".
public abstract class UnicodeClass {

    //Lo
    public static boolean isLo(final int c) {
        // Every branch below splits on a threshold that equals the first value tested in the
        // branch taken when c is at or above it. No range ever crosses a split point. A new or
        // widened range must fit wholly inside one leaf interval. If it crossed a threshold, the
        // part on the other side would never be reached and would silently return false.
        if (c < 42240) {
            if (c < 3648) {
                if (c < 2749) {
                    if (c < 2418) {
                        // Lower half of the range below 2418. Each nested level halves the
                        // remaining interval, so a lookup makes only a handful of comparisons
                        // before it reaches a leaf of at most three tests.
                        if (c < 1791) {
                            if (c < 1568) {
                                if (c < 448) {
                                    // Smallest values land in this leaf. Any negative int also
                                    // reaches it through the chain of "less than" tests, matches
                                    // none of the three values, and ends in false. Example: c =
                                    // 170 returns true here; c = 171 falls through and returns
                                    // false.
                                    if (c == 170) return true;
                                    if (c == 186) return true;
                                    if (c == 443) return true;
                                } else if (c < 1488) {
                                    // Four values, 448 through 451, all fall in the interval from
                                    // 448 up to below 1488. That interval is closed from below by
                                    // the else of the test against 448.
                                    if (c >= 448 && c <= 451) return true;
                                    if (c == 660) return true;
                                } else {
                                    // Worked path: c = 1500 is below 42240, 3648, 2749, 2418, 1791
                                    // and 1568, but not below 448 or 1488, so it arrives here. It
                                    // lies in 1488..1514 and returns true. The value c = 1515
                                    // arrives at the same leaf, misses both ranges and returns
                                    // false.
                                    if (c >= 1488 && c <= 1514) return true;
                                    if (c >= 1520 && c <= 1522) return true;
                                }
                            } else if (c < 1649) {
                                if (c >= 1568 && c <= 1599) return true;
                                if (c >= 1601 && c <= 1610) return true;
                                if (c >= 1646 && c <= 1647) return true;
                            } else if (c < 1774) {
                                // One wide range, 1649..1747, takes up most of this leaf. Its
                                // lower end is the split value 1649, and its upper end stays below
                                // the next split at 1774.
                                if (c >= 1649 && c <= 1747) return true;
                                if (c == 1749) return true;
                            } else {
                                if (c >= 1774 && c <= 1775) return true;
                                if (c >= 1786 && c <= 1788) return true;
                            }
                        } else if (c < 2112) {
                            if (c < 1869) {
                                if (c == 1791) return true;
                                if (c == 1808) return true;
                                if (c >= 1810 && c <= 1839) return true;
                            } else if (c < 1994) {
                                if (c >= 1869 && c <= 1957) return true;
                                if (c == 1969) return true;
                            } else {
                                if (c >= 1994 && c <= 2026) return true;
                                if (c >= 2048 && c <= 2069) return true;
                            }
                        } else if (c < 2308) {
                            // The two ranges 2208..2228 and 2230..2237 are kept apart because the
                            // single value 2229 between them must return false.
                            if (c >= 2112 && c <= 2136) return true;
                            if (c >= 2208 && c <= 2228) return true;
                            if (c >= 2230 && c <= 2237) return true;
                        } else if (c < 2384) {
                            if (c >= 2308 && c <= 2361) return true;
                            if (c == 2365) return true;
                        } else {
                            if (c == 2384) return true;
                            if (c >= 2392 && c <= 2401) return true;
                        }
                    } else if (c < 2579) {
                        if (c < 2493) {
                            if (c < 2451) {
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
                        if (c == 3024) return true;
                        if (c >= 3077 && c <= 3084) return true;
                    } else {
                        if (c >= 3086 && c <= 3088) return true;
                        if (c >= 3090 && c <= 3112) return true;
                    }
                } else if (c < 3333) {
                    if (c < 3218) {
                        if (c < 3168) {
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
                        if (c >= 3450 && c <= 3455) return true;
                        if (c >= 3461 && c <= 3478) return true;
                    } else {
                        if (c >= 3482 && c <= 3505) return true;
                        if (c >= 3507 && c <= 3515) return true;
                    }
                } else if (c < 3585) {
                    if (c == 3517) return true;
                    if (c >= 3520 && c <= 3526) return true;
                } else {
                    if (c >= 3585 && c <= 3632) return true;
                    if (c >= 3634 && c <= 3635) return true;
                }
            } else if (c < 5952) {
                if (c < 4213) {
                    if (c < 3773) {
                        if (c < 3737) {
                            if (c < 3719) {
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
                            if (c >= 4304 && c <= 4346) return true;
                        } else if (c < 4688) {
                            // Widest range in the subtree below 4802. Both ends, 4349 and 4680,
                            // lie inside the leaf interval from 4349 up to below 4688, as the
                            // split rule requires.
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
                        // The second range starts well above the first, at 5121. It still belongs
                        // to this leaf because the leaf covers everything from 4992 up to below
                        // 5743.
                        if (c >= 5121 && c <= 5740) return true;
                    }
                } else if (c < 5873) {
                    if (c >= 5743 && c <= 5759) return true;
                    if (c >= 5761 && c <= 5786) return true;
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
                            if (c >= 6016 && c <= 6067) return true;
                            if (c == 6108) return true;
                        } else {
                            if (c >= 6176 && c <= 6210) return true;
                            if (c >= 6212 && c <= 6263) return true;
                        }
                    } else if (c < 6320) {
                        if (c >= 6272 && c <= 6276) return true;
                        if (c >= 6279 && c <= 6312) return true;
                        if (c == 6314) return true;
                    } else if (c < 6480) {
                        if (c >= 6320 && c <= 6389) return true;
                        if (c >= 6400 && c <= 6430) return true;
                    } else {
                        if (c >= 6480 && c <= 6509) return true;
                        if (c >= 6512 && c <= 6516) return true;
                    }
                } else if (c < 7086) {
                    if (c < 6688) {
                        if (c >= 6528 && c <= 6571) return true;
                        if (c >= 6576 && c <= 6601) return true;
                        if (c >= 6656 && c <= 6678) return true;
                    } else if (c < 6981) {
                        if (c >= 6688 && c <= 6740) return true;
                        if (c >= 6917 && c <= 6963) return true;
                    } else {
                        if (c >= 6981 && c <= 6987) return true;
                        if (c >= 7043 && c <= 7072) return true;
                    }
                } else if (c < 7245) {
                    if (c >= 7086 && c <= 7087) return true;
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
                        // The three ranges here are far apart. They share one leaf because no
                        // split value falls between them, which the tree only needs at its leaves.
                        if (c >= 8501 && c <= 8504) return true;
                        if (c >= 11568 && c <= 11623) return true;
                    } else if (c < 11688) {
                        if (c >= 11648 && c <= 11670) return true;
                        if (c >= 11680 && c <= 11686) return true;
                    } else {
                        if (c >= 11688 && c <= 11694) return true;
                        if (c >= 11696 && c <= 11702) return true;
                    }
                } else if (c < 11728) {
                    if (c >= 11704 && c <= 11710) return true;
                    if (c >= 11712 && c <= 11718) return true;
                    if (c >= 11720 && c <= 11726) return true;
                } else if (c < 12294) {
                    if (c >= 11728 && c <= 11734) return true;
                    if (c >= 11736 && c <= 11742) return true;
                } else {
                    if (c == 12294) return true;
                    if (c == 12348) return true;
                }
            } else if (c < 12784) {
                if (c < 12543) {
                    // A worked path for a wider range: c = 12400 is below 42240, 3648, 12784 and
                    // 12543, is at least 12353, and so reaches this leaf. It lies in 12353..12438
                    // and returns true.
                    if (c >= 12353 && c <= 12438) return true;
                    if (c == 12447) return true;
                    if (c >= 12449 && c <= 12538) return true;
                } else if (c < 12593) {
                    if (c == 12543) return true;
                    if (c >= 12549 && c <= 12589) return true;
                } else {
                    if (c >= 12593 && c <= 12686) return true;
                    if (c >= 12704 && c <= 12730) return true;
                }
            } else if (c < 40917) {
                if (c < 19893) {
                    if (c >= 12784 && c <= 12799) return true;
                    // These tests match exactly 13312 and, below, 19893. Values strictly between
                    // them reach this leaf or the next one, miss every test and return false.
                    if (c == 13312) return true;
                } else {
                    if (c == 19893) return true;
                    // The leaf covers 19893 up to below 40917. Only 19893 and 19968 return true
                    // here.
                    if (c == 19968) return true;
                }
            } else if (c < 40982) {
                if (c == 40917) return true;
                if (c >= 40960 && c <= 40980) return true;
            } else {
                // This range runs from 40982 up to 42124. It is the last leaf below the top split
                // at 42240, so its upper end must stay under 42240.
                if (c >= 40982 && c <= 42124) return true;
                if (c >= 42192 && c <= 42231) return true;
            }
        } else if (c < 68288) {
            if (c < 64323) {
                if (c < 43642) {
                    if (c < 43259) {
                        if (c < 43003) {
                            if (c < 42606) {
                                // First leaf of the upper half of the first top-level split. Its
                                // first value equals that split, 42240, as the split rule
                                // requires.
                                if (c >= 42240 && c <= 42507) return true;
                                if (c >= 42512 && c <= 42527) return true;
                                if (c >= 42538 && c <= 42539) return true;
                            } else if (c < 42895) {
                                if (c == 42606) return true;
                                if (c >= 42656 && c <= 42725) return true;
                            } else {
                                if (c == 42895) return true;
                                if (c == 42999) return true;
                            }
                        } else if (c < 43020) {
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
                            if (c == 43642) return true;
                            if (c >= 43646 && c <= 43695) return true;
                            if (c == 43697) return true;
                        } else if (c < 43712) {
                            if (c >= 43701 && c <= 43702) return true;
                            if (c >= 43705 && c <= 43709) return true;
                        } else {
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
                        if (c >= 43816 && c <= 43822) return true;
                        if (c >= 43968 && c <= 44002) return true;
                        // The test matches only 44032 itself. The leaf interval, 43816 up to below
                        // 55203, covers the three tests here, and all other values in it return
                        // false.
                        if (c == 44032) return true;
                    } else if (c < 55243) {
                        // The test matches exactly 55203; the range 55216..55238 follows. The next
                        // leaf, from 55243 upward, also holds 63744..64109, because no split lies
                        // between them.
                        if (c == 55203) return true;
                        if (c >= 55216 && c <= 55238) return true;
                    } else {
                        if (c >= 55243 && c <= 55291) return true;
                        // The leaf reaches up to the split at 64112, so this range must end below
                        // it, which 64109 does.
                        if (c >= 63744 && c <= 64109) return true;
                    }
                } else if (c < 64298) {
                    if (c >= 64112 && c <= 64217) return true;
                    if (c == 64285) return true;
                    if (c >= 64287 && c <= 64296) return true;
                } else if (c < 64318) {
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
                        // The first value here, 65536, is one past the largest char value, so the
                        // ranges from here on are reachable only by an int argument. A char
                        // widened to int can never match them. Example: c = 65536 passes the tests
                        // at 42240, 68288, 64323, 66432, 65498, 65664 and 65576 and returns true.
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
                    // The three ranges here all lie between 65664 and the next split at 66304.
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
                        if (c >= 66864 && c <= 66915) return true;
                        // Wide range 67072..67382. It still ends below 67392, the split that opens
                        // the next sibling branch.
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
                    if (c == 71236) return true;
                    if (c >= 71296 && c <= 71338) return true;
                    if (c >= 71424 && c <= 71449) return true;
                } else if (c < 72704) {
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
                    // Two wide ranges share this leaf. The leaf is bounded below by 73728 and
                    // above by the split at 77824.
                    if (c >= 73728 && c <= 74649) return true;
                    if (c >= 74880 && c <= 75075) return true;
                }
            } else if (c < 92160) {
                // The ranges here start at 77824 and 82944 and both end below the next split,
                // 92160.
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
                        // First leaf of the branch from 92880 up to below 126541. The first tested
                        // value equals the lower split, 92880.
                        if (c >= 92880 && c <= 92909) return true;
                        if (c >= 92928 && c <= 92975) return true;
                        if (c >= 93027 && c <= 93047) return true;
                    } else if (c < 94032) {
                        if (c >= 93053 && c <= 93071) return true;
                        if (c >= 93952 && c <= 94020) return true;
                    } else {
                        if (c == 94032) return true;
                        if (c == 94208) return true;
                    }
                } else if (c < 113664) {
                    if (c == 100332) return true;
                    // A range and a two-value range follow the single value 100332 in one leaf.
                    // The leaf is bounded above by 113664.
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
                // From here through the split at 126651 the leaves hold many single values and
                // short ranges packed closely. Each gap value between them, such as 126520 or
                // 126522, must fall through to false.
                if (c >= 126516 && c <= 126519) return true;
                if (c == 126521) return true;
                if (c == 126523) return true;
            } else if (c < 126537) {
                if (c == 126530) return true;
                if (c == 126535) return true;
            } else {
                if (c == 126537) return true;
                if (c == 126539) return true;
            }
        } else if (c < 126590) {
            if (c < 126559) {
                if (c < 126551) {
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
                if (c == 126590) return true;
                if (c >= 126592 && c <= 126601) return true;
                if (c >= 126603 && c <= 126619) return true;
            } else if (c < 126635) {
                if (c >= 126625 && c <= 126627) return true;
                if (c >= 126629 && c <= 126633) return true;
            } else {
                if (c >= 126635 && c <= 126651) return true;
                // The leaf is the last one below 173782. It holds the range 126635..126651 and the
                // single value 131072; nothing between them returns true.
                if (c == 131072) return true;
            }
        } else if (c < 178205) {
            if (c < 177972) {
                if (c == 173782) return true;
                // Only the two exact values 173782 and 173824 match in this leaf. Every other
                // value from 173782 up to below 177972 returns false.
                if (c == 173824) return true;
            } else {
                if (c == 177972) return true;
                // Exact values 177972 and 177984 only. The leaf covers 177972 up to below 178205.
                if (c == 177984) return true;
            }
        } else if (c < 183969) {
            if (c == 178205) return true;
            // Exact values 178205 and 178208 only. The leaf covers 178205 up to below 183969.
            if (c == 178208) return true;
        } else {
            if (c == 183969) return true;
            // This leaf is the last else branch and so has no upper bound from the tree; only the
            // range test limits it. Example: c = 200000 reaches it, fails both tests and returns
            // false.
            if (c >= 194560 && c <= 195101) return true;
        }
        // Any value that reaches this line is in none of the listed ranges. That covers gaps
        // between ranges, negative input and anything above the last range. A leaf never returns
        // false early, so every miss ends here.
        return false;
    }
    //Lt (10 ranges)
    public static boolean isLt(final int c) {
        // Same split rule as in isLo. Each threshold here, 8088, 459 and 8124, is the first value
        // tested on its upper side, so no range crosses a split.
        if (c < 8088) {
            if (c < 459) {
                // Lowest leaf of isLt. Any negative int, and every value below 459 other than 453
                // and 456, falls through to false.
                if (c == 453) return true;
                if (c == 456) return true;
            } else {
                // This leaf covers 459 up to below 8088. It holds two single values and the range
                // 8072..8079; everything else in the span returns false.
                if (c == 459) return true;
                if (c == 498) return true;
                // This range sits in the lower branch because its upper end, 8079, is below the
                // split at 8088. Moving the split under 8079 would cut off the top of this range.
                if (c >= 8072 && c <= 8079) return true;
            }
        } else if (c < 8124) {
            // The two ranges are split by a gap, 8096..8103, whose values must return false. The
            // leaf is bounded above by the split at 8124.
            if (c >= 8088 && c <= 8095) return true;
            if (c >= 8104 && c <= 8111) return true;
        } else {
            // Highest leaf of isLt, with no upper bound from the tree. It matches exactly 8124,
            // 8140 and 8188, and every larger value returns false.
            if (c == 8124) return true;
            if (c == 8140) return true;
            if (c == 8188) return true;
        }
        // Reached for every value that is in none of the ranges, including negative input and
        // values above the last range.
        return false;
    }
}
