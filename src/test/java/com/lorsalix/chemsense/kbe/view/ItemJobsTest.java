/*
 * Performs item jobs in the running client as a user would: creating, importing, saving, finding,
 * viewing, editing, commenting on and deleting items. It also covers refusals for an empty
 * document, a save that cannot reach the server and items the user may not delete. logIn starts
 * TestServer, loads the saved login and authenticates once for the class, and every test then
 * drives the shared client with clicks on the Swing thread. Modal dialogs are answered in advance
 * through Dialogs.answer. Because work finishes asynchronously, the helpers waitFor, saved, frame
 * and backgroundTasksDone poll or join until the expected state appears.
 */
package com.lorsalix.chemsense.kbe.view;

import static com.lorsalix.chemsense.Gui.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.kbe.ChemSenseAccess;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.ImageEditorBean;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.NewItemDialog;
import com.lorsalix.chemsense.note.SimpleHTMLPane;
import com.lorsalix.ctl.nodestore.NodeMetaData;

/**
 * The item jobs as a user does them in the running
 * client, logged in as alice against the stand-in server; beans come through
 * the mailcap. Modal dialogs are answered from the test.
 */
public class ItemJobsTest {

    /**
     * The client shared by all tests, set once in logIn.
     */
    private static ChemClient sClient;

    @ClassRule // the login in logIn() shows a dialog if it fails
    public static Timeout sTimeout = Timeout.seconds(300);

    @BeforeClass
    public static void logIn() throws Exception {
        TestServer.start();
        TestServer.saveLogin("alice", "alice");
        Config.getInstance().loadSettings();
        sClient = ChemClient.getInstance();
        // setupUI runs only when there is no tree browser yet, so a client that is already set up
        // is reused.
        if (sClient.getTreeBrowser() == null) {
            sClient.setupUI();
        }
        // Authenticates with the login loaded just above.
        Config.getInstance().authenticateUser();
    }

