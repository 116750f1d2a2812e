package com.lorsalix.chemsense.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The saved password (LoginPane): encoded into dynamic.properties, decoded at the next login.
 */
public class TextUtilsTest {

    @Test
    public void savedPasswordDecodesToItself() {
        String password = "s3cret Pw!";
        String saved = TextUtils.encode(password);
        assertEquals(password.length() * 11, saved.length());
        assertFalse(saved.contains(password));
        assertEquals(password, TextUtils.decode(saved));
    }
}
