// Stand-in for the ad SDK's full-screen content callback: the SDK is not served here.
package b1;

public abstract class k_2 {
  /** Dismissed. */
  public abstract void b();

  /** Failed to show. */
  public abstract void c(a_2 adError);

  /** Shown. */
  public abstract void e();
}
