/*
 * Runs a four-step directional password pad that either sets a new password (enter, then confirm)
 * or checks the stored one when leaving the screen saver. Each D-pad press fills the next of four
 * dot views, whose tag keeps the pressed key code, or -1 when the dot is empty. Filling the last
 * dot calls verifyInput, which moves the stage field and calls updateStatus to redraw the prompt
 * and start any shake or delayed task. The confirm and failure stages set busy, which swallows key
 * presses until clearBusy is called from outside the class.
 */
package com.calvatix.launcher.fragment.setting.screenandwallpaper;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatix.launcher.R;
import com.calvatix.launcher.fragment.BaseFragment;

import unnamed.DelayedResetTask;
import unnamed.FirstFailAnimationListener;
import unnamed.FragmentStack;
import unnamed.InputOverListener;
import unnamed.RepeatedFailAnimationListener;
import unnamed.StorageUtils;
import unnamed.ToastHelper;

public class SettingPasswordFragment extends BaseFragment {

	/*
	 * constants
	 */
	public static final String OPTION_IS_SETTING_PASSWORD = "is_setting_password";
	
	/**
	 * Stage values are set-first, confirm, confirm-failed, verify and verify-failed; verifyInput
	 * and updateStatus switch on them.
	 */
	private static final int STAGE_SET_FIRST = 1;
	private static final int STAGE_SET_AGAIN = 2;
	private static final int STAGE_SET_FIRST_FAIL = 3;
	private static final int STAGE_VERIFY = 4;
	private static final int STAGE_VERIFY_FAIL = 5;
	
	/**
	 * The delay before the confirm stage's reset task runs and the shake duration, both in
	 * milliseconds.
	 */
	private static final long DELAY_RESET = 200L;
	private static final long DURATION_FAIL = 300;

	/**
	 * The number of back-and-forth cycles in the shake, fed to CycleInterpolator.
	 */
	private static final int REPEAT_COUNT = 2;
	
	
	/*
	 * Members of settings password page.
	 */
	private View background = null;
	
	private TextView statusText = null;
	private LinearLayout dotsLayout = null;
	private TextView errorText = null;
	
	private ImageView firstDot = null;
	private ImageView secondDot = null;
	private ImageView thirdDot = null;
	private ImageView fourthDot = null;
	
	private InputOverListener inputListener = null;
	
	private boolean isSettingPassword = true;
	private int stage = STAGE_SET_FIRST;
	/**
	 * Holds the code captured at the first entry while setting, or the stored password while
	 * verifying.
	 */
	private int[] enteredCode = new int[4];
	
	/**
	 * While true, key-down events are consumed without effect.
	 */
	private boolean busy = false;
	
	private boolean supportBackPress = true;
	
	/**
	 * Counts verify failures on this fragment instance; from the third failure on, the
	 * forgot-password message is shown.
	 */
	private int failCount = 0;
	
	
	
	/*
	 * Accessors
	 */
	public static void clearBusy(SettingPasswordFragment fragment) {
		fragment.busy = false;
	}
	
	
	
