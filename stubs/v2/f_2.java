// Stand-in for the Play services Task: the SDK is not served here.
package v2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class f_2<T> {
  private final Future<T> future;

  f_2(Future<T> future) {
    this.future = future;
  }

  /** Waits for the task and gives its result; a failed task throws its cause, wrapped. */
  public T getResult() throws ExecutionException, InterruptedException {
    return future.get();
  }
}
