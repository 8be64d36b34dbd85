package english.sos.com.sos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import quizservice.QuizService;

/** Runs the quiz-service stand-in of stubs/ on port 443 for one test, with its own records file. */
public class QuizServisi extends ExternalResource {
    private QuizService servis;
    Path kayitlar;

    @Override
    protected void before() throws Throwable {
        kayitlar = File.createTempFile("kayitlar", ".txt").toPath();
        servis = new QuizService(443, Paths.get("stubs/uyeler.txt"), kayitlar);
    }

    @Override
    protected void after() {
        servis.stop();
        kayitlar.toFile().delete();
    }

    /** Runs the main looper until the work of the app's background threads shows, or fails after 10 s. */
    static void bekle(BooleanSupplier kosul) throws InterruptedException {
        for (int i = 0; i < 200 && !kosul.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(kosul.getAsBoolean());
    }
}
