/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

/** Which codec to use; the stand-in has one (PNG), so this only names the choice. */
public class CodecComponent {
  public static final CodecComponent anyCodec = new CodecComponent();
  public static final CodecComponent bestFidelityCodec = new CodecComponent();

  private CodecComponent() {
  }
}
