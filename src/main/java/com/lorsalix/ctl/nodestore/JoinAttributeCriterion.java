package com.lorsalix.ctl.nodestore;

/**
 * A set of criteria joined by a binary operator of the alterable type
 * specified at the constructor.  
 * Alters how toString(int) is handled from JoinCriterion classs to
 * better reflect the processing necessary to keep atts with the object
 * they describe.
 */
public class JoinAttributeCriterion extends JoinCriterion {
    
    public JoinAttributeCriterion() {}

    public JoinAttributeCriterion(String l) {
	super(l);
    }

    /**
     * Rejects other kinds because toString(int) casts every element to AttributeCriterion.
     */
    public void addCriterion(Criterion c) throws ClassCastException {
	if ( c instanceof AttributeCriterion ) {
	    addCriterion((AttributeCriterion)c);
	} else { 
	    throw new ClassCastException("Only AttributeCriterion can be added to a JoinAttributeCriterion\n"+c);
	}
    }

    public void addCriterion(AttributeCriterion c) {
	criteria.addElement(c);
    }

    /**
     * Trigger recursion over all criteria;  returns attribute count.
     */
    public int getAttributeCount() {
	// Logic is compared as an exact, case-sensitive string.
	if ( logic.equals("OR") ) {
	    return 1;  // OR criteria all share a single attribute alias
	} else {
	    return super.getAttributeCount();
	}
    }

    /**
     * Trigger recursion for all criteria.
     * @param attCount The attribute alias index.  With AND logic the
     *                 JoinCriterion handling applies; with OR logic every
     *                 AttributeCriterion evaluates to this same value.
     */
    public String toString(int attCount) {
	// Any value other than exactly "AND" takes the shared-alias path below.
	if ( logic.equals("AND") ) {
	    return super.toString(attCount);
	} else {
	    
	    // No criteria gives 1=1, which matches everything.
	    if (criteria.size()==0) {
		return new EmptyCriterion().toString();	
	    }

	    AttributeCriterion criterion = null;

	    StringBuffer sb = new StringBuffer("");
	    
	    sb.append(" (");
	    // Add the first one separately.
	    criterion = (AttributeCriterion)criteria.elementAt(0);
	    // Every alternative gets the same alias index, e.g. attCount 1 puts searchatts1 in each
	    // branch, matching getAttributeCount returning 1 for OR.
	    sb.append( criterion.toString(attCount) );
	    
	    // Add remaining ones with separating logic.
	    for (int i=1; i<criteria.size(); i++) {
		criterion = (AttributeCriterion)criteria.elementAt(i);
		
		sb.append(" "+logic+" " + criterion.toString(attCount));
	    }
	    sb.append(") ");
	    
	    return sb.toString();
	}
    }

    // just test it
    public static void main(String[] args) {
	JoinAttributeCriterion test = new JoinAttributeCriterion("OR");
	System.out.println("constructed");
	test.addCriterion(new AttributeCriterion("f1","v1","="));
	System.out.println("added att1");
	test.addCriterion(new AttributeCriterion("f2","v2","="));
	System.out.println("added att2");
	test.addCriterion(new AttributeCriterion("f3","v3","="));
	System.out.println("added att3");
	test.addCriterion(new AttributeCriterion("f4","v4","="));
	System.out.println("added att4");

	System.out.println(test);

	test.setLogic("AND");
	System.out.println(test);

    }
}
