package com.lorsalix.chemsense.kbe.updater;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.xml.ChemSenseXMLConstants;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.HttpUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.chemsense.util.XmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.dom4j.Element;

/**
 * Queries the central server to find what the latest version
 * of the code is. Also compares versions to files on local disk.
 */
public class VersionChecker {

    /**
     * Returns true if there is a newer version of ChemSense
     * than the one passed in.
     * @param currentVersion The version to compare against.
     * @return boolean True if the server has a newer version, else false.
     */
    public static boolean newerVersionExists(String currentVersion) {
        // If the server lists no entry named "ChemSense", this stays equal to currentVersion and
        // the result is false.
        String latestVersion = currentVersion;

        // null when the server cannot be reached or its reply cannot be parsed. No update is
        // reported then.
        Hashtable latestVersionInfo = getLatestVersionInfo();
        if (latestVersionInfo == null) {
            return false;
        }
        Enumeration e = latestVersionInfo.elements();
        while (e.hasMoreElements()) {
            VersionData vdLatest = (VersionData) e.nextElement();
            String filename = vdLatest.getName();
            // Matched case-insensitively. If several names match, the one enumerated last wins,
            // and Hashtable order is unspecified.
            if (filename.equalsIgnoreCase("ChemSense")) {
                DebugUtils.println("Latest version on server: " +
                                   vdLatest.getVersion());
                latestVersion = vdLatest.getVersion();
            }
        }
        return (compareVersions(currentVersion, latestVersion) < 0);
    }

    /**
     * Compares two versions number by number, so that 2.9 is older than 2.10;
     * a part that is not a number is compared as text.
     * @return a negative number, zero or a positive number as a is older
     * than, the same as or newer than b.
     */
    private static int compareVersions(String a, String b) {
        // Examples: "2.9" vs "2.10" compares 9 with 10 and gives a negative result. "2" vs "2.0.0"
        // pads the missing parts with "0" and gives 0. "2.0b" vs "2.0" compares "0b" with "0" as
        // text and gives a positive result. BigInteger keeps long numeric parts from overflowing.
        // Neither argument may be null.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int d = p.matches("\\d+") && q.matches("\\d+")
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static void showNewVersionExistsDialog() {
        Icon icon = ImageUtils.getIconFromJar("images/iconsnew/molecule32.gif");
        String message =
            "A new version of ChemSense is available.\n" +
            "You can get it at http://updates.example/download/";
        JOptionPane.showMessageDialog(null,
                message,
                "Update",
                JOptionPane.INFORMATION_MESSAGE,
                icon);
    }


    /**
     * Queries central server to get the most recent version information on
     * all the required files. Compares against these
     * to what the local machine has.
     *
     * @return VersionData[] The list of components, if any that need to be
     * updated. If none, null is returned. Note that this is also returned
     * if there's a failure (e.g., central server down).
     */
    public static VersionData[] needsUpdate() {
        // Files listed on the server but absent locally count as updates. Files present only
        // locally are ignored.
        Vector toBeUpdated = new Vector();
        Hashtable localInfo = getLocalVersionInfo();
        if (localInfo == null) {
            return null;
        }
        Hashtable latestInfo = getLatestVersionInfo();
        if (latestInfo == null) {
            return null;
        }
        DebugUtils.println("Comparing local version info with current version...");
        boolean needUpdate = false;
        Enumeration e = latestInfo.elements();
        while (e.hasMoreElements()) {
            VersionData vdLatest = (VersionData) e.nextElement();
            String filename = vdLatest.getName();
            // Looked up by exact name, unlike the case-insensitive match in newerVersionExists.
            VersionData vdLocal = (VersionData) localInfo.get(filename);
            if (vdLocal == null) {
                toBeUpdated.add(vdLatest);
                DebugUtils.println("An update is available for " +
                                   filename + "(new file)");
                needUpdate = true;
            } else {
                // A local version newer than the server's is left alone, never downgraded.
                if (compareVersions(vdLocal.getVersion(), vdLatest.getVersion()) < 0) {
                    toBeUpdated.add(vdLatest);
                    DebugUtils.println("An update is available for " +
                                       filename +
                                       " (update from " +
                                       vdLocal.getVersion() +
                                       " to " + vdLatest.getVersion() + ")");
                    needUpdate = true;
                }
            }
        }
        // Nothing to update also returns null rather than an empty array.
        if (!needUpdate) {
            DebugUtils.println("No updated required; local files are most recent.");
            return null;
        }
        VersionData[] updates = new VersionData[toBeUpdated.size()];
        toBeUpdated.copyInto(updates);
        return updates;
    }

    /**
     * Fetches an XML file from the central server that has versioning
     * info about all the ChemSense components.
     *
     * @return Hashtable, mapping the file name to the VersionData object
     * containing version info about that file.
     */
    public static Hashtable getLatestVersionInfo() {
        // Any failure, including malformed XML, gives null. The stream is closed in every case.
        Hashtable info = null;
        InputStream input = null;
        try {
            input = HttpUtils.dispatchGet(
                    ChemSenseProperties.getServerUpdateFile());
            Element root = XmlUtils.parseXML(input);
            info = parseUpdateXML(root);

        } catch (Exception e) {
            String message = "Can't get update info from server, using current version....";
            DebugUtils.println(message);
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (Exception e) {
            } // ignore
        }
        return info;
    }

    private static Hashtable parseUpdateXML(Element root) {
        // "//FILE" selects FILE elements at any depth, not only under the root. Entries are keyed
        // by name, so a later duplicate replaces an earlier one. A missing name attribute makes
        // Hashtable.put throw, and the callers then return null.
        List list = root.selectNodes("//FILE");
        Hashtable info = new Hashtable();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Element e = (Element) iter.next();
            VersionData data = new VersionData();
            data.setName(e.attributeValue(ChemSenseXMLConstants.NAME));
            data.setVersion(e.attributeValue(ChemSenseXMLConstants.VERSION));
            data.setPath(e.attributeValue(ChemSenseXMLConstants.PATH));
            info.put(data.getName(), data);
        }
        return info;
    }

