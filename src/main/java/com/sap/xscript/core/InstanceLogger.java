/*
 * Wraps another logger and forwards each message at debug, info, warn, error and trace level with
 * a bracketed instance tag in front. Every one- and two-argument call falls through to the
 * three-argument form with a null exception and false. That form checks the level on the wrapped
 * logger, and only then builds the tagged text and delegates. Level checks and the logger name
 * also come straight from the wrapped logger.
 */
package com.sap.xscript.core;

/**
 * Prepends the specified prefix to all messages when using this instance.
 */
public class InstanceLogger extends Logger
{
    /**
     * The delegate that receives every call; it is read only through getLogger.
     */
    private Logger logger_;
    private String instance;

    /**
     * The logger is stored through setLogger without any check here; getLogger passes it through
     * CheckProperty.isDefined each time it is used.
     */
    public InstanceLogger(final String instance, final Logger logger)
    {
        this.instance = instance;

        setLogger(logger);
    }

    private String addInstanceBefore(final String message)
    {
        // For example, instance "db" and message "open" give "[db] open".
        return CharBuffer.join4( "[", instance , "] ", message);
    }

    @Override
    public void debug(final String message)
    {
        debug(message, null, false);
    }

    @Override
    public void debug(final String message, final RuntimeException ex)
    {
        debug(message, ex, false);
    }

    @Override
    public void debug(final String message, final RuntimeException ex, final boolean skipDumpPrefix)
    {
        // Checking the level first means the tagged string is not built when the message would be
        // dropped.
        if(isDebugEnabled())
        {
            getLogger().debug(addInstanceBefore(message), ex, skipDumpPrefix);
        }
    }

    @Override
    public void error(final String message)
    {
        error(message, null, false);
    }

    @Override
    public void error(final String message, final RuntimeException ex)
    {
        error(message, ex, false);
    }

    @Override
    public void error(final String message, final RuntimeException ex, final boolean skipDumpPrefix)
    {
        if(isErrorEnabled())
        {
            getLogger().error(addInstanceBefore(message), ex, skipDumpPrefix);
        }
    }

    private Logger getLogger()
    {
        // Each use passes the field through CheckProperty.isDefined under the property name
        // InstanceLogger.logger and casts the result back to Logger.
        return (Logger)(CheckProperty.isDefined(this, "InstanceLogger.logger", logger_));
    }

    @Override
    public String getName()
    {
        // Reports the wrapped logger's name; the instance tag is not part of it.
        return getLogger().getName();
    }

    @Override
    public void info(final String message)
    {
        info(message, null, false);
    }

    @Override
    public void info(final String message, final RuntimeException ex)
    {
        info(message, ex, false);
    }

    @Override
    public void info(final String message, final RuntimeException ex, final boolean skipDumpPrefix)
    {
        if(isInfoEnabled())
        {
            getLogger().info(addInstanceBefore(message), ex, skipDumpPrefix);
        }
    }

    @Override
    public boolean isDebugEnabled()
    {
        return getLogger().isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled()
    {
        return getLogger().isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled()
    {
        return getLogger().isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled()
    {
        return getLogger().isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled()
    {
        return getLogger().isWarnEnabled();
    }

    private void setLogger(final Logger value)
    {
        this.logger_ = value;
    }

    @Override
    public void trace(final String message)
    {
        trace(message, null, false);
    }

    @Override
    public void trace(final String message, final RuntimeException ex)
    {
        trace(message, ex, false);
    }

    @Override
    public void trace(final String message, final RuntimeException ex, final boolean skipDumpPrefix)
    {
        if(isTraceEnabled())
        {
            getLogger().trace(addInstanceBefore(message), ex, skipDumpPrefix);
        }
    }

    @Override
    public void warn(final String message)
    {
        warn(message, null, false);
    }

    @Override
    public void warn(final String message, final RuntimeException ex)
    {
        warn(message, ex, false);
    }

    @Override
    public void warn(final String message, final RuntimeException ex, final boolean skipDumpPrefix)
    {
        if(isWarnEnabled())
        {
            getLogger().warn(addInstanceBefore(message), ex, skipDumpPrefix);
        }
    }
}
