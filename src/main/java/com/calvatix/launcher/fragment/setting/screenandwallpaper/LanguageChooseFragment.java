/*
 * Builds a radio-style list from the pre_options string array each time the fragment resumes, then
 * checks the row that matches the stored Chinese variant. onCreateView inflates the layout, scales
 * its fixed views and creates prefs. onResume rebuilds the rows into container and keeps them in
 * prefs in array order, so index 0 is paired with Simple and index 1 with Tranditional. Every row
 * shares the one LanguageListener built with this fragment.
 */
package com.calvatix.launcher.fragment.setting.screenandwallpaper;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;
import com.calvatix.launcher.view.preference.ArrowPreference;

import java.util.ArrayList;

import unnamed.LanguageListener;
import unnamed.OnPreferenceSelectedListener;
import unnamed.ChineseVariant;
import unnamed.StorageUtils;

public class LanguageChooseFragment extends BaseFragment{
    private String[] titles;
    private ArrayList<ArrowPreference> prefs;

    private View mFirstItem;
    private View mSecondItem;
    private View last;

    private LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_choose_layout, container, false);
        mFirstItem = view.findViewById(R.id.first_item);
        mSecondItem = view.findViewById(R.id.second_item);
        last = view.findViewById(R.id.last_space);

        this.container = (LinearLayout) view.findViewById(R.id.container);

        // prefs is created here and only cleared in onResume, so onResume relies on onCreateView
        // having run first.
        prefs = new ArrayList<ArrowPreference>();

        scaleViewLayout(mFirstItem);
        scaleViewLayout(mSecondItem);
        scaleViewLayout(last);
        scaleViewLayout(this.container);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Resources r = getResources();
        titles = r.getStringArray(R.array.pre_options);
        // Clearing prefs here and removing the container's views below keeps the list and the
        // on-screen rows in step, so a second resume does not add duplicate rows.
        prefs.clear();

        if (titles != null){
            container.removeAllViews();
            for (int i = 0; i < titles.length; i++){
                ArrowPreference pre = new ArrowPreference(getActivity());
                pre.setTitle(titles[i]);

                // The tag records the row's index in titles, which is also its position in prefs.
                pre.setTag(i);
                pre.markUnchecked();
                pre.setArrowDrawable(R.drawable.radio_btn_bg);
                pre.setOnPreferenceSelectedListener(selectionListener);
                // The fixed 760 by 80 size and 10 top margin are set before the row is added, and
                // scaleViewLayout adjusts the row afterwards.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(760,80);
                lp.topMargin = 10;
                container.addView(pre,lp);
                prefs.add(pre);
                scaleViewLayout(pre);
            }
        }

        mFirstItem.requestFocus();
        // Check marks are set only when exactly two rows exist; with any other count, or a stored
        // variant other than Simple or Tranditional, every row stays unchecked as the loop left
        // it.
        if (prefs != null && prefs.size() == 2){
            if (StorageUtils.getChineseVariant(getActivity()) == ChineseVariant.Simple){
                ArrowPreference simPrefs = prefs.get(0);
                if (simPrefs != null){
                    simPrefs.markChecked();
                }

                ArrowPreference traPrefs = prefs.get(1);
                if (traPrefs != null){
                    traPrefs.markUnchecked();
                }
            }

            if (StorageUtils.getChineseVariant(getActivity()) == ChineseVariant.Tranditional){
                ArrowPreference simPrefs = prefs.get(0);
                if (simPrefs != null){
                    simPrefs.markUnchecked();
                }

                ArrowPreference traPrefs = prefs.get(1);
                if (traPrefs != null){
                    traPrefs.markChecked();
                }
            }
        }
    }

    /**
     * Created during field initialisation, before onCreateView, and passed to every row.
     */
    private OnPreferenceSelectedListener selectionListener = new LanguageListener(this);

    @Override
    public final void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
    }
}
