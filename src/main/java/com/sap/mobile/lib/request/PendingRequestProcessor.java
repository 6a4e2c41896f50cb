/*
 * Background thread that replays HTTP requests saved for offline use, once an encryption key has
 * been generated. It first checks a flag in the SQLCipher shared preferences and, once per
 * process, whether the persistence implementation class loads, stopping early if either is
 * missing. It then restores saved routes into RouteManager and reads the stored request entries of
 * each table DBWrapper reports. Each entry's preference values are copied into one shared
 * Preferences object. A new RequestManager is then built from the entry's connectivity parameters,
 * given a queue holding only that request, and asked to prepare its socket handler. Logging goes
 * to the Android logger or to the supportability client logger, as RequestSupportabilitySettings
 * selects.
 */
package com.sap.mobile.lib.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@Deprecated
public class PendingRequestProcessor extends Thread
{
    /**
     * Both this and param are replaced for every replayed entry, so after run they hold only the
     * last entry's manager and parameters.
     */
    private IRequestManager reqmgr;
    private IConnectivityParameters param;
    private static final String TAG = "Connectivity";
    /**
     * logger and clientLogger are created at the start of run, and populatePrefernces relies on
     * run having set them.
     */
    private Logger logger = null;
    private Context context = null;
    private Preferences pref = null;

    private ClientLogger clientLogger = null;

    /**
     * Outcome of probing for the persistence library; LOAD means no probe has run yet.
     */
    private enum LIBRARY
    {
        LOAD,   //Still to be checked
        MISSING, //This enum is required if we load the library and it is missing
        PRESENT //This enum will be used when the library is present
    };

    /**
     * Static, so once a probe sets PRESENT or MISSING, later processors in the same process skip
     * the class lookup.
     */
    private static LIBRARY LibraryEnum = LIBRARY.LOAD;

