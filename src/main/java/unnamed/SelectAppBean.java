package unnamed;

/**
 * One app of the slot picker as its tile shows it. A type of 1 marks a recommended app.
 */
public class SelectAppBean {
    public String packageName;
    public String title;
    public boolean selected;
    public String imageUrl;
    public int type;

    public SelectAppBean(String packageName, String title, boolean selected, String imageUrl, int type) {
        this.packageName = packageName;
        this.title = title;
        this.selected = selected;
        this.imageUrl = imageUrl;
        this.type = type;
    }
}
