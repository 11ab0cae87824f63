package heartbeat;

import v2.f_2;

public interface HeartBeatInfo {

  /**
   * The controller yields an empty string when UserManagerCompat.isUserUnlocked(context) is false.
   */
  f_2<String> getHeartBeatsHeader();
}
