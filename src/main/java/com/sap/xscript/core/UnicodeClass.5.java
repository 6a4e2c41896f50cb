package com.sap.xscript.core;

/**
 * Holds only static predicates; being abstract keeps it from being instantiated directly.
 */
public abstract class UnicodeClass {

	// Unicode general category Mc (spacing combining mark), as a binary search over code-point ranges.
	public static boolean isMc(final int c) {
		// Each comparison halves the remaining ranges, so a lookup takes about six comparisons and
		// then at most three range tests. A leaf tests only ranges inside its own bracket, and
		// each pivot equals the lower bound of the first range on its else side. For c=2367 the
		// path goes below 7078, 3402, 2887, 2519 and 2382, then not below 2366, and returns true
		// from 2366..2368. A range added to the wrong leaf is never reached.
		if (c<7078) {
			if (c<3402) {
				if (c<2887) {
					if (c<2519) {
						if (c<2382) {
							if (c<2366) {
								if (c==2307 || c==2363) return true;
							} else {
								if (c>=2366 && c<=2368 || c>=2377 && c<=2380) return true;
							}
						} else {
							if (c<2494) {
								if (c>=2382 && c<=2383 || c>=2434 && c<=2435) return true;
							} else {
								if (c>=2494 && c<=2496 || c>=2503 && c<=2504 || c>=2507 && c<=2508) return true;
							}
						}
					} else {
						if (c<2761) {
							if (c<2622) {
								if (c==2519 || c==2563) return true;
							} else {
								if (c>=2622 && c<=2624 || c==2691 || c>=2750 && c<=2752) return true;
							}
						} else {
							if (c<2818) {
								if (c==2761 || c>=2763 && c<=2764) return true;
							} else {
								if (c>=2818 && c<=2819 || c==2878 || c==2880) return true;
							}
						}
					}
				} else {
					if (c<3137) {
						if (c<3009) {
							if (c<2903) {
								if (c>=2887 && c<=2888 || c>=2891 && c<=2892) return true;
							} else {
								if (c==2903 || c>=3006 && c<=3007) return true;
							}
						} else {
							if (c<3018) {
								if (c>=3009 && c<=3010 || c>=3014 && c<=3016) return true;
							} else {
								if (c>=3018 && c<=3020 || c==3031 || c>=3073 && c<=3075) return true;
							}
						}
					} else {
						if (c<3274) {
							if (c<3262) {
								if (c>=3137 && c<=3140 || c>=3202 && c<=3203) return true;
							} else {
								if (c==3262 || c>=3264 && c<=3268 || c>=3271 && c<=3272) return true;
							}
						} else {
							if (c<3330) {
								if (c>=3274 && c<=3275 || c>=3285 && c<=3286) return true;
							} else {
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
								if (c>=3402 && c<=3404 || c==3415) return true;
							} else {
								if (c>=3458 && c<=3459 || c>=3535 && c<=3537) return true;
							}
						} else {
							if (c<3902) {
								if (c>=3544 && c<=3551 || c>=3570 && c<=3571) return true;
							} else {
								if (c>=3902 && c<=3903 || c==3967 || c>=4139 && c<=4140) return true;
							}
						}
					} else {
						if (c<4199) {
							if (c<4155) {
								if (c==4145 || c==4152) return true;
							} else {
								if (c>=4155 && c<=4156 || c>=4182 && c<=4183 || c>=4194 && c<=4196) return true;
							}
						} else {
							if (c<4231) {
								if (c>=4199 && c<=4205 || c>=4227 && c<=4228) return true;
							} else {
								if (c>=4231 && c<=4236 || c==4239 || c>=4250 && c<=4252) return true;
							}
						}
					}
				} else {
					if (c<6753) {
						if (c<6448) {
							if (c<6087) {
								if (c==6070 || c>=6078 && c<=6085) return true;
							} else {
								if (c>=6087 && c<=6088 || c>=6435 && c<=6438 || c>=6441 && c<=6443) return true;
							}
						} else {
							if (c<6681) {
								if (c>=6448 && c<=6449 || c>=6451 && c<=6456) return true;
							} else {
								if (c>=6681 && c<=6682 || c==6741 || c==6743) return true;
							}
						}
					} else {
						if (c<6971) {
							if (c<6765) {
								if (c==6753 || c>=6755 && c<=6756) return true;
							} else {
								if (c>=6765 && c<=6770 || c==6916 || c==6965) return true;
							}
						} else {
							if (c<6979) {
								if (c==6971 || c>=6973 && c<=6977) return true;
							} else {
								if (c>=6979 && c<=6980 || c==7042 || c==7073) return true;
							}
						}
					}
				}
			}
		} else {
			// Ranges from here up lie in the supplementary planes, so c must be a full code point
			// rather than a UTF-16 char. A lone surrogate value (55296..57343) ends in the
			// 44012/69632/69634 leaf and returns false.
			if (c<70067) {
				if (c<43453) {
					if (c<7410) {
						if (c<7150) {
							if (c<7143) {
								if (c>=7078 && c<=7079 || c==7082) return true;
							} else {
								if (c==7143 || c>=7146 && c<=7148) return true;
							}
						} else {
							if (c<7204) {
								if (c==7150 || c>=7154 && c<=7155) return true;
							} else {
								if (c>=7204 && c<=7211 || c>=7220 && c<=7221 || c==7393) return true;
							}
						}
					} else {
						if (c<43188) {
							if (c<43043) {
								if (c>=7410 && c<=7411 || c>=12334 && c<=12335) return true;
							} else {
								if (c>=43043 && c<=43044 || c==43047 || c>=43136 && c<=43137) return true;
							}
						} else {
							if (c<43395) {
								if (c>=43188 && c<=43203 || c>=43346 && c<=43347) return true;
							} else {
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
								if (c>=43571 && c<=43572 || c==43597 || c==43643) return true;
							}
						} else {
							if (c<43758) {
								if (c==43645 || c==43755) return true;
							} else {
								if (c>=43758 && c<=43759 || c==43765 || c>=44003 && c<=44004) return true;
							}
						}
					} else {
						if (c<69762) {
							if (c<44012) {
								if (c>=44006 && c<=44007 || c>=44009 && c<=44010) return true;
							} else {
								if (c==44012 || c==69632 || c==69634) return true;
							}
						} else {
							if (c<69815) {
								if (c==69762 || c>=69808 && c<=69810) return true;
							} else {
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
								if (c>=70720 && c<=70721 || c==70725) return true;
							} else {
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
								if (c>=71096 && c<=71099 || c==71102 || c>=71216 && c<=71218) return true;
							}
						} else {
							if (c<71340) {
								if (c>=71227 && c<=71228 || c==71230) return true;
							} else {
								if (c==71340 || c>=71342 && c<=71343 || c==71350) return true;
							}
						}
					} else {
						if (c<72881) {
							if (c<72751) {
								if (c>=71456 && c<=71457 || c==71462) return true;
							} else {
								if (c==72751 || c==72766 || c==72873) return true;
							}
						} else {
							if (c<94033) {
								if (c==72881 || c==72884) return true;
							} else {
								// This last leaf has no upper pivot, so anything above 119154,
								// including values past the Unicode range, falls through to false.
								if (c>=94033 && c<=94078 || c>=119141 && c<=119142 || c>=119149 && c<=119154) return true;
							}
						}
					}
				}
			}
		}

		// Negative input takes the leftmost path and also ends here, so no separate bounds check
		// is needed.
		return false;
	}

	// Unicode general category Me (enclosing mark).
	public static boolean isMe(final int c) {
		// Same scheme with a single pivot: 8413 is the lower bound of the first range on the else
		// side, so each side tests only its own ranges.
		if (c<8413) {
			if (c>=1160 && c<=1161 || c==6846) return true;
		} else {
			if (c>=8413 && c<=8416 || c>=8418 && c<=8420 || c>=42608 && c<=42610) return true;
		}

		return false;
	}

}
