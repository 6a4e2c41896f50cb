package com.sap.xscript.xml;

import com.sap.xscript.data.DayTimeDuration;
import com.sap.xscript.data.LocalTime;

/**
 * An xs:duration of days and time, as OData V2 writes a time of day (Edm.Time), e.g. "PT13H20M".
 */
public class XmlDuration
{
    private final DayTimeDuration duration;

    private XmlDuration(final DayTimeDuration duration)
    {
        this.duration = duration;
    }

    /**
     * Null for text that is no day-time duration.
     */
    public static XmlDuration parse(final String text)
    {
        final DayTimeDuration duration = DayTimeDuration.parse(text);
        return duration == null ? null : new XmlDuration(duration);
    }

    /**
     * The time of day that the duration since midnight reaches, or null when it is negative or
     * holds days.
     */
    public LocalTime toTime()
    {
        // A negative sign is rejected because a time before midnight has no time of day. Only 0 to
        // 23 hours fit, e.g. PT24H or P1DT2H give null, while PT13H20M gives 13:20.
        if (duration.getSign() < 0 || duration.getDays() != 0 || duration.getHours() > 23)
        {
            return null;
        }
        return LocalTime.of(duration.getHours(), duration.getMinutes(), duration.getSeconds(), duration.getNanos());
    }
}
