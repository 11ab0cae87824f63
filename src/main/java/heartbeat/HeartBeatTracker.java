/*
 * Declares the call that stores a heartbeat and returns an asynchronous Task.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatTracker {

  /** Stores today's heartbeat under the current user agent. */
  Task<Void> triggerHeartBeat();
}
