package com.sap.xscript.core;

/**
 * Abstract, so it cannot be instantiated directly. It holds only static tests. Each test maps an
 * int code point to a boolean through a fixed tree of comparisons and needs no tables or lookups
 * at run time.
 */
public abstract class UnicodeClass {

  // Tests whether a code point is in the Unicode general category Lu
  // (uppercase letter), using a binary search over fixed ranges.
  public static boolean isLu(int c) {
    // Every node sends c < pivot to the first branch and c >= pivot to the else branch. Each pivot
    // equals the lower bound of the first range in its else subtree, so no range crosses a pivot.
    // For example, 7754 here is the first range of the leaf at 712. A leaf checks only its own
    // ranges. If a new range starts below a pivot and ends above it, only the part on the leaf's
    // side can ever match, and values on the other side return false. Extending the table
    // therefore means placing each range wholly inside the interval its path selects, or moving
    // pivots to keep that true.
    if (c < 7754) {
      // The first-level split at 7754 and the second-level ones at 984 and 11456 divide the listed
      // ranges into roughly equal groups of leaves, not equal numeric spans. This keeps every path
      // at the same depth even though the ranges are denser at low values.
      if (c < 984) {
        if (c < 428) {
          if (c < 330) {
            if (c < 288) {
              if (c < 268) {
                if (c < 258) {
                  if (c < 216) {
                    // A leaf lists inclusive ranges [lo, hi]. The test (c < lo || c > hi) is true
                    // when c lies outside that range, and the conjunction returns false only when
                    // c lies outside every range in the leaf. A hit skips the return and falls
                    // through to the final return true. Every path makes eight pivot comparisons
                    // before reaching a leaf. For c = 65 the path is < 7754, < 984, < 428, < 330,
                    // < 288, < 268, < 258, < 216, and c then matches 65..90, so the result is
                    // true. For c = 97 and c = 215 both ranges miss, so the result is false.
                    // Negative c also arrives here and returns false, because no range starts
                    // below 65.
                    if ((c < 65  || c > 90   ) &&
                        (c < 192 || c > 214  )   ) return false;
                  } else {
                    // A single code point is written as a range with lo == hi, as with 256..256.
                    // Here 216 <= c < 258, so c = 257 misses both 216..222 and 256 and returns
                    // false. The upper bound 222 must stay below the next listed value, and 256
                    // must stay below the pivot 258.
                    if ((c < 216 || c > 222  ) &&
                        (c < 256 || c > 256  )   ) return false;
                  }
                } else {
                  // From here on many leaves list single points two apart (258, 260, 262 ...). The
                  // odd value between two listed points always returns false, and nothing in the
                  // tree treats even and odd values specially. The pattern comes only from which
                  // points are listed. For c = 259 this leaf runs, 259 matches neither 258 nor
                  // 260, and the result is false.
                  if (c < 262) {
                    if ((c < 258 || c > 258  ) &&
                        (c < 260 || c > 260  )   ) return false;
                  } else {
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
                    if ((c < 308 || c > 308  ) &&
                        (c < 310 || c > 310  )   ) return false;
                  } else {
                    if ((c < 313 || c > 313  ) &&
                        (c < 315 || c > 315  ) &&
                        (c < 317 || c > 317  )   ) return false;
                  }
                } else {
                  if (c < 323) {
                    if ((c < 319 || c > 319  ) &&
                        (c < 321 || c > 321  )   ) return false;
                  } else {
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
                    // The range 376..377 makes two adjacent values true, breaking the step of two.
                    // The value 378 is below the pivot 379, so it also lands in this leaf and
                    // returns false.
                    if ((c < 372 || c > 372  ) &&
                        (c < 374 || c > 374  ) &&
                        (c < 376 || c > 377  )   ) return false;
                  }
                } else {
                  if (c < 385) {
                    if ((c < 379 || c > 379  ) &&
                        (c < 381 || c > 381  )   ) return false;
                  } else {
                    if ((c < 385 || c > 386  ) &&
                        (c < 388 || c > 388  ) &&
                        (c < 390 || c > 391  )   ) return false;
                  }
                }
              } else {
                if (c < 415) {
                  if (c < 403) {
                    // Multi-value ranges start here. With 393..395 and 398..401 listed, 396 and
                    // 397 return false even though they fall between two hits in the same leaf.
                    if ((c < 393 || c > 395  ) &&
                        (c < 398 || c > 401  )   ) return false;
                  } else {
                    if ((c < 403 || c > 404  ) &&
                        (c < 406 || c > 408  ) &&
                        (c < 412 || c > 413  )   ) return false;
                  }
                } else {
                  if (c < 420) {
                    if ((c < 415 || c > 416  ) &&
                        (c < 418 || c > 418  )   ) return false;
                  } else {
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
                    if ((c < 428 || c > 428  ) &&
                        (c < 430 || c > 431  )   ) return false;
                  } else {
                    if ((c < 433 || c > 435  ) &&
                        (c < 437 || c > 437  )   ) return false;
                  }
                } else {
                  if (c < 452) {
                    if ((c < 439 || c > 440  ) &&
                        (c < 444 || c > 444  )   ) return false;
                  } else {
                    // These points are three apart (452, 455, 458). The values 453, 454, 456 and
                    // 457 all reach this leaf or its neighbour to the left and return false.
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
                    if ((c < 570 || c > 571  ) &&
                        (c < 573 || c > 574  )   ) return false;
                  } else {
                    if ((c < 577 || c > 577  ) &&
                        (c < 579 || c > 582  ) &&
                        (c < 584 || c > 584  )   ) return false;
                  }
                } else {
                  if (c < 590) {
                    if ((c < 586 || c > 586  ) &&
                        (c < 588 || c > 588  )   ) return false;
                  } else {
                    if ((c < 590 || c > 590  ) &&
                        (c < 880 || c > 880  ) &&
                        (c < 882 || c > 882  )   ) return false;
                  }
                }
              } else {
                if (c < 910) {
                  if (c < 902) {
                    if ((c < 886 || c > 886  ) &&
                        (c < 895 || c > 895  )   ) return false;
                  } else {
                    if ((c < 902 || c > 902  ) &&
                        (c < 904 || c > 906  ) &&
                        (c < 908 || c > 908  )   ) return false;
                  }
                } else {
                  if (c < 931) {
                    // For 910 <= c < 931 the ranges are 910..911 and 913..929. So 912 returns
                    // false, and 930 returns false because it is below the pivot 931 but past 929.
                    if ((c < 910 || c > 911  ) &&
                        (c < 913 || c > 929  )   ) return false;
                  } else {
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
                    if ((c < 1006 || c > 1006  ) &&
                        (c < 1012 || c > 1012  ) &&
                        (c < 1015 || c > 1015  )   ) return false;
                  }
                } else {
                  if (c < 1120) {
                    // The wide range 1021..1071 sits in the same leaf as 1017..1018, so 1019 and
                    // 1020 return false, as does every value from 1072 to 1119. The pivot 1120
                    // bounds this leaf.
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
                    if ((c < 1216 || c > 1217  ) &&
                        (c < 1219 || c > 1219  ) &&
                        (c < 1221 || c > 1221  )   ) return false;
                  }
                } else {
                  if (c < 1227) {
                    if ((c < 1223 || c > 1223  ) &&
                        (c < 1225 || c > 1225  )   ) return false;
                  } else {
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
          // For 1254 <= c < 7754 this node splits at 4295. The leaf at 608 spans the long stretch
          // with few listed values, so the single points on either side keep their own leaves.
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
                    // This leaf covers 1326 <= c < 4295 with only three ranges. All values from
                    // 1367 to 4255 return false through this single test. The width of a leaf's
                    // interval does not affect the cost of a lookup.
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
                    if ((c < 4295 || c > 4295  ) &&
                        (c < 4301 || c > 4301  )   ) return false;
                  } else {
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
      // This subtree serves c >= 7754, which includes everything above 65535. Its split at 11456
      // leaves the low-density high ranges to the branch at 1053.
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
            // For 7918 <= c < 11360 this node splits at 8120. The leaves below it mix runs such as
            // 7944..7951 with single points, and the gaps between ranges in the same leaf return
            // false. For example, 7952..7959 fall between 7944..7951 and 7960..7965.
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
                    if ((c < 7930 || c > 7930  ) &&
                        (c < 7932 || c > 7932  ) &&
                        (c < 7934 || c > 7934  )   ) return false;
                  }
                }
              } else {
                if (c < 8025) {
                  if (c < 7976) {
                    if ((c < 7944 || c > 7951  ) &&
                        (c < 7960 || c > 7965  )   ) return false;
                  } else {
                    if ((c < 7976 || c > 7983  ) &&
                        (c < 7992 || c > 7999  ) &&
                        (c < 8008 || c > 8013  )   ) return false;
                  }
                } else {
                  if (c < 8029) {
                    if ((c < 8025 || c > 8025  ) &&
                        (c < 8027 || c > 8027  )   ) return false;
                  } else {
                    if ((c < 8029 || c > 8029  ) &&
                        (c < 8031 || c > 8031  ) &&
                        (c < 8040 || c > 8047  )   ) return false;
                  }
                }
              }
            } else {
              if (c < 8473) {
                // The leaves under this node list scattered single points and short runs between
                // 8120 and 8472. Each gap, such as 8451..8454, is a miss inside a leaf, not a
                // separate branch.
                if (c < 8450) {
                  if (c < 8152) {
                    if ((c < 8120 || c > 8123  ) &&
                        (c < 8136 || c > 8139  )   ) return false;
                  } else {
                    if ((c < 8152 || c > 8155  ) &&
                        (c < 8168 || c > 8172  ) &&
                        (c < 8184 || c > 8187  )   ) return false;
                  }
                } else {
                  if (c < 8459) {
                    if ((c < 8450 || c > 8450  ) &&
                        (c < 8455 || c > 8455  )   ) return false;
                  } else {
                    if ((c < 8459 || c > 8461  ) &&
                        (c < 8464 || c > 8466  ) &&
                        (c < 8469 || c > 8469  )   ) return false;
                  }
                }
              } else {
                if (c < 8496) {
                  if (c < 8486) {
                    if ((c < 8473 || c > 8477  ) &&
                        (c < 8484 || c > 8484  )   ) return false;
                  } else {
                    if ((c < 8486 || c > 8486  ) &&
                        (c < 8488 || c > 8488  ) &&
                        (c < 8490 || c > 8493  )   ) return false;
                  }
                } else {
                  if (c < 8517) {
                    if ((c < 8496 || c > 8499  ) &&
                        (c < 8510 || c > 8511  )   ) return false;
                  } else {
                    // This leaf covers 8517 <= c < 11360. Besides two single points it holds
                    // 11264..11310, so values from 8580 to 11263 and from 11311 to 11359 return
                    // false.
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
                    if ((c < 11360 || c > 11360  ) &&
                        (c < 11362 || c > 11364  )   ) return false;
                  } else {
                    if ((c < 11367 || c > 11367  ) &&
                        (c < 11369 || c > 11369  ) &&
                        (c < 11371 || c > 11371  )   ) return false;
                  }
                } else {
                  if (c < 11381) {
                    if ((c < 11373 || c > 11376  ) &&
                        (c < 11378 || c > 11378  )   ) return false;
                  } else {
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
        // This branch covers c >= 11456, and the values here range from 11456 up to the last range
        // ending at 125217. Its first branch, below 42828, still holds dense single points. Its
        // else branch at 1226 holds the sparse supplementary ranges.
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
                    if ((c < 11501 || c > 11501  ) &&
                        (c < 11506 || c > 11506  )   ) return false;
                  } else {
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
                    if ((c < 42875 || c > 42875  ) &&
                        (c < 42877 || c > 42878  )   ) return false;
                  } else {
                    if ((c < 42880 || c > 42880  ) &&
                        (c < 42882 || c > 42882  ) &&
                        (c < 42884 || c > 42884  )   ) return false;
                  }
                } else {
                  if (c < 42893) {
                    if ((c < 42886 || c > 42886  ) &&
                        (c < 42891 || c > 42891  )   ) return false;
                  } else {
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
            // For c from 120077 on, every leaf holds larger ranges, mostly 25 or 26 values long,
            // such as 120172..120197. A value between two such ranges, like 120198, returns false
            // in its leaf.
            if (c < 120077) {
              if (c < 119912) {
                if (c < 66736) {
                  if (c < 42934) {
                    // For 42922 <= c < 42934 the two ranges leave only 42927 and 42933 false.
                    if ((c < 42922 || c > 42926  ) &&
                        (c < 42928 || c > 42932  )   ) return false;
                  } else {
                    // This leaf serves every c from 42934 up to 66735, which includes the UTF-16
                    // surrogate values 55296..57343. None of those values is listed, so they all
                    // return false. A caller that passes one char of a surrogate pair instead of
                    // the combined code point therefore never gets true for the ranges at 66560
                    // and above (66560..66599, 66736..66771, 68736..68786 and the higher ones).
                    // The gap between 42934 and 65313 costs no extra comparisons, because it is
                    // one miss in one leaf.
                    if ((c < 42934 || c > 42934  ) &&
                        (c < 65313 || c > 65338  ) &&
                        (c < 66560 || c > 66599  )   ) return false;
                  }
                } else {
                  if (c < 71840) {
                    if ((c < 66736 || c > 66771  ) &&
                        (c < 68736 || c > 68786  )   ) return false;
                  } else {
                    // The first ranges above 65535 in the else branch of 71840 begin here. They
                    // lie far apart, yet they share one leaf test because only their order
                    // relative to the pivots matters.
                    if ((c < 71840 || c > 71871  ) &&
                        (c < 119808 || c > 119833  ) &&
                        (c < 119860 || c > 119885  )   ) return false;
                  }
                }
              } else {
                if (c < 119977) {
                  if (c < 119966) {
                    if ((c < 119912 || c > 119937  ) &&
                        (c < 119964 || c > 119964  )   ) return false;
                  } else {
                    if ((c < 119966 || c > 119967  ) &&
                        (c < 119970 || c > 119970  ) &&
                        (c < 119973 || c > 119974  )   ) return false;
                  }
                } else {
                  if (c < 120016) {
                    if ((c < 119977 || c > 119980  ) &&
                        (c < 119982 || c > 119989  )   ) return false;
                  } else {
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
                    if ((c < 120077 || c > 120084  ) &&
                        (c < 120086 || c > 120092  )   ) return false;
                  } else {
                    if ((c < 120120 || c > 120121  ) &&
                        (c < 120123 || c > 120126  ) &&
                        (c < 120128 || c > 120132  )   ) return false;
                  }
                } else {
                  if (c < 120172) {
                    if ((c < 120134 || c > 120134  ) &&
                        (c < 120138 || c > 120144  )   ) return false;
                  } else {
                    if ((c < 120172 || c > 120197  ) &&
                        (c < 120224 || c > 120249  ) &&
                        (c < 120276 || c > 120301  )   ) return false;
                  }
                }
              } else {
                if (c < 120604) {
                  if (c < 120432) {
                    if ((c < 120328 || c > 120353  ) &&
                        (c < 120380 || c > 120405  )   ) return false;
                  } else {
                    if ((c < 120432 || c > 120457  ) &&
                        (c < 120488 || c > 120512  ) &&
                        (c < 120546 || c > 120570  )   ) return false;
                  }
                } else {
                  if (c < 120720) {
                    if ((c < 120604 || c > 120628  ) &&
                        (c < 120662 || c > 120686  )   ) return false;
                  } else {
                    // Any c >= 120720 reaches this leaf, because every pivot on the way is passed
                    // with the else branch. Everything above 125217 therefore returns false. That
                    // covers values beyond the Unicode maximum 1114111 and up to
                    // Integer.MAX_VALUE, so out-of-range ints need no separate check.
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

    // Control reaches this return only when a leaf's range test matched. Every value that is not
    // listed returns false inside its leaf. The method reads no fields and keeps no state, so
    // concurrent calls share nothing and the result depends on c alone.
    return true;
  }

}
