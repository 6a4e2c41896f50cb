/*
 * A process-wide map from generated integer ids to certificate request handlers. storeHandler adds
 * a handler under a new id, and pullHandler takes it out again. The atomic counter and the
 * concurrent map let both run from different threads.
 */
package com.sap.smp.client.httpc.authflows.webstrategies;

import com.sap.smp.client.httpc.authflows.WebCertificateRequestHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A singleton for holding {@link WebCertificateRequestHandler} instances.
 * <p/>
 * 
 */
public enum WebCertificateRequestHandlerHolder
{
  /** The singleton instance. */
  inst;

  private final AtomicInteger                             idSequence;
  private final Map<Integer, WebCertificateRequestHandler> interimStorage;

  private WebCertificateRequestHandlerHolder()
  {
    idSequence = new AtomicInteger(1);
    interimStorage = new ConcurrentSkipListMap<Integer, WebCertificateRequestHandler>();
  }

  public int storeHandler(WebCertificateRequestHandler handler)
  {
    // The counter starts at 1 and is incremented before use, so the first id handed out is 2.
    int newKey = idSequence.incrementAndGet();
    interimStorage.put(newKey, handler);
    return newKey;
  }

  public WebCertificateRequestHandler pullHandler(int handlerId)
  {
    // Removes the entry, so a second pull with the same id returns null, as does an unknown id.
    return interimStorage.remove(handlerId);
  }
}
