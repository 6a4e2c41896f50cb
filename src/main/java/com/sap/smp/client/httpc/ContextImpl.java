package com.sap.smp.client.httpc;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Context of a manager or conversation; the manager keeps its name here.
 */
final class ContextImpl implements IContext {

    /** Which context this is (kept for debugging). */
    private final Scope scope;
    private final ConcurrentMap<String, ConcurrentMap<String, Object>> stateMaps = new ConcurrentHashMap<String, ConcurrentMap<String, Object>>();
    /**
     * volatile, so a name set on one thread is seen by the others.
     */
    volatile String name;

    ContextImpl(Scope scope) {
        this.scope = scope;
    }

    @Override
    public ConcurrentMap<String, Object> getStateMap(String key, boolean create) {
        ConcurrentMap<String, Object> map = this.stateMaps.get(key);
        if (map == null && create) {
            // putIfAbsent and then get: if two threads create the map at once, both end up with
            // the one that was stored.
            this.stateMaps.putIfAbsent(key, new ConcurrentHashMap<String, Object>());
            map = this.stateMaps.get(key);
        }
        return map;
    }
}
