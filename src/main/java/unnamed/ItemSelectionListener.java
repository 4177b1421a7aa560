/*
 * Highlights the chosen entry of the popup's section list. Every child row is first cleared of its
 * backgrounds, given the light drawer text colour and dimmed; the selected view then gets the
 * focus drawable, white text and full opacity.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calvatix.launcher.R;

public class ItemSelectionListener
        implements AdapterView.OnItemSelectedListener
{

    // member variables
    public final AppPopupMenu panel;

    public ItemSelectionListener(AppPopupMenu panel)
    {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        for (int i = 0; i < this.panel.sectionList.getChildCount(); i++)
        {
            View child = this.panel.sectionList.getChildAt(i);
            if (child != null)
            {
                child.findViewById(R.id.content_layout).setBackgroundDrawable(null);
                child.setBackgroundDrawable(null);
                ((TextView)child.findViewById(R.id.item_name)).setTextColor(this.panel.activity.getResources().getColor(R.color.theme_drawer_text_light));
                // 102 / 255 gives an alpha of 0.4 for each unselected row.
                child.setAlpha(102 / 255.0F);
            }
        }
        // This runs after the loop because the selected view is normally one of the children, so
        // the loop has just reset it and it must be highlighted again.
        view.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.content_focus);
        ((TextView)view.findViewById(R.id.item_name)).setTextColor(Color.WHITE);
        view.setAlpha(1.0F);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
