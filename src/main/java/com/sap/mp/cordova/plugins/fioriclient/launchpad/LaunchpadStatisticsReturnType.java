package com.sap.mp.cordova.plugins.fioriclient.launchpad;

/**
 * Status of the last LaunchpadStatistics call, with a message for the log.
 */
public enum LaunchpadStatisticsReturnType {
    /**
     * FioriClient sends the name of STARTED or STOPPED to JS, and the message of any other status.
     */
    STARTED("LaunchpadTimer started"),
    STOPPED("LaunchpadTimer stopped"),
    NOT_STARTED("LaunchpadTimer is not started"),
    NOT_INITIALIZED("LaunchpadStatistics or Usage is not initialized"),
    UNKNOWN_ERROR("Unknown error in LaunchpadStatistics");

    private final String message;

    LaunchpadStatisticsReturnType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
