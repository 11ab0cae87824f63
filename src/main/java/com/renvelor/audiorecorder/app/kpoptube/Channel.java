/*
 * Holds one channel entry read from JSON: handle, image asset name and display name.
 */
package com.renvelor.audiorecorder.app.kpoptube;

import java.io.Serializable;

public class Channel implements Serializable {
  public String ch_url;
  public String ch_image;
  public String ch_name;
}
