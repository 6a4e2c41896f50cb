/*
 * Logs every activity lifecycle event and works out when the whole application moves between
 * foreground and background, reporting each change to LogonCore.setAppInForegroundState. It keeps
 * the timestamps of the latest pause, resume and stop, each starting at Long.MAX_VALUE as a marker
 * for "not seen yet". onActivityResumed and onActivityStopped compare these times.
 * onActivityStopped then resets pause and resume to the marker so the next cycle starts fresh.
 * Each log line goes to MAFLogger, or to the client logger when supportability logging is switched
 * on.
 */
package com.sap.maf.tools.logon.core.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.MAFLogonCoreSupportabilitySettings;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * Simple application life cycle listener to trigger application background/resume
 * 
 * @deprecated
 */
@Deprecated
public class ApplicationLifeCycleListener implements Application.ActivityLifecycleCallbacks {

  private static final String LOG_TAG = "APPLICATION_LIFECYCLE_LISTENER";
  private ClientLogger smpLogger = null;
  /**
   * To be used to determine foreground state, i.e., state is backgrounded if pause > resume
   */
  private long pause, resume, stop;

  public ApplicationLifeCycleListener(Context context) {
    super();
    // Initialize
    pause = Long.MAX_VALUE;
    resume = Long.MAX_VALUE;
    stop = Long.MAX_VALUE;
    smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logoncore");
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    String messageString = "CREATE: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    String messageString = "DESTROY: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    String messageString = "PAUSE: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
    // Update pause
    pause = System.currentTimeMillis();
  }

  @Override
  public void onActivityResumed(Activity activity) {
    String messageString = "RESUME: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
    // Update resume
    resume = System.currentTimeMillis();
    // Background or foreground ?
    if (pause > resume) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.i(LOG_TAG, "RESUME: coming to foreground!");
      else
        smpLogger.logInfo("RESUME: coming to foreground!");
      // Coming back to foreground, hence set the state
      LogonCore.getInstance().setAppInForegroundState(true);
    } else { // Activity switch
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.i(LOG_TAG, "RESUME: activity switch!");
      else
        smpLogger.logInfo("RESUME: activity switch!");
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    String messageString = "SAVEINSTANCESTATE: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    String messageString = "STARTED: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    String messageString = "STOPPED: " + activity.getLocalClassName();
    if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
      MAFLogger.i(LOG_TAG, messageString);
    else
      smpLogger.logInfo(messageString);
    // Update stop
    stop = System.currentTimeMillis();
    // Background or foreground ?
    if (pause > resume || resume > stop) {
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.i(LOG_TAG, "STOPPED: going to background!");
      else
        smpLogger.logInfo("STOPPED: going to background!");
      // Going in background, hence set the state
      LogonCore.getInstance().setAppInForegroundState(false);
    } else { // Activity switch
      if (!MAFLogonCoreSupportabilitySettings.getInstance().isUsingSupportability())
        MAFLogger.i(LOG_TAG, "STOPPED: activity switch!");
      else
        smpLogger.logInfo("STOPPED: activity switch!");
    }
    // Reset them back to max state;
    pause = Long.MAX_VALUE;
    resume = Long.MAX_VALUE;
  }

}
