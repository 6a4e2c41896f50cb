package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request kept in the database while offline, with the preferences and connectivity parameters
 * it is to be sent with later.
 */
@Deprecated
public class SerializableOfflineObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * request and parameters are serialized with this object, so their non-null values must be
	 * Serializable too.
	 */
	private final IRequest request;
	private final HashMap<String, Object> prefernces;
	private final IConnectivityParameters parameters;

	public SerializableOfflineObject(IRequest request, Map<String, ?> prefernces, IConnectivityParameters parameters) {
		this.request = request;
		// Copied into a HashMap so the preferences serialize with the request and later changes to
		// the given map do not show here; a null map throws NullPointerException.
		this.prefernces = new HashMap<String, Object>(prefernces);
		this.parameters = parameters;
	}

	public IRequest getRequest() {
		return request;
	}

	public Map<String, ?> getPrefernces() {
		return prefernces;
	}

	public IConnectivityParameters getParameters() {
		return parameters;
	}
}
