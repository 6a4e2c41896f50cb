package com.sap.xscript.core;

// Static predicates that test whether a code point belongs to the nonspacing mark or decimal digit ranges.
public abstract class UnicodeClass {

    /**
     * Returns true only when codePoint lies in one of the inclusive ranges below. The argument is
     * a whole code point, not a UTF-16 unit, so supplementary values up to 917999 can match.
     * Negative values and anything above 917999 return false. A lone surrogate (55296..57343) also
     * returns false: it reaches the leaf that checks 44008 and 44013. Callers holding a String
     * should pass codePointAt results rather than charAt, or a supplementary mark arrives as two
     * surrogates and is missed.
     */
    public static boolean isMn(final int codePoint) {
	// binary search over the code point ranges, unrolled into nested branches
	if (codePoint < 7080) {
	    // Each pivot is the lower bound of the first range on its upper side, and every test
	    // inside a branch lies between that branch's bracketing pivots. A range added under the
	    // wrong pivot is never reached. For example, 768 takes the "<" side at 7080, 3298, 2530,
	    // 2027, 1611, 1473 and 1425, then hits 768..879 here.
	    if (codePoint < 3298) {
		if (codePoint < 2530) {
		    if (codePoint < 2027) {
			if (codePoint < 1611) {
			    if (codePoint < 1473) {
				if (codePoint < 1425) {
				    // Every level is an if/else-if on ascending pivots, so exactly one leaf runs
				    // for a given value. A leaf returns true on a hit and otherwise falls through
				    // to the false at the end. 880 follows the same path as 768, misses both
				    // ranges here, and returns false.
				    if ((codePoint >= 768 && codePoint <= 879) || (codePoint >= 1155 && codePoint <= 1159 )) return true;
				} else if ((codePoint >= 1425 && codePoint <= 1469)
					|| (codePoint == 1471)) return true;
			    } else if (codePoint < 1479) {
				if ((codePoint >= 1473 && codePoint <= 1474)
					|| (codePoint >= 1476 && codePoint <= 1477)) return true;
			    } else if ((codePoint == 1479) || (codePoint >= 1552 && codePoint <=1562 ))
				return true;
			} else if (codePoint < 1767) {
                            if (codePoint < 1750) {
			        if ((codePoint >= 1611 && codePoint <= 1631)
				    	|| (codePoint == 1648)) return true;
                            } else if ((codePoint >= 1750 && codePoint <=1756) 
				    || (codePoint >= 1759 && codePoint <= 1764)) return true;
			} else if (codePoint < 1809) {
                            if ((codePoint >= 1767 && codePoint <= 1768)
                            || (codePoint >= 1770 && codePoint <= 1773)) return true;
			} else if (codePoint == 1809 || (codePoint >= 1840 && codePoint <= 1866)
				|| (codePoint >= 1958 && codePoint <= 1968)) return true;
		    } else if (codePoint < 2364) {
			if (codePoint < 2089) {
			    if (codePoint < 2075) {
				if ((codePoint >= 2027 && codePoint <= 2035)
					|| (codePoint >= 2070 && codePoint <= 2073)) return true;
			    } else if ((codePoint >= 2075 && codePoint <= 2083)
				    || (
				    codePoint >= 2085 && codePoint <= 2087
				    )) return true;
			} else if (codePoint < 2260) {
			    if ((codePoint >= 2089 && codePoint <= 2093)
				    || (codePoint >= 2137 && codePoint <= 2139)) return true;
			} else if ((codePoint >= 2260 && codePoint <= 2273)
					|| (codePoint >= 2275 && codePoint <= 2306) || (codePoint == 2362))
				return true;
		    } else if (codePoint < 2402) {
			if (codePoint < 2381) {
			    if ((codePoint == 2364) || (codePoint >= 2369 && codePoint <= 2376))
				return true;
			} else if ((codePoint == 2381) || (codePoint >= 2385 && codePoint <= 2391))
				return true;
		    } else if (codePoint < 2492) {
			    if (codePoint >= 2402 && codePoint <= 2403) return true;
        		    else if (codePoint == 2433) return true;
		    } else if ((codePoint == 2492) || (codePoint >= 2497 && codePoint <= 2500)
				|| (codePoint == 2509)) return true;
		} else if (codePoint < 2881) {
		    if (codePoint < 2689) {
			if (codePoint < 2631) {
			    if (codePoint < 2620) {
				if ((codePoint >= 2530 && codePoint <= 2531)
					|| (codePoint >= 2561 && codePoint <= 2562)) return true;
			    } else if ((codePoint == 2620) || (codePoint >= 2625 && codePoint <= 2626))
				return true;
			} else if (codePoint < 2641) {
			    if ((codePoint >= 2631 && codePoint <= 2632)
				|| (codePoint >= 2635 && codePoint <= 2637)) return true;
			} else if ((codePoint == 2641)
				|| (codePoint >= 2672 && codePoint <= 2673)
				|| (codePoint == 2677)) return true;
		    } else if (codePoint < 2765) {
			if (codePoint < 2753) {
			    if ((codePoint >= 2689 && codePoint <= 2690) || (codePoint == 2748))
				return true;
			} else if ((codePoint >= 2753 && codePoint <= 2757)
				|| (codePoint >= 2759 && codePoint <= 2760)) return true;
		    } else if (codePoint < 2817) {
			if ((codePoint == 2765) || (codePoint >= 2786 && codePoint <= 2787))
				return true;
		    } else if ((codePoint == 2817) || (codePoint == 2876) || (codePoint == 2879))
			return true;
		} else if (codePoint < 3142) {
		    if (codePoint < 2946) {
			if (codePoint < 2902) {
			    if ((codePoint >= 2881 && codePoint <= 2884) || (codePoint == 2893))
				return true;
			} else if ((codePoint == 2902)
				|| (codePoint >= 2914 && codePoint <= 2915)) return true;
		    } else if (codePoint < 3021) {
			if ((codePoint == 2946) || (codePoint == 3008))
				return true;
		    } else if ((codePoint == 3021) || (codePoint == 3072) || (codePoint >= 3134 && codePoint <= 3136))
			return true;
		} else if (codePoint < 3201) {
		    if (codePoint < 3157) {
			if ((codePoint >= 3142 && codePoint <= 3144)
				|| (codePoint >= 3146 && codePoint <= 3149)) return true;
		    } else if ((codePoint >= 3157 && codePoint <= 3158)
			    || (codePoint >= 3170 && codePoint <= 3171)) return true;
		} else if (codePoint < 3263) {
		    if ((codePoint == 3201) || (codePoint == 3260))
			return true;
		} else if ((codePoint == 3263) || (codePoint == 3270) || (codePoint >= 3276 && codePoint <= 3277))
		    return true;
	    } else if (codePoint < 4253) {
		if (codePoint < 3895) {
		    if (codePoint < 3633) {
			if (codePoint < 3426) {
			    if (codePoint < 3393) {
				if ((codePoint >= 3298 && codePoint <= 3299)
					|| (codePoint == 3329)) return true;
			    } else if ((codePoint >= 3393 && codePoint <= 3396)
				    || (codePoint == 3405)) return true;
			} else if (codePoint < 3538) {
			    if ((codePoint >= 3426 && codePoint <= 3427)
				    || (codePoint == 3530)) return true;
			} else if ((codePoint >= 3538 && codePoint <= 3540)
				|| (codePoint == 3542)) return true;
		    } else if (codePoint < 3764) {
			if (codePoint < 3655) {
			    if ((codePoint == 3633) || (codePoint >= 3636 && codePoint <= 3642))
				return true;
			} else if ((codePoint >= 3655 && codePoint <= 3662)
				|| (codePoint == 3761)) return true;
		    } else if (codePoint < 3784) {
			if ((codePoint >= 3764 && codePoint <= 3769)
				|| (codePoint >= 3771 && codePoint <= 3772)) return true;
		    } else if (codePoint >= 3784 && codePoint <= 3789 || (codePoint >= 3864 && codePoint <= 3865)
			    || (codePoint == 3893)) return true;
		} else if (codePoint < 4146) {
		    if (codePoint < 3974) {
			if (codePoint < 3953) {
			    if ((codePoint == 3895) || (codePoint == 3897))
				return true;
			} else if ((codePoint >= 3953 && codePoint <= 3966)
				|| (codePoint >= 3968 && codePoint <= 3972)) return true;
		    } else if (codePoint < 3993) {
			if ((codePoint >= 3974 && codePoint <= 3975)
				|| (codePoint >= 3981 && codePoint <= 3991)) return true;
		    } else if ((codePoint >= 3993 && codePoint <= 4028)
				|| (codePoint == 4038) || (codePoint >= 4141 && codePoint <= 4144))
			return true;
		} else if (codePoint < 4190) {
		    if (codePoint < 4157) {
			if ((codePoint >= 4146 && codePoint <= 4151)
				|| (codePoint >= 4153 && codePoint <= 4154)) return true;
		    } else if ((codePoint >= 4157 && codePoint <= 4158)
			    || (codePoint >= 4184 && codePoint <= 4185)) return true;
		} else if (codePoint < 4226) {
		    if ((codePoint >= 4190 && codePoint <= 4192)
			    || (codePoint >= 4209 && codePoint <= 4212)) return true;
		} else if ((codePoint == 4226) || (codePoint >= 4229 && codePoint <= 4230)
			|| (codePoint == 4237)) return true;
	    } else if (codePoint < 6679) {
		if (codePoint < 6089) {
		    if (codePoint < 5970) {
			if (codePoint < 5906) {
			    if ((codePoint == 4253) || (codePoint >= 4957 && codePoint <= 4959))
				return true;
			} else if ((codePoint >= 5906 && codePoint <= 5908)
				|| (codePoint >= 5938 && codePoint <= 5940)) return true;
		    } else if (codePoint < 6068) {
			if ((codePoint >= 5970 && codePoint <= 5971)
				|| (codePoint >= 6002 && codePoint <= 6003)) return true;
		    } else if ((codePoint >= 6068 && codePoint <= 6069)
			    || (codePoint >= 6071 && codePoint <= 6077) || (codePoint == 6086))
			return true;
		} else if (codePoint < 6313) {
		    if (codePoint < 6155) {
			if ((codePoint >= 6089 && codePoint <= 6099) || (codePoint == 6109))
			    return true;
		    } else if ((codePoint >= 6155 && codePoint <= 6157)
			    || (codePoint >= 6277 && codePoint <= 6278)) return true;
		} else if (codePoint < 6439) {
		    if ((codePoint == 6313) || (codePoint >= 6432 && codePoint <= 6434))
			return true;
		} else if ((codePoint >= 6439 && codePoint <= 6440) || (codePoint == 6450)
			|| (codePoint >= 6457 && codePoint <= 6459)) return true;
	    } else if (codePoint < 6832) {
		if (codePoint < 6752) {
		    if (codePoint < 6742) {
			if ((codePoint >= 6679 && codePoint <= 6680) || (codePoint == 6683))
			    return true;
		    } else if ((codePoint == 6742) || (codePoint >= 6744 && codePoint <= 6750))
			return true;
		} else if (codePoint < 6757) {
		    if ((codePoint == 6752) || (codePoint == 6754))
			return true;
		} else if ((codePoint >= 6757 && codePoint <= 6764)
			|| (codePoint >= 6771 && codePoint <= 6780) || (codePoint == 6783))
		    return true;
	    } else if (codePoint < 6972) {
		if (codePoint < 6964) {
		    if ((codePoint >= 6832 && codePoint <= 6845)
			    || (codePoint >= 6912 && codePoint <= 6915)) return true;
		} else if ((codePoint == 6964) || (codePoint >= 6966 && codePoint <= 6970))
		    return true;
	    } else if (codePoint < 7019) {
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
				if ((codePoint >= 7080 && codePoint <= 7081)
					|| (codePoint >= 7083 && codePoint <= 7085)) return true;
			    } else if ((codePoint == 7142)
				    || (codePoint >= 7144 && codePoint <= 7145)) return true;
			} else if (codePoint < 7212) {
			    if ((codePoint == 7149)
				    || (codePoint >= 7151 && codePoint <= 7153)) return true;
			} else if ((codePoint >= 7212 && codePoint <= 7219)
				|| (codePoint >= 7222 && codePoint <= 7223)) return true;
		    } else if (codePoint < 7412) {
			if (codePoint < 7394) {
			    if ((codePoint >= 7376 && codePoint <= 7378)
				    || (codePoint >= 7380 && codePoint <= 7392)) return true;
			} else if ((codePoint >= 7394 && codePoint <= 7400)
				|| (codePoint == 7405)) return true;
		    } else if (codePoint < 7616) {
			if ((codePoint == 7412)
				|| (codePoint >= 7416 && codePoint <= 7417)) return true;
		    } else if ((codePoint >= 7616 && codePoint <= 7669)
				|| (codePoint >= 7675 && codePoint <= 7679)
				|| (codePoint >= 8400 && codePoint <= 8412)) return true;
		} else if (codePoint < 42654) {
		    if (codePoint < 11744) {
			if (codePoint < 11503) {
			    if ((codePoint == 8417)
				    || (codePoint >= 8421 && codePoint <= 8432)) return true;
			} else if ((codePoint >= 11503 && codePoint <= 11505)
				|| (codePoint == 11647)) return true;
		    } else if (codePoint < 12441) {
			if ((codePoint >= 11744 && codePoint <= 11775)
				|| (codePoint >= 12330 && codePoint <= 12333)) return true;
		    } else if (
				(codePoint >= 12441 && codePoint <= 12442)
				|| (codePoint == 42607)
				|| (codePoint >= 42612 && codePoint <= 42621)) return true;
		} else if (codePoint < 43019) {
		    if (codePoint < 43010) {
			if ((codePoint >= 42654 && codePoint <= 42655)
				|| (codePoint >= 42736 && codePoint <= 42737)) return true;
		    } else if ((codePoint == 43010) || (codePoint == 43014))
			return true;
		} else if (codePoint < 43204) {
		    if ((codePoint == 43019) || (codePoint >= 43045 && codePoint <= 43046))
			return true;
		} else if ((codePoint >= 43204 && codePoint <= 43205)
			|| (codePoint >= 43232 && codePoint <= 43249) || (codePoint >= 43302 && codePoint <= 43309))
		    return true;
	    } else if (codePoint < 43766) {
		if (codePoint < 43587) {
		    if (codePoint < 43452) {
			if (codePoint < 43443) {
			    if ((codePoint >= 43335 && codePoint <= 43345)
				    || (codePoint >= 43392 && codePoint <= 43394)) return true;
			} else if ((codePoint == 43443)
				|| (codePoint >= 43446 && codePoint <= 43449)) return true;
		    } else if (codePoint < 43561) {
			if ((codePoint == 43452) || (codePoint == 43493))
			    return true;
		    } else if ((codePoint >= 43561 && codePoint <= 43566)
			    || (codePoint >= 43569 && codePoint <= 43570)
			    || (codePoint >= 43573 && codePoint <= 43574)) return true;
		} else if (codePoint < 43698) {
		    if (codePoint < 43644) {
			if ((codePoint == 43587) || (codePoint == 43596))
			    return true;
		    } else if ((codePoint == 43644) || (codePoint == 43696))
			return true;
		} else if (codePoint < 43710) {
		    if ((codePoint >= 43698 && codePoint <= 43700)
			    || (codePoint >= 43703 && codePoint <= 43704)) return true;
		} else if ((codePoint >= 43710 && codePoint <= 43711)
				|| (codePoint == 43713) || (codePoint >= 43756 && codePoint <= 43757))
			return true;
	    } else if (codePoint < 66422) {
		if (codePoint < 64286) {
		    if (codePoint < 44008) {
			if ((codePoint == 43766) || (codePoint == 44005))
			    return true;
		    } else if ((codePoint == 44008) || (codePoint == 44013))
			return true;
		} else if (codePoint < 65056) {
		    if ((codePoint == 64286)
			    || (codePoint >= 65024 && codePoint <= 65039)) return true;
		} else if ((codePoint >= 65056 && codePoint <= 65071)
			|| (codePoint == 66045) || (codePoint == 66272))
		    return true;
	    } else if (codePoint < 68152) {
		if (codePoint < 68101) {
		    if ((codePoint >= 66422 && codePoint <= 66426)
			    || (codePoint >= 68097 && codePoint <= 68099)) return true;
		} else if ((codePoint >= 68101 && codePoint <= 68102)
			|| (codePoint >= 68108 && codePoint <= 68111)) return true;
	    } else if (codePoint < 68325) {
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
			    if ((codePoint >= 69759 && codePoint <= 69761)
				    || (codePoint >= 69811 && codePoint <= 69814)) return true;
			} else if ((codePoint >= 69817 && codePoint <= 69818)
				|| (codePoint >= 69888 && codePoint <= 69890)) return true;
		    } else if (codePoint < 70003) {
			if ((codePoint >= 69927 && codePoint <= 69931)
				|| (codePoint >= 69933 && codePoint <= 69940)) return true;
		    } else if ((codePoint == 70003)
			    || (codePoint >= 70016 && codePoint <= 70017)
			    || (codePoint >= 70070 && codePoint <= 70078)) return true;
		} else if (codePoint < 70206) {
		    if (codePoint < 70196) {
			if ((codePoint >= 70090 && codePoint <= 70092)
				|| (codePoint >= 70191 && codePoint <= 70193)) return true;
		    } else if ((codePoint == 70196)
			    || (codePoint >= 70198 && codePoint <= 70199)) return true;
		} else if (codePoint < 70371) {
		    if ((codePoint == 70206) || (codePoint == 70367))
			return true;
		} else if ((codePoint >= 70371 && codePoint <= 70378)
			|| (codePoint >= 70400 && codePoint <= 70401) || (codePoint == 70460))
		    return true;
	    } else if (codePoint < 70850) {
		if (codePoint < 70722) {
		    if (codePoint < 70512) {
			if ((codePoint == 70464)
				|| (codePoint >= 70502 && codePoint <= 70508)) return true;
		    } else if ((codePoint >= 70512 && codePoint <= 70516)
			    || (codePoint >= 70712 && codePoint <= 70719)) return true;
		} else if (codePoint < 70835) {
		    if ((codePoint >= 70722 && codePoint <= 70724)
			    || (codePoint == 70726)) return true;
		} else if ((codePoint >= 70835 && codePoint <= 70840)
			|| (codePoint == 70842) || (codePoint >= 70847 && codePoint <= 70848))
		    return true;
	    } else if (codePoint < 71132) {
		if (codePoint < 71100) {
		    if ((codePoint >= 70850 && codePoint <= 70851)
			    || (codePoint >= 71090 && codePoint <= 71093)) return true;
		} else if ((codePoint >= 71100 && codePoint <= 71101)
			|| (codePoint >= 71103 && codePoint <= 71104)) return true;
	    } else if (codePoint < 71229) {
		if ((codePoint >= 71132 && codePoint <= 71133)
			|| (codePoint >= 71219 && codePoint <= 71226)) return true;
	    } else if ((codePoint == 71229) || (codePoint >= 71231 && codePoint <= 71232)
		    || (codePoint == 71339)) return true;
	} else if (codePoint < 119163) {
	    if (codePoint < 72850) {
		if (codePoint < 71458) {
		    if (codePoint < 71351) {
			// && binds tighter than ||, so this reads as 71341 or 71344..71349. The
			// unparenthesised 3784..3789 test further up relies on the same precedence, so keep
			// that grouping in mind when extending either condition.
			if ((codePoint == 71341) || codePoint >= 71344 && codePoint <= 71349)
			    return true;
		    } else if ((codePoint == 71351)
				|| (codePoint >= 71453 && codePoint <= 71455)) return true;
		} else if (codePoint < 72752) {
		    if ((codePoint >= 71458 && codePoint <= 71461)
			    || (codePoint >= 71463 && codePoint <= 71467)) return true;
		} else if ((codePoint >= 72752 && codePoint <= 72758)
				|| (codePoint >= 72760 && codePoint <= 72765)
				|| (codePoint == 72767))
			return true;
	    } else if (codePoint < 92912) {
		if (codePoint < 72882) {
		    if ((codePoint >= 72850 && codePoint <= 72871)
			    || (codePoint >= 72874 && codePoint <= 72880)) return true;
		} else if ((codePoint >= 72882 && codePoint <= 72883)
			|| (codePoint >= 72885 && codePoint <= 72886)) return true;
	    } else if (codePoint < 94095) {
		if ((codePoint >= 92912 && codePoint <= 92916)
			|| (codePoint >= 92976 && codePoint <= 92982)) return true;
	    } else if ((codePoint >= 94095 && codePoint <= 94098)
			|| (codePoint >= 113821 && codePoint <= 113822)
			|| (codePoint >= 119143 && codePoint <= 119145))
		return true;
	} else if (codePoint < 121505) {
	    if (codePoint < 121344) {
		if (codePoint < 119210) {
		    if ((codePoint >= 119163 && codePoint <= 119170)
			    || (codePoint >= 119173 && codePoint <= 119179)) return true;
		} else if ((codePoint >= 119210 && codePoint <= 119213)
			|| (codePoint >= 119362 && codePoint <= 119364)) return true;
	    } else if (codePoint < 121461) {
		if ((codePoint >= 121344 && codePoint <= 121398)
			|| (codePoint >= 121403 && codePoint <= 121452)) return true;
	    } else if ((codePoint == 121461) || (codePoint == 121476)
			|| (codePoint >= 121499 && codePoint <= 121503)) return true;
	} else if (codePoint < 122915) {
	    if (codePoint < 122888) {
		if ((codePoint >= 121505 && codePoint <= 121519)
			|| (codePoint >= 122880 && codePoint <= 122886)) return true;
	    } else if ((codePoint >= 122888 && codePoint <= 122904)
			|| (codePoint >= 122907 && codePoint <= 122913))
		return true;
	} else if (codePoint < 125136) {
	    // Anything at or above 125136 goes to the last branch, the only place where values up to
	    // Integer.MAX_VALUE end up. That branch matches 125136..125142, 125252..125258 and
	    // 917760..917999.
	    if ((codePoint >= 122915 && codePoint <= 122916)
		    || (codePoint >= 122918 && codePoint <= 122922)) return true;
	} else if ((codePoint >= 125136 && codePoint <= 125142)
		|| (codePoint >= 125252 && codePoint <= 125258)
		|| (codePoint >= 917760 && codePoint <= 917999)) return true;
	// Reached for every value outside the listed ranges, including negatives and values past the
	// Unicode code point range. No input throws or loops.
	return false;
    }

    /**
     * Same layout as isMn, over decimal digit ranges with inclusive bounds. The argument is an int
     * code point, so supplementary digits such as 120782..120831 match only when passed whole
     * rather than as surrogate units. Negative values, surrogates and anything above 125273 return
     * false.
     */
    public static boolean isNd(final int codePoint) {
        // binary search over the code point ranges, unrolled into nested branches
        if (codePoint < 7232) {
	    // Pivots again equal the lower bound of the first range on the upper side (7232, 3558,
	    // 2662, 1984 and so on). A new range must go under the pivots that bracket it, or the
	    // search never reaches it.
	    if (codePoint < 3558) {
		if (codePoint < 2662) {
	    	    if (codePoint < 1984) {
	    		// 48..57 are the ASCII digits '0'..'9'. isNd('5') goes 53 < 7232, < 3558, < 2662,
	    		// < 1984 and returns true here. Leaves here hold up to three ranges, so this tree
	    		// is shallower than the one in isMn.
	    		if ((codePoint >= 48 && codePoint <= 57)
	    			|| (codePoint >= 1632 && codePoint <= 1641)
	    			|| (codePoint >= 1776 && codePoint <= 1785)) return true;
	    	    } else if ((codePoint >= 1984 && codePoint <= 1993)
	    		    || (codePoint >= 2406 && codePoint <= 2415)
	    		    || (codePoint >= 2534 && codePoint <= 2543)) return true;
	    	} else if (codePoint < 3046) {
	    	    if ((codePoint >= 2662 && codePoint <= 2671)
	    		    || (codePoint >= 2790 && codePoint <= 2799)
	    		    || (codePoint >= 2918 && codePoint <= 2927)) return true;
	    	} else if (codePoint < 3302) {
	    	    if ((codePoint >= 3046 && codePoint <= 3055)
	    		    || (codePoint >= 3174 && codePoint <= 3183)) return true;
	    	} else if ((codePoint >= 3302 && codePoint <= 3311)
	    		|| (codePoint >= 3430 && codePoint <= 3439)) return true;
	    } else if (codePoint < 6160) {
	    	if (codePoint < 3872) {
	    	    if ((codePoint >= 3558 && codePoint <= 3567)
	    		    || (codePoint >= 3664 && codePoint <= 3673)
	    		    || (codePoint >= 3792 && codePoint <= 3801)) return true;
	    	} else if (codePoint < 4240) {
	    	    if ((codePoint >= 3872 && codePoint <= 3881)
	    		    || (codePoint >= 4160 && codePoint <= 4169)) return true;
	    	} else if ((codePoint >= 4240 && codePoint <= 4249)
	    		|| (codePoint >= 6112 && codePoint <= 6121)) return true;
	    } else if (codePoint < 6784) {
	    	if ((codePoint >= 6160 && codePoint <= 6169)
	    		|| (codePoint >= 6470 && codePoint <= 6479)
	    		|| (codePoint >= 6608 && codePoint <= 6617)) return true;
	    } else if (codePoint < 6992) {
	    	if ((codePoint >= 6784 && codePoint <= 6793)
	    		|| (codePoint >= 6800 && codePoint <= 6809)) return true;
	    } else if ((codePoint >= 6992 && codePoint <= 7001)
	    		|| (codePoint >= 7088 && codePoint <= 7097)) return true;
	} else if (codePoint < 69942) {
	    if (codePoint < 43504) {
	    	if (codePoint < 43216) {
	    	    if ((codePoint >= 7232 && codePoint <= 7241)
	    		    || (codePoint >= 7248 && codePoint <= 7257)
	    		    || (codePoint >= 42528 && codePoint <= 42537)) return true;
	    	} else if ((codePoint >= 43216 && codePoint <= 43225)
	    		|| (codePoint >= 43264 && codePoint <= 43273)
	    		|| (codePoint >= 43472 && codePoint <= 43481)) return true;
	    } else if (codePoint < 65296) {
	    	if ((codePoint >= 43504 && codePoint <= 43513)
	    		|| (codePoint >= 43600 && codePoint <= 43609)
	    		|| (codePoint >= 44016 && codePoint <= 44025)) return true;
	    } else if (codePoint < 69734) {
	    	if ((codePoint >= 65296 && codePoint <= 65305)
	    		|| (codePoint >= 66720 && codePoint <= 66729)) return true;
	    } else if ((codePoint >= 69734 && codePoint <= 69743)
	    		|| (codePoint >= 69872 && codePoint <= 69881)) return true;
	} else if (codePoint < 71472) {
	    if (codePoint < 70736) {
	    	if ((codePoint >= 69942 && codePoint <= 69951)
	    		|| (codePoint >= 70096 && codePoint <= 70105)
	    		|| (codePoint >= 70384 && codePoint <= 70393)) return true;
	    } else if (codePoint < 71248) {
	    	if ((codePoint >= 70736 && codePoint <= 70745)
	    		|| (codePoint >= 70864 && codePoint <= 70873)) return true;
	    } else if ((codePoint >= 71248 && codePoint <= 71257)
	    		|| (codePoint >= 71360 && codePoint <= 71369)) return true;
	} else if (codePoint < 92768) {
	    if ((codePoint >= 71472 && codePoint <= 71481)
	    		|| (codePoint >= 71904 && codePoint <= 71913)
	    		|| (codePoint >= 72784 && codePoint <= 72793)) return true;
	} else if (codePoint < 120782) {
	    // Every range in isNd spans exactly ten code points (for example 1632..1641 and
	    // 69942..69951), except 120782..120831 in the next branch, which spans fifty.
	    if ((codePoint >= 92768 && codePoint <= 92777)
	    		|| (codePoint >= 93008 && codePoint <= 93017)) return true;
	} else if ((codePoint >= 120782 && codePoint <= 120831)
	    	|| (codePoint >= 125264 && codePoint <= 125273)) return true;
	// Only reached when no leaf matched.
	return false;
    }

}
