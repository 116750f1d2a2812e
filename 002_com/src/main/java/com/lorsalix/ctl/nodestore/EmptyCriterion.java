package com.lorsalix.ctl.nodestore;

/**
* This criterion is used when search criteria are subtracted such that there are none left
* It will match all values
*/
public class EmptyCriterion implements Criterion {

	public String toString() {
		return "1=1";
	}
}
