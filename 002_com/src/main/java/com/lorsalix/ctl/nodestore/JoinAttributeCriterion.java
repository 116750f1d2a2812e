package com.lorsalix.ctl.nodestore;

public class JoinAttributeCriterion extends JoinCriterion {

	public JoinAttributeCriterion() {
		super();
	}

	public JoinAttributeCriterion(String l) {
	    super(l);
	}

	public void addCriterion(Criterion c) throws ClassCastException {

    	if (c instanceof AttributeCriterion) {
    		this.addCriterion((AttributeCriterion)c);
    		return;
	    }
	    throw new ClassCastException("Only AttributeCriterion can be added to a JoinAttributeCriterion\n" + c);
	}

	public void addCriterion(AttributeCriterion c) {
		criteria.addElement(c);
	}

	/**
    * If the joins are OR's then a simple outer join is all that's required, so no alias for
    * SearchAtts is needed, otherwise, it reverts to JoinCriterion
    */
	public int getAttributeCount() {
		if (logic.equals("OR")) return 1;
		return super.getAttributeCount();
	}

	/**
	 * When attributes are joined with an OR constraint (partial match), they are all
	 * listed on the same line. Otherwise we can revert to the JoinCriterion toString()
	 */
	public String toString(int attCount) {
		if (logic.equals("AND")) return super.toString(attCount);
		if (criteria.size() == 0) return new EmptyCriterion().toString();

		StringBuffer sb = new StringBuffer("");
		sb.append(" (");
	    AttributeCriterion criterion = (AttributeCriterion)criteria.elementAt(0);
	    sb.append(criterion.toString(attCount));
	    for (int i=1; i<criteria.size(); i++) {
	    	 criterion = (AttributeCriterion)criteria.elementAt(i);
	      	 sb.append(" " + logic + " " + criterion.toString(attCount));
	    }
	    sb.append(") ");

	    return sb.toString();
	}

	public static void main(String[] args) {
		JoinAttributeCriterion test = new JoinAttributeCriterion("OR");
		System.out.println("constructed");
		test.addCriterion(new AttributeCriterion("f1", "v1", "="));
		System.out.println("added att1");
		test.addCriterion(new AttributeCriterion("f2", "v2", "="));
		System.out.println("added att2");
		test.addCriterion(new AttributeCriterion("f3", "v3", "="));
		System.out.println("added att3");
		test.addCriterion(new AttributeCriterion("f4", "v4", "="));
		System.out.println("added att4");
		System.out.println(test);
		test.setLogic("AND");
		System.out.println(test);
	}
}
