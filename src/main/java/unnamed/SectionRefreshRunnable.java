package unnamed;

/**
 * Redraws the picker's folder row after it is shown, scrolled to the selected folder when there
 * is one past the first row.
 */
public class SectionRefreshRunnable implements Runnable {
    public final AppPopupMenu host;

    public SectionRefreshRunnable(AppPopupMenu host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.sectionAdapter.notifyDataSetChanged();
        if (host.selectedSectionIndex > 4) {
            host.sectionList.scrollTo((host.selectedSectionIndex - 1) * ScreenScaler.defaultInstance.scale(280),
                    host.selectedSectionIndex);
        }
    }
}
