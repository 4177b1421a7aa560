/*
 * Four-slot PIN page driven by D-pad directions, used both to set a password and to enter one.
 * onResume reads the mode from the arguments and picks the starting state. onKeyEvent fills the
 * first empty slot with the pressed direction's key code and calls handleSubmit once all four
 * slots are set. handleSubmit advances the state machine and calls updateUi, which sets the title
 * and clears the slots immediately, after a delay, or when a shake animation ends. The animating
 * flag blocks key input until that clearing is done.
 */
package unnamed;

import android.app.Activity;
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

public class PinPasswordPage extends DrawerPanel {
	/**
	 * True selects the setting flow (first input, then confirmation); false selects the entry
	 * flow, which checks against the stored password.
	 */
	public boolean passwordMode = true;
	public boolean supportBackPress = true;
	/**
	 * After this many wrong entries in the entry flow, the hint view shows the wrong-password
	 * message.
	 */
	private static final int MAX_ALLOWED_FAIL_COUNT = 3;

	/**
	 * States 1 to 3 belong to setting a password; states 4 and 5 belong to entering one.
	 */
	private final static int STATE_START = 1;
	private final static int STATE_CONFIRM = 2;
	private final static int STATE_ERROR_NAK = 3;

	private final static int STATE_PASSWORD_ENTERANCE = 4;
	private final static int STATE_PASSWORD_ENTERANCE_ERROR = 5;

	public int state = STATE_START;

	/**
	 * In setting mode this holds the first-round input; in entry mode it is overwritten by the
	 * stored password that handleSubmit loads.
	 */
	public int[] savedPassword = new int[4];

	/**
	 * When set, a correct entry is reported through setChecked(true) instead of navigating back.
	 */
	public ToggleableParcelable inputListener;

	public TextView titleView;
	public TextView hintView;
	public ImageView digitView1, digitView2, digitView3, digitView4;
	public View containerView;
	public LinearLayout digitLayout;

	// Wrong password first attempt, clear the digitlayout, save the first round input.
	// when input second is same as saved one, save password successfully.
	public boolean animating = false;

	/**
	 * Counts wrong entries for this page instance; onResume does not reset it.
	 */
	public int failCount = 0;

