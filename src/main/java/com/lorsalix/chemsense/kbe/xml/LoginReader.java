package com.lorsalix.chemsense.kbe.xml;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.XmlUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Reads the server's reply to a login: the user (login name, admin level and
 * root group) and the groups to put in the tree, each read and stored through
 * GroupBean.readXML, together with their members.
 * <pre>
 * &lt;RESULTS&gt;
 *   &lt;USER ID="alice" ADMIN="5" NAME="Alice Smith" ROOT="school" PRIMARY="chem101"/&gt;
 *   &lt;group nickname="school" displayname="..." enclosing="" numchildren="1"/&gt;
 *   &lt;group nickname="chem101" displayname="..." enclosing="school" numchildren="2"&gt;
 *     &lt;member ID="alice" ...&gt;&lt;item .../&gt;&lt;/member&gt;
 *   &lt;/group&gt;
 * &lt;/RESULTS&gt;
 * </pre>
 * An &lt;ERROR AUTH_ERROR="..."&gt; reply gives a SecurityException.
 */
public class LoginReader {

    private static final String USER_TAG = "USER";
    private static final String ROOT_TAG = "ROOT";
    private static final String GROUP_TAG = "group";

    private String mUsername;
    private String mUserAdminLevel;
    private GroupBean mRootGroup;
    private List mOtherGroups = new ArrayList();

    /**
     * @param page the login reply
     * @throws SecurityException if the server refused the login
     * @throws Exception if the reply cannot be read
     */
    public LoginReader(String page) throws Exception {
        if (page == null) {
            throw new Exception("empty reply to login");
        }
        Element root = XmlUtils.parseXML(new StringReader(page));

        // The first USER element anywhere in the reply is used; any others are ignored.
        Element user = (Element) root.selectSingleNode("//" + USER_TAG);
        if (user == null) {
            throw new Exception("no " + USER_TAG + " in login reply");
        }
        mUsername = user.attributeValue(ChemSenseXMLConstants.ID);
        mUserAdminLevel = user.attributeValue(ChemSenseXMLConstants.ADMIN);
        String rootName = user.attributeValue(ROOT_TAG);

        // groups come parent first; the user's root group heads the tree,
        // or the first group where the user has none (Config.NO_ROOT_NODE)
        List groups = root.selectNodes("//" + GROUP_TAG);
        for (Iterator iter = groups.iterator(); iter.hasNext();) {
            GroupBean group = new GroupBean();
            group.readXML((Element) iter.next());
            // Every group is stored in Config, the root included, before it is sorted into root or
            // other.
            Config.getInstance().storeItem(group);
            // Only the first group whose ID matches ROOT becomes the root; a later duplicate goes
            // to the other groups. When the USER has no ROOT attribute, rootName is null and
            // nothing matches.
            if (mRootGroup == null && group.getID().equals(rootName)) {
                mRootGroup = group;
            } else {
                mOtherGroups.add(group);
            }
        }
        if (mRootGroup == null) {
            if (mOtherGroups.isEmpty()) {
                throw new Exception("no groups in login reply");
            }
            // The fallback root is the first group in reply order, so the rest keep their
            // parent-first order.
            mRootGroup = (GroupBean) mOtherGroups.remove(0);
        }
        DebugUtils.println("Login read for " + mUsername + ", root group "
                + mRootGroup.getID() + " and " + mOtherGroups.size() + " other groups", DebugUtils.VERBOSE);
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * @return the user's admin level ("1" superuser ... "5" student), or null
     */
    public String getUserAdminLevel() {
        return mUserAdminLevel;
    }

    public GroupBean getRootGroup() {
        return mRootGroup;
    }

    /**
     * @return the GroupBeans other than the root, parent before child
     */
    public List getOtherGroups() {
        // This is the reader's own list, so changes a caller makes show up here.
        return mOtherGroups;
    }
}