    @Test
    public void textNoteCreatedSavedFoundReopenedCommentedAndDeleted() throws Exception {
        EditBeanFrame edit = newItem("Text");
        File txt = File.createTempFile("note", ".txt");
        Files.writeString(txt.toPath(), "Bond angle 104.5");
        chosen(txt, () -> Gui.click(edit, "Import Text"));
        // Importing a file marks the bean dirty.
        assertTrue(((ChemSenseAccess) edit.getBean()).isDirty());
        // nanoTime makes the title unique, so the search finds this note alone.
        String title = "Water note " + System.nanoTime();
        // Saving an untitled note asks for a title, which the answer supplies.
        assertEquals("What title should this have?", answered(title, () -> Gui.click(edit, "  Save  ")));
        String id = saved(edit);

        onEdt(() -> Gui.click(sClient.getContentPane(), "Find..."));
        SearchPanel search = Gui.find(Gui.showing("Search"), SearchPanel.class);
        onEdt(() -> { Gui.find(search, JTextField.class).setText(title); Gui.click(search, "Find"); });
        JList list = Gui.find(search, JList.class);
        // Searching by the unique title must give exactly one hit.
        assertEquals(1, list.getModel().getSize());
        onEdt(() -> {
            Rectangle r = list.getCellBounds(0, 0);
            // A press at the first cell's corner selects that cell, as a mouse click does, before
            // the view action runs.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
            Gui.click(search, "View selected...");
        });
        // The search window previews the selected hit.
        assertTrue(Gui.find(search, PreviewPanel.class).isShowing());
        ViewBeanFrame view = frame(ViewBeanFrame.class, id);
        assertEquals("Bond angle 104.5", text(view).trim());
        onEdt(() -> Gui.click(search, "Edit selected..."));
        EditBeanFrame again = frame(EditBeanFrame.class, id);
        assertEquals("Bond angle 104.5", text(again).trim());
        onEdt(() -> { Gui.find((Container) again.getBean(), JTextComponent.class).setText("Bond angle 104.5 degrees"); Gui.click(again, "  Save  "); });
        // Save being enabled again is taken as the end of the second save.
        waitFor(() -> Gui.item(again, "  Save  ").isEnabled());
        // Reads the stored content through the tree node's data handler, which shows that the edit
        // reached the server.
        assertEquals("Bond angle 104.5 degrees", new String(child(sClient.getUsersTreeNode(), id).getDataHandler().getInputStream().readAllBytes()));

        backgroundTasksDone(); // the windows' own comment loads would collide with the comment's display
        onEdt(() -> {
            JTextField input = Gui.find(view.getCommentPanel(), JTextField.class);
            input.setText("Which angle?");
            // Pressing Enter in the comment field posts the comment.
            input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        // Loaded fresh from the server; the new comment must be the first entry of the discussion.
        NodeMetaData meta = (NodeMetaData) Config.getInstance().loadDataNode(id);
        assertEquals("Which angle?", meta.getDiscussion()[0].getMessage());

        onEdt(() -> select(child(sClient.getUsersTreeNode(), id)));
        // The delete confirmation is answered Yes. Afterwards a search for the title finds
        // nothing.
        assertTrue(answered(null, () -> Gui.click(sClient.getContentPane(), "Delete Selected")).startsWith("Really delete"));
        assertEquals(0, Config.getInstance().getNodesForSearch(title).length);
    }

    @Test
    public void imageImportedFromFileSavedAndReadBack() throws Exception {
        File png = File.createTempFile("dot", ".png");
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        // One pixel is set in an otherwise empty 8 by 6 image. PNG is lossless, so the read-back
        // pixel must match exactly.
        image.setRGB(3, 2, 0xffff0000);
        ImageIO.write(image, "png", png);
        EditBeanFrame edit = newItem("Image");
        chosen(png, () -> Gui.click(edit, "Import Image..."));
        // The title is set before saving, so no title prompt needs an answer.
        onEdt(() -> titleField(edit).setText("Red dot"));
        onEdt(() -> Gui.click(edit, "  Save  "));
        String id = saved(edit);

        onEdt(() -> { select(child(sClient.getUsersTreeNode(), id)); Gui.click(sClient.getContentPane(), "View Selected"); });
        // The viewer frame hosts an ImageEditorBean, whose image is compared with the original.
        BufferedImage back = (BufferedImage) ((ImageEditorBean) frame(ViewBeanFrame.class, id).getBean()).getImage();
        assertEquals(8, back.getWidth());
        assertEquals(0xffff0000, back.getRGB(3, 2));
    }

    @Test
    public void htmlNoteExportedAndImported() throws Exception {
        EditBeanFrame edit = newItem("HTML");
        JTextComponent pane = Gui.find((Container) edit.getBean(), JTextComponent.class);
        onEdt(() -> pane.setText("<html><body><p>Sodium chloride</p></body></html>"));
        File html = new File(Files.createTempDirectory("export").toFile(), "salt.html");
        chosen(html, () -> Gui.click(edit, "Export HTML"));
        // The exported file must hold the pane's text.
        assertTrue(Files.readString(html.toPath()).contains("Sodium chloride"));

        // Clearing the pane and resetting the dirty flag means only the import can set the flag
        // again.
        onEdt(() -> { pane.setText(""); ((ChemSenseAccess) edit.getBean()).setDirty(false); });
        chosen(html, () -> Gui.click(edit, "Import HTML"));
        // The import finishes asynchronously, hence the wait.
        waitFor(() -> pane.getText().contains("Sodium chloride"));
        assertTrue(((ChemSenseAccess) edit.getBean()).isDirty());
        // Reset again, so only the edit that follows can set the flag.
        onEdt(() -> ((ChemSenseAccess) edit.getBean()).setDirty(false));
        onEdt(() -> pane.replaceSelection("More salt."));                    // an edit after the import counts
        assertTrue(((ChemSenseAccess) edit.getBean()).isDirty());
    }

    /** Work that a save could not store stays unsaved, and its window open. */
    @Test
    public void unsavedWorkIsKept() throws Exception {
        EditBeanFrame edit = newItem("Text");
        JTextComponent text = Gui.find((Container) edit.getBean(), JTextComponent.class);
        onEdt(() -> { text.setText("Kept"); titleField(edit).setText("Kept note"); Gui.click(edit, "  Save  "); });
        String id = saved(edit);
        // Waits for the first save to finish before the text is edited again.
        waitFor(() -> Gui.item(edit, "  Save  ").isEnabled());

        onEdt(() -> text.setText("Kept longer"));
        String root = TestServer.start();
        // Nothing listens on port 1 of this host, so the next save cannot connect.
        ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, "http://localhost:1/chemsense/");
        try { // the server is out of reach
            assertTrue(answered(null, () -> Gui.click(edit, "  Save  ")).startsWith("Save aborted"));
            // Lets the failed save's background work end while the unreachable root is still set.
            backgroundTasksDone();
        } finally {
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, root);
        }
        // The failed save leaves the work dirty.
        assertTrue(((ChemSenseAccess) edit.getBean()).isDirty());

        // the item is deleted meanwhile: closing with Yes says it cannot be saved and keeps the window
        onEdt(() -> select(child(sClient.getUsersTreeNode(), id)));
        // The confirmation is answered Yes, so the item leaves the server while its editor stays
        // open.
        answered(null, () -> Gui.click(sClient.getContentPane(), "Delete Selected"));
        onEdt(() -> text.setText("Kept longest"));
        List<Object> said = new ArrayList<>();
        // The close first asks whether to save, which is answered Yes. That answer registers the
        // next one, for the alert that follows.
        Dialogs.answer(JOptionPane.class, confirm -> {
            said.add(confirm.getMessage());
            confirm.setValue(JOptionPane.YES_OPTION);
            Dialogs.answer(JOptionPane.class, alert -> { said.add(alert.getMessage()); alert.setValue(JOptionPane.OK_OPTION); });
        });
        onEdt(() -> edit.doDefaultCloseAction());
        // The second message must be the alert saying the node is gone.
        assertTrue(said.toString(), said.get(1).toString().startsWith("Node appears to have been deleted"));
        // The window stays open because its work could not be stored.
        assertFalse(edit.isClosed());
        // With the dirty flag cleared the frame closes without asking, so it does not linger into
        // later tests.
        onEdt(() -> { ((ChemSenseAccess) edit.getBean()).setDirty(false); edit.doDefaultCloseAction(); });
    }

