/*
 * Callback given a view and its window insets that returns the resulting insets.
 */
package unnamed;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsListener {
	WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
