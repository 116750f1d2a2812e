package com.lorsalix.ctl.nodestore;

import java.util.Vector;

/**
 * Combines child criteria with a single AND or OR. A child may itself be a JoinCriterion, giving
 * nested parenthesised groups.
 */
public class JoinCriterion implements Criterion {
    
    protected Vector criteria;
    protected String logic;
    
    public JoinCriterion() {
	criteria = new Vector();
	logic = "AND";
    }
    
    /**
     * Only the exact, case-sensitive "OR" selects OR. Anything else, including null, becomes AND.
     */
    public JoinCriterion(String l) {
	if ("OR".equals(l)) {
	    logic = "OR";
	} else {
	    logic = "AND";
	}
	criteria = new Vector();
    }
    
    public void addCriterion(Criterion c) {
	criteria.addElement(c);
    }
    
    /**
     * Unlike the constructor, this stores the value as given, without normalising it.
     */
    public void setLogic(String l) {
	logic = l;
    }
    
    /**
     * Trigger recursion over all criteria;  returns attribute count.
     */
    public int getAttributeCount() {
	// Counts AttributeCriterion leaves at every nesting depth. toString relies on this to advance
	// attCount past nested joins.
	int count = 0;
	for (int i=0; i<criteria.size(); i++) {
	    Criterion criterion = (Criterion)criteria.elementAt(i);
	    if ( criterion instanceof AttributeCriterion ) {
		count++;
	    } else if ( criterion instanceof JoinCriterion ) {
		count += ((JoinCriterion)criterion).getAttributeCount();
	    }
	    // skip other types, such as EmptyCriterion
	}

	return count;
    }

    /**
     * Implement the toString() method defined by Object; but pass 0 to the
     * parameterized method.  
     * @see #toString(int)
     */
    public String toString() {
	return toString(0);
    }

    /**
     * Trigger recursion for all criteria.
     * @param attCount The count of attributes contained.  An AttributeCriterion
     *                 will evaluate to this value, and then increment it.
     *                 A nested JoinCriterion is evaluated with the current
     *                 value, which then advances past its attributes;
     *                 Non AttributeCriterion elements of a JoinCriterion, most
     *                 commonly EmptyCriterion, will not affect attCount.
     */
    public String toString(int attCount) {
	StringBuffer sb = new StringBuffer("");
	sb.append(" (");

	// An empty join gets a permanent EmptyCriterion, so the list is no longer empty after the
	// first toString.
	if (criteria.size()==0) {
	    addCriterion(new EmptyCriterion());
	}
	
	// Add the first one separately.
	Criterion criterion = (Criterion)criteria.elementAt(0);
	if ( criterion instanceof AttributeCriterion ) {
	    // Post-increment gives this attribute the current number and the next one number + 1. With
	    // 0 and children [A, (B, C), D], they get 0, 1, 2, 3.
	    sb.append(((AttributeCriterion)criterion).toString(attCount++));
	} else if ( criterion instanceof JoinCriterion ) {
	    sb.append(((JoinCriterion)criterion).toString(attCount));
	    // The nested join numbers from the current value, then attCount skips past its attributes
	    // so numbers stay unique.
	    attCount += ((JoinCriterion)criterion).getAttributeCount();
	} else {
	    sb.append(criterion.toString());
	}
	
	// Add remaining ones with separating logic.
	for (int i=1; i<criteria.size(); i++) {
	    criterion = (Criterion)criteria.elementAt(i);
	    if ( criterion instanceof AttributeCriterion ) {
		sb.append(" "+logic+" " + ((AttributeCriterion)criterion).toString(attCount++));
	    } else if ( criterion instanceof JoinCriterion ) {
		System.out.println("JoinCriterion, attCount is: " + attCount);
		sb.append(" "+logic+" " + ((JoinCriterion)criterion).toString(attCount));
		attCount += ((JoinCriterion)criterion).getAttributeCount();
		System.out.println("new attCount is: " + attCount);
	    } else {
		sb.append(" "+logic+" " + criterion.toString());
	    }
	}
	sb.append(") ");
	
	return sb.toString();
    }
}
