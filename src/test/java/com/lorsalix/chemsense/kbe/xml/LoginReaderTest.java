package com.lorsalix.chemsense.kbe.xml;

import static org.junit.Assert.assertEquals;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The login document (SERVER.md 4.3) as Config.login reads it.
 */
public class LoginReaderTest {

    @Test
    public void readsUserRootGroupAndOtherGroupsParentFirst() throws Exception {
        LoginReader reader = new LoginReader("<RESULTS>"
            + "<USER ID='alice' ADMIN='5' NAME='Alice Smith' ROOT='school' PRIMARY='chem101'/>"
            + "<group nickname='chem101' displayname='Chemistry 101' enclosing='school' numchildren='2'>"
            + "<member ID='alice' ADMIN='5' NAME='Alice Smith' NumItems='1'>"
            + "<item ID='42' OWNER='alice' TITLE='Water+molecule' MIMETYPE='text/plain' STATE='3'/></member>"
            + "<group nickname='lab1' displayname='Lab 1' enclosing='chem101' numchildren='0'/></group>"
            + "<group nickname='school' displayname='Springfield High' enclosing='' numchildren='1'/>"
            + "</RESULTS>");
        assertEquals("alice", reader.getUsername());
        assertEquals("5", reader.getmUserAdminLevel());
        assertEquals("school", reader.getRootGroup().getID());
        List others = reader.getOtherGroups();
        assertEquals(2, others.size());
        assertEquals("chem101", ((GroupBean) others.get(0)).getID());
        assertEquals("lab1", ((GroupBean) others.get(1)).getID());
        UserViewerBean alice = (UserViewerBean) Config.getInstance().getItem("alice");
        assertEquals(Collections.singleton("42"), alice.getContainedItemIds());
        assertEquals("Water molecule", Config.getInstance().getItem("42").getDisplayName());
    }

    @Test(expected = SecurityException.class)
    public void authErrorIsASecurityException() throws Exception {
        new LoginReader("<RESULTS><ERROR AUTH_ERROR='1'>bad password</ERROR></RESULTS>");
    }
}
