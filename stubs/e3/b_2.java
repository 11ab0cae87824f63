// Stand-in for the Firebase components' Provider: the Firebase SDK is not served here.
package e3;

public interface b_2<T> {
  T get();
}
