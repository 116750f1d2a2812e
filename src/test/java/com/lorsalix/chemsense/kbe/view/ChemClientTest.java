/*
 * Drives the ChemClient obtained from getInstance against TestServer. It covers startup with a
 * saved login, saving options, browsing the tree, menu items enabled by permission, reload,
 * arranging desktop windows, logout and a new login, quitting, and refusal of an unsupported
 * client version. The tests run in name order and each depends on the state the previous one left:
 * the first starts the client, later ones expect a logged-in tree, and the quit test logs out
 * before the version test runs. Menu clicks go through the Swing event thread, and exitOf traps
 * System.exit so the JVM survives the tests that quit.
 */
package com.lorsalix.chemsense.kbe.view;

import static com.lorsalix.chemsense.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.beans.TextViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.contenthandlers.TextContentHandler;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;

import stubs.server.ChemSenseServer;

/**
 * The session, browsing and window jobs of ChemClient against the
 * stand-in server; the login dialog is passed by the saved-login settings.
 * The tests run in name order: they share one client, as a user's session does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChemClientTest {

    @Rule
    public Timeout mTimeout = Timeout.seconds(60);

    @BeforeClass
    public static void startServer() throws Exception {
        // Later tests call TestServer.start again to get the root address it returns.
        TestServer.start();
    }

    private static ChemClient client() {
        // Every helper goes through getInstance, so all tests act on whatever client it returns.
        return ChemClient.getInstance();
    }

    private static JTree tree() {
        return client().getJTree();
    }

    private static List<String> labels(Container c) {
        List<String> texts = new ArrayList<>();
        // Gathers the text of every label under the container, so status lines and preview
        // contents can be checked by membership.
        for (JLabel l : Gui.all(c, JLabel.class)) texts.add(l.getText());
        return texts;
    }

    /** The item of the client's menu bar. */
    private static AbstractButton menu(String text) {
        // Found by its text under the content pane's menu bar, so callers need not know which menu
        // holds it.
        return Gui.item(Gui.find(client().getContentPane(), JMenuBar.class), text);
    }

    /** Clicks the client's menu item on the Swing thread, as a user does, then lets what that queued run. */
    private static void click(String text) throws Exception {
        onEdt(() -> menu(text).doClick());
        // The empty second call returns only after the events queued by the click have been
        // processed.
        onEdt(() -> { });
    }

    /** The child of the node whose label starts with the text, or null. */
    private static GeneralTreeNode child(GeneralTreeNode parent, String text) {
        for (Enumeration e = parent.children(); e.hasMoreElements();) {
            GeneralTreeNode node = (GeneralTreeNode) e.nextElement();
            // Labels can carry extras after the title, such as a comment count, so a prefix match
            // is used and the first matching child wins.
            if (node.toString().startsWith(text)) return node;
        }
        return null;
    }

    private static GeneralTreeNode node(String... labels) {
        GeneralTreeNode node = (GeneralTreeNode) tree().getModel().getRoot();
        // Walks down one level per label, starting from the root. A missing label makes the next
        // step throw NullPointerException, and with no labels the root itself is returned.
        for (String label : labels) node = child(node, label);
        return node;
    }

    private static void select(GeneralTreeNode node) throws Exception {
        // The selection is set on the event thread, where the tree's listeners update the preview
        // and the menus.
        onEdt(() -> tree().setSelectionPath(new TreePath(node.getPath())));
    }

    private static GeneralTreeNode selected() {
        // Throws NullPointerException if nothing is selected.
        return (GeneralTreeNode) tree().getSelectionPath().getLastPathComponent();
    }

    // start, log in from the saved settings, show the user's home node
    @Test
    public void a_startLogsInAndShowsHomeNode() throws Exception {
        TestServer.saveLogin("alice", "alice");
        // main uses the login saved just before it, so no login dialog needs an answer.
        ChemClient.main(new String[0]);
        assertTrue(client().isShowing());
        assertEquals("alice", Config.getInstance().getUserName());
        assertEquals("Springfield High", node().toString());
        // After login the user's home node is selected. Its label starts with the user name
        // followed by a bracketed suffix.
        assertTrue(selected().toString().startsWith("alice ["));
        String root = TestServer.start();
        assertTrue(labels(client().getContentPane()).contains(
                "Logged in to " + root.substring(7, root.length() - 1) + " as alice"));
        assertTrue(menu("Find...").isEnabled());
        // The tree root must be the item that Config records as the root.
        assertEquals(node().getNodeID(), Config.getInstance().getRootItemID());
    }

    // connection options saved to dynamic.properties survive a restart and the next login's save
    @Test
    public void b_optionsSurviveRestart() throws Exception {
        ChemSenseProperties.setDynamicProperty("proxyHost", "localhost");
        ChemSenseProperties.setDynamicProperty("proxyPort", "3128");
        ChemSenseProperties.setDynamicProperty("proxySet", "false");
        // Writes the dynamic settings to dynamic.properties in the home directory, the file read
        // back further down.
        new PropertiesPane().saveProperties();
        // The cached properties object is reached by reflection, so the test can drop it to force
        // a reload from disk and put it back afterwards.
        Field instance = ChemSenseProperties.class.getDeclaredField("sProperties");
        instance.setAccessible(true);
        Object live = instance.get(null);
        try {
            // Clearing the proxy system properties shows that loadSettings sets them again from
            // the saved file.
            clearProxy();
            instance.set(null, null); // as at the next start
            Config.getInstance().loadSettings();
            assertEquals("localhost", System.getProperty("proxyHost"));
            PropertiesPane options = new PropertiesPane();
            assertTrue(options.isSavingPassword());
            assertFalse(options.isPromptInFuture());
            assertEquals("3128", options.getProxyPort());

            // A later login's save must keep the proxy entry and the two login flags, not
            // overwrite the file with only its own keys.
            new LoginPane("").saveProperties();
            Properties saved = new Properties();
            saved.load(new FileReader(new File(ChemSenseProperties.getHomeDirectory(), "dynamic.properties")));
            assertEquals("false", saved.getProperty("future_prompt"));
            assertEquals("true", saved.getProperty("save_password"));
            assertEquals("localhost", saved.getProperty("proxyHost"));
        } finally {
            // Restores the live properties object and clears the proxy properties, so later tests
            // see neither the reload nor a proxy.
            instance.set(null, live);
            clearProxy();
        }
    }

    // the options dialog keeps an https address; its close box, as Cancel, saves nothing
    @Test
    public void b_optionsTakeHttpsAndCloseBoxCancels() throws Exception {
        String root = ChemSenseProperties.getServerRoot();
        PropertiesPane options = new PropertiesPane();
        // The field is found by its current text, the server root. The pane adds a trailing slash
        // to an address typed without one.
        Gui.find(options, JTextField.class, root).setText("https://chem.example/chemsense");
        assertEquals("https://chem.example/chemsense/", options.getServerRoot());

        // Answered when the dialog opens: the address is changed, then the window's close box is
        // used instead of a button.
        Dialogs.answer(PropertiesPane.class, pane -> {
            Gui.find(pane, JTextField.class, root).setText("http://elsewhere.example/");
            Window dialog = SwingUtilities.getWindowAncestor(pane);
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        });
        click("Options...");
        // The changed address must not be saved, so the root stays as it was.
        assertEquals(root, ChemSenseProperties.getServerRoot());
    }

    private static void clearProxy() {
        for (String key : new String[] {"proxyHost", "proxyPort", "proxySet"}) System.clearProperty(key);
    }

    // expanding a user and a group fetches their items and users from the server
    @Test
    public void c_browseUsersAndGroups() throws Exception {
        // The next lookup needs the user's items, so they must be in the tree once the expansion
        // has run on the event thread.
        onEdt(() -> tree().expandPath(new TreePath(node("Chemistry 101", "bob").getPath())));
        assertEquals("Boiling point of water", node("Chemistry 101", "bob", "Boiling").toString());
        // Expanding a group lists its users as children.
        onEdt(() -> tree().expandPath(new TreePath(node("Chemistry 102").getPath())));
        assertNotNull(node("Chemistry 102", "carol"));
    }

    // the permission rules: preview, and View/Edit/Delete only where allowed
    @Test
    public void d_previewAndPermissions() throws Exception {
        // The preview panel is looked up once; its labels follow the selection.
        PreviewPanel preview = Gui.find(client().getContentPane(), PreviewPanel.class);
        select(node("Chemistry 101", "alice", "Water molecule"));
        assertTrue(labels(preview).toString(), labels(preview).contains("Water molecule"));
        // The user's own item may be both edited and deleted.
        assertTrue(menu("Edit Selected").isEnabled());
        assertTrue(menu("Delete Selected").isEnabled());

        select(node("Chemistry 101", "bob", "Boiling"));
        assertTrue(labels(preview).contains("bob"));
        // Another user's item can only be viewed: Edit and Delete are off.
        assertTrue(menu("View Selected").isEnabled());
        assertFalse(menu("Edit Selected").isEnabled());
        assertFalse(menu("Delete Selected").isEnabled());

        select(node("Chemistry 101", "bob"));
        // A user node previews the person's full name and has neither View nor Delete.
        assertTrue(labels(preview).contains("Bob Jones"));
        assertFalse(menu("View Selected").isEnabled());
        assertFalse(menu("Delete Selected").isEnabled());
    }

    // reload picks up server changes; hidden items show only with show_hidden
    @Test
    public void e_reloadAndHiddenItems() throws Exception {
        GeneralTreeNode water = node("Chemistry 101", "alice", "Water molecule");
        NodeMetaData meta = (NodeMetaData) Config.getInstance().getItem(water.getNodeID());
        int comments = meta.getNumComments();
        // The comment is posted straight to the server, so the tree label is out of date until the
        // node is reloaded.
        Config.getInstance().postDiscussionMsg(water.getNodeID(), "Reload me");
        select(water);
        click("Reload selected");
        // The label gains the new count. For example, a node showing 2 comments shows 3 after the
        // post.
        assertEquals("Water molecule [" + (comments + 1) + " comments]", water.toString());

        NodeMetaData hidden = new NodeMetaData();
        hidden.setTitle("Hidden draft");
        hidden.setMimeType("text/plain");
        // The state holds only the public mask. The test expects an item in that state to stay
        // hidden unless show_hidden is on.
        hidden.setState(String.valueOf(NodeMetaData.PUBLIC_MASK));
        // run is called directly, so the item is on the server before the reload.
        new SaveNode(hidden, "draft", "text/plain", new TextContentHandler()).run();
        GeneralTreeNode alice = node("Chemistry 101", "alice");
        select(alice);
        click("Reload selected");
        assertNull(child(alice, "Hidden draft"));
        // The setting is read at reload time, so the next reload shows the draft. The finally
        // block resets it for the following tests.
        ChemSenseProperties.getInstance().setProperty("show_hidden", "true");
        try {
            click("Reload selected");
            assertEquals("Hidden draft", child(alice, "Hidden draft").toString());
        } finally {
            ChemSenseProperties.getInstance().setProperty("show_hidden", "false");
        }
    }

    // panes, periodic-table and bean frames, tile, close front (with cleanUp) and close all
    @Test
    public void f_arrangeWindows() throws Exception {
        PreviewPanel preview = Gui.find(client().getContentPane(), PreviewPanel.class);
        click("Show Preview Pane");
        assertTrue(preview.getParent().isVisible());
        // Each of these menu items toggles its pane.
        click("Show Preview Pane");
        assertFalse(preview.getParent().isVisible());
        // The first component of the content pane is expected to be the split between the explorer
        // and the work area.
        JSplitPane work = (JSplitPane) client().getContentPane().getComponent(0);
        click("Show Explorer Pane");
        // Hiding the explorer collapses the left side to zero width rather than removing it.
        assertEquals(0, work.getLeftComponent().getWidth());
        click("Show Explorer Pane");
        assertTrue(work.getLeftComponent().getWidth() > 0);

        JDesktopPane desktop = Gui.find(client().getContentPane(), JDesktopPane.class);
        // No internal frame is open yet, so there is no front window to close.
        assertFalse(menu("Close Front Window").isEnabled());
        click("Show Large Periodic Table");
        click("Show Tiny Periodic Table");
        assertTrue(menu("Close Front Window").isEnabled());
        click("Tile All Windows");
        // With two frames tiled, each takes half the desktop width; a desktop 1000 pixels wide
        // gives the second frame 500.
        assertEquals(desktop.getWidth() / 2, desktop.getAllFrames()[1].getWidth());

        boolean[] cleaned = {false};
        GeneralTreeNode water = node("Chemistry 101", "alice", "Water molecule");
        // An anonymous viewer bean records whether cleanUp is called when its frame closes.
        onEdt(() -> client().displayViewNode((MetaDataHandler) water.getDataHandler(), new TextViewerBean() {
            @Override
            public void cleanUp() {
                cleaned[0] = true;
            }
        }));
        // Closes the view frame just opened, which is in front, and leaves the two periodic
        // tables.
        click("Close Front Window");
        assertTrue(cleaned[0]);
        assertEquals(2, desktop.getAllFrames().length);
        click("Close All Windows");
        assertEquals(0, desktop.getAllFrames().length);
        assertFalse(menu("Close Front Window").isEnabled());
    }

    // the login rule: log out; log in as another user, whose wrong password is refused and retried
    @Test
    public void g_logoutThenLoginAsOtherUser() throws Exception {
        // Logout clears the user and the tree browser and disables Find.
        click("Logout");
        assertNull(Config.getInstance().getUserName());
        assertFalse(Config.getInstance().isAuthenticated());
        assertEquals(0, client().getTreeBrowser().getComponentCount());
        assertFalse(menu("Find...").isEnabled());

        // The saved wrong password makes the first attempt fail. The dialog then shows the retry
        // message, and the answer enters the right password and presses OK.
        TestServer.saveLogin("bob", "wrong");
        List<String> asked = new ArrayList<>();
        Dialogs.answer(LoginPane.class, pane -> {
            asked.addAll(labels(pane));
            Gui.find(pane, JPasswordField.class).setText("bob");
            ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pane)).setValue(JOptionPane.OK_OPTION);
        });
        click("Login As New User");
        assertTrue(asked.toString(), asked.contains("Login info not accepted. Try again?"));
        assertEquals("bob", Config.getInstance().getUserName());
        assertTrue(selected().toString().startsWith("bob ["));
    }

    // the window's close box quits: frames closed, user logged out, then System.exit(0)
    @Test
    public void h_closeBoxQuits() {
        // The close box runs the quit path. Its System.exit(0) is trapped and returned as text.
        assertEquals("exit 0", exitOf(() -> client().dispatchEvent(new WindowEvent(client(), WindowEvent.WINDOW_CLOSING))));
        // Quitting logs the user out before the exit.
        assertNull(Config.getInstance().getUserName());
    }

    // a server that no longer supports this client's version refuses the login; the client says so and ends
    @Test
    public void i_unsupportedClientVersionEnds() throws Exception {
        String root = TestServer.start();
        // A second server on port 0, meaning any free port, which refuses clients older than the
        // version given.
        ChemSenseServer server = new ChemSenseServer(0, Files.createTempDirectory("server-data").toFile());
        server.setOldestVersion("3.0.12");
        server.start();
        // The client is pointed at the second server; the finally block restores the first
        // server's root.
        ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, "http://localhost:" + server.getPort() + ChemSenseServer.ROOT);
        TestServer.saveLogin("alice", "alice");
        List<Object> said = new ArrayList<>();
        Dialogs.answer(JOptionPane.class, alert -> {
            // Records the alert's text; the first message is checked after the exit.
            said.add(alert.getMessage());
            // the trapped exit lets the login loop go on: cancel the login dialog it shows next
            Dialogs.answer(LoginPane.class, pane -> ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pane))
                .setValue(JOptionPane.CANCEL_OPTION));
            alert.setValue(JOptionPane.OK_OPTION);
        });
        try {
            // Authentication ends in exit 0 after the alert and the cancelled login dialog.
            assertEquals("exit 0", exitOf(() -> Config.getInstance().authenticateUser()));
        } finally {
            server.stop();
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, root);
        }
        // The first message recorded must be the alert about the unsupported client version.
        assertTrue(said.toString(), said.get(0).toString().startsWith("Sorry, this client version is no longer supported."));
        assertNull(Config.getInstance().getUserName());
    }

    /** Runs r, which must end the program, with System.exit trapped; returns "exit STATUS". */
    private static String exitOf(Runnable r) {
        // Allows every permission except exit, which becomes a SecurityException whose message
        // carries the status.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        try {
            // Some JVMs refuse to install a security manager. In that case Assume skips the test
            // instead of failing it.
            System.setSecurityManager(noExit);
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException(e);
        }
        try {
            r.run();
            // Reached only if r returned without calling exit.
            fail("no exit");
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Removes the trap so that later exits behave normally.
            System.setSecurityManager(null);
        }
    }
}