	/*
	 * Methods of fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null. Missing keys default to set mode, back press allowed
		// and no input listener.
		isSettingPassword = getArguments().getBoolean(OPTION_IS_SETTING_PASSWORD, true);
		supportBackPress = getArguments().getBoolean("support_back_press", true);
		inputListener = (InputOverListener) getArguments().getParcelable("input_over_listener");
		
		if(isSettingPassword) {
			stage = STAGE_SET_FIRST;
		} else {
			stage = STAGE_VERIFY;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.screen_saver_password, container, false);
		background = root.findViewById(R.id.root_layout);
		statusText = (TextView) root.findViewById(R.id.prompt);
		dotsLayout = (LinearLayout) root.findViewById(R.id.dots_layout);
		errorText = (TextView) root.findViewById(R.id.error_message);
		firstDot = (ImageView) root.findViewById(R.id.first_dot);
		secondDot = (ImageView) root.findViewById(R.id.second_dot);
		thirdDot= (ImageView) root.findViewById(R.id.third_dot);
		fourthDot = (ImageView) root.findViewById(R.id.fourth_dot);
		scaleViewLayout(background);
		scaleViewLayout(statusText);
		scaleViewLayout(dotsLayout);
		scaleViewLayout(errorText);
		scaleViewLayoutRaw(firstDot);
		scaleViewLayoutRaw(secondDot);
		scaleViewLayoutRaw(thirdDot);
		scaleViewLayoutRaw(fourthDot);
		
		// Set mode shows its own background and the error text; verify mode uses a transparent
		// background and hides the error text.
		if(isSettingPassword) {
			background.setBackgroundResource(R.drawable.bg_set_password);
			errorText.setVisibility(View.VISIBLE);
		} else {
			background.setBackgroundColor(Color.TRANSPARENT);
			errorText.setVisibility(View.INVISIBLE);
		}
		
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateStatus();
	}
	
	@Override
	public final boolean onKeyCodeEvent(int keyCode, KeyEvent event) {
		// Only key-down is handled, and while busy it is swallowed entirely, back included.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(busy)
				return true;
			
			boolean handled = false;
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// A direction key fills the first empty dot with that key code; when that fills
				// the last dot, the four-dot code is checked at once.
				ImageView dot = firstEmptyDot();
				if(dot != null) {
					setDotState(dot, keyCode);
				}
				if(firstEmptyDot() == null) {
					verifyInput();
				}
				handled = true;
				break;
				
			// Back erases the last filled dot; with no dots filled, handled stays false and the
			// event goes to the base class.
			case KeyEvent.KEYCODE_ESCAPE:
			case KeyEvent.KEYCODE_BACK:
				dot = null;
				if(isFilled(fourthDot)) {
					dot = fourthDot;
				} else if(isFilled(thirdDot)) {
					dot = thirdDot;
				} else if(isFilled(secondDot)) {
					dot = secondDot;
				} else if(isFilled(firstDot)) {
					dot = firstDot;
				}
				
				if(dot != null) {
					setDotState(dot, -1);
					handled = true;
				}
				break;
			}
			
			if(handled) {
				return true;
			}
		}
		return super.onKeyCodeEvent(keyCode, event);
	}
	
	@Override
	public final boolean onBackPressed() {
		// When back is not supported the event is consumed, so the page cannot be dismissed that
		// way.
		return supportBackPress ? super.onBackPressed() : true;
	}
	
	
	
	/*
	 * Methods for update.
	 */
	
	private void updateStatus() {
		switch(stage) {
		case STAGE_SET_FIRST:
			statusText.setText(getResources().getString(R.string.saver_set_prompt));
			statusText.setTextColor(Color.WHITE);
			resetDots();
			break;
		case STAGE_SET_AGAIN:
			statusText.setText(getResources().getString(R.string.saver_confirm_prompt));
			statusText.setTextColor(Color.WHITE);
			// The reset task is posted to a Handler on the current thread's looper and runs after
			// 200 ms; busy blocks input in the meantime.
			Handler handler = new Handler();
			handler.postDelayed(new DelayedResetTask(this), DELAY_RESET);
			busy = true;
			break;
		case STAGE_SET_FIRST_FAIL:
			statusText.setText(getResources().getString(R.string.saver_confirm_fail_prompt));
			statusText.setTextColor(Color.RED);
			// The shake runs for 300 ms and its listener gets the animation's events; busy keeps
			// input blocked meanwhile.
			dotsLayout.startAnimation(createShakeAnimation(DURATION_FAIL, REPEAT_COUNT, new FirstFailAnimationListener(this)));
			busy = true;
			break;
		case STAGE_VERIFY:
			statusText.setText(getResources().getString(R.string.saver_verify_prompt));
			statusText.setTextColor(Color.WHITE);
			resetDots();
			break;
		case STAGE_VERIFY_FAIL:
			statusText.setText(getResources().getString(R.string.saver_verify_fail_prompt));
			statusText.setTextColor(Color.RED);
			dotsLayout.startAnimation(createShakeAnimation(DURATION_FAIL, REPEAT_COUNT, new RepeatedFailAnimationListener(this)));
			busy = true;
			
			failCount++;
			// The count rises on each entry into the failed stage, so the message appears on the
			// third failure and after.
			if(failCount >= 3) {
				/*
				 * Show the forget password text
				 */
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(R.string.saver_forget_password);
			}
			break;
		default:
			break;
		}
	}
	
