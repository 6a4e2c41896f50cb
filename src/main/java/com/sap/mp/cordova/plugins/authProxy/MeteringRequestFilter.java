package com.sap.mp.cordova.plugins.authProxy;

import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;

import java.util.Map;

/**
 * <p>
 * A metering request filter must implement {@link IRequestFilter}. Metering request
 * filter is used to add metering header to each request. The constants are added
 * to this class.
 * <p>
 * This class also provides {@code getMeteringHeaderName} and
 * {@code getMeteringHeaderValue} which can be used to get the metering header
 * name and value respectively.
 */
@SuppressWarnings("Convert2Diamond")
public class MeteringRequestFilter implements IRequestFilter {

	public MeteringRequestFilter(){
	}

	/**
	 * Changes the event's header map in place rather than building a new one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object filter(ISendEvent event, IRequestFilterChain next) {
		// Add metering header
		@SuppressWarnings("unchecked")
		Map<String, String> alterableHeaders = (event).getRequestHeaders();

		// Any existing entry under this header name is replaced on every request before the chain
		// continues.
		alterableHeaders.put(getMeteringHeaderName(), getMeteringHeaderValue());

		return next.filter();
	}

	/**
	 * Get the metering header name
	 * 
	 * @return The metering header name.
	 */
	public static String getMeteringHeaderName() {
		return "X-SMP-SDK-VERSION";
	}

	/**
	 * Get the metering header value
	 * 
	 * @return The metering header value.
	 */
	public static String getMeteringHeaderValue() {
		return "KAPSDKAND-4.7.9";
	}

	@Override
	public Object getDescriptor() {
		return null;
	}
}
