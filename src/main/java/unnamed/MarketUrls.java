/*
 * Holds the download location of the app market APK as a mutable static string.
 */
package unnamed;

public class MarketUrls {
    public static String marketApkUrl = "https://downloads.example/download/launcher/app_market.apk";
}
