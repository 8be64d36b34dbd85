/*
 * Walks the main menu once. Four buttons must each start their screen, and the about button must
 * start an ACTION_VIEW intent for the game's web address. Both the exit button and the back key
 * must finish the menu.
 */
package english.sos.com.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnaMenuTest {

    @Test
    public void eachButtonOpensItsScreenAndCikisAndBackCloseTheMenu() {
        ana_menu menu = Robolectric.setupActivity(ana_menu.class);

        menu.findViewById(R.id.button_basla).performClick();
        // getNextStartedActivity consumes the queued intents in order, so each check must follow
        // its own click.
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_ayarlar).performClick();
        assertEquals(ayarlar.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_uyelik).performClick();
        assertEquals(giris.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.button_hakkinda).performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.wordgame.example", web.getDataString());

        // Confirms the menu is still open before exit is pressed, so the next assertion can only
        // pass because of that click.
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.button_cikis).performClick();
        assertTrue(menu.isFinishing());

        // A fresh menu is needed because the first one is already finishing; true from onKeyDown
        // means the back key was handled here.
        ana_menu ikinci = Robolectric.setupActivity(ana_menu.class);
        assertTrue(ikinci.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ikinci.isFinishing());
    }
}
