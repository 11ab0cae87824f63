// Stand-in for the ad SDK's load error: the SDK is not served here.
package b1;

public class l_2 extends a_2 {
  public l_2(String message) {
    super(message);
  }
}
