package com.sap.smp.client.httpc;

import java.util.concurrent.ConcurrentMap;

/**
 * State shared by filters and listeners, either for the whole manager or for one conversation (kept across its
 * restarts and redirects).
 */
public interface IContext {

    /**
     * MANAGER state lasts as long as the manager. CONVERSATION state lasts across the
     * conversation's restarts and redirects.
     */
    enum Scope { MANAGER, CONVERSATION }

    /**
     * The state map kept under key; {@code null} when there is none and create is {@code false}.
     */
    ConcurrentMap<String, Object> getStateMap(String key, boolean create);
}
