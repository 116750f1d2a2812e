package com.lorsalix.chemsense.kbe.view;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Example: does a browser's part for ViewApplet. It gives the applet its
 * parameters path and id, puts it in a window and calls init and start. The
 * applet reads the animation from the stand-in server on localhost:8084.
 * Arguments: PATH ID, the path and ID of a stored animation (e.g. teacher/5.dat 5, the seeded one).
 */
@SuppressWarnings("removal")
public class ViewAppletHost implements AppletStub {

    private final String mPath, mId;

    private ViewAppletHost(String path, String id) {
        mPath = path;
        mId = id;
    }

    /** Shows the applet for the animation at path in a window and returns it. */
    public static ViewApplet open(String path, String id) {
        ViewApplet applet = new ViewApplet();
        applet.setStub(new ViewAppletHost(path, id));
        JFrame frame = new JFrame("ViewApplet: " + path);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(applet);
        // init and start run before pack, so the components they add count toward the window's
        // size.
        applet.init();
        applet.start();
        frame.pack();
        frame.setVisible(true);
        return applet;
    }

    public static void main(String[] args) {
        // With no second argument the id is "0". With no arguments at all, args[0] throws.
        open(args[0], args.length > 1 ? args[1] : "0");
    }

    public String getParameter(String name) {
        // Any other parameter name gives null.
        return "path".equals(name) ? mPath : "id".equals(name) ? mId : null;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        // The document base is the same fixed URL as the code base.
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            return new URL("http://localhost:8084/chemsense/");
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppletContext getAppletContext() {
        return null;
    }

    /**
     * Resize requests are ignored; the window takes its size from pack.
     */
    public void appletResize(int width, int height) {
    }
}
