package com.lorsalix.chemsense.kbe.xml;

import org.junit.Test;

/**
 * The login document as Config.login reads it; the login job
 * itself (user, groups parent first, the user's items) is in ChemClientTest.
 */
public class LoginReaderTest {

    /**
     * An ERROR with AUTH_ERROR makes the constructor throw.
     */
    @Test(expected = SecurityException.class)
    public void authErrorIsASecurityException() throws Exception {
        new LoginReader("<RESULTS><ERROR AUTH_ERROR='1'>bad password</ERROR></RESULTS>");
    }
}
