package com.sap.xscript.core;

// Static tests that classify a code point as an open punctuation, currency, modifier symbol,
// other symbol, math symbol, line separator, paragraph separator or space separator.
public abstract class UnicodeClass {

	/**
	 * Every method here takes a full Unicode code point, not a UTF-16 char. No tested value or
	 * range lies in 55_296 to 57_343, so a lone surrogate half always yields false. Callers
	 * reading a String need codePointAt rather than charAt, or a supplementary member such as
	 * 127_995 in isSk is missed. Negative values and values past the last boundary always reach
	 * the final return false.
	 */
	public static boolean isPs(final int cp) {
		// The nested tests form a balanced binary search over the sorted members. Each split value
		// is also the smallest member on its right side, so it is matched by equality in the else
		// branch, never under the less-than test. A new member must go into the leaf whose bounds
		// cover it, or the search never reaches it.
		if (cp < 10_647) {
			if (cp < 10_096) {
				if (cp < 8_317) {
					if (cp < 3_900) {
						if (cp < 123) {
							// Worked path: 91 passes cp < 10_647, < 10_096, < 8_317, < 3_900 and <
							// 123, then matches here. 124 fails cp < 123, fails the equality tests
							// just below, and drops to the final false.
							if (cp == 40 || cp == 91) {
								return true;
							}
						} else if (cp == 123 || cp == 3_898) {
							return true;
						}
					} else if (cp < 8_218) {
						if (cp == 3_900 || cp == 5_787) {
							return true;
						}
					} else if (cp == 8_218 || cp == 8_222 || cp == 8_261) {
						return true;
					}
				} else if (cp < 9_001) {
					if (cp < 8_968) {
						if (cp == 8_317 || cp == 8_333) {
							return true;
						}
					} else if (cp == 8_968 || cp == 8_970) {
						return true;
					}
				} else if (cp < 10_090) {
					if (cp == 9_001 || cp == 10_088) {
						return true;
					}
				} else if (cp == 10_090 || cp == 10_092 || cp == 10_094) {
					return true;
				}
			} else if (cp < 10_627) {
				if (cp < 10_214) {
					if (cp < 10_100) {
						if (cp == 10_096 || cp == 10_098) {
							return true;
						}
					} else if (cp == 10_100 || cp == 10_181) {
						return true;
					}
				} else if (cp < 10_218) {
					if (cp == 10_214 || cp == 10_216) {
						return true;
					}
				} else if (cp == 10_218 || cp == 10_220 || cp == 10_222) {
					return true;
				}
			} else if (cp < 10_637) {
				if (cp < 10_631) {
					if (cp == 10_627 || cp == 10_629) {
						return true;
					}
				} else if (cp == 10_631 || cp == 10_633 || cp == 10_635) {
					return true;
				}
			} else if (cp < 10_641) {
				if (cp == 10_637 || cp == 10_639) {
					return true;
				}
			} else if (cp == 10_641 || cp == 10_643 || cp == 10_645) {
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
						return true;
					}
				} else if (cp < 11_814) {
					if (cp == 11_810 || cp == 11_812) {
						return true;
					}
				} else if (cp == 11_814 || cp == 11_816 || cp == 11_842) {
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
				return true;
			}
		} else if (cp < 65_091) {
			if (cp < 65_081) {
				if (cp < 65_077) {
					if (cp == 64_831 || cp == 65_047) {
						return true;
					}
				} else if (cp == 65_077 || cp == 65_079) {
					return true;
				}
			} else if (cp < 65_085) {
				if (cp == 65_081 || cp == 65_083) {
					return true;
				}
			} else if (cp == 65_085 || cp == 65_087 || cp == 65_089) {
				return true;
			}
		} else if (cp < 65_288) {
			if (cp < 65_113) {
				if (cp == 65_091 || cp == 65_095) {
					return true;
				}
			} else if (cp == 65_113 || cp == 65_115 || cp == 65_117) {
				return true;
			}
		} else if (cp < 65_371) {
			if (cp == 65_288 || cp == 65_339) {
				return true;
			}
		} else if (cp == 65_371 || cp == 65_375 || cp == 65_378) {
			return true;
		}
		// Two kinds of value reach this line: values in a gap between split points, and values
		// that enter a leaf but match none of its tests.
		return false;
	}

	public static boolean isSc(final int cp) {
		if (cp < 3_647) {
			if (cp < 2_546) {
				if (cp < 1_423) {
					// In Java && binds tighter than ||, so this reads as 36, or the inclusive
					// range 162 to 165. Any term added must keep that grouping. Both ends of every
					// range in this class are members.
					if (cp == 36 || cp >= 162 && cp <= 165) {
						return true;
					}
				} else if (cp == 1_423 || cp == 1_547) {
					return true;
				}
			} else if (cp < 2_801) {
				if (cp >= 2_546 && cp <= 2_547 || cp == 2_555) {
					return true;
				}
			} else if (cp == 2_801 || cp == 3_065) {
				return true;
			}
		} else if (cp < 65_020) {
			if (cp < 8_352) {
				if (cp == 3_647 || cp == 6_107) {
					return true;
				}
			} else if (cp >= 8_352 && cp <= 8_382 || cp == 43_064) {
				return true;
			}
		} else if (cp < 65_284) {
			if (cp == 65_020 || cp == 65_129) {
				return true;
			}
		} else if (cp == 65_284 || cp >= 65_504 && cp <= 65_505 || cp >= 65_509 && cp <= 65_510) {
			return true;
		}
		return false;
	}

	public static boolean isSk(final int cp) {
		if (cp < 8_127) {
			if (cp < 722) {
				if (cp < 175) {
					if (cp == 94 || cp == 96 || cp == 168) {
						return true;
					}
				} else if (cp < 184) {
					if (cp == 175 || cp == 180) {
						return true;
					}
				} else if (cp == 184 || cp >= 706 && cp <= 709) {
					return true;
				}
			} else if (cp < 751) {
				if (cp >= 722 && cp <= 735 || cp >= 741 && cp <= 747 || cp == 749) {
					return true;
				}
			} else if (cp < 900) {
				if (cp >= 751 && cp <= 767 || cp == 885) {
					return true;
				}
			} else if (cp >= 900 && cp <= 901 || cp == 8_125) {
				return true;
			}
		} else if (cp < 42_784) {
			if (cp < 8_173) {
				if (cp >= 8_127 && cp <= 8_129 || cp >= 8_141 && cp <= 8_143 || cp >= 8_157 && cp <= 8_159) {
					return true;
				}
			} else if (cp < 12_443) {
				if (cp >= 8_173 && cp <= 8_175 || cp >= 8_189 && cp <= 8_190) {
					return true;
				}
			} else if (cp >= 12_443 && cp <= 12_444 || cp >= 42_752 && cp <= 42_774) {
				return true;
			}
		} else if (cp < 65_342) {
			if (cp < 43_867) {
				if (cp >= 42_784 && cp <= 42_785 || cp >= 42_889 && cp <= 42_890) {
					return true;
				}
			} else if (cp == 43_867 || cp >= 64_434 && cp <= 64_449) {
				return true;
			}
		} else if (cp < 65_507) {
			if (cp == 65_342 || cp == 65_344) {
				return true;
			}
		} else if (cp == 65_507 || cp >= 127_995 && cp <= 127_999) {
			return true;
		}
		return false;
	}

	public static boolean isSm(final int cp) {
		if (cp < 9_665) {
			if (cp < 8_523) {
				if (cp < 1_014) {
					if (cp < 172) {
						if (cp < 124) {
							if (cp == 43 || cp >= 60 && cp <= 62) {
								return true;
							}
						} else if (cp == 124 || cp == 126) {
							return true;
						}
					} else if (cp < 215) {
						if (cp == 172 || cp == 177) {
							return true;
						}
					} else if (cp == 215 || cp == 247) {
						return true;
					}
				} else if (cp < 8_314) {
					if (cp < 8_260) {
						if (cp == 1_014 || cp >= 1_542 && cp <= 1_544) {
							return true;
						}
					} else if (cp == 8_260 || cp == 8_274) {
						return true;
					}
				} else if (cp < 8_472) {
					if (cp >= 8_314 && cp <= 8_316 || cp >= 8_330 && cp <= 8_332) {
						return true;
					}
				} else if (cp == 8_472 || cp >= 8_512 && cp <= 8_516) {
					return true;
				}
			} else if (cp < 8_658) {
				if (cp < 8_611) {
					if (cp < 8_602) {
						if (cp == 8_523 || cp >= 8_592 && cp <= 8_596) {
							return true;
						}
					} else if (cp >= 8_602 && cp <= 8_603 || cp == 8_608) {
						return true;
					}
				} else if (cp < 8_622) {
					if (cp == 8_611 || cp == 8_614) {
						return true;
					}
				} else if (cp == 8_622 || cp >= 8_654 && cp <= 8_655) {
					return true;
				}
			} else if (cp < 9_084) {
				if (cp < 8_692) {
					if (cp == 8_658 || cp == 8_660) {
						return true;
					}
				} else if (cp >= 8_692 && cp <= 8_959 || cp >= 8_992 && cp <= 8_993) {
					return true;
				}
			} else if (cp < 9_180) {
				if (cp == 9_084 || cp >= 9_115 && cp <= 9_139) {
					return true;
				}
			} else if (cp >= 9_180 && cp <= 9_185 || cp == 9_655) {
				return true;
			}
		} else if (cp < 65_308) {
			if (cp < 10_716) {
				if (cp < 10_183) {
					if (cp < 9_839) {
						if (cp == 9_665 || cp >= 9_720 && cp <= 9_727) {
							return true;
						}
					} else if (cp == 9_839 || cp >= 10_176 && cp <= 10_180) {
						return true;
					}
				} else if (cp < 10_496) {
					if (cp >= 10_183 && cp <= 10_213 || cp >= 10_224 && cp <= 10_239) {
						return true;
					}
				} else if (cp >= 10_496 && cp <= 10_626 || cp >= 10_649 && cp <= 10_711) {
					return true;
				}
			} else if (cp < 64_297) {
				if (cp < 11_056) {
					if (cp >= 10_716 && cp <= 10_747 || cp >= 10_750 && cp <= 11_007) {
						return true;
					}
				} else if (cp >= 11_056 && cp <= 11_076 || cp >= 11_079 && cp <= 11_084) {
					return true;
				}
			} else if (cp < 65_124) {
				if (cp == 64_297 || cp == 65_122) {
					return true;
				}
			} else if (cp >= 65_124 && cp <= 65_126 || cp == 65_291) {
				return true;
			}
		} else if (cp < 120_597) {
			if (cp < 65_513) {
				if (cp < 65_374) {
					if (cp >= 65_308 && cp <= 65_310 || cp == 65_372) {
						return true;
					}
				} else if (cp == 65_374 || cp == 65_506) {
					return true;
				}
			} else if (cp < 120_539) {
				if (cp >= 65_513 && cp <= 65_516 || cp == 120_513) {
					return true;
				}
			} else if (cp == 120_539 || cp == 120_571) {
				return true;
			}
		} else if (cp < 120_713) {
			if (cp < 120_655) {
				if (cp == 120_597 || cp == 120_629) {
					return true;
				}
			} else if (cp == 120_655 || cp == 120_687) {
				return true;
			}
		} else if (cp < 120_771) {
			if (cp == 120_713 || cp == 120_745) {
				return true;
			}
		} else if (cp == 120_771 || cp >= 126_704 && cp <= 126_705) {
			return true;
		}
		return false;
	}

	/**
	 * This is the deepest tree in the class. Small values pass six less-than tests before the
	 * first equality test.
	 */
	public static boolean isSo(final int cp) {
		if (cp < 12_032) {
			if (cp < 8_489) {
				if (cp < 3_866) {
					if (cp < 2_038) {
						if (cp < 1_421) {
							if (cp < 174) {
								if (cp == 166 || cp == 169) {
									return true;
								}
							} else if (cp == 174 || cp == 176 || cp == 1_154) {
								return true;
							}
						} else if (cp < 1_758) {
							if (cp >= 1_421 && cp <= 1_422 || cp >= 1_550 && cp <= 1_551) {
								return true;
							}
						} else if (cp == 1_758 || cp == 1_769 || cp >= 1_789 && cp <= 1_790) {
							return true;
						}
					} else if (cp < 3_199) {
						if (cp < 2_928) {
							if (cp == 2_038 || cp == 2_554) {
								return true;
							}
						} else if (cp == 2_928 || cp >= 3_059 && cp <= 3_064 || cp == 3_066) {
							return true;
						}
					} else if (cp < 3_841) {
						if (cp == 3_199 || cp == 3_407 || cp == 3_449) {
							return true;
						}
					} else if (cp >= 3_841 && cp <= 3_843 || cp == 3_859 || cp >= 3_861 && cp <= 3_863) {
						return true;
					}
				} else if (cp < 6_622) {
					if (cp < 4_039) {
						if (cp < 3_894) {
							if (cp >= 3_866 && cp <= 3_871 || cp == 3_892) {
								return true;
							}
						} else if (cp == 3_894 || cp == 3_896 || cp >= 4_030 && cp <= 4_037) {
							return true;
						}
					} else if (cp < 4_254) {
						if (cp >= 4_039 && cp <= 4_044 || cp >= 4_046 && cp <= 4_047 || cp >= 4_053 && cp <= 4_056) {
							return true;
						}
					} else if (cp >= 4_254 && cp <= 4_255 || cp >= 5_008 && cp <= 5_017 || cp == 6_464) {
						return true;
					}
				} else if (cp < 8_456) {
					if (cp < 7_028) {
						if (cp >= 6_622 && cp <= 6_655 || cp >= 7_009 && cp <= 7_018) {
							return true;
						}
					} else if (cp >= 7_028 && cp <= 7_036 || cp >= 8_448 && cp <= 8_449 || cp >= 8_451 && cp <= 8_454) {
						return true;
					}
				} else if (cp < 8_478) {
					if (cp >= 8_456 && cp <= 8_457 || cp == 8_468 || cp >= 8_470 && cp <= 8_471) {
						return true;
					}
				} else if (cp >= 8_478 && cp <= 8_483 || cp == 8_485 || cp == 8_487) {
					return true;
				}
			} else if (cp < 9_186) {
				if (cp < 8_615) {
					if (cp < 8_527) {
						if (cp < 8_506) {
							if (cp == 8_489 || cp == 8_494) {
								return true;
							}
						} else if (cp >= 8_506 && cp <= 8_507 || cp == 8_522 || cp >= 8_524 && cp <= 8_525) {
							return true;
						}
					} else if (cp < 8_604) {
						if (cp == 8_527 || cp >= 8_586 && cp <= 8_587 || cp >= 8_597 && cp <= 8_601) {
							return true;
						}
					} else if (cp >= 8_604 && cp <= 8_607 || cp >= 8_609 && cp <= 8_610 || cp >= 8_612 && cp <= 8_613) {
						return true;
					}
				} else if (cp < 8_960) {
					if (cp < 8_656) {
						if (cp >= 8_615 && cp <= 8_621 || cp >= 8_623 && cp <= 8_653) {
							return true;
						}
					} else if (cp >= 8_656 && cp <= 8_657 || cp == 8_659 || cp >= 8_661 && cp <= 8_691) {
						return true;
					}
				} else if (cp < 9_003) {
					if (cp >= 8_960 && cp <= 8_967 || cp >= 8_972 && cp <= 8_991 || cp >= 8_994 && cp <= 9_000) {
						return true;
					}
				} else if (cp >= 9_003 && cp <= 9_083 || cp >= 9_085 && cp <= 9_114 || cp >= 9_140 && cp <= 9_179) {
					return true;
				}
			} else if (cp < 11_008) {
				if (cp < 9_656) {
					if (cp < 9_280) {
						if (cp >= 9_186 && cp <= 9_214 || cp >= 9_216 && cp <= 9_254) {
							return true;
						}
					} else if (cp >= 9_280 && cp <= 9_290 || cp >= 9_372 && cp <= 9_449 || cp >= 9_472 && cp <= 9_654) {
						return true;
					}
				} else if (cp < 9_840) {
					if (cp >= 9_656 && cp <= 9_664 || cp >= 9_666 && cp <= 9_719 || cp >= 9_728 && cp <= 9_838) {
						return true;
					}
				} else if (cp >= 9_840 && cp <= 10_087 || cp >= 10_132 && cp <= 10_175 || cp >= 10_240 && cp <= 10_495) {
					return true;
				}
			} else if (cp < 11_197) {
				if (cp < 11_085) {
					if (cp >= 11_008 && cp <= 11_055 || cp >= 11_077 && cp <= 11_078) {
						return true;
					}
				} else if (cp >= 11_085 && cp <= 11_123 || cp >= 11_126 && cp <= 11_157 || cp >= 11_160 && cp <= 11_193) {
					return true;
				}
			} else if (cp < 11_493) {
				if (cp >= 11_197 && cp <= 11_208 || cp >= 11_210 && cp <= 11_217 || cp >= 11_244 && cp <= 11_247) {
					return true;
				}
			} else if (cp >= 11_493 && cp <= 11_498 || cp >= 11_904 && cp <= 11_929 || cp >= 11_931 && cp <= 12_019) {
				return true;
			}
		} else if (cp < 119_146) {
			if (cp < 43_065) {
				if (cp < 12_800) {
					if (cp < 12_342) {
						if (cp < 12_292) {
							if (cp >= 12_032 && cp <= 12_245 || cp >= 12_272 && cp <= 12_283) {
								return true;
							}
						} else if (cp == 12_292 || cp >= 12_306 && cp <= 12_307 || cp == 12_320) {
							return true;
						}
					} else if (cp < 12_688) {
						if (cp >= 12_342 && cp <= 12_343 || cp >= 12_350 && cp <= 12_351) {
							return true;
						}
					} else if (cp >= 12_688 && cp <= 12_689 || cp >= 12_694 && cp <= 12_703 || cp >= 12_736 && cp <= 12_771) {
						return true;
					}
				} else if (cp < 12_992) {
					if (cp < 12_880) {
						if (cp >= 12_800 && cp <= 12_830 || cp >= 12_842 && cp <= 12_871) {
							return true;
						}
					} else if (cp == 12_880 || cp >= 12_896 && cp <= 12_927 || cp >= 12_938 && cp <= 12_976) {
						return true;
					}
				} else if (cp < 42_128) {
					if (cp >= 12_992 && cp <= 13_054 || cp >= 13_056 && cp <= 13_311 || cp >= 19_904 && cp <= 19_967) {
						return true;
					}
				} else if (cp >= 42_128 && cp <= 42_182 || cp >= 43_048 && cp <= 43_051 || cp >= 43_062 && cp <= 43_063) {
					return true;
				}
			} else if (cp < 65_952) {
				if (cp < 65_517) {
					if (cp < 65_021) {
						if (cp == 43_065 || cp >= 43_639 && cp <= 43_641) {
							return true;
						}
					} else if (cp == 65_021 || cp == 65_508 || cp == 65_512) {
						return true;
					}
				} else if (cp < 65_913) {
					if (cp >= 65_517 && cp <= 65_518 || cp >= 65_532 && cp <= 65_533 || cp >= 65_847 && cp <= 65_855) {
						return true;
					}
				} else if (cp >= 65_913 && cp <= 65_929 || cp >= 65_932 && cp <= 65_934 || cp >= 65_936 && cp <= 65_947) {
					return true;
				}
			} else if (cp < 92_988) {
				if (cp < 67_703) {
					if (cp == 65_952 || cp >= 66_000 && cp <= 66_044) {
						return true;
					}
				} else if (cp >= 67_703 && cp <= 67_704 || cp == 68_296 || cp == 71_487) {
					return true;
				}
			} else if (cp < 118_784) {
				if (cp >= 92_988 && cp <= 92_991 || cp == 92_997 || cp == 113_820) {
					return true;
				}
			} else if (cp >= 118_784 && cp <= 119_029 || cp >= 119_040 && cp <= 119_078 || cp >= 119_081 && cp <= 119_140) {
				return true;
			}
		} else if (cp < 127_504) {
			if (cp < 121_477) {
				if (cp < 119_365) {
					if (cp < 119_180) {
						if (cp >= 119_146 && cp <= 119_148 || cp >= 119_171 && cp <= 119_172) {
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

	/**
	 * This category has exactly one member. Every other value returns false, including 0x2029,
	 * which isZp tests instead.
	 */
	public static boolean isZl(final int cp) {
		return cp == 0x2028;
	}

	public static boolean isZp(final int cp) {
		return cp == 0x2029;
	}

	/**
	 * Worked path: 8_200 is not below 8_192 but is below 8_287, so it falls in 8_192 to 8_202.
	 * 8_203 fails that range and the 8_239 test, and returns false. 0x2028 (8_232) is not a member
	 * here and returns false.
	 */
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

}
