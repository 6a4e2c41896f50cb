package com.sap.mp.cordova.plugins.fioriclient.launchpad;

/**
 * How a launchpad load ended; reported as the i_result of the timer.
 */
public enum LaunchpadStatisticsInfoType {
    /**
     * The JS side passes these by exact name to valueOf, so renaming one breaks that argument.
     */
    SUCCESS,
    FAILED,
    INTERRUPTED
}
