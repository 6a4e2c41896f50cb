package com.sap.xscript.core;

/**
 * Holds only static predicates and, being abstract, cannot be instantiated directly. The table is
 * written into the source, so it does not follow the Unicode data of the running JVM. It tests the
 * general category only, so it can disagree with Character.isLowerCase, which also accepts
 * Other_Lowercase code points such as 0x00AA.
 */
public abstract class UnicodeClass
{
  // Returns true if the code point c is in the Unicode general category Ll (lowercase letter).
  public static boolean isLl(int c)
  {
    // The dispatch is a hand-balanced binary search. Each decimal bound equals, in hex, the first
    // code point tested in the branch that follows it. Everything below a bound lies in the first
    // branch and everything from it upward lies in the later ones. Here 7763 is 0x1E53: the first
    // branch ends at 0x1E51 and the else branch opens with 0x1E53. Any edit must keep each bound
    // equal to that first value.
    if (c < 7763)
    {
      if (c < 993)
      {
        if (c < 429)
        {
          if (c < 328)
          {
            if (c < 287)
            {
              if (c < 267)
              {
                // Worked path for 0x0101, which is 257. It passes c < 7763, 993, 429, 328, 287 and
                // 267, fails c < 257, and is matched in the c < 261 branch. A lookup therefore
                // costs about seven comparisons before reaching a leaf, rather than a scan of
                // every range.
                if (c < 257)
                {
                  if (c < 223)
                  {
                    // Below 223 (0x00DF) only ASCII a to z and 0x00B5 are accepted. Every other
                    // code point below 0x00DF returns false through the common exit.
                    if (c >= 0x0061 && c <= 0x007A || c == 0x00B5)
                    {
                      return true;
                    }
                  }
                  else if (c >= 0x00DF && c <= 0x00F6 || c >= 0x00F8 && c <= 0x00FF)
                  {
                    return true;
                  }
                }
                else if (c < 261)
                {
                  if (c == 0x0101 || c == 0x0103)
                  {
                    return true;
                  }
                }
                else if (c == 0x0105 || c == 0x0107 || c == 0x0109)
                {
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
                return true;
              }
            }
            else if (c < 322)
            {
              if (c == 0x013E || c == 0x0140)
              {
                return true;
              }
            }
            else if (c == 0x0142 || c == 0x0144 || c == 0x0146)
            {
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
                return true;
              }
            }
            else if (c < 387)
            {
              // && binds tighter than ||, so each range keeps its two bounds grouped without
              // parentheses. A new term joined with || keeps that grouping, while one joined with
              // && would bind only to its neighbour and silently narrow the test.
              if (c == 0x017C || c >= 0x017E && c <= 0x0180)
              {
                return true;
              }
            }
            else if (c == 0x0183 || c == 0x0185 || c == 0x0188)
            {
              return true;
            }
          }
          else if (c < 417)
          {
            if (c < 405)
            {
              if (c >= 0x018C && c <= 0x018D || c == 0x0192)
              {
                return true;
              }
            }
            else if (c == 0x0195 || c >= 0x0199 && c <= 0x019B || c == 0x019E)
            {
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
                if (c >= 0x01B9 && c <= 0x01BA || c >= 0x01BD && c <= 0x01BF)
                {
                  return true;
                }
              }
              else if (c == 0x01C6 || c == 0x01C9 || c == 0x01CC)
              {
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
                return true;
              }
            }
            else if (c == 0x01F3 || c == 0x01F5 || c == 0x01F9)
            {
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
            return true;
          }
        }
        else if (c < 887)
        {
          if (c < 589)
          {
            if (c < 583)
            {
              // 0x0241 lies between the 0x023F to 0x0240 range and 0x0242 and is not accepted.
              if (c >= 0x023F && c <= 0x0240 || c == 0x0242)
              {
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
            // 0x024F to 0x0293 is tested as one range. 0x0294 falls in the gap before the next
            // branch's range, which starts at 0x0295, so it returns false.
            if (c == 0x024D || c >= 0x024F && c <= 0x0293)
            {
              return true;
            }
          }
          else if (c >= 0x0295 && c <= 0x02AF || c == 0x0371 || c == 0x0373)
          {
            return true;
          }
        }
        else if (c < 981)
        {
          if (c < 912)
          {
            if (c == 0x0377 || c >= 0x037B && c <= 0x037D)
            {
              return true;
            }
          }
          else if (c == 0x0390 || c >= 0x03AC && c <= 0x03CE || c >= 0x03D0 && c <= 0x03D1)
          {
            return true;
          }
        }
        else if (c < 987)
        {
          if (c >= 0x03D5 && c <= 0x03D7 || c == 0x03D9)
          {
            return true;
          }
        }
        else if (c == 0x03DB || c == 0x03DD || c == 0x03DF)
        {
          return true;
        }
      }
      else if (c < 1265)
      {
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
                return true;
              }
            }
            else if (c < 1125)
            {
              if (c < 1072)
              {
                if (c == 0x03F8 || c >= 0x03FB && c <= 0x03FC)
                {
                  return true;
                }
              }
              else if (c >= 0x0430 && c <= 0x045F || c == 0x0461 || c == 0x0463)
              {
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
            return true;
          }
        }
        else if (c < 7531)
        {
          // 0x1D2C to 0x1D6A lie between this range and the next branch's 0x1D6B, so they return
          // false.
          if (c >= 0x1c80 && c <= 0x1c88 || c >= 0x1d00 && c <= 0x1d2b)
          {
            return true;
          }
        }
        else if (c >= 0x1d6b && c <= 0x1d77 || c >= 0x1d79 && c <= 0x1d9a || c == 0x1e01)
        {
          return true;
        }
      }
      else if (c < 7723)
      {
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
        // 8144 is 0x1FD0. Below it the lowercase code points come in runs of up to eight separated
        // by gaps, so the leaves test ranges instead of single values. Each range must stay inside
        // its leaf's bounds; for example, 8032 is 0x1F60 and 8112 is 0x1FB0.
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
                return true;
              }
            }
            else if (c < 7984)
            {
              if (c >= 0x1f10 && c <= 0x1f15 || c >= 0x1f20 && c <= 0x1f27)
              {
                return true;
              }
            }
            else if (c >= 0x1f30 && c <= 0x1f37 || c >= 0x1f40 && c <= 0x1f45 || c >= 0x1f50 && c <= 0x1f57)
            {
              return true;
            }
          }
          else if (c < 8112)
          {
            if (c < 8064)
            {
              if (c >= 0x1f60 && c <= 0x1f67 || c >= 0x1f70 && c <= 0x1f7d)
              {
                return true;
              }
            }
            else if (c >= 0x1f80 && c <= 0x1f87 || c >= 0x1f90 && c <= 0x1f97 || c >= 0x1fa0 && c <= 0x1fa7)
            {
              return true;
            }
          }
          else if (c < 8126)
          {
            if (c >= 0x1fb0 && c <= 0x1fb4 || c >= 0x1fb6 && c <= 0x1fb7)
            {
              return true;
            }
          }
          else if (c == 0x1fbe || c >= 0x1fc2 && c <= 0x1fc4 || c >= 0x1fc6 && c <= 0x1fc7)
          {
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
                return true;
              }
            }
            else if (c >= 0x1fe0 && c <= 0x1fe7 || c >= 0x1ff2 && c <= 0x1ff4 || c >= 0x1ff6 && c <= 0x1ff7)
            {
              return true;
            }
          }
          else if (c < 8467)
          {
            // 8458 is 0x210A and 8467 is 0x2113. In this region isolated code points are mixed
            // with short ranges, so each leaf holds whichever form the values need.
            if (c == 0x210a || c >= 0x210e && c <= 0x210f)
            {
              return true;
            }
          }
          else if (c == 0x2113 || c == 0x212f || c == 0x2134)
          {
            return true;
          }
        }
        else if (c < 11312)
        {
          if (c < 8518)
          {
            if (c == 0x2139 || c >= 0x213c && c <= 0x213d)
            {
              return true;
            }
          }
          else if (c >= 0x2146 && c <= 0x2149 || c == 0x214e || c == 0x2184)
          {
            return true;
          }
        }
        else if (c < 11365)
        {
          // 11365 is 0x2C65, so this leaf covers 0x2C30 to 0x2C5E and 0x2C61. 0x2C5F, 0x2C60 and
          // 0x2C62 to 0x2C64 return false.
          if (c >= 0x2c30 && c <= 0x2c5e || c == 0x2c61)
          {
            return true;
          }
        }
        else if (c >= 0x2c65 && c <= 0x2c66 || c == 0x2c68 || c == 0x2c6a)
        {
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
              if (c == 0x2c6c || c == 0x2c71)
              {
                return true;
              }
            }
            else if (c >= 0x2c73 && c <= 0x2c74 || c >= 0x2c76 && c <= 0x2c7b || c == 0x2c81)
            {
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
        return true;
      }
    }
    else if (c < 42833)
    {
      // 42599 is 0xA667. The c < 11565 bound is 0x2D2D, which the following branch tests together
      // with 0xA641, since no listed code point lies between them.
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
              return true;
            }
          }
          else if (c < 11507)
          {
            if (c == 0x2cec || c == 0x2cee)
            {
              return true;
            }
          }
          else if (c == 0x2cf3 || c >= 0x2d00 && c <= 0x2d25 || c == 0x2d27)
          {
            return true;
          }
        }
        else if (c < 42579)
        {
          if (c < 42569)
          {
            if (c < 42563)
            {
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
      // 42881 is 0xA781, so this branch covers 0xA751 to 0xA77F. The enclosing bound, 43002, is
      // 0xA7FA, the first value of the next top-level branch.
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
            return true;
          }
        }
        else if (c == 0xa77a || c == 0xa77c || c == 0xa77f)
        {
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
            return true;
          }
        }
        else if (c < 42899)
        {
          if (c == 0xa78e || c == 0xa791)
          {
            return true;
          }
        }
        else if (c >= 0xa793 && c <= 0xa795 || c == 0xa797 || c == 0xa799)
        {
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
        // 0xA7A9 is followed directly by 0xA7B5. Everything between them returns false.
        return true;
      }
    }
    else if (c < 120094)
    {
      if (c < 71872)
      {
        if (c < 64275)
        {
          if (c < 43872)
          {
            if (c == 0xa7fa || c >= 0xab30 && c <= 0xab5a)
            {
              return true;
            }
          }
          else if (c >= 0xab60 && c <= 0xab65 || c >= 0xab70 && c <= 0xabbf || c >= 0xfb00 && c <= 0xfb06)
          {
            return true;
          }
        }
        else if (c < 66600)
        {
          if (c >= 0xfb13 && c <= 0xfb17 || c >= 0xff41 && c <= 0xff5a)
          {
            return true;
          }
        }
        else if (c >= 0x10428 && c <= 0x1044f || c >= 0x104d8 && c <= 0x104fb || c >= 0x10cc0 && c <= 0x10cf2)
        {
          return true;
        }
      }
      else if (c < 119990)
      {
        if (c < 119886)
        {
          // 119886 is 0x1D44E. The leaves from here on cover the mathematical alphanumeric ranges.
          // Small gaps inside them, such as 0x1D455, are skipped by splitting a run into two
          // ranges.
          if (c >= 0x118c0 && c <= 0x118df || c >= 0x1d41a && c <= 0x1d433)
          {
            return true;
          }
        }
        else if (c >= 0x1d44e && c <= 0x1d454 || c >= 0x1d456 && c <= 0x1d467 || c >= 0x1d482 && c <= 0x1d49b)
        {
          return true;
        }
      }
      else if (c < 119997)
      {
        // 119997 is 0x1D4BD. 0x1D4BA and 0x1D4BC fall on either side of the single value 0x1D4BB,
        // so both return false.
        if (c >= 0x1d4b6 && c <= 0x1d4b9 || c == 0x1d4bb)
        {
          return true;
        }
      }
      else if (c >= 0x1d4bd && c <= 0x1d4c3 || c >= 0x1d4c5 && c <= 0x1d4cf || c >= 0x1d4ea && c <= 0x1d503)
      {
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
            return true;
          }
        }
        else if (c >= 0x1d586 && c <= 0x1d59f || c >= 0x1d5ba && c <= 0x1d5d3 || c >= 0x1d5ee && c <= 0x1d607)
        {
          return true;
        }
      }
      else if (c < 120458)
      {
        if (c >= 0x1d622 && c <= 0x1d63b || c >= 0x1d656 && c <= 0x1d66f)
        {
          return true;
        }
      }
      else if (c >= 0x1d68a && c <= 0x1d6a5 || c >= 0x1d6c2 && c <= 0x1d6da || c >= 0x1d6dc && c <= 0x1d6e1)
      {
        return true;
      }
    }
    else if (c < 120714)
    {
      if (c < 120630)
      {
        if (c >= 0x1d6fc && c <= 0x1d714 || c >= 0x1d716 && c <= 0x1d71b)
        {
          return true;
        }
      }
      else if (c >= 0x1d736 && c <= 0x1d74e || c >= 0x1d750 && c <= 0x1d755 || c >= 0x1d770 && c <= 0x1d788)
      {
        return true;
      }
    }
    else if (c < 120772)
    {
      if (c >= 0x1d78a && c <= 0x1d78f || c >= 0x1d7aa && c <= 0x1d7c2)
      {
        return true;
      }
    }
    else if (c >= 0x1d7c4 && c <= 0x1d7c9 || c == 0x1d7cb || c >= 0x1e922 && c <= 0x1e943)
    {
      return true;
    }
    // A failing leaf test falls out of its branch without returning, so this is the single false
    // exit. Negative values end here, as do code points outside Ll, surrogates 0xD800 to 0xDFFF
    // and anything past 0x1E943, including values above 0x10FFFF. No input throws.
    return false;
  }
}
