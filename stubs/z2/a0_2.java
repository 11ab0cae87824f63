// Stand-in for the Firebase components' Qualified type: the Firebase SDK is not served here.
package z2;

import java.lang.annotation.Annotation;
import java.util.Objects;

public final class a0_2<T> {
  private final Class<? extends Annotation> qualifier;
  private final Class<T> type;

  private a0_2(Class<? extends Annotation> qualifier, Class<T> type) {
    this.qualifier = qualifier;
    this.type = type;
  }

  public static <T> a0_2<T> a(Class<? extends Annotation> qualifier, Class<T> type) {
    return new a0_2<>(qualifier, type);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof a0_2 && ((a0_2<?>) o).qualifier == qualifier && ((a0_2<?>) o).type == type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(qualifier, type);
  }

  @Override
  public String toString() {
    return "@" + qualifier.getSimpleName() + " " + type.getSimpleName();
  }
}