	public PinPasswordPage(Activity activity) {
		super(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flags and listener are reset on each resume so values from an earlier arguments
		// bundle don't carry over. Both flags default to true.
		passwordMode = true;
		supportBackPress = true;
		inputListener = null;
		if (arguments != null) {
			passwordMode = arguments.getBoolean("is_setting_password", true);
			supportBackPress = arguments.getBoolean("support_back_press", true);
			inputListener = (ToggleableParcelable) arguments.getParcelable("input_over_listener");
		}

		if (passwordMode)
			state = STATE_START;
		else
			state = STATE_PASSWORD_ENTERANCE;

		// Setting mode shows the setting background and the hint. Entry mode uses a transparent
		// background and hides the hint until the fail limit is reached.
		if (passwordMode) {
			containerView.setBackgroundResource(R.drawable.pin_setting_bg);
			hintView.setVisibility(View.VISIBLE);
		} else {
			containerView.setBackgroundColor(0);
			hintView.setVisibility(View.INVISIBLE);
		}

		updateUi();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// The page scales with its own ScreenScaler obtained for 1280 by 720, not with
		// defaultInstance.
		ScreenScaler scaler = ScreenScaler.getInstance(1280, 720);
		View view = inflater.inflate(R.layout.page_pin_password, container, false);
		containerView = view.findViewById(R.id.locker_container);

		titleView = (TextView) view.findViewById(R.id.user_login_title);
		digitLayout = (LinearLayout) view.findViewById(R.id.user_login_digit_layout);
		hintView = (TextView) view.findViewById(R.id.user_login_password_forgot);
		digitView1 = (ImageView) view.findViewById(R.id.user_login_digit_1);
		digitView2 = (ImageView) view.findViewById(R.id.user_login_digit_2);
		digitView3 = (ImageView) view.findViewById(R.id.user_login_digit_3);
		digitView4 = (ImageView) view.findViewById(R.id.user_login_digit_4);

		scaler.scaleView(containerView, false);

		return view;
	}

	@Override
	public boolean isBackHandled() {
		// Returns true exactly when the support_back_press argument was false.
		return !supportBackPress;
	}

	public final void updateUi() {
		switch (state) {
			case STATE_START:
				titleView.setText(activity.getResources().getString(R.string.calvatix_password_setting_title_first_input));
				titleView.setTextColor(0xffffffff);
				clearDigits();
				break;
			// The fourth slot of the first input stays visible for 200 ms. Keys are blocked until
			// the delayed clear runs.
			case STATE_CONFIRM:
				titleView.setText(activity.getResources().getString(R.string.calvatix_password_setting_title_second_input));
				titleView.setTextColor(0xffffffff);
				new Handler().postDelayed(
						new Runnable() {
							@Override
							public void run() {
								animating = false;
								clearDigits();
							}
						},
						200);

				animating = true;
				break;
			// A mismatch in the confirmation round shows red text and shakes the slots, which
			// clear when the shake ends. The next full input starts over as a first input, because
			// handleSubmit treats this state like STATE_START.
			case STATE_ERROR_NAK:
				titleView.setText(activity.getResources().getString(R.string.calvatix_password_setting_title_error_double_input));
				titleView.setTextColor(0xffff0000);

				Animation animation = createShakeAnimation();
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						clearDigits();
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				digitLayout.startAnimation(animation);
				animating = true;

				break;
			case STATE_PASSWORD_ENTERANCE:
				titleView.setText(activity.getResources().getString(R.string.calvatix_password_setting_title_password_input));
				titleView.setTextColor(0xffffffff);
				clearDigits();
				break;
			case STATE_PASSWORD_ENTERANCE_ERROR:
				titleView.setText(activity.getResources().getString(R.string.calvatix_password_setting_title_error_input));
				titleView.setTextColor(0xffff0000);

				animation = createShakeAnimation();
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						clearDigits();
						animating = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				digitLayout.startAnimation(animation);
				animating = true;

				// Counted once per failed submission. For example, the third failure makes
				// failCount 3 and reveals the hint, which then stays visible.
				failCount++;
				if (failCount >= MAX_ALLOWED_FAIL_COUNT) {
					hintView.setVisibility(View.VISIBLE);
					hintView.setText(R.string.calvatix_launcher_wrong_family_control_pwd);
				}

				break;
			default:
				break;
		}
	}

	// The tag holds the key code of the entered digit, or -1 when the slot is empty.
	public final int digitOf(ImageView value) {
		return value.getTag() != null && value.getTag() instanceof Integer ? ((Integer) value.getTag()).intValue() : -1;
	}

	public final void clearDigits() {
		setDigit(digitView1, -1);
		setDigit(digitView2, -1);
		setDigit(digitView3, -1);
		setDigit(digitView4, -1);
	}

	public final Animation createShakeAnimation() {
		// Moves the slot row right by 8% of its own width and back; CycleInterpolator(2) makes two
		// such cycles within 300 ms.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.08f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(new CycleInterpolator(2));
		animation.setDuration(300);

		return animation;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// While a clear is pending, every key-down is swallowed, back included.
			if (animating)
				return true;

			int keyCode = event.getKeyCode();
			boolean handled = false;
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// The key code itself is stored as the slot value. All four D-pad codes are
					// positive, so any of them marks a slot as set, and submit fires as soon as
					// the fourth slot fills.
					ImageView view = firstEmptyDigit();
					if (view != null)
						setDigit(view, keyCode);

					if (firstEmptyDigit() == null)
						handleSubmit();

					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					view = firstEmptyDigit();
					if (view != null)
						setDigit(view, keyCode);

					if (firstEmptyDigit() == null)
						handleSubmit();

					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					view = firstEmptyDigit();
					if (view != null)
						setDigit(view, keyCode);

					if (firstEmptyDigit() == null)
						handleSubmit();

					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					view = firstEmptyDigit();
					if (view != null)
						setDigit(view, keyCode);

					if (firstEmptyDigit() == null)
						handleSubmit();

					handled = true;
					break;
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
					// Back erases the last filled slot. Only when every slot is empty does the
					// event go on to super.onKeyEvent.
					view = null;
					if (isDigitSet(digitView4))
						view = digitView4;
					else if (isDigitSet(digitView3))
						view = digitView3;
					else if (isDigitSet(digitView2))
						view = digitView2;
					else if (isDigitSet(digitView1))
						view = digitView1;

					if (view != null) {
						setDigit(view, -1);
						handled = true;
					}

					break;
			}

			if (handled)
				return true;
		}

