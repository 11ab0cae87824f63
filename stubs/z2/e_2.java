// Stand-in for the Firebase components' ComponentContainer: the Firebase SDK is not served here.
// No container is written; whoever hosts a component implements this.
package z2;

import java.util.Set;

import e3.b_2;

public interface e_2 {
  <T> T a(Class<T> type);

  <T> Set<T> e(Class<T> type);

  <T> b_2<T> d(Class<T> type);

  <T> T f(a0_2<T> type);
}
