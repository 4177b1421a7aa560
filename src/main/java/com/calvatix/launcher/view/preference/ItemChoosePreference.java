/*
 * Adds a titled preference row that holds an inline ChooseItemView and, once a dialog adapter is
 * set, a popup list for picking the same choice. The popup is built the first time loseFocus runs
 * and is reused after that: each later call re-syncs the dialog's highlighted row to the inline
 * view's selectedIndex and shows it again. Picking a row in the popup forwards the index to
 * changeListener, moves the inline view to that index and dismisses the popup. While the popup is
 * up, the parent PreferenceScreen's drawSelection is off, and dismissing the popup turns it back
 * on.
 */
package com.calvatix.launcher.view.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.FocusableItem;
import unnamed.ScreenScaler;

public class ItemChoosePreference extends CalvatixPreference {
	
	public ViewGroup container;
	public ChooseItemView chooseItemView;
	public BaseAdapter adapter = null;
	public TextView titleView;
	public BaseAdapter dialogAdapter = null;
	public AlertDialog dialog;
	public ItemChooseDialogView dialogView;
	public ChooseItemView.ItemChangeListener changeListener = null;

	public ItemChoosePreference(Context context) {
		super(context);
	}
	
	public ItemChoosePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean inflateCustomLayout(AttributeSet attrs) {
		// Inflated with attachToRoot false and then added explicitly, so container holds the
		// inflated root rather than this view.
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.preference_item_choose, this, false);
		addView(container);
		
		chooseItemView = (ChooseItemView) container.findViewById(R.id.choose_item_view);
		titleView = (TextView) container.findViewById(R.id.title_txt);
		
		if(attrs != null){
			// The title comes from the calvatix_launcher styleable; when the preference is built
			// in code without attributes, the title stays unset until setTitle is called.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.calvatix_launcher);
			String titleStr = typedArray.getString(6);
			setTitle(titleStr);
			typedArray.recycle();
		}
		
