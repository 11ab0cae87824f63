// Stand-in for the ad SDK's ad request: the SDK is not served here.
package b1;

public class f_2 {
  /** What the app-open loader hands to the load: the request itself. */
  public f_2 a() {
    return this;
  }

  /** Builder of a request. */
  public static class a_2 {
    public f_2 c() {
      return new f_2();
    }
  }
}
