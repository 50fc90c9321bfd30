package app.res.ids;

public final class StringIds {
  public static final int mtrl_badge_content_description;

  static {
    // Set at run time, so callers never inline 2131689472 (0x7F0F0000).
    mtrl_badge_content_description=2131689472;
  }
}