		return true;
	}
	
	@Override
	public void setTitle(String title){
		if(titleView != null)
			titleView.setText(title);
	}
	
	public void setAdapter(BaseAdapter baseAdapter){
		// Stored as well as forwarded, so the adapter is recorded even when the inline view was
		// not found in the layout.
		adapter = baseAdapter;
		
		if(chooseItemView != null)
			chooseItemView.setAdapter(baseAdapter);
	}
	
	public void setDialogAdapter(BaseAdapter baseAdapter){
		dialogAdapter = baseAdapter;
	}
	
	public void setChooseChangeListener(ChooseItemView.ItemChangeListener changeListener){
		this.changeListener = changeListener;
		
		if(chooseItemView != null)
			chooseItemView.setOnItemChangeListener(changeListener);
	}
	
	public void setCurrentSelection(int pos){
		if(chooseItemView != null)
			chooseItemView.setCurrentSelection(pos);
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return chooseItemView.onKeyEvent(event);
	}

	@Override
	public void gainFocus() {
		
	}

	@Override
	public void loseFocus() {
		// Without a dialog adapter there is nothing to pick from, so no popup is shown.
		if(dialogAdapter == null) return;
		
		if(dialog != null){
			// A popup that is already visible is not shown again.
			if(!dialog.isShowing()){
				if(chooseItemView != null && dialogView != null)
					dialogView.setCurrentSelection(chooseItemView.selectedIndex);
				else if(dialogView != null)
					dialogView.setCurrentSelection(0);
				
				dialog.show();
			}
		}else{
			dialogView = new ItemChooseDialogView(getContext());
			BaseAdapter baseAdapter = dialogAdapter;
			
			dialogView.setBackgroundResource(R.drawable.item_choose_dialog_bg);
			// Four rows of scaled height 110 exactly fill the 440-high area, so up to four items
			// are laid out directly and scrollView stays null; five or more items go inside a
			// ScrollView of the same size.
			if(baseAdapter.getCount() <= 4){
				dialogView.itemContainer = new LinearLayout(dialogView.getContext());
				dialogView.itemContainer.setOrientation(LinearLayout.VERTICAL);
				dialogView.itemContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

				RelativeLayout.LayoutParams lContainer = new RelativeLayout.LayoutParams(
						ScreenScaler.instance.scaleWidth(380), ScreenScaler.instance.scaleInt(440));
				lContainer.addRule(RelativeLayout.CENTER_IN_PARENT);
				dialogView.addView(dialogView.itemContainer, lContainer);
				
				dialogView.addItems(baseAdapter);
			}else{
				dialogView.scrollView = new ScrollView(dialogView.getContext());
				dialogView.scrollView.setVerticalScrollBarEnabled(false);
				RelativeLayout.LayoutParams lScrollView = new RelativeLayout.LayoutParams(
						ScreenScaler.instance.scaleWidth(380), ScreenScaler.instance.scaleInt(440));
				lScrollView.addRule(RelativeLayout.CENTER_IN_PARENT);
				dialogView.addView(dialogView.scrollView, lScrollView);
				
				dialogView.itemContainer = new LinearLayout(dialogView.getContext());
				dialogView.itemContainer.setOrientation(LinearLayout.VERTICAL);
				dialogView.itemContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				dialogView.scrollView.addView(dialogView.itemContainer, new ViewGroup.LayoutParams
						(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				dialogView.addItems(baseAdapter);
			}
			
			// The dialog field is read only when an item is picked, and that can only happen after
			// the field is assigned below.
			dialogView.setOnItemChangeListener(new ChooseItemView.ItemChangeListener() {
				@Override
				public void onItemChanged(int index, View view) {
					if(changeListener != null)
						changeListener.onItemChanged(index, view);
					
					if(chooseItemView != null)
						chooseItemView.setCurrentSelection(index);
					
					dialog.dismiss();
				}
			});
			
			// The selection is set before the dialog exists, so onShow can find the selected row
			// and give it focus.
			if(chooseItemView != null)
				dialogView.setCurrentSelection(chooseItemView.selectedIndex);
			else
				dialogView.setCurrentSelection(0);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ItemChooseDialogTheme);
			dialog = builder.create();
			dialog.setOnShowListener(new AlertDialog.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// focus ui
					for(int i = 0; i < dialogView.itemContainer.getChildCount(); i++){
						View itemView = dialogView.itemContainer.getChildAt(i);
						if(itemView != null && itemView.isSelected()){
							if(dialogView.scrollView != null){
								// Keeps the selected row as the fourth visible one: with i = 6 the
								// view scrolls 3 rows, 3 × scaled 110, so rows 3 to 6 are visible.
								if(i > 3)
									dialogView.scrollView.scrollTo(0, (i - 3) * ScreenScaler.instance.scaleInt(110));
							}
							
							itemView.requestFocus();
							break;
						}
					}
					// Hides the screen's own selection drawing while focus is inside the popup;
					// the dismiss listener restores it.
					if (getParent() != null && getParent() instanceof PreferenceScreen) {
						PreferenceScreen screen = (PreferenceScreen)getParent();
						screen.drawSelection = false;
						screen.invalidate();
					}
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (getParent() !=null && getParent() instanceof PreferenceScreen) {
						PreferenceScreen screen = (PreferenceScreen)getParent();
						screen.drawSelection = true;
						screen.invalidate();
					}
				}
			});
			dialog.show();
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// Window placement is applied after show(): the dialog is pinned to the top edge and
			// moved down by a scaled 220, then given dialogView as content and a scaled 440 by 520
			// size.
			wl.gravity = Gravity.TOP;
			wl.y = ScreenScaler.instance.scaleInt(220);
			
			dialog.getWindow().setAttributes(wl);
			dialog.setContentView(dialogView);
			dialog.getWindow().setLayout(ScreenScaler.instance.scaleWidth(440), ScreenScaler.instance.scaleInt(520));
		}
	}
	
	@Override
	public void setOnPreferenceListener(FocusableItem.FocusListener preferenceListener) {
	}
}