    @Test
    public void htmlNoteViewKeepsItsLineBreaks() throws Exception {
        SimpleHTMLPane pane = new SimpleHTMLPane(false);
        // Newlines inside p are expected to become spaces, while those inside pre stay.
        pane.loadFromStream(new ByteArrayInputStream("<html><body><p>Sodium\nchloride</p><pre>Na\nCl</pre></body></html>".getBytes()));
        String text = pane.getTextComponent().getDocument().getText(0, pane.getTextComponent().getDocument().getLength());
        assertTrue(text, text.contains("Sodium chloride") && text.contains("Na\nCl"));
    }

    @Test
    public void emptyDocumentIsRefused() throws Exception {
        EditBeanFrame edit = newItem("Text");
        onEdt(() -> titleField(edit).setText("Empty"));
        // Saving a document with no content is refused with this message.
        assertEquals("Cannot save: Document contains no data.", answered(null, () -> Gui.click(edit, "  Save  ")));
        // No node ID means nothing was stored.
        assertNull(edit.getNodeID());
    }

    /** A group is not opened or deleted; nor is another user's item deleted. */
    @Test
    public void deleteRefusedForGroupAndOthersItem() throws Exception {
        // The parent of the user's home node is a group, which can be neither viewed nor deleted.
        onEdt(() -> select((GeneralTreeNode) sClient.getUsersTreeNode().getParent()));
        assertFalse(Gui.item(sClient.getContentPane(), "Delete Selected").isEnabled());
        assertFalse(Gui.item(sClient.getContentPane(), "View Selected").isEnabled());

        NodeMetaData bobs = Config.getInstance().getNodesForSearch("Boiling point")[0];
        assertEquals("bob", bobs.getOwnerUsername());
        // The server refuses to delete another user's item, and a search still finds it.
        assertFalse(Config.getInstance().deleteNodeFromServer(bobs.getID()));
        assertEquals(1, Config.getInstance().getNodesForSearch("Boiling point").length);
    }

    // ------------------------------------------------------------------ helpers

