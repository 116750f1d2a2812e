/*
 * Checks how attribute criteria joined by AND or OR are turned into condition text. Under OR,
 * criteria share one attribute alias; under AND, each criterion gets its own numbered alias.
 * Nested joins take aliases in the order they were added.
 */
package com.lorsalix.ctl.nodestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The job of {@link JoinAttributeCriterion#main}: attribute criteria joined
 * into the search's SQL-like condition.
 */
public class JoinAttributeCriterionTest {

    /**
     * Two criteria, one using = and one using LIKE, under the given logic.
     */
    private static JoinAttributeCriterion build(String logic) {
        JoinAttributeCriterion c = new JoinAttributeCriterion(logic);
        c.addCriterion(new AttributeCriterion("f1", "v1", "="));
        c.addCriterion(new AttributeCriterion("f2", "v2", "LIKE"));
        return c;
    }

    @Test
    public void orSharesOneAttributeAliasAndAndNumbersEach() {
        JoinAttributeCriterion or = build("OR");
        assertEquals(1, or.getAttributeCount());
        String s = or.toString();
        assertTrue(s, s.contains(" OR "));
        assertFalse(s, s.contains("searchatts1"));
        assertTrue(s, s.contains("searchatts0.name") && s.contains("f2") && s.contains("LIKE"));

        // Built as OR and then switched, so the alias count must follow setLogic rather than the
        // constructor.
        JoinAttributeCriterion and = build("OR");
        and.setLogic("AND");
        assertEquals(2, and.getAttributeCount());
        s = and.toString();
        assertTrue(s, s.contains("searchatts0.name") && s.contains("searchatts1.name"));
        assertFalse(s, s.contains(" OR "));
    }

    @Test
    public void nestedJoinsTakeTheirOwnAttributeAliases() {
        JoinCriterion c = new JoinCriterion();
        c.addCriterion(build("AND"));
        c.addCriterion(new AttributeCriterion("f3", "v3"));
        c.addCriterion(build("OR"));
        c.addCriterion(new AttributeCriterion("f4", "v4"));
        String s = c.toString();
        // The AND join takes 2 aliases, f3 takes 1, the OR join takes 1 and f4 takes 1, so the
        // total is 5. The aliases are therefore 0 and 1 for the AND join, 2 for f3, 3 for both OR
        // criteria and 4 for f4.
        assertEquals(5, c.getAttributeCount());
        assertTrue(s, s.contains("searchatts0.name = f1") && s.contains("searchatts1.name = f2"));
        assertTrue(s, s.contains("searchatts2.name = f3") && s.contains("searchatts3.name = f1")
            && s.contains("searchatts3.name = f2") && s.contains("searchatts4.name = f4"));
    }
}
