// Stand-in for the Firebase app: the Firebase SDK is not served here.
package com.google.firebase;

public class e_2 {
  private final String persistenceKey;

  public e_2(String persistenceKey) {
    this.persistenceKey = persistenceKey;
  }

  /** The key under which the app keeps what it stores. */
  public String n() {
    return persistenceKey;
  }
}
