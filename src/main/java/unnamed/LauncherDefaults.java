/*
 * Holds three enum defaults, set in the constructor to U_AND_COLON, LOWERCASE and
 * WITH_TONE_NUMBER.
 */
package unnamed;

public final class LauncherDefaults {
   public PinyinInputMode defaultTheme;
   public CaseMode defaultBackground;
   public ToneStyle defaultFont;

   public LauncherDefaults() {
      this.defaultTheme = PinyinInputMode.U_AND_COLON;
      this.defaultBackground = CaseMode.LOWERCASE;
      this.defaultFont = ToneStyle.WITH_TONE_NUMBER;
   }
}
