package com.lorsalix.ctl.nodestore;

import java.util.Vector;

public class JoinCriterion implements Criterion {

	protected String logic;
	protected Vector criteria;

	public JoinCriterion() {
		criteria = new Vector();
		logic = "AND";
	}

	public JoinCriterion(String l) {
		if ("OR".equals(l)) logic = "OR";
		else logic = "AND";
		criteria = new Vector();
	}

	public void addCriterion(Criterion c) {
		criteria.addElement(c);
	}

	public void setLogic(String l) {
		logic = l;
	}

	/**
	* Recursive: if one or more of our criterion are actually JoinCriterion classes, then get the number of
	* attribute criterion inside of them as well, otherwise +1!
	*/
	public int getAttributeCount() {
		int count=0;
		for (int i=0; i<criteria.size(); i++) {
			Criterion criterion = (Criterion)criteria.elementAt(i);
	     	if (criterion instanceof AttributeCriterion) count++;
	     	else if (criterion instanceof JoinCriterion) count += ((JoinCriterion)criterion).getAttributeCount();
		}
		return count;
	}

	public String toString() {
		return toString(0);
	}

	public String toString(int attCount) {
		StringBuffer sb = new StringBuffer("");
		sb.append(" (");
		// If there are no criterion then just get all values
		if (criteria.size() == 0) {
			addCriterion(new EmptyCriterion());
		}
	    Criterion criterion = (Criterion)criteria.elementAt(0);
	    if (criterion instanceof AttributeCriterion) {
		    sb.append(((AttributeCriterion)criterion).toString(attCount++));
	    } else {
			sb.append(criterion.toString());
		}
	    for (int i=1; i<criteria.size(); i++) {
	    	 criterion = (Criterion)criteria.elementAt(i);
	    	 // Have to do it this way to keep track of attribute sub joins
	    	 if (criterion instanceof AttributeCriterion) {
		      	 sb.append(" " + logic + " " + ((AttributeCriterion)criterion).toString(attCount++));
	    	 } else if (criterion instanceof JoinCriterion) {
	    	 	System.out.println("JoinCriterion, attCount is: " + attCount);
	    	 	sb.append(" " + logic + " " + ((JoinCriterion)criterion).toString(attCount));
	    	 	System.out.println("new attCount is: " + attCount);
	    	 } else {
	      	 	sb.append(" " + logic + " " + criterion.toString());
	      	 }
	    }
	    sb.append(") ");

	    return sb.toString();
	}
}
