/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.app.display;

import java.awt.Graphics;

import javax.swing.JComponent;

import quicktime.app.image.QTImageDrawer;

/** A component that shows what its client (a {@link QTImageDrawer}) paints. */
public class QTCanvas extends JComponent {
  private QTImageDrawer mClient;

  public QTCanvas( final int resizeFlag, final float xAlignment, final float yAlignment ) {
    setAlignmentX(xAlignment);
    setAlignmentY(yAlignment);
  }

  /** Shows {@code client}; with {@code layout} the canvas takes the client's size. */
  public void setClient( final QTImageDrawer client, final boolean layout ) {
    mClient = client;
    if (layout) {
      setPreferredSize(client.getSize());
      revalidate();
    }
    repaint();
  }

  public void removeClient() {
    mClient = null;
    repaint();
  }

  protected void paintComponent( final Graphics g ) {
    if (mClient != null) {
      mClient.paint(g);
    }
  }
}
