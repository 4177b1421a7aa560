package unnamed;

/**
 * One package name of the list that PackageListParser reads from the server (keys w0 to w2).
 */
public class PackageEntry {
    public String packageName;
}
