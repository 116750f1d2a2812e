/*
 * Builds a dialog with one button for each editor type enabled in ChemSenseProperties, plus a
 * Cancel button, and shows it as soon as it is constructed. A click on an editor button resolves
 * an editor bean through a JavaBeans Activation Framework CommandInfo. It passes that bean to the
 * configured client's displayNewItem and then hides and disposes the dialog. Cancel and Escape
 * close the dialog without creating anything. Each close path calls setVisible(false) before
 * dispose().
 */
package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.AnimationEditorBean;
import com.lorsalix.chemsense.kbe.beans.CanvasEditorBean;
import com.lorsalix.chemsense.kbe.beans.GraphEditorBean;
import com.lorsalix.chemsense.kbe.beans.HTMLEditorBean;
import com.lorsalix.chemsense.kbe.beans.ImageEditorBean;
import com.lorsalix.chemsense.kbe.beans.JmolEditorBean;
import com.lorsalix.chemsense.kbe.beans.TextEditorBean;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.activation.CommandInfo;
import javax.activation.CommandObject;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class NewItemDialog extends JDialog {

    /**
     * Constructing the object is enough to show it. The no-argument JDialog constructor makes a
     * modeless dialog with no owner, so the constructor returns right after the window appears.
     */
    public NewItemDialog() {
        super();
        // The choices are built first so the panel exists before the layout below adds it to the
        // centre.
        JPanel choices = createChoices();
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                NewItemDialog.this.setVisible(false);
                NewItemDialog.this.dispose();
            }
        });
        // This listener fires only while the dialog window itself owns keyboard focus.
        addKeyListener(new EscapeKeyListener(this));
        // the buttons hold the focus: Escape in any of them cancels too
        getRootPane().registerKeyboardAction(cancel.getActionListeners()[0],
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        JPanel top = new JPanel(new BorderLayout(0, 0));
        JPanel nodeinfo = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        nodeinfo.add(new JLabel("Create new item of type: "));
        top.add(nodeinfo, BorderLayout.NORTH);
        // The border gives 5 pixels above and below the label row and 8 on the left.
        top.setBorder(new EmptyBorder(new Insets(5, 8, 5, 0)));

        JPanel bottom = new JPanel();
        bottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(cancel);

        //Lay out the dialog with the two panels:
        getContentPane().setLayout(new BorderLayout(0, 0));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(choices, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        setLocation(200, 200);
        setSize(200, 200);
        // pack() resizes the window to the panels' preferred sizes, so the 200x200 from setSize is
        // replaced; only the location at 200,200 is kept.
        pack();

        // Visibility is set last, so the window appears with its components already laid out.
        setVisible(true);
    }

    /**
     * Buttons are added in a fixed order: Text, HTML, Graph, Image, Drawing, Animation, 3D. Each
     * is added only if its ChemSenseProperties flag is set. If no flag is set, the panel is empty
     * and only Cancel is usable.
     */
    private JPanel createChoices() {
        JPanel choices = new JPanel();
        choices.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        if (ChemSenseProperties.getInstance().showText()) {
            choices.add(createButton("Text",
                    "images/iconsnew/note16.gif",
                    TextEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().showHTML()) {
            choices.add(createButton("HTML",
                    "images/iconsnew/html16.gif",
                    HTMLEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().showGraph()) {
            choices.add(createButton("Graph",
                    "images/iconsnew/graph16.gif",
                    GraphEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().showImage()) {
            choices.add(createButton("Image",
                    "images/iconsnew/image16.gif",
                    ImageEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().showDraw()) {
            choices.add(createButton("Drawing",
                    "images/iconsnew/drawing16.gif",
                    CanvasEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().showAnimation()) {
            choices.add(createButton("Animation",
                    "images/iconsnew/animation16.gif",
                    AnimationEditorBean.class));
        }

        if (ChemSenseProperties.getInstance().show3D()) {
            choices.add(createButton("3D",
                    "images/iconsnew/jmol16.gif",
                    JmolEditorBean.class));
        }

        return choices;
    }

    /**
     * The text is placed under the icon, and the tooltip is built from the label, so "Graph" gives
     * "New Graph editor". A null beanclass gives a button with no listener that does nothing when
     * clicked; every call in createChoices passes a class.
     */
    private JButton createButton(String label, String iconpath, Class beanclass) {
        Icon icon = ImageUtils.getIconFromJar(iconpath);
        JButton button = new JButton(label, icon);
        button.setToolTipText("New " + label + " editor");
        button.setEnabled(true);
        button.setVerticalTextPosition(AbstractButton.BOTTOM);
        button.setHorizontalTextPosition(AbstractButton.CENTER);
        if (beanclass != null) {
            button.addActionListener(new EditorActionListener(label, beanclass));
        }
        return button;
    }

    /**
     * This is an inner class, so it can reach the enclosing dialog and close it once the editor
     * has been handed over.
     */
    public class EditorActionListener implements ActionListener {

        Class mBeanClass;
        String mLabel;

        EditorActionListener(String label, Class bean) {
            mBeanClass = bean;
            mLabel = label;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            try {
                String command = ev.getActionCommand();
                Object target = ev.getSource();
                // The command verb is "edit" and the bean is named by its fully qualified class
                // name. getCommandObject instantiates that class through the class loader of this
                // listener.
                CommandInfo commandchoice = new CommandInfo("edit", mBeanClass.getName());
                DebugUtils.println("Looking for a JAF-aware editor for new " + mLabel + " document...", DebugUtils.VERBOSE);
                // The DataHandler argument is null, so the bean gets no existing data from it.
                Object cmdBean = commandchoice.getCommandObject(null, getClass().getClassLoader());
                // A bean that is not a CommandObject is only logged. The code still goes on to
                // display it.
                if (!(cmdBean instanceof CommandObject)) {
                    DebugUtils.println("Cannot find a JAF-aware bean: " + mBeanClass.getName());
                }
                // If the bean is not an AWT Component, the cast throws ClassCastException. That
                // exception is caught below, so the dialog stays open.
                Config.getInstance().getClient().displayNewItem((Component) cmdBean);
                // The dialog closes only after displayNewItem returns without throwing.
                NewItemDialog.this.setVisible(false);
                NewItemDialog.this.dispose();
            } catch (Exception ex) {
                DebugUtils.println("Can't load or display new editor bean " + mBeanClass.getName());
                ex.printStackTrace();
            }
        }
    }

}
