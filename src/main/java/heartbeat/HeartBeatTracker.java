package heartbeat;

import v2.f_2;

public interface HeartBeatTracker {

  /** Stores today's heartbeat under the current user agent. */
  f_2<Void> triggerHeartBeat();
}
