// Stand-in for the Firebase components' Dependency: the Firebase SDK is not served here.
package z2;

public final class r_2 {
  private final Object type;
  private final String kind;

  private r_2(Object type, String kind) {
    this.type = type;
    this.kind = kind;
  }

  /** One instance of the type, required. */
  public static r_2 h(Class<?> type) {
    return new r_2(type, "required");
  }

  /** The set of all instances of the type. */
  public static r_2 k(Class<?> type) {
    return new r_2(type, "set of");
  }

  /** A provider of the type. */
  public static r_2 j(Class<?> type) {
    return new r_2(type, "provider of");
  }

  /** One instance of the qualified type, required. */
  public static r_2 i(a0_2<?> type) {
    return new r_2(type, "required");
  }

  @Override
  public String toString() {
    return kind + " " + type;
  }
}