		return super.onKeyEvent(event);
	}

	/**
	 * Slots fill strictly left to right, so the first unset slot is the next one to fill.
	 */
	public final ImageView firstEmptyDigit() {
		if (!isDigitSet(digitView1))
			return digitView1;
		else if (!isDigitSet(digitView2))
			return digitView2;
		else if (!isDigitSet(digitView3))
			return digitView3;
		else if (!isDigitSet(digitView4))
			return digitView4;
		return null;
	}

	public final boolean isDigitSet(ImageView digit) {
		return digitOf(digit) >= 0;
	}

	public final void handleSubmit() {
		switch (state) {
			case STATE_START:
			case STATE_ERROR_NAK:
				// A new array is created, so the saved first round does not change when the slots
				// are later cleared.
				savedPassword = new int[4];
				savedPassword[0] = digitOf(digitView1);
				savedPassword[1] = digitOf(digitView2);
				savedPassword[2] = digitOf(digitView3);
				savedPassword[3] = digitOf(digitView4);
				state = STATE_CONFIRM;
				updateUi();
				break;
			case STATE_CONFIRM:
				// The password is saved only when the second input matches the first. A failed
				// save is handled the same way as a mismatch.
				if (validateInputs() && ScreenSaverPassword.savePassword(activity, savedPassword)) {
					LauncherUtils.showToastResId(activity, R.string.calvatix_launcher_keep_family_control_pwd_successed);
					getNavigator().navigateBack(null);
					break;
				}
				state = STATE_ERROR_NAK;
				updateUi();
				break;
			case STATE_PASSWORD_ENTERANCE:
			case STATE_PASSWORD_ENTERANCE_ERROR:
				savedPassword = ScreenSaverPassword.loadPassword(activity);
				// A missing stored password, or one that is not four entries long, counts as a
				// wrong entry.
				if (savedPassword == null || savedPassword.length != 4) {
					state = STATE_PASSWORD_ENTERANCE_ERROR;
					updateUi();
					break;
				}

				boolean passwordMatch = false;
				boolean masterPassword = false;

				int[] attemptingPassword = {digitOf(digitView1), digitOf(digitView2),
						digitOf(digitView3), digitOf(digitView4)};
				// The master password is checked only when the stored password does not match.
				if (ScreenSaverPassword.matchesStoredPassword(activity, attemptingPassword))
					passwordMatch = true;
				else {
					masterPassword = ScreenSaverPassword.isMasterPassword(activity, attemptingPassword);
					if (masterPassword)
						passwordMatch = true;
				}

				if (passwordMatch) {
					if (inputListener != null) {
						// With a listener, a master-password entry also clears the stored password
						// before success is reported.
						if (masterPassword) {
							ScreenSaverPassword.savePassword(activity, null);
							LauncherUtils.showToastResId(activity, R.string.calvatix_launcher_clear_family_control_pwd);
						}
						inputListener.setChecked(true);
					} else {
						// Without a listener, navigateBack is called twice.
						getNavigator().navigateBack(null);
						getNavigator().navigateBack(null);
					}
				} else {
					state = STATE_PASSWORD_ENTERANCE_ERROR;
					updateUi();
				}
				break;
			default:
				break;

		}
	}

	private boolean validateInputs() {
		if (savedPassword != null && savedPassword.length == 4) {
			// Non-short-circuit & evaluates all four comparisons; the result is the same as with
			// &&.
			return (savedPassword[0] == digitOf(digitView1)) &
					(savedPassword[1] == digitOf(digitView2)) &
					(savedPassword[2] == digitOf(digitView3)) &
					(savedPassword[3] == digitOf(digitView4));
		} else
			return false;
	}

	/**
	 * Setting mode shows an arrow for each direction, while entry mode shows the same point image
	 * for any key, so the entered sequence is not displayed. A negative value shows the empty
	 * image and marks the slot empty through its -1 tag.
	 */
	public final void setDigit(ImageView digitView, int value) {
		if (value >= 0)
			if (passwordMode) {
				switch (value) {
					case KeyEvent.KEYCODE_DPAD_UP:
						digitView.setBackgroundResource(R.drawable.pin_up);
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						digitView.setBackgroundResource(R.drawable.pin_down);
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						digitView.setBackgroundResource(R.drawable.pin_right);
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						digitView.setBackgroundResource(R.drawable.pin_left);
						break;
					default:
						break;
				}
			} else {
				digitView.setBackgroundResource(R.drawable.pin_point);
			}
		else
			digitView.setBackgroundResource(R.drawable.pin_none);

		digitView.setTag(value);
	}
}
