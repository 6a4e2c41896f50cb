/*
 * A mutable pair of int token positions, start and end, both zero until set; of builds one through
 * the private create, which sets start and then end.
 */
package com.sap.xscript.data;

class QueryTokenRange {
	
	private int start_ = 0;
	private int end_ = 0;
	
	public int getEnd() {
		return end_;
	}
	
	public int getStart() {
		return start_;
	}
	
	public static QueryTokenRange of(int start, int end) {
		return create(start, end);
	}
	
	public void setEnd(int value) {
		end_ = value;
	}
	
	public void setStart(int value) {
		start_ = value;
	}
	
	private static QueryTokenRange create(int start, int end) {
		QueryTokenRange result = new QueryTokenRange();
		result.setStart(start);
		result.setEnd(end);
		return result;
	}
}
