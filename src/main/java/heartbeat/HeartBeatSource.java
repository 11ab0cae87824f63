package heartbeat;

/** Marks a part of the host that sends heartbeats; the controller stores them only while one exists. */
public interface HeartBeatSource {}
