// Stand-in for the Firebase user-agent publisher: the Firebase SDK is not served here.
package l3;

public interface i_2 {
  /** The user agent string. */
  String a();
}
