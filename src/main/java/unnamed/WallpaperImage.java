package unnamed;

/**
 * One picture of the wallpaper store: path is what the grid and the gallery load (its label);
 * localUri and uri are the file it was read from, countText the count shown on the cell. The
 * video list fills the remaining fields from its JSON items.
 */
public class WallpaperImage implements Labeled {
    public String path;
    public String localUri;
    public String uri;
    public String countText;
    public String title;
    public String url;
    public String url720p;
    public String thumb;
    public String hits;
    public String dlTrack;

    @Override
    public String getLabel() {
        return path;
    }
}
