/*
 * Main menu screen whose button handlers each take the clicked View and either close this screen
 * or start another one: MainActivity, ayarlar, giris, or a fixed web page opened through the
 * system.
 */
package english.sos.com.sos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

public class ana_menu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ana_menu);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only closes this screen; returning true keeps the default key
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void cikis_yap(View sender) {
        finish();
    }

    public void sos_ac(View sender) {

        Intent wnd =new Intent(this, MainActivity.class);

        startActivity(wnd);

    }
    public void ayarlar_ac(View sender) {

        Intent wnd =new Intent(this, ayarlar.class);

        startActivity(wnd);

    }
    public void uyelik_ac(View sender) {

        Intent wnd =new Intent(this, giris.class);

        startActivity(wnd);

    }
    public void hakkinda(View sender) {

        // ACTION_VIEW with an http URI lets the system choose an app to show the page, while this
        // menu stays underneath it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wordgame.example"));
        startActivity(browserIntent);

    }
}
