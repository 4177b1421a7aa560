/*
 * When the section popup closes, empties all eight section slots of the owner's panel and sets its
 * selected section type to -1.
 */
package unnamed;

public class SectionPopupDismissListener
    implements android.widget.PopupWindow.OnDismissListener
{

    public SectionPopupDismissListener(FileTarget filetarget)
    {
        owner = filetarget;
    }

    public void onDismiss()
    {
        owner.sectionPanel.setSections(null, null, null, null, null, null, null, null);
        owner.sectionPanel.selectedSectionType = -1;
    }

    public final FileTarget owner;
}