	private void verifyInput() {
		switch(stage) {
		case STAGE_SET_FIRST:
		case STAGE_SET_FIRST_FAIL:
			// A fresh array holds the first entry. The confirm-failed stage shares this case, so
			// after a mismatch the next four presses restart the set flow.
			enteredCode = new int[4];
			enteredCode[0] = getDotValue(firstDot);
			enteredCode[1] = getDotValue(secondDot);
			enteredCode[2] = getDotValue(thirdDot);
			enteredCode[3] = getDotValue(fourthDot);
			
			// Go to next stage
			stage = STAGE_SET_AGAIN;
			updateStatus();
			break;
		case STAGE_SET_AGAIN:
			/*
			 * Verify entered password
			 */
			boolean valid = false;
			if(enteredCode != null && enteredCode.length == 4) {
				// The non-short-circuit & evaluates all four comparisons, and all of them must
				// match the first entry.
				valid = (enteredCode[0] == getDotValue(firstDot)) &
					(enteredCode[1] == getDotValue(secondDot)) &
					(enteredCode[2] == getDotValue(thirdDot)) &
					(enteredCode[3] == getDotValue(fourthDot));
			}
			
			if(valid) {
				// Save new password
				boolean success = StorageUtils.setPassword(getActivity(), enteredCode);
				if(!success) {
					stage = STAGE_SET_FIRST_FAIL;
					updateStatus();
				} else {
					ToastHelper.show(getActivity(), R.string.setting_password_success_to_set);
					getPageManager().pop();
				}
			} else {
				stage = STAGE_SET_FIRST_FAIL;
				updateStatus();
			}
			break;
		case STAGE_VERIFY:
		case STAGE_VERIFY_FAIL:
			// A missing stored password, or one that is not four long, counts as a failed verify.
			enteredCode = StorageUtils.getSavedPassword(getActivity());
			/*
			 * Verify entered password
			 */
			if(enteredCode != null && enteredCode.length == 4) {
				int[] userInput = new int[4];
				userInput[0] = getDotValue(firstDot);
				userInput[1] = getDotValue(secondDot);
				userInput[2] = getDotValue(thirdDot);
				userInput[3] = getDotValue(fourthDot);
				
				valid = true;
				boolean modify = false;
				// Input that differs from the stored code is passed to changePassword, and the
				// verify succeeds only if that call returns true; matching input succeeds without
				// it.
				if(!StorageUtils.isPasswordSame(getActivity(), userInput)) {
					modify = StorageUtils.changePassword(getActivity(), userInput);
					valid = modify;
				}
				
				if(valid) {
					if(inputListener != null) {
						// With a listener, a changed password leads to setPassword(null) and a
						// toast, and then the listener is told input is over; without a listener,
						// two pages are popped.
						if(modify) {
							StorageUtils.setPassword(getActivity(), null);
							ToastHelper.show(getActivity(), R.string.setting_password_success_to_change);
						}
						inputListener.onInputOver();
					} else {
						FragmentStack stack = getPageManager();
						stack.pop();
						stack.pop();
					}
				} else {
					// Go to failed stage
					stage = STAGE_VERIFY_FAIL;
					updateStatus();
				}
			} else {
				// Go to failed stage
				stage = STAGE_VERIFY_FAIL;
				updateStatus();
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/*
	 * Other methods.
	 */
	
	private ImageView firstEmptyDot() {
		// Dots fill in order from first to fourth, so the first empty dot is where the next press
		// goes.
		if(!isFilled(firstDot)) {
			return firstDot;
		} else if(!isFilled(secondDot)) {
			return secondDot;
		} else if(!isFilled(thirdDot)) {
			return thirdDot;
		} else if(!isFilled(fourthDot)) {
			return fourthDot;
		}
		return null;
	}
	
	private static boolean isFilled(ImageView dot) {
		return getDotValue(dot) >= 0;
	}
	
	private void setDotState(ImageView dot, int keyCode) {
		if(keyCode >= 0) {
			// In set mode the dot shows the chosen direction; in verify mode every dot shows the
			// same entered image, so the code stays hidden.
			if(isSettingPassword) {	
				switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					dot.setBackgroundResource(R.drawable.dot_left);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					dot.setBackgroundResource(R.drawable.dot_right);
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					dot.setBackgroundResource(R.drawable.dot_up);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					dot.setBackgroundResource(R.drawable.dot_down);
					break;
				}
			} else {
				dot.setBackgroundResource(R.drawable.dot_entered);
			}
		} else {
			dot.setBackgroundResource(R.drawable.dot_empty);
		}
		// The tag is the dot's value: the key code when filled, -1 when cleared.
		dot.setTag(Integer.valueOf((keyCode))); 
	}
	
	private static int getDotValue(ImageView dot) {
		// An untagged dot, or one with a non-Integer tag, reads as -1, meaning empty.
		return dot.getTag() != null && dot.getTag() instanceof Integer ? ((Integer)dot.getTag()).intValue() : -1;
	}
	
	public static void resetInput(SettingPasswordFragment fragment) {
		fragment.resetDots();
	}
	
	private void resetDots() {
		setDotState(firstDot, -1);
		setDotState(secondDot, -1);
		setDotState(thirdDot, -1);
		setDotState(fourthDot, -1);
	}
	
	private static Animation createShakeAnimation(long duration, int repeatCount, Animation.AnimationListener endListener) {
		// Swings the view horizontally up to 8% of its own width to either side. CycleInterpolator
		// repeats the swing repeatCount times within the duration and ends at the start position.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.08f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f);
		
		animation.setInterpolator(new CycleInterpolator(repeatCount));
		animation.setDuration(duration);
		animation.setAnimationListener(endListener);
		
		return animation;
	}
	
}
