package heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatInfo {

  /**
   * The controller yields an empty string when UserManagerCompat.isUserUnlocked(context) is false.
   */
  Task<String> getHeartBeatsHeader();
}
