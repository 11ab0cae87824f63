// Stand-in for the Play services Tasks factory: the SDK is not served here.
package v2;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public final class i_2 {
  private i_2() {}

  /** A task already completed with the value. */
  public static <T> f_2<T> e(T value) {
    return new f_2<>(CompletableFuture.completedFuture(value));
  }

  /** A task that runs the callable on the executor. */
  public static <T> f_2<T> c(Executor executor, Callable<T> callable) {
    FutureTask<T> task = new FutureTask<>(callable);
    executor.execute(task);
    return new f_2<>(task);
  }
}
