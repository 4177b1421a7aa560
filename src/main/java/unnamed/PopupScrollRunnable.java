package unnamed;

import com.calvatix.launcher.frame.view.MainPopupHorizontialListView;

public class PopupScrollRunnable implements Runnable {
    public final AppPopupMenu host;

    public PopupScrollRunnable(AppPopupMenu host) {
        this.host = host;
    }

    public void run() {
        // Scrolls only when the selection is past index 4. Index 6 scrolls to 5 × scale(280).
        if (host.selectedPeopleIndex > 4) {
            MainPopupHorizontialListView peopleList = host.peopleList;
            peopleList.scrollTo((host.selectedPeopleIndex - 1) * ScreenScaler.defaultInstance.scale(280), host.selectedPeopleIndex);
        }
    }
}
