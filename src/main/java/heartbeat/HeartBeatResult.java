/*
 * Pairs a user agent with the days its heartbeats were stored.
 */
package heartbeat;

import java.util.List;

/** The days on which heartbeats were stored under one user agent. */
public abstract class HeartBeatResult {

  public abstract String getUserAgent();

  public abstract List<String> getUsedDates();
}
