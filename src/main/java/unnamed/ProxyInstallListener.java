package unnamed;

/**
 * Installs the package file that AssetCopier has copied out of the assets.
 */
public interface ProxyInstallListener {
    void install(String path);
}
