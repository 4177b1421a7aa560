/*
 * A RelativeLayout whose selected state drives a checkmark image: setSelected shows the image when
 * selected and makes it invisible otherwise, keeping its space.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvatix.launcher.view.preference.ItemChooseDialogView;

public class SelectableItemLayout extends RelativeLayout {

	public final ImageView checkmarkView;

	public SelectableItemLayout(ItemChooseDialogView itemChooseDialogView,
								Context context, ImageView checkmarkView) {
		super(context);
		this.checkmarkView = checkmarkView;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		checkmarkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}
