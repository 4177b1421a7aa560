package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvatix.launcher.view.preference.MusicTerminalChooseDialogView;

public class CheckableRelativeLayout extends RelativeLayout {

    public final ImageView checkView;

    public CheckableRelativeLayout(MusicTerminalChooseDialogView dialogView, Context context, ImageView checkImage) {
        super(context);
        checkView = checkImage;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
