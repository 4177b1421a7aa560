/*
 * Builds a translucent black strip, pinned to the top of its parent, that holds four white labels,
 * each with an icon on its left. The labels are chained left to right: the first is aligned to the
 * parent's left edge and each later one sits to the right of the one before it, found by view id.
 * All sizes come from ScreenScaler, so the strip keeps its proportions on different screen widths.
 * Callers change the label texts through the setters afterwards; only the first label's icon can
 * be replaced.
 */
package com.calvatix.launcher.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;

import unnamed.ScreenScaler;

public class CalvatixFocusAlertView extends RelativeLayout
{
	public Context context;
	public TextView downText;
	public TextView okText;
	public TextView menuText;
	public TextView backText;
	
	/**
	 * Only written, by setCloseAlert; reading it and acting on it is left to callers.
	 */
	public boolean alertClosed = false;
	/**
	 * Static, so all instances share one value and each new construction overwrites it;
	 * setAppDownText reads it to size replacement icons.
	 */
	public static int iconSize;
	
	public CalvatixFocusAlertView(Context context)
	{
		super(context);
		this.context = context;
		// ARGB value: alpha 0xb2 is 178 of 255, so the strip is roughly 70% opaque black.
		this.setBackgroundColor(0xb2000000);	
		
		iconSize = ScreenScaler.instance.scaleWidth(40);
		
		// The height is scaled by screen width, the same as the icons and text, so the strip and
		// its contents grow together.
		RelativeLayout.LayoutParams CalvatixFocusLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenScaler.instance.scaleWidth(90));
		CalvatixFocusLayout.addRule(ALIGN_PARENT_TOP);
		this.setLayoutParams(CalvatixFocusLayout);
		
		Drawable downIcon = getResources().getDrawable(R.drawable.calvatix_down_icon);
		// setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set or
		// the icon would draw at zero size.
		downIcon.setBounds(0, 0, iconSize, iconSize);
		
		Drawable okIcon = getResources().getDrawable(R.drawable.calvatix_ok_icon);
		okIcon.setBounds(0, 0, iconSize, iconSize);
		
		Drawable menuIcon = getResources().getDrawable(R.drawable.calvatix_menu_icon);
		menuIcon.setBounds(0, 0, iconSize, iconSize);
		
		Drawable backIcon = getResources().getDrawable(R.drawable.calvatix_back_icon);
		backIcon.setBounds(0, 0, iconSize, iconSize);
		

		downText = new TextView(context);
		RelativeLayout.LayoutParams downTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downTextParams.addRule(ALIGN_PARENT_LEFT);
		downTextParams.addRule(CENTER_VERTICAL);
		downTextParams.leftMargin = ScreenScaler.instance.scaleWidth(30);
		// okText's RIGHT_OF rule looks for this id when the layout is resolved, so the id must
		// stay unique among the siblings.
		downText.setId(R.id.calvatix_down_txt);
		// COMPLEX_UNIT_PX makes the already scaled value count as raw pixels rather than being
		// scaled again by display density.
		downText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(30));
		downText.setTextColor(Color.WHITE);
		downText.setCompoundDrawables(downIcon, null, null, null);
		downText.setCompoundDrawablePadding(ScreenScaler.instance.scaleWidth(20));
		this.addView(downText, downTextParams);

		okText = new TextView(context);
		RelativeLayout.LayoutParams okTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okTextParams.addRule(RIGHT_OF, R.id.calvatix_down_txt);
		okTextParams.addRule(CENTER_VERTICAL);
		okTextParams.leftMargin = ScreenScaler.instance.scaleWidth(50);
		okText.setId(R.id.calvatix_ok_txt);
		okText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(30));
		okText.setTextColor(Color.WHITE);
		okText.setCompoundDrawables(okIcon, null, null, null);
		okText.setCompoundDrawablePadding(ScreenScaler.instance.scaleWidth(20));
		this.addView(okText, okTextParams);
		
		menuText = new TextView(context);
		RelativeLayout.LayoutParams menuTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuTextParams.addRule(RIGHT_OF, R.id.calvatix_ok_txt);
		menuTextParams.addRule(CENTER_VERTICAL);
		menuTextParams.leftMargin = ScreenScaler.instance.scaleWidth(50);
		menuText.setId(R.id.calvatix_menu_txt);
		menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(30));
		menuText.setTextColor(Color.WHITE);
		menuText.setCompoundDrawables(menuIcon, null, null, null);
		menuText.setCompoundDrawablePadding(ScreenScaler.instance.scaleWidth(20));
		this.addView(menuText, menuTextParams);
		
		backText = new TextView(context);
		RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// backText ends the chain and no rule refers to it, so it is given no id.
		backTextParams.addRule(RIGHT_OF, R.id.calvatix_menu_txt);
		backTextParams.addRule(CENTER_VERTICAL);
		backTextParams.leftMargin = ScreenScaler.instance.scaleWidth(50);
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenScaler.instance.scaleFloatByWidth(30));
		backText.setTextColor(Color.WHITE);
		backText.setCompoundDrawables(backIcon, null, null, null);
		backText.setCompoundDrawablePadding(ScreenScaler.instance.scaleWidth(20));
		this.addView(backText, backTextParams);
	}
	
	/**
	 * Only records the flag; the view is neither hidden nor removed here.
	 */
	public void setCloseAlert(boolean isClosed)
	{
		alertClosed = isClosed;
	}

	public void setAppDownText(String appDownText, int res)
	{
		downText.setText(appDownText);
		// A value of -1 means "restore the default down icon"; any other value is loaded as a
		// drawable resource id. For example, setAppDownText("Install", -1) shows the default icon.
		if(res != -1)
		{
			Drawable downIcon = getResources().getDrawable(res);
			// Uses the same square bounds as the constructor, so a replacement icon matches the
			// other labels' icons.
			downIcon.setBounds(0, 0, iconSize, iconSize);
			downText.setCompoundDrawables(downIcon, null, null, null);
		}
		else
		{
			Drawable downIcon = getResources().getDrawable(R.drawable.calvatix_down_icon);
			downIcon.setBounds(0, 0, iconSize, iconSize);
			downText.setCompoundDrawables(downIcon, null, null, null);
		}
	}
	
	/**
	 * Changes only the text; this label keeps the icon set in the constructor.
	 */
	public void setAppOkText(String appOkText)
	{
		okText.setText(appOkText);
	}
	
	public void setAppMenuText(String appMenuText)
	{
		menuText.setText(appMenuText);
	}

	public void setAppBackText(String appBackText)
	{
		backText.setText(appBackText);
	}
	
}