    /**
     * Scans the local file system looking a a update log file. This
     * is used as a reference for whether we should download updates or not.
     */
    public static Hashtable getLocalVersionInfo() {
        // The log is resolved inside the home directory. If it is missing or unreadable the result
        // is null, so needsUpdate reports no updates.
        Hashtable info = null;
        BufferedReader br = null;
        try {
            File localUpdateFile = new File(ChemSenseProperties.getHomeDirectory(),
                                            ChemSenseProperties.getLocalUpdateFile());
            DebugUtils.println("Reading local update file " + localUpdateFile.toString());
            br = new BufferedReader(new FileReader(localUpdateFile));
            Element root = XmlUtils.parseXML(br);
            info = parseUpdateXML(root);
        } catch (Exception e) {
            String message =
                "Can't read local update log, so can't do software updates.\n" +
                " You'll need to re-download and install ChemSense to get updates.";
            DebugUtils.println(message);
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (Exception e) {
            } // ignore
        }
        return info;
    }

    /**
     * Manual check: asks the server whether anything is newer than "2.0" and shows the dialog if
     * so.
     */
    public static void main(String[] args)
        throws Exception {
        if (newerVersionExists("2.0")) {
            showNewVersionExistsDialog();
        }
    }

    /*
        --- Sample Of what we're getting from the server ---
        <FILES>
            <FILE path="${USER.HOME}/ChemSense/ChemSense.jar" version="1.0" name="ChemSense"/>
            <FILE path="${USER.HOME}/ChemSense/libs/dom4j-1.3.jar" version="1.3" name="dom4j"/>
            <FILE path="${USER.HOME}/ChemSense/libs/jhall.jar" version="2.0" name="jhall"/>
        </FILES>
     */
}
