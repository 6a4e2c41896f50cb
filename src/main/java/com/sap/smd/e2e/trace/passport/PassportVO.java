/*
 * Holds the passport and correlation id of one request and decides whether it should be traced.
 * Either setter, or reset, clears the cached decision, and shouldTrace then recomputes it. A
 * passport is traced when DsrUtils finds a trace level of at least medium, and a correlation id
 * alone is enough when there is no passport.
 */
package com.sap.smd.e2e.trace.passport;

/**
  * Holds passport data.
  * NOT thread-safe.
  */
public class PassportVO {
		
	private String passport;

	private String correlationId;
	
	/**
	 * True while shouldTrace holds a result that matches the current fields.
	 */
	private boolean shouldTraceEvaluated;
	private boolean shouldTrace;
				
	public PassportVO() {
		reset();
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
		shouldTraceEvaluated = false;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
		shouldTraceEvaluated = false;
	}
	
	public boolean hasTraceHeaders(){
		// True once either field is non-null, even if it is an empty string.
		return passport != null || correlationId != null;
	}
	
	public void reset(){
		this.passport = null;
		this.correlationId = null;
		this.shouldTraceEvaluated = false;		
	}

	public boolean shouldTrace() {
		// result is cached until the passport or correlation id changes
		if (!shouldTraceEvaluated) {
			// When a passport is present, the correlation id plays no part in the decision.
			if (passport != null) {
				shouldTrace = DsrUtils.trcLevelIsAtLeastMedium(passport);
			} else {
				shouldTrace = correlationId != null;
			}
			shouldTraceEvaluated = true;
		}
		return shouldTrace; 
	}
	
	/** 
	 * Does NOT take in to consideration the internal cached value (shallow)
	 */
	public String toString() {
		// capacity
		int totalLength = 20;
		// The 20 spare characters cover the brackets, the braces and the text "null" for missing
		// fields; both fields null gives "[null]{null}", which is 12 characters.
		if (this.passport != null) {
			totalLength += this.passport.length();
		}
		if (this.correlationId != null) {
			totalLength += this.correlationId.length();
		}
		StringBuffer buf = new StringBuffer(totalLength);
		
		buf.append("[").append(this.passport).append("]{");
		buf.append(this.correlationId).append("}");
		return buf.toString();
	}

}
