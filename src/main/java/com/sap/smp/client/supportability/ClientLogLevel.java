package com.sap.smp.client.supportability;

/**
 * Severity of a client log entry. A lower grade is more severe; a logger writes the entries whose
 * grade is at most the grade of its own level.
 */
public enum ClientLogLevel {
    FATAL(1), ERROR(2), WARNING(3), INFO(4), DEBUG(5), ALL(6);

    private final int grade;

    ClientLogLevel(int grade) {
        this.grade = grade;
    }

    public int getGrade() {
        return grade;
    }

    /**
     * Returns true if entries of this level are written by a logger set to the given level.
     */
    public boolean isEnabled(ClientLogLevel level) {
        // E.g. WARNING (3) is enabled for a DEBUG (5) logger but not for an ERROR (2) logger.
        return grade <= level.getGrade();
    }
}
