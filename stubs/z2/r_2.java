// Stand-in for the Firebase components' Dependency: the Firebase SDK is not served here.
package z2;

public final class r_2 {
  /** How the component takes it: one instance, the set of all, or a provider. */
  public enum Kind { REQUIRED, SET, PROVIDER }

  private final a0_2<?> type;
  private final Kind kind;

  private r_2(a0_2<?> type, Kind kind) {
    this.type = type;
    this.kind = kind;
  }

  public static r_2 h(Class<?> type) {
    return new r_2(a0_2.a(Unqualified.class, type), Kind.REQUIRED);
  }

  public static r_2 k(Class<?> type) {
    return new r_2(a0_2.a(Unqualified.class, type), Kind.SET);
  }

  public static r_2 j(Class<?> type) {
    return new r_2(a0_2.a(Unqualified.class, type), Kind.PROVIDER);
  }

  public static r_2 i(a0_2<?> type) {
    return new r_2(type, Kind.REQUIRED);
  }

  @Override
  public String toString() {
    return kind + " " + type;
  }

  /** The qualifier of a type asked for without one. */
  @interface Unqualified {}
}
