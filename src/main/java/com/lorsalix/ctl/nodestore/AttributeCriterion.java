/*
 * Turns one attribute test into a parenthesised AND of three SimpleCriterion conditions built
 * through JoinCriterion: the searchatts alias's name equals mName, its value compares to mValue by
 * mOperator, and its object column links to obj1.object_id. toString(int) numbers the alias so
 * each attribute in a JoinCriterion gets its own; toString() uses the bare alias.
 */
package com.lorsalix.ctl.nodestore;

/**
 * An attribute and associated value and search condition.
 * mOperator is the condition which is to be placed between attribute name and
 * value.
 */
public class AttributeCriterion implements Criterion {
    
    protected String mName;
    protected String mValue;
    protected String mOperator;
    
    public AttributeCriterion(String name, String value, String operator) {
        mName = name;
        mValue = value;
        mOperator = operator;
    }
    
    public AttributeCriterion(String name, String value) {
        mName = name;
        mValue = value;
        // The two-argument form always compares the value by equality.
        mOperator = "=";
    }
    
    public String toString(int i) {
        // With index 2 the aliases become searchatts2.name, searchatts2.value and
        // searchatts2.object, which the no-argument JoinCriterion joins with AND.
        JoinCriterion jc = new JoinCriterion();
        
        jc.addCriterion(new SimpleCriterion("searchatts"+i+".name", mName));
                
        jc.addCriterion(new SimpleCriterion("searchatts"+i+".value", mValue, mOperator));

        jc.addCriterion(new SimpleCriterion("searchatts"+i+".object", "obj1.object_id"));
        
        return jc.toString();
    }

    public String toString() {
        
        JoinCriterion jc = new JoinCriterion();
        
        jc.addCriterion(new SimpleCriterion("searchatts.name", mName));
        
        jc.addCriterion(new SimpleCriterion("searchatts.value", mValue, mOperator));

        jc.addCriterion(new SimpleCriterion("searchatts.object", "obj1.object_id"));
        
        return jc.toString();
            
    }
}
