/*
 * Tests the quiz screen end to end against the local quiz service. It covers the entry checks for
 * network and an accepted login, and the first-start load of word data into the database. It
 * checks the sentence each question expects for every tense button, subject and sentence type,
 * along with the countdown, blinking and read-aloud. It also covers spoken-answer scoring and the
 * results sent on finishing. Each test starts from the accepted login stored by uyeGirisi.
 */
package english.sos.com.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The index into OZNELER is the subject number beklenen uses. 0 is "I", 1 to 3 are the plural
     * forms and 4 to 6 the third-person singular. TURLER holds the markers shown after the subject
     * for positive, negative and question.
     */
    private static final List<String> OZNELER = List.of("I", "You", "We", "They", "He", "She", "It");
    private static final List<String> TURLER = List.of("(+)", "(-)", "(?)");

    @Rule public QuizServisi servis = new QuizServisi();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Stores a pair the service accepts, so the screen gets past its entry checks; tests that need
     * a different login overwrite it.
     */
    @Before
    public void uyeGirisi() {
        prefs.edit().putString("kadi", "ayse").putString("sifre", "elma123").commit();
    }

    /**
     * setup runs create, start, resume and makes the screen visible.
     */
    private static MainActivity ac() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String yazi(MainActivity ekran, int id) {
        return ((TextView) ekran.findViewById(id)).getText().toString();
    }

    /** Clicks as a person would, then lets the screen run what the click and its timers posted. */
    private static void tikla(MainActivity ekran, int id) {
        ekran.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void agiKes() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Clicking answer must start a speech-recognition request for a result. The returned intent
     * lets the caller feed a result back to it.
     */
    private static Intent cevapla(MainActivity ekran) {
        tikla(ekran, R.id.button_cevapla);
        Intent istek = shadowOf(ekran).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, istek.getAction());
        return istek;
    }

    private static void duyulan(MainActivity ekran, String soz) {
        // Shaped like a recognizer's reply: EXTRA_RESULTS holding a single candidate.
        Intent sonuc = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(soz)));
        shadowOf(ekran).receiveResult(cevapla(ekran), Activity.RESULT_OK, sonuc);
    }

    @Test
    public void entryNeedsTheNetworkAndALoginThatTheServiceAccepts() throws Exception {
        // With no login stored the screen opens the login screen and finishes itself.
        prefs.edit().clear().commit();
        MainActivity ekran = ac();
        assertEquals(giris.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ekran.isFinishing());

        // A refused pair is replaced by "YOK" under both keys and a membership error toast is
        // shown. The check runs off the UI thread, hence bekle.
        prefs.edit().putString("kadi", "ayse").putString("sifre", "yanlis").commit();
        MainActivity reddedilen = ac();
        QuizServisi.bekle(reddedilen::isFinishing);
        assertEquals("YOK", prefs.getString("kadi", ""));
        assertEquals("YOK", prefs.getString("sifre", ""));
        assertTrue(ShadowToast.showedToast("Üyelik Hatası"));

        // Without a network the screen finishes and its latest toast is the no-connection message.
        agiKes();
        assertTrue(ac().isFinishing());
        assertEquals("İnternet bağlantısı olmadan programı kullanamazsınız", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstStartLoadsTheWordDataAndLaterStartsReadItFromTheDatabase() {
        MainActivity ekran = ac();
        // The vt_ekle toast marks the first-start load from XML, and every loaded field must be
        // non-blank.
        assertEquals(app.getString(R.string.vt_ekle), ShadowToast.getTextOfLatestToast());
        for (String[] alanlar : ekran.fiiller) {
            for (String alan : alanlar) {
                assertFalse(alan.trim().isEmpty());
            }
        }
        // Opens the same database, "vt" at version 1, that the app filled: 280 verbs and 100
        // words.
        SQLiteDatabase db = new DbHelper(app, "vt", null, 1).getWritableDatabase();
        assertEquals(280, DatabaseUtils.queryNumEntries(db, "fiiller"));
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "kelimeler"));
        // Editing the meaning in row 1 and starting again shows that later starts read the
        // database, not the XML. That edit appears as kelimeler[2][0], and no load toast is shown.
        ContentValues degisen = new ContentValues();
        degisen.put("anlam", "veritabanından");
        db.update("kelimeler", degisen, "id = ?", new String[] {"1"});
        db.close();

        ShadowToast.reset();
        ekran = ac();
        assertEquals(0, ShadowToast.shownToastCount());
        // Arrays are column-major by table column: index 0 id, 1 fiil, 2 yalin, 3 es, 4 ed, 5 ing,
        // 6 v3, 7 anlam. So fiiller[2] has one entry per verb row, and fiiller[3][0] is the first
        // verb's "es" form.
        assertEquals(280, ekran.fiiller[2].length);
        assertEquals("veritabanından", ekran.kelimeler[2][0]);
        assertEquals("accepts", ekran.fiiller[3][0]);
    }

    /** The sentence that tense button b asks for; f holds V1, V-s, V2, V-ing and V3, or the word five times. */
    private static String beklenen(int b, int tur, int ozne, String[] f) {
        String o = OZNELER.get(ozne);
        // Inverted questions lowercase the subject except "I": subject 4 gives "Will he ... ?" but
        // subject 0 gives "Will I ... ?".
        String s = ozne == 0 ? o : o.toLowerCase(Locale.ENGLISH);
        // "I" is neither plural nor singular here, which picks "am" in the present and "was" in
        // the past.
        boolean cogul = ozne >= 1 && ozne <= 3;
        boolean tekil = ozne >= 4;
        String[] cumle;
        // Buttons 1, 2, 3 and 10 are the future forms. For example, b 3 with f[3] "going" and
        // subject 5 in the question type gives "Will she be going?".
        if (b == 1 || b == 2 || b == 3 || b == 10) {
            String x = b == 1 ? "be " + f[0] : b == 2 ? f[0] : b == 3 ? "be " + f[3] : "have " + f[4];
            cumle = new String[] {o + " will " + x, o + " won't " + x, "Will " + s + " " + x + "?"};
        } else if (b == 4 || b == 6) {
            String x = b == 4 ? f[0] : f[3];
            String be = ozne == 0 ? "am" : cogul ? "are" : "is";
            // "am not" is spelled out because there is no "amn't"; the others become "isn't" or
            // "aren't".
            String degil = ozne == 0 ? "am not" : be + "n't";
            cumle = new String[] {o + " " + be + " " + x, o + " " + degil + " " + x, buyuk(be) + " " + s + " " + x + "?"};
        } else if (b == 7 || b == 9) {
            String x = b == 7 ? f[0] : f[3];
            // Plural subjects take "were"; "I" and the singulars take "was".
            String be = cogul ? "were" : "was";
            cumle = new String[] {o + " " + be + " " + x, o + " " + be + "n't " + x, buyuk(be) + " " + s + " " + x + "?"};
        } else if (b == 5) {
            // Present simple. Only the third-person singular positive uses f[1] ("She goes"); the
            // negative and question use do/does with f[0] ("She doesn't go", "Does she go?").
            String d = tekil ? "does" : "do";
            cumle = new String[] {o + " " + f[tekil ? 1 : 0], o + " " + d + "n't " + f[0], buyuk(d) + " " + s + " " + f[0] + "?"};
        } else if (b == 8) {
            // Past simple uses f[2] only in the positive; "didn't" and "Did" take f[0].
            cumle = new String[] {o + " " + f[2], o + " didn't " + f[0], "Did " + s + " " + f[0] + "?"};
        } else {
            // Buttons 11 and 12, and any number not matched above, land here: 12 gives "had", 11
            // gives "has" or "have" by subject.
            String h = b == 12 ? "had" : tekil ? "has" : "have";
            cumle = new String[] {o + " " + h + " " + f[4], o + " " + h + "n't " + f[4], buyuk(h) + " " + s + " " + f[4] + "?"};
        }
        // tur selects 0 positive, 1 negative, 2 question.
        return cumle[tur];
    }

    private static String buyuk(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    @Test
    public void sorAsksOnlyTheEnabledTenseAndTypeInTheirGrammarForEverySubject() {
        // The four groups of tense buttons switched by "sutun1" to "sutun4". Each round enables
        // exactly one group and one sentence type.
        int[][] sutunlar = {{1, 4, 7}, {2, 5, 8}, {3, 6, 9}, {10, 11, 12}};
        String[] adlar = {"olumlu", "olumsuz", "soru"};
        for (int sutun = 0; sutun < 4; sutun++) {
            for (int tur = 0; tur < 3; tur++) {
                SharedPreferences.Editor edit = prefs.edit();
                for (int i = 0; i < 4; i++) {
                    edit.putInt("sutun" + (i + 1), i == sutun ? 1 : 0);
                }
                for (int i = 0; i < 3; i++) {
                    edit.putInt(adlar[i], i == tur ? 1 : 0);
                }
                edit.commit();
                MainActivity ekran = ac();
                Set<String> gorulen = new HashSet<>();
                // 21 is 7 subjects times 3 buttons in the group. Questions are drawn at random, so
                // up to 1000 are asked, stopping as soon as every pair has been seen.
                for (int soru = 0; soru < 1000 && gorulen.size() < 21; soru++) {
                    tikla(ekran, R.id.button_sor);
                    // The subject button shows the subject and the type marker separated by two
                    // spaces, such as "He  (?)".
                    String[] ozneTur = yazi(ekran, R.id.button_ozne).split("  ");
                    assertEquals(TURLER.get(tur), ozneTur[1]);
                    int ozne = OZNELER.indexOf(ozneTur[0]);
                    // Dropping the first six characters of the chosen button's resource entry name
                    // leaves its number.
                    int b = Integer.parseInt(ekran.getResources().getResourceEntryName(ekran.secilen_btn.getId()).substring(6));
                    assertTrue(Arrays.stream(sutunlar[sutun]).anyMatch(x -> x == b));
                    String gosterilen = yazi(ekran, R.id.button_fiil);
                    String[] f = new String[5];
                    // A shown "be " marks a word from kelimeler: all five forms are that word, and
                    // its meaning comes from kelimeler[2] at its index in kelimeler[1]. Otherwise
                    // the verb's index in the yalin column gives its five forms and its meaning in
                    // column 7.
                    if (gosterilen.startsWith("be ")) {
                        Arrays.fill(f, gosterilen.substring(3));
                        assertEquals(ekran.kelimeler[2][Arrays.asList(ekran.kelimeler[1]).indexOf(f[0])], yazi(ekran, R.id.textView_anlam));
                    } else {
                        int i = Arrays.asList(ekran.fiiller[2]).indexOf(gosterilen);
                        for (int k = 0; k < 5; k++) {
                            f[k] = ekran.fiiller[k + 2][i];
                        }
                        assertEquals(ekran.fiiller[7][i], yazi(ekran, R.id.textView_anlam));
                    }
                    // For the continuous and perfect groups the drawn verb must have a real -ing
                    // form, not "-".
                    if (sutun >= 2) {
                        assertNotEquals("-", f[3]);
                    }
                    assertEquals(beklenen(b, tur, ozne, f), ekran.cevap);
                    gorulen.add(ozne + "/" + b);
                    // The second click shows the answer and closes the question, so the next
                    // round's click asks a new one.
                    tikla(ekran, R.id.button_sor);
                }
                assertEquals(21, gorulen.size());
            }
        }
    }

    @Test
    public void aQuestionBlinksItsTenseCountsDownAndShowsTheSentenceWhenTheTimeRunsOut() throws Exception {
        // A one-second countdown; "oku" 1 means "HAYIR", so nothing is read aloud.
        prefs.edit().putInt("sure", 1).putInt("oku", 1).commit();
        MainActivity ekran = ac();
        // Answering is disabled until a question is open.
        assertFalse(ekran.findViewById(R.id.button_cevapla).isEnabled());
        tikla(ekran, R.id.button_sor);
        assertEquals("Göster", yazi(ekran, R.id.button_sor));
        assertTrue(ekran.findViewById(R.id.button_cevapla).isEnabled());
        assertTrue(yazi(ekran, R.id.textView_sonuclar1).startsWith("Sorulan: 1 "));
        assertEquals("Süre: 1", yazi(ekran, R.id.textView_sure));
        Set<Integer> renkler = new HashSet<>();
        // While a question is open, the chosen tense button's background alternates between two
        // colours. Seeing two distinct ColorDrawable colours shows it blinks.
        QuizServisi.bekle(() -> {
            renkler.add(((ColorDrawable) ekran.secilen_btn.getBackground()).getColor());
            return renkler.size() == 2;
        });

        // When time runs out the sentence is shown, the time reads 0, the button returns to "Sor"
        // and answering is disabled again.
        QuizServisi.bekle(() -> yazi(ekran, R.id.textView_cevap).equals("Sonuç: " + ekran.cevap));
        assertEquals("Süre: 0", yazi(ekran, R.id.textView_sure));
        assertEquals("Sor", yazi(ekran, R.id.button_sor));
        assertFalse(ekran.findViewById(R.id.button_cevapla).isEnabled());
    }

    @Test
    public void gosterShowsTheSentenceAndReadsItAloudOnlyWhenOkuIsEvet() {
        MainActivity ekran = ac();
        // The screen's TextToSpeech is the latest instance created, so it is taken right after
        // start.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tikla(ekran, R.id.button_sor);
        tikla(ekran, R.id.button_sor);
        assertEquals("Sonuç: " + ekran.cevap, yazi(ekran, R.id.textView_cevap));
        assertEquals(ekran.cevap, tts.getLastSpokenText());

        // Changed on the open screen: the setting is read when an answer is shown, so "HAYIR"
        // takes effect without a restart.
        prefs.edit().putInt("oku", 1).commit();
        tts.clearLastSpokenText();
        tikla(ekran, R.id.button_sor);
        tikla(ekran, R.id.button_sor);
        assertEquals("Sonuç: " + ekran.cevap, yazi(ekran, R.id.textView_cevap));
        assertNull(tts.getLastSpokenText());
    }

    @Test
    public void cevaplaComparesTheSpokenAnswerWithTheSentence() throws Exception {
        // Only questions stay enabled. The spoken reply drops the "?" and is upper-cased yet still
        // counts as right, so the comparison ignores case and the question mark for this input.
        prefs.edit().putInt("olumlu", 0).putInt("olumsuz", 0).commit();
        MainActivity ekran = ac();
        tikla(ekran, R.id.button_sor);
        duyulan(ekran, ekran.cevap.replace("?", "").toUpperCase(Locale.ENGLISH));
        assertEquals("Cevap Doğru", ShadowToast.getTextOfLatestToast());
        assertEquals("Doğru: 1        Yanlış: 0", yazi(ekran, R.id.textView_sonuclar2));
        assertEquals("Sor", yazi(ekran, R.id.button_sor));

        tikla(ekran, R.id.button_sor);
        // A wrong reply shows the sentence and raises the asked, answered and wrong counts.
        duyulan(ekran, "something else");
        assertEquals("Cevap Yanlış", ShadowToast.getTextOfLatestToast());
        assertEquals("Sonuç: " + ekran.cevap, yazi(ekran, R.id.textView_cevap));
        assertEquals("Sorulan: 2     Cevaplanan: 2", yazi(ekran, R.id.textView_sonuclar1));
        assertEquals("Doğru: 1        Yanlış: 1", yazi(ekran, R.id.textView_sonuclar2));

        tikla(ekran, R.id.button_sor);
        // A cancelled recognition shows "Cevaplanmadı" and leaves the question open. substring(6)
        // strips the 6-character "Süre: " prefix, and a falling countdown shows time still runs;
        // the answered count stays at 2 of 3.
        shadowOf(ekran).receiveResult(cevapla(ekran), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cevaplanmadı", ShadowToast.getTextOfLatestToast());
        int kalan = Integer.parseInt(yazi(ekran, R.id.textView_sure).substring(6));
        QuizServisi.bekle(() -> Integer.parseInt(yazi(ekran, R.id.textView_sure).substring(6)) < kalan);
        assertEquals("Sorulan: 3     Cevaplanan: 2", yazi(ekran, R.id.textView_sonuclar1));

        // Makes starting an unresolvable activity fail as on a device. With no recognizer
        // available, answering shows the "Uyarı" dialog instead.
        shadowOf(app).checkActivities(true);
        ekran.findViewById(R.id.button_cevapla).performClick();
        AlertDialog uyari = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(uyari.isShowing());
        assertEquals("Uyarı", ((TextView) uyari.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void bitirSendsTheResultsToTheServiceWhenSharingIsEvet() throws Exception {
        MainActivity ekran = ac();
        tikla(ekran, R.id.button_sor);
        duyulan(ekran, ekran.cevap.replace("?", ""));
        // Finishing closes the screen at once while the results are sent in the background.
        tikla(ekran, R.id.button_bitir);
        assertTrue(ekran.isFinishing());
        QuizServisi.bekle(() -> ShadowToast.showedToast("Verileriniz kaydedildi"));
        // Record fields follow the service's order: 0 user, 1 start time, 2 end time, 3 asked, 4
        // answered, 5 right, 6 wrong, 7 time.
        String[] kayit = Files.readAllLines(servis.kayitlar).get(0).split("\t");
        assertEquals(List.of("ayse", "1", "1", "1", "0"), List.of(kayit[0], kayit[3], kayit[4], kayit[5], kayit[6]));
        assertTrue(kayit[1].matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        ekran = ac();
        tikla(ekran, R.id.button_sor);
        // The network is cut after a question is asked. Back then finishes with a no-connection
        // toast, and the records file keeps its single line.
        agiKes();
        assertTrue(ekran.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertTrue(ekran.isFinishing());
        assertEquals("İnternet Yok! Veriler Kaydedilemedi", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Files.readAllLines(servis.kayitlar).size());
    }

    @Test
    public void leavingDuringAQuestionStopsItsCountdownAndBlinking() throws Exception {
        // A controller is kept so the lifecycle can be run past finishing.
        ActivityController<MainActivity> kontrol = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity ekran = kontrol.get();
        tikla(ekran, R.id.button_sor);
        tikla(ekran, R.id.button_bitir);
        // After pause, stop and destroy, 15 samples 100 ms apart must show one time text and one
        // colour. Any countdown or blink still running would add values.
        kontrol.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> gorulen = new HashSet<>();
        for (int i = 0; i < 15; i++) {
            gorulen.add(yazi(ekran, R.id.textView_sure) + ((ColorDrawable) ekran.secilen_btn.getBackground()).getColor());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, gorulen.size());
    }
}
