package com.sap.mobile.lib.persistence;

/**
 * Same layout as the preferences exception: an optional integer error code next to message and
 * cause.
 */
@Deprecated
public class PersistenceException extends Exception
{
    private static final long serialVersionUID = -1829084403391894125L;

    /** The error code. */
    private int m_iErrorCode = 0;

    /**
     * Neue Instanz einer Exception
     */
    public PersistenceException()
    { ; }

    /**
     * Neue Instanz einer Exception
     * @param message
     */
    public PersistenceException(String message)
    {
        super(message);
    }

    /**
     * Neue Instanz einer Exception
     * @param message
     * @param cause
     */
    public PersistenceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Neue Instanz einer Exception
     * @param cause
     */
    public PersistenceException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Neue Instanz einer Exception
     * @param iErrorCode Der Fehlercode.
     * @param message Die Exception-Nachricht.
     * @param cause Die Exception-Ursache.
     */
    public PersistenceException(int iErrorCode, String message, Throwable cause)
    {
        // The message and cause go to Exception first; the code is assigned after that because
        // nothing can come before the super call.
        super(message, cause);
        this.m_iErrorCode = iErrorCode;
    }

    /**
     * Neue Instanz einer Exception
     * @param iErrorCode Der Fehlercode.
     * @param message Die Exception-Nachricht.
     */
    public PersistenceException(int iErrorCode, String message)
    {
        super(message);
        this.m_iErrorCode = iErrorCode;
    }

    /**
     * Liefert den Fehlercode, falls dieser gesetzt wurde.
     * @return 0 falls kein Fehlercode vorhanden ist.
     */
    public int getErrorCode()
    {
        return this.m_iErrorCode;
    }

    /**
     * Setzt den Fehlercode auf den angegebenen Wert.
     * 
     * @param iCode
     *          Die Zahl, die als Fehlercode gesetzt wird.
     */
    private void setErrorCode(int iCode)
    {
        this.m_iErrorCode = iCode;
    }
}
