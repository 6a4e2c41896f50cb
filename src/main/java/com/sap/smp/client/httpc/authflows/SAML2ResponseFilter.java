/*
 * Detects a SAML2 challenge in an HTTP response and answers it by running a web-based login flow,
 * then asks the conversation to restart. `filter` takes a config from the first provider that
 * returns one. It then calls `hasSAMLChallenge`, which checks a configured header, then the URL
 * query, then the HTML body. On a challenge it blocks in `performSaml2Authentication`. That method
 * uses a static lock, latch, endpoint and result array shared by all instances, so a new flow
 * starts only when no other finish endpoint's flow is pending. Requests for the pending endpoint
 * share its result. A per-conversation marker records a success, so a second challenge after the
 * restart cancels instead of looping.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.webstrategies.SAML2AuthenticationCompleteCallback;
import com.sap.smp.client.httpc.authflows.webstrategies.SAML2WebStrategy;
import com.sap.smp.client.httpc.authflows.webstrategies.WebStrategies;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.httpc.utils.BoundedBufferedReader;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SAML2ResponseFilter implements IResponseFilter {

  /**
   * Key in the conversation state map; its presence means a challenge in this conversation was
   * already answered successfully.
   */
  private static final String               SUCCESS_INDICATOR  = "success_indicator";
  private static final String               SAMLREQUEST        = "SAMLRequest";

  /**
   * An input tag is found from its start to the first `/>` or `>`, and the name pattern is
   * searched only inside it; `CASE_INSENSITIVE` also makes `name='samlrequest'` match.
   */
  private static final Pattern              INPUT_PATTERN      = Pattern.compile("<input\\s",
                                                                   Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern              INPUT_END_PATTERN  = Pattern.compile("/?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern              SAML_CHALLENGE_PATTERN 
                                                               = Pattern.compile("name=['\"]" + SAMLREQUEST + "['\"]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private final List<SAML2ConfigProvider>   providers;
  private final android.content.Context     appContext;
  private final ClientLogger                logger;

  /**
   * Guards the check-and-set of `currentEndpoint`, `cdl` and `successHolder`; being static, it is
   * shared by every filter instance.
   */
  private static final ReentrantLock        LOCK               = new ReentrantLock();
  /**
   * Finish endpoint of the pending web flow, or null when none is pending; the completion callback
   * sets it back to null.
   */
  private volatile static String            currentEndpoint    = null;
  /**
   * Counted down once when the pending flow completes; each new flow gets a fresh latch.
   */
  private volatile static CountDownLatch    cdl;
  /**
   * One-element array receiving the pending flow's result; a fresh array per flow keeps an earlier
   * flow's waiters reading their own result.
   */
  private volatile static boolean[]         successHolder;

  SAML2ResponseFilter(List<SAML2ConfigProvider> providers, android.content.Context appContext) {
    this.providers = providers;
    this.appContext = appContext;
    this.logger = Supportability.getInstance().getClientLogger(appContext, "com.sap.smp.authflows");
  }

  @Override
  public Object filter(IReceiveEvent event, IResponseFilterChain chain) throws IOException {

    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
      logger.logDebug("Asking for SAML2 configuration from provider.");

    // The providers are asked in list order and asking stops at the first non-null config; if all
    // return null, the header test in `hasSAMLChallenge` is skipped.
    SAML2Config samlConfig = null;
    for (SAML2ConfigProvider provider : providers) {
      samlConfig = provider.onSAML2Challenge(event);
      if (samlConfig != null)
        break;
    }

    // Passing false means no map is created here, so the result can be null; the map is created
    // only after a successful answer.
    ConcurrentMap<String, Object> ctxMap = event.getConversationContext()
        .getStateMap("SAML2ResponseFilter", false);

    if (hasSAMLChallenge(event, samlConfig)) {
      // The marker is present only if the previous response was answered successfully, so a
      // challenge on the restarted request is cancelled rather than opening the web flow again.
      if (ctxMap != null && ctxMap.containsKey(SUCCESS_INDICATOR))
        return SAML2AuthCancellation.DOUBLE_CHALLENGE;
      
      // A challenge can still be detected from the URL or body without a config, but there are no
      // endpoints to authenticate against.
      if (samlConfig == null) {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
          logger.logDebug("No SAML2 config has been provided. "
              + "Unable to respont to challenge. Cancelling conversation.");
        return SAML2AuthCancellation.NO_CONFIG;

      }
      // Blocks this thread until the web flow for the finish endpoint completes, or joins a flow
      // already pending for it.
      boolean unsuccessful =
          !performSaml2Authentication(logger,
                                      ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()),
                                      ClientLogLevel.ERROR.isEnabled(logger.getLogLevel()),
                                      appContext,
                                      samlConfig.finishEndpoint,
                                      samlConfig.finishEndpointParam,
                                      samlConfig.certificateRequestHandler);

      if (unsuccessful) {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
          logger.logDebug("Unable to answer SAML2 challenge successfully "
                + "(most likely: authentication has failed in the WebView). Cancelling conversation.");
          return SAML2AuthCancellation.UNSUCCESSFUL_AUTH;
      } else {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
          logger.logDebug("SAML2 challenge has been successfully answered. Restarting conversation.");
        if (ctxMap == null)
          ctxMap = event.getConversationContext().getStateMap("SAML2ResponseFilter", true);
        // The marker is consumed by the next response: a non-challenge clears it, and another
        // challenge turns it into `DOUBLE_CHALLENGE`.
        ctxMap.put(SUCCESS_INDICATOR, true);
        return RESTART_SIGNAL;
      }
    } else {
      // Clearing the marker lets a later challenge in the same conversation be answered again.
      if (ctxMap != null)
        ctxMap.remove(SUCCESS_INDICATOR);
      return chain.filter();
    }
  }

  /**
   * Returns the result of the web flow this thread starts or joins. Example: threads A and B both
   * target X. A finds no pending flow and starts one. B sees `currentEndpoint` equal to X, skips
   * the start and waits on the same latch, so both read the same result. Thread C targeting Y
   * loops, waiting on X's latch, then starts Y's flow.
   */
  private static boolean performSaml2Authentication(final ClientLogger logger,
                                                    final boolean logDebugEnabled,
                                                    final boolean logErrorEnabled,
                                                    android.content.Context appContext,
                                                    final String finishEndpoint,
                                                    final String finishEndpointParam,
                                                    WebCertificateRequestHandler certificateRequestHandler) {
    if(logDebugEnabled)
      logger.logDebug("Attempting to acquire global lock for checking the current finish endpoint. " +
                                                            "Targeted endpoint: " + finishEndpoint);    
    LOCK.lock();
    if (logDebugEnabled)
      logger.logDebug("Lock acquired. Checking whether current endpoint is the target endpoint.");
    while (currentEndpoint != null && !currentEndpoint.equals(finishEndpoint)) {
      if (logDebugEnabled)
        logger.logDebug("Current endpoint differs from targeted one. " + 
                                                "Waiting for it's completion. Current endpoint: " + currentEndpoint);
      // The latch is copied while the lock is held, because once the lock is released another
      // thread may replace `cdl`.
      final CountDownLatch latch = SAML2ResponseFilter.cdl;
      // The lock is released before blocking so other threads can still check and join while this
      // one waits.
      LOCK.unlock();
      try {
        latch.await();
      } catch (InterruptedException ee) {
        if (logErrorEnabled) {
          logger.logError("Waiting on latch was interrupted when waiting for the completion of the previous UI flow", ee);
        }
        // The interruption becomes an unchecked exception; the lock is not held at this point.
        throw new IllegalStateException("Waiting on latch was interrupted", ee);
      }
      LOCK.lock();
      if (logDebugEnabled)
        logger.logDebug("Attempting to acquire global lock to retry checking the current finish endpoint. " +
                                                          "Targeted endpoint: " + finishEndpoint);
      if (logDebugEnabled)
        logger.logDebug("Lock acquired. Retrying check whether current endpoint is the target endpoint.");
    }
    // If `currentEndpoint` equals `finishEndpoint`, no flow is started and this thread joins the
    // pending one.
    if (currentEndpoint == null) {
      if (logDebugEnabled)
        logger.logDebug("No web view is being shown currently. Start the SAML2 authentication...");
      // The latch, endpoint and result array are set under the lock before the strategy starts, so
      // any thread arriving afterwards finds them.
      cdl = new CountDownLatch(1);
      currentEndpoint = finishEndpoint;
      SAML2WebStrategy strategy = WebStrategies.inst.resolve(finishEndpoint, finishEndpointParam);
      if (logDebugEnabled)
        logger.logDebug("Using web strategy: " + strategy);
      successHolder = new boolean[1];
      // The callback uses these local copies, so it signals this flow's latch and array even if
      // the statics later point to a newer flow.
      final CountDownLatch flowLatch = cdl;
      final boolean[] flowSuccess = successHolder;
      strategy.startSaml2Authentication(appContext, finishEndpoint, finishEndpointParam, certificateRequestHandler, new SAML2AuthenticationCompleteCallback() {
        public void onComplete(boolean success) {
          if (logDebugEnabled)
            logger.logDebug("SAML2 web strategy returned with result (success) '"
                  + success + "' for finish endpoint: "
                  + finishEndpoint);
          flowSuccess[0] = success;
          // Written without the lock (the field is volatile) and before the count-down, so
          // released waiters re-checking under the lock see no pending flow.
          SAML2ResponseFilter.currentEndpoint = null;
          flowLatch.countDown();
        }
      });
      if (logDebugEnabled)
        logger.logDebug("Web strategy invoked for authenticating against target finish endpoint: " + finishEndpoint);
    }
    // Read under the lock; if the strategy already completed, `cdl` is still this flow's latch
    // because no other thread could replace it, and `await` returns at once.
    final CountDownLatch latch = SAML2ResponseFilter.cdl;
    final boolean[] successHolder = SAML2ResponseFilter.successHolder;
    // The lock taken at the start or inside the loop is released here on every path that reaches
    // this line.
    LOCK.unlock();
    if (logDebugEnabled)
      logger.logDebug("Awaiting for UI flow to finish authentication to target finish endpoint: " + finishEndpoint);
    try {
      latch.await();
    } catch (InterruptedException e) {
      if (logErrorEnabled) {
        logger.logError("Waiting on latch was interrupted when waiting "
                                              + "for the UI flow of the target finish endpoint to complete: "
                                              + finishEndpoint, e);
      }
      throw new IllegalStateException("Waiting on latch was interrupted", e);
    }
    if(logDebugEnabled)
      logger.logDebug("Target finish endpoint UI flow completed: " + finishEndpoint);
    return successHolder[0];
  }

  @Override
  public Object getDescriptor() {
    return FilterDescriptors.SAML2_RESPF;
  }

  /**
   * Tests in order: the configured header (regardless of status), status below 400, an HTML
   * content type, `SAMLRequest` in the URL query, then a scan of the body.
   */
  private boolean hasSAMLChallenge(IReceiveEvent event, SAML2Config samlConfig) {

    if (samlConfig != null && samlConfig.header != null &&
        samlConfig.header.length() > 0 &&
        event.getResponseHeaders().containsKey(samlConfig.header)) {
      if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
        logger.logDebug("SAML2 challenge detected using identifying header: "
            + samlConfig.header);
      return true;
    }

    if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
      logger.logDebug("Inspecting response for SAML2 challenge.");

    if (event.getResponseStatusCode() >= 400) {
      if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
        logger.logDebug("Response status code is >= 400 -->"
                      + " no SAML2 challenge. Status code: " + event.getResponseStatusCode());
      }
      return false;
      
    }

    final List<String> contentType = event.getResponseHeaders().get("Content-Type");
    if (contentType != null && !contentType.isEmpty()) {
      // Only the first `Content-Type` value is checked; `text/html; charset=UTF-8` matches, while
      // `TEXT/HTML` does not because `startsWith` is case-sensitive.
      final String ct = contentType.get(0);
      if (ct != null && ct.startsWith("text/html")) {
        logger.logDebug("URL :" + event.getResponseURL().toExternalForm());

        // This is a plain, case-sensitive substring search, so the name anywhere in the query
        // counts.
        if (event.getResponseURL().getQuery() != null && event.getResponseURL().getQuery().indexOf(SAMLREQUEST) != -1) {
          if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
            logger.logDebug("Found " + SAMLREQUEST + " parameter in request query params. SAML2 challenge detected");
          return true;
        } else {
          // The body is read through the event's reader and joined with `\n`; a read failure
          // reports no challenge.
          final InputStreamReader reader = event.getReader();
          final BoundedBufferedReader bR = new BoundedBufferedReader(reader);
          final StringBuilder html = new StringBuilder();
          String line;
          try {
            while ((line = bR.readLine()) != null) {
              html.append(line);
              html.append("\n");
            }
          } catch (IOException e) {
            if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
              logger.logError("Error reading response body line-by-line. SAML2 challenge detection failed.", e);
            }
            return false;
          }

          boolean hasSamlChallenge = false;

          // For each input start, `ieMatcher.find(start)` locates the tag end and `samlMatcher` is
          // limited to that span. `<input type="hidden" name="SAMLRequest">` matches, but
          // `name="SAMLRequest"` outside any input tag does not.
          final Matcher iMatcher = INPUT_PATTERN.matcher(html);
          final Matcher ieMatcher = INPUT_END_PATTERN.matcher(html);
          final Matcher samlMatcher = SAML_CHALLENGE_PATTERN.matcher(html);
          // The scan stops at the first matching input tag.
          while (iMatcher.find() && !hasSamlChallenge) {
            final int start = iMatcher.start();
            if (ieMatcher.find(start)) {
              samlMatcher.region(start, ieMatcher.start());
              if (samlMatcher.find()) {
                hasSamlChallenge = true;
              }
            }
          }

          if (hasSamlChallenge)
            logger.logDebug("SAML2 challenge was detected by inspection of the HTML response body.");
          else
            logger.logDebug("No SAML2 challenge was detected after inspecting the HTML response body.");
          return hasSamlChallenge;
        }
      } else {
        if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
          logger.logDebug("Response content type is not 'text/html' -->"
                + " no SAML2 challenge. Content type: " + ct);
        return false;
      }
    } else {
      if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel()))
        logger.logDebug("Response content type is not present --> no SAML2 challenge.");
      return false;
    }
  }
}
