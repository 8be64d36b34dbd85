/*
 * Drives the settings screen and reads what it writes to the default shared preferences. It checks
 * the defaults shown on a first start and the stored values shown afterwards. It also checks that
 * each change is stored at once. Finally it covers the guards that refuse an emptied tense group,
 * an emptied question-type group or an empty time. Spinner selections and the share dialog act
 * through the main looper, so steps idle it before asserting.
 */
package english.sos.com.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AyarlarTest {
    /**
     * The same default preferences file the screen reads and writes, so assertions see its stores
     * directly.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * setupActivity runs the screen up to resumed. Idling afterwards lets the spinners' initial
     * selection callbacks, which Android delivers through the looper, fire before the test changes
     * anything.
     */
    private static ayarlar ac() {
        ayarlar ekran = Robolectric.setupActivity(ayarlar.class);
        shadowOf(Looper.getMainLooper()).idle();
        return ekran;
    }

    /**
     * A negative konum only looks the spinner up. Any other index selects that position and idles,
     * so onItemSelected has stored its value or shown its dialog by the time this returns.
     */
    private static Spinner spinner(ayarlar ekran, int id, int konum) {
        Spinner spinner = ekran.findViewById(id);
        if (konum >= 0) {
            spinner.setSelection(konum);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return spinner;
    }

    @Test
    public void opensWithTheDefaultsThenWithTheStoredValues() {
        ayarlar ekran = ac();
        // With nothing stored every flag reads as on, the time shows "9" and both spinners sit at
        // position 0, "EVET".
        CheckBox[] kutular = {ekran.checkBox1, ekran.checkBox2, ekran.checkBox3, ekran.checkBox4,
                ekran.checkBox5, ekran.checkBox6, ekran.checkBox7};
        for (CheckBox kutu : kutular) {
            assertTrue(kutu.isChecked());
        }
        assertEquals("9", ekran.editText_sure.getText().toString());
        assertEquals("EVET", spinner(ekran, R.id.spinner_cevap, -1).getSelectedItem());
        assertEquals("EVET", spinner(ekran, R.id.spinner_oku, -1).getSelectedItem());

        // Checkbox flags and spinner values run opposite ways. A stored 0 under "sutun2" or "soru"
        // unchecks checkBox2 or checkBox7, while a stored 1 under "paylas" or "oku" selects
        // "HAYIR".
        prefs.edit().putInt("sutun2", 0).putInt("soru", 0).putInt("sure", 15).putInt("paylas", 1).putInt("oku", 1).commit();
        ekran = ac();
        assertTrue(ekran.checkBox1.isChecked());
        assertFalse(ekran.checkBox2.isChecked());
        assertFalse(ekran.checkBox7.isChecked());
        assertEquals("15", ekran.editText_sure.getText().toString());
        assertEquals("HAYIR", spinner(ekran, R.id.spinner_cevap, -1).getSelectedItem());
        assertEquals("HAYIR", spinner(ekran, R.id.spinner_oku, -1).getSelectedItem());
    }

    @Test
    public void eachChangeIsStoredAtOnceButAnEmptiedGroupKeepsItsStoredFlags() {
        ayarlar ekran = ac();
        // setChecked fires the listener synchronously. The read uses 1 as its fallback, so only an
        // actual store of 0 passes.
        ekran.checkBox2.setChecked(false);
        assertEquals(0, prefs.getInt("sutun2", 1));
        spinner(ekran, R.id.spinner_oku, 1);
        assertEquals(1, prefs.getInt("oku", 0));

        // checkBox2 is already off, so clearing 1, 3 and 4 empties the tense group. The last
        // uncheck is refused with a toast, and "sutun4" still reads 1 although the fallback here
        // is 0.
        ekran.checkBox1.setChecked(false);
        ekran.checkBox3.setChecked(false);
        ekran.checkBox4.setChecked(false);
        assertEquals("En az bir zaman seçmelisiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("sutun4", 0));

        // The same guard for the question-type group: emptying boxes 5 to 7 toasts and leaves
        // "soru" at 1.
        ekran.checkBox5.setChecked(false);
        ekran.checkBox6.setChecked(false);
        ekran.checkBox7.setChecked(false);
        assertEquals("En az bir soru türü seçmelisiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getInt("soru", 0));
    }

    @Test
    public void anEmptyTimeIsNotStoredAndBackKeepsTheScreenOpen() {
        ayarlar ekran = ac();
        KeyEvent geri = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The time is stored when the field loses focus, hence focus, edit, unfocus. An empty
        // value toasts and the stored time stays 9.
        ekran.editText_sure.requestFocus();
        ekran.editText_sure.setText("");
        ekran.editText_sure.clearFocus();
        assertEquals("Bir saniye değeri girmelisiniz", ShadowToast.getTextOfLatestToast());
        assertEquals(9, prefs.getInt("sure", 9));
        // Back with an empty time is consumed (true) but the screen stays open.
        assertTrue(ekran.onKeyDown(KeyEvent.KEYCODE_BACK, geri));
        assertFalse(ekran.isFinishing());

        ekran.editText_sure.requestFocus();
        ekran.editText_sure.setText("12");
        ekran.editText_sure.clearFocus();
        assertEquals(12, prefs.getInt("sure", 9));
        // No focus change this time: the back key itself stores 20 before finishing, so an unsaved
        // edit is not lost.
        ekran.editText_sure.setText("20");
        assertTrue(ekran.onKeyDown(KeyEvent.KEYCODE_BACK, geri));
        assertEquals(20, prefs.getInt("sure", 9));
        assertTrue(ekran.isFinishing());
    }

    @Test
    public void choosingEvetToShareAsksAndStoresOnlyWhatTheAnswerSaysAndHayirIsStoredAtOnce() {
        // Storing 1 starts the spinner on "HAYIR" at position 1, so selecting position 0 is a real
        // change and raises the confirmation dialog.
        prefs.edit().putInt("paylas", 1).commit();
        ayarlar ekran = ac();
        Spinner paylas = spinner(ekran, R.id.spinner_cevap, 0);
        AlertDialog soru = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(soru.isShowing());
        // The title is read from the appcompat dialog's alertTitle view.
        assertEquals("Emin misiniz?", ((TextView) soru.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming stores 0, meaning "EVET".
        soru.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("paylas", 1));

        // Choosing "HAYIR" asks nothing and stores 1 at once.
        spinner(ekran, R.id.spinner_cevap, 1);
        assertEquals(1, prefs.getInt("paylas", 0));
        spinner(ekran, R.id.spinner_cevap, 0);
        soru = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining moves the spinner back to "HAYIR" and leaves the stored 1 untouched.
        soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paylas.getSelectedItemPosition());
        assertEquals(1, prefs.getInt("paylas", 0));
    }
}
