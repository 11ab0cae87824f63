// Stand-in for the Firebase components' Component: the Firebase SDK is not served here.
package z2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class c_2<T> {
  /** Builds the component's instance from a container. */
  public interface Factory<T> {
    T create(e_2 container);
  }

  private final List<Class<? super T>> providedTypes;
  private final List<r_2> dependencies;
  private final Factory<T> factory;

  private c_2(List<Class<? super T>> providedTypes, List<r_2> dependencies, Factory<T> factory) {
    this.providedTypes = Collections.unmodifiableList(providedTypes);
    this.dependencies = Collections.unmodifiableList(dependencies);
    this.factory = factory;
  }

  /** A builder of a component offered as each of the given types. */
  @SafeVarargs
  public static <T> b_2<T> d(Class<T> type, Class<? super T>... moreTypes) {
    b_2<T> builder = new b_2<>();
    builder.providedTypes.add(type);
    builder.providedTypes.addAll(Arrays.asList(moreTypes));
    return builder;
  }

  public List<Class<? super T>> getProvidedTypes() {
    return providedTypes;
  }

  public List<r_2> getDependencies() {
    return dependencies;
  }

  /** Runs the factory against the container. */
  public T create(e_2 container) {
    return factory.create(container);
  }

  public static final class b_2<T> {
    private final List<Class<? super T>> providedTypes = new ArrayList<>();
    private final List<r_2> dependencies = new ArrayList<>();
    private Factory<T> factory;

    public b_2<T> b(r_2 dependency) {
      dependencies.add(dependency);
      return this;
    }

    public b_2<T> e(Factory<T> factory) {
      this.factory = factory;
      return this;
    }

    public c_2<T> c() {
      return new c_2<>(providedTypes, dependencies, factory);
    }
  }
}
