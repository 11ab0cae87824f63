/*
 * Creates one AppServices when Android starts the application and keeps it in a static field.
 * Screens reach the application Context, a theme id and a byte-size formatter through that field.
 * getServices gives null until onCreate has run, so code that runs before the application is
 * created must not call it.
 */
package com.renvelor.audiorecorder;

import android.app.Application;
import android.content.Context;
import android.text.format.Formatter;

/** The application; its screens reach the app-wide settings and helpers through {@link #getServices()}. */
public class ARApplication extends Application {
  /**
   * Static, so every screen shares the one instance that onCreate sets.
   */
  private static AppServices services;

  @Override
  public void onCreate() {
    super.onCreate();
    services = new AppServices(this);
  }

  public static AppServices getServices() {
    return services;
  }

  /** What the application offers its screens: its Context, its theme and a size formatter. */
  public static final class AppServices {
    private final Application application;

    AppServices(Application application) {
      this.application = application;
    }

    /** The application Context. */
    public Context getContext() {
      return application;
    }

    public ThemeSettings getThemeSettings() {
      // Builds a new ThemeSettings on each call; it holds no state, so callers may keep it or drop
      // it.
      return new ThemeSettings();
    }

    public SizeFormat getSizeFormat() {
      // Each call builds a new formatter bound to the application Context rather than to a screen.
      return new SizeFormat(application);
    }
  }

  public static final class ThemeSettings {
    /** The style id of the app's theme. */
    public int getThemeId() {
      return R.style.AppTheme;
    }
  }

  public static final class SizeFormat {
    private final Context context;

    SizeFormat(Context context) {
      this.context = context;
    }

    /** A size in bytes as people read it, such as "1.50 MB". */
    public String format(long bytes) {
      // Android's Formatter, with this Context's locale, picks the unit and the rounding.
      return Formatter.formatFileSize(context, bytes);
    }
  }
}
