/*
 * Logs a user in by asking the quiz service whether a username and password pair is accepted.
 * giris_yap reads both fields on the UI thread and sends them as a UTF-8 form from a new
 * background thread. It treats the pair as accepted when the first object of the returned JSON
 * array carries an "islem" value other than "YANLIS". The verdict goes back to the UI thread
 * through runOnUiThread. There an accepted pair is stored in the default shared preferences and
 * the screen closes; a refused one only shows a toast.
 */
package english.sos.com.sos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Membership screen. The quiz service checks the username and password; only an accepted pair is
 * stored, under the keys that MainActivity reads and oturumu_kapa clears.
 */
public class giris extends AppCompatActivity {
    /**
     * Bound in onCreate, so giris_yap only works after it; left package-private, which lets tests
     * type into them directly.
     */
    EditText editText_kadi;
    EditText editText_sifre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giris);
        editText_kadi=(EditText)findViewById(R.id.editText_kadi);
        editText_sifre=(EditText)findViewById(R.id.editText_sifre);
    }

    /**
     * The View parameter lets this serve as a click handler. Each call starts its own thread, so
     * repeated clicks send repeated requests.
     */
    public void giris_yap(View v){
        // Read here on the UI thread and captured as finals, because the background thread must
        // not touch views.
        final String kadi=editText_kadi.getText().toString();
        final String sifre=editText_sifre.getText().toString();
        Thread t=new Thread(){
            public void run() {
                HttpClient client = new DefaultHttpClient();
                // Bounds only the connection at 5000 ms; a server that accepts and then answers
                // slowly is not cut off by this setting.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
                // Stays false unless a reply parses. Any exception (no network, timeout, non-JSON
                // body, missing "islem") therefore counts as a refusal, not as an error the user
                // sees.
                boolean kabul=false;
                try{
                    HttpPost post=new HttpPost("https://www.quiz-service.example/android/giris.php");
                    List<NameValuePair> eklenecekler= new ArrayList<NameValuePair>(2);
                    eklenecekler.add(new BasicNameValuePair("kadi", kadi));
                    eklenecekler.add(new BasicNameValuePair("sifre", sifre));
                    post.setEntity(new UrlEncodedFormEntity(eklenecekler, HTTP.UTF_8));
                    HttpResponse response=client.execute(post);
                    JSONArray parcala = new JSONArray(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
                    // An empty array is a refusal. Otherwise any value but exactly "YANLIS" is
                    // accepted: "DOGRU" passes, and so would any other string.
                    if ( parcala.length() > 0 ){
                        kabul = !parcala.getJSONObject(0).getString("islem").equals("YANLIS");
                    }
                }
                catch (Exception e){
                    Log.e("Hata", "Hata");
                }
                // Copied into a final so the Runnable posted to the UI thread can read it.
                final boolean sonuc=kabul;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sonuc){
                            SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor edit = ayarlar.edit();
                            edit.putString("kadi", kadi);
                            edit.putString("sifre", sifre);
                            // commit writes synchronously, so a screen opened right after finish
                            // already sees both keys.
                            edit.commit();
                            Toast.makeText(getApplicationContext(), "Giriş yapıldı", Toast.LENGTH_SHORT).show();
                            // Closing the screen returns to whichever screen started it; on
                            // refusal the screen stays open for another try.
                            finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Kullanıcı adı veya şifre hatalı", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        t.start();
    }
}
