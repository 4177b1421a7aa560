package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvatix.launcher.view.preference.MusicTerminalChooseDialogView;

public class CheckableRelativeLayout extends RelativeLayout {

    public final ImageView checkView;

    public CheckableRelativeLayout(MusicTerminalChooseDialogView musicterminalchoosedialogview, Context context, ImageView imageview) {
        super(context);
        checkView = imageview;
    }

    @Override
    public void setSelected(boolean flag) {
        super.setSelected(flag);
        checkView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }
}
