/*
 * Runs the login screen against the local quiz service that the QuizServisi rule starts for each
 * test. An accepted pair must be stored and close the screen. A wrong password must show the
 * refusal toast, store nothing and leave the screen open.
 */
package english.sos.com.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GirisTest {
    /**
     * Starts the service before each test and stops it, deleting its records file, after.
     */
    @Rule public QuizServisi servis = new QuizServisi();
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Fills both fields and clicks the login button; the request then runs on the screen's own
     * background thread.
     */
    private giris girisYap(String kadi, String sifre) {
        giris ekran = Robolectric.setupActivity(giris.class);
        ekran.editText_kadi.setText(kadi);
        ekran.editText_sifre.setText(sifre);
        ekran.findViewById(R.id.button_giris).performClick();
        return ekran;
    }

    @Test
    public void aMembersLoginIsStored() throws Exception {
        giris ekran = girisYap("ayse", "elma123");
        // The verdict arrives from another thread, so bekle idles the looper until the UI-thread
        // part has finished the screen.
        QuizServisi.bekle(ekran::isFinishing);
        assertEquals("ayse", prefs.getString("kadi", "YOK"));
        assertEquals("elma123", prefs.getString("sifre", "YOK"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() throws Exception {
        giris ekran = girisYap("ayse", "armut456");
        QuizServisi.bekle(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Kullanıcı adı veya şifre hatalı", ShadowToast.getTextOfLatestToast());
        // contains rather than getString, so the test fails if the key was written with any value
        // at all.
        assertFalse(prefs.contains("kadi"));
        assertFalse(ekran.isFinishing());
    }
}
