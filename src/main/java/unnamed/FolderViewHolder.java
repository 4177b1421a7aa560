package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.calvatix.launcher.frame.view.FolderIconView;

/**
 * Views of one grid cell that shows either an app or a folder, kept as the cell's tag.
 */
public class FolderViewHolder {
    public ImageView icon;
    public FolderIconView folderIcon;
    public TextView title;
    public ImageView badge;
}