    /** File ▸ New Item..., then the type's button in NewItemDialog; returns the new editor frame. */
    private static EditBeanFrame newItem(String type) throws Exception {
        // Opens the new-item dialog. The second call clicks the type's button in whichever
        // NewItemDialog is showing.
        onEdt(() -> Gui.click(sClient.getContentPane(), "New Item..."));
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NewItemDialog && w.isShowing()) Gui.click(w, type);
            }
        });
        // The new editor is recognised as the front frame that has no node ID yet.
        waitFor(() -> sClient.mDesktop.getSelectedFrame() instanceof EditBeanFrame
                && ((EditBeanFrame) sClient.mDesktop.getSelectedFrame()).getNodeID() == null);
        return (EditBeanFrame) sClient.mDesktop.getSelectedFrame();
    }

    /** Runs the action on the Swing thread, choosing the file in the file chooser it opens. */
    private static void chosen(File file, Runnable action) throws Exception {
        // Registered before the action, so the chooser is answered as soon as it opens modally.
        Dialogs.answer(JFileChooser.class, chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        onEdt(action);
    }

    /**
     * Runs the action on the Swing thread while answering the option pane it
     * opens: an input dialog gets the text, any other its first choice.
     * Returns the option pane's message.
     */
    private static String answered(String answer, Runnable action) throws Exception {
        CompletableFuture<String> message = new CompletableFuture<>();
        Dialogs.answer(JOptionPane.class, pane -> {
            // The future hands the message to the test thread, which waits for it below.
            message.complete(String.valueOf(pane.getMessage()));
            if (pane.getWantsInput()) pane.setInputValue(answer);
            // YES_OPTION has the same value as OK_OPTION, so it confirms both kinds of dialog.
            pane.setValue(JOptionPane.YES_OPTION);
        });
        onEdt(action);
        // Throws TimeoutException if no option pane appears within a minute.
        return message.get(60, TimeUnit.SECONDS);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 1200 tries with 50 ms sleeps between them.
        for (int i = 0; i < 1200; i++) { // up to a minute, for a slow machine
            boolean[] ok = new boolean[1];
            // The condition is checked on the Swing thread, where component state is updated.
            onEdt(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the BackgroundTasks (threads of priority 4) started so far, such as comment loads. */
    private static void backgroundTasksDone() throws Exception {
        // Flushes the event queue first, so tasks that queued events started are already running.
        onEdt(() -> { });
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // A thread of priority 4 is joined, for at most a minute each, if its stack is empty
            // or mentions BackgroundTask.
            if (t.getKey().getPriority() == 4 && (t.getValue().length == 0
                    || Arrays.toString(t.getValue()).contains(BackgroundTask.class.getName()))) {
                t.getKey().join(60000);
            }
        }
    }

    /** Waits until the front frame is of the class and shows the item, and returns it. */
    private static <T extends BeanFrame> T frame(Class<T> type, String id) throws Exception {
        // Both the frame class and the item ID must match, so a frame showing another item does
        // not count.
        waitFor(() -> type.isInstance(sClient.mDesktop.getSelectedFrame())
                && id.equals(((BeanFrame) sClient.mDesktop.getSelectedFrame()).getNodeID()));
        return type.cast(sClient.mDesktop.getSelectedFrame());
    }

    /** Waits until the saved item is in the tree under the user's home node; returns its id. */
    private static String saved(EditBeanFrame edit) throws Exception {
        // Both the ID and the tree entry must exist before the save counts as reaching the tree.
        waitFor(() -> edit.getNodeID() != null && child(sClient.getUsersTreeNode(), edit.getNodeID()) != null);
        return edit.getNodeID();
    }

    private static String text(BeanFrame frame) {
        return Gui.find((Container) frame.getBean(), JTextComponent.class).getText();
    }

    private static JTextField titleField(EditBeanFrame edit) {
        // The title field is found by its default text.
        return Gui.find(edit, JTextField.class, "Untitled");
    }

    private static GeneralTreeNode child(GeneralTreeNode parent, String id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Matches children by node ID, not by label, and returns null when none matches.
            if (id.equals(((GeneralTreeNode) parent.getChildAt(i)).getNodeID())) return (GeneralTreeNode) parent.getChildAt(i);
        }
        return null;
    }

    private static void select(GeneralTreeNode node) {
        // Callers run this on the Swing thread through onEdt.
        sClient.getJTree().setSelectionPath(new TreePath(node.getPath()));
    }
}
