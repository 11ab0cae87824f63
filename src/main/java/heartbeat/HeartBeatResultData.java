/*
 * Immutable value pairing a user-agent string with its list of used date strings. Its constructor
 * rejects null for either field, and equality and hashing cover both fields.
 */
package heartbeat;

import java.util.List;

final class HeartBeatResultData extends HeartBeatResult {
  private final String userAgent;
  private final List<String> usedDates;

  HeartBeatResultData(String userAgent, List<String> usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = userAgent;
      if (usedDates == null) {
        throw new NullPointerException("Null usedDates");
      } else {
        this.usedDates = usedDates;
      }
    }
  }

  @Override
  public List<String> getUsedDates() {
    return this.usedDates;
  }

  @Override
  public String getUserAgent() {
    return this.userAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof HeartBeatResult) {
      HeartBeatResult that = (HeartBeatResult)o;
      return this.userAgent.equals(that.getUserAgent()) && this.usedDates.equals(that.getUsedDates());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes the same two fields that equals compares, so equal objects get equal hashes.
    return (this.userAgent.hashCode() ^ 1000003) * 1000003 ^ this.usedDates.hashCode();
  }

  @Override
  public String toString() {
    return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
  }
}
