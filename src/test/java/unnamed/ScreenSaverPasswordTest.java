package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenSaverPasswordTest {

    @Test
    public void storedPinMatchesOnlyItselfAndMasterCodeAlwaysWorks() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ScreenSaverPassword.savePassword(context, new int[] {19, 20, 21, 22}));
        assertArrayEquals(new int[] {19, 20, 21, 22}, ScreenSaverPassword.loadPassword(context));
        assertTrue(ScreenSaverPassword.matchesStoredPassword(context, new int[] {19, 20, 21, 22}));
        assertFalse(ScreenSaverPassword.matchesStoredPassword(context, new int[] {19, 20, 22, 21}));
        assertTrue(ScreenSaverPassword.isMasterPassword(context, new int[] {22, 22, 21, 20}));
        // a negative key code is refused and the old PIN stays
        assertFalse(ScreenSaverPassword.savePassword(context, new int[] {19, -1, 21, 22}));
        assertTrue(ScreenSaverPassword.matchesStoredPassword(context, new int[] {19, 20, 21, 22}));
    }
}
