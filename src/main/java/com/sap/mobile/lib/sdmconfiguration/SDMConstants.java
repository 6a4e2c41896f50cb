package com.sap.mobile.lib.sdmconfiguration;

/**
 * Keys of the library preferences that the code names through a constant.
 */
public interface SDMConstants {

  /** Log level of the preferences: ERROR (6), WARN (5), INFO (4), DEBUG (3), VERBOSE (2), NONE (8). */
  String SDM_LOG_LEVEL = "SDM_LOG_LEVEL";
}
