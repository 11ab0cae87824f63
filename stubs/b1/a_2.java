// Stand-in for the ad SDK's ad error: the SDK is not served here.
package b1;

public class a_2 {
  private final String message;

  public a_2(String message) {
    this.message = message;
  }

  /** The error's message. */
  public String c() {
    return message;
  }
}