    /**
     * Only stores the context; all work happens in run on the new thread.
     */
    public PendingRequestProcessor(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        // Reads the private SQLCipher preferences; a missing KeyAlreadyGenerated entry counts as
        // false, and the run then ends with only a debug message.
        SharedPreferences prefs = context.getSharedPreferences("SQLCipher", Context.MODE_PRIVATE);
        boolean isKeyGenerated = prefs.getBoolean("KeyAlreadyGenerated", false);

        logger = new Logger();
        logger.logToAndroid(true);

        clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

        if (isKeyGenerated)
        {
            //Check once whether the persistence library is present
            if (LibraryEnum == LIBRARY.LOAD)
            {
                try
                {
                    // Loading the class by name serves only as a presence test; the class is not
                    // used further here.
                    Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
                    LibraryEnum = LIBRARY.PRESENT;
                }
                catch (ClassNotFoundException e)
                {
                    LibraryEnum = LIBRARY.MISSING;
                    if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    {
                        logger.e(TAG, "Exception in PendingRequestProcessor."
                                + "Persistence library is missing. Please add persistence library when offline is enabled. " + e);
                    }  else
                    {
                        clientLogger.logError("Exception in PendingRequestProcessor."
                                + "Persistence library is missing. Please add persistence library when offline is enabled. " + e);
                    }

                    // Returns without touching the database; LibraryEnum is now MISSING, so later
                    // runs stop in the branch below without probing again.
                    return;
                }
            } else if (LibraryEnum == LIBRARY.MISSING)
            {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                {
                    logger.e(TAG, "Persistence library is missing. Please add persistence library when offline is enabled. ");
                }  else
                {
                    clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
                }

                return;
            }

            // One Preferences instance is shared by all entries, so values copied from an earlier
            // entry remain unless a later entry sets the same key.
            pref = new Preferences(context, logger);
            try
            {
                // A null table list is only logged; an empty list still restores routes but
                // replays nothing.
                List<String> tableList = DBWrapper.getTables(logger, context);

                if (tableList != null)
                {
                    DBWrapper wrapper = new DBWrapper(logger, context, "ROUTE_MANAGER");
                    HashMap<String, SUPRoute> routes = wrapper.readRoutes();

                    if (routes != null && !routes.isEmpty())
                    {
                        // The stored routes replace RouteManager's whole static map, but only when
                        // at least one route was read, so an empty read keeps the current routes.
                        RouteManager.routeManager = routes;
                    }

                    for (String tableName : tableList)
                    {
                        wrapper = new DBWrapper(logger, context, tableName);
                        List<SerializableOfflineObject> reqEntry = wrapper.readRequests();

                        if (reqEntry != null && !reqEntry.isEmpty())
                        {
                            for (SerializableOfflineObject req : reqEntry)
                            {

                                // The entry's preferences are applied before its RequestManager is
                                // created, so the manager receives pref already holding this
                                // entry's values.
                                populatePrefernces(pref, req.getPrefernces(), logger);
                                param = req.getParameters();
                                IRequest returnReq = req.getRequest();
                                try
                                {
                                    // Each entry gets its own RequestManager, and an
                                    // InvalidHandlerClassException for one entry is only logged,
                                    // so the remaining entries still run.
                                    reqmgr = new RequestManager(logger, pref, param, 1);
                                    Vector<IRequest> vecReq = new Vector<IRequest>();
                                    vecReq.add(returnReq);
                                    reqmgr.setModifyingRequestQueue(vecReq);
                                    reqmgr.prepareSocketHandler(true, false, true);
                                }
                                catch (RequestManager.InvalidHandlerClassException e)
                                {
                                    if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                                    {
                                        logger.d(TAG, "Exception while reading Request" + e);
                                    }  else
                                    {
                                        clientLogger.logDebug("Exception while reading Request" + e);
                                    }
                                }

                            }
                        } else
                        {
                            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                            {
                                logger.d(TAG, "readRequests() returned empty");
                            }   else
                            {
                                clientLogger.logDebug("readRequests() returned empty");
                            }
                        }
                    }
                } else
                {
                    if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    {
                        logger.d(TAG, "getTables returned nothing");
                    }   else
                    {
                        clientLogger.logDebug("getTables returned nothing");
                    }
                }
            }
            catch (PersistenceException pe)
            {
                // A PersistenceException or any other exception stops processing of all remaining
                // tables and entries, and it is only logged.
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                {
                    logger.e(TAG, "Persistence exception in PendingRequestProcessor " + pe);
                }   else
                {
                    clientLogger.logError("Persistence exception in PendingRequestProcessor " + pe);
                }

            }
            catch (Exception e)
            {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                {
                    logger.e(TAG, "Exception  in PendingRequestProcessor " + e);
                }   else
                {
                    clientLogger.logError("Exception  in PendingRequestProcessor " + e);
                }

            }
        } else
        {
            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
            {
                logger.d(TAG, "encryption key is null. Terminating execution of pending requests.");
            }  else
            {
                clientLogger.logDebug("encryption key is null. Terminating execution of pending requests.");
            }
        }
    }

    /**
     * Copies each stored value by its runtime type: Integer, Long, Float, String and Boolean go to
     * the matching setter, and null values or any other type are skipped without a log entry. A
     * PreferencesException for one key is logged at debug level and the loop moves on. Example:
     * {a=30, b="x"} calls setIntPreference("a", 30) and setStringPreference("b", "x").
     */
    private void populatePrefernces(IPreferences pref, Map<String, ?> prefernces, ILogger logger)
    {
        Iterator it = prefernces.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            Object object = prefernces.get(key);
            try
            {
                if (object instanceof Integer)
                {
                    Integer intVal = (Integer) object;
                    pref.setIntPreference(key, intVal);
                } else if (object instanceof Long)
                {
                    Long longVal = (Long) object;
                    pref.setLongPreference(key, longVal);
                } else if (object instanceof Float)
                {
                    Float floatval = (Float) object;
                    pref.setFloatPreference(key, floatval);
                } else if (object instanceof String)
                {
                    String floatval = (String) object;
                    pref.setStringPreference(key, floatval);
                } else if (object instanceof Boolean)
                {
                    Boolean floatval = (Boolean) object;
                    pref.setBooleanPreference(key, floatval);
                }
            }
            catch (PreferencesException pe)
            {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                {
                    logger.d(TAG, "Exception while reading prefernce from serialized Request" + pe);
                }    else
                {
                    clientLogger.logDebug("Exception while reading prefernce from serialized Request" + pe);
                }
            }
        }

    }

}
