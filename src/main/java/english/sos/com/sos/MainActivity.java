/*
 * Runs a spoken English grammar drill. On start it checks the network and signs the stored user in
 * on a background thread. It then loads a verb table and a word table from a local SQLite
 * database, filling the database from two XML resources the first time. It also reads the enabled
 * sentence types and button columns from the default SharedPreferences. Each question picks a
 * random subject, a random enabled grid button and a random enabled sentence type, builds the
 * expected sentence, blinks the chosen button and counts seconds down on Timers whose tasks post
 * back to the UI thread. The user answers by speech recognition, the result is compared
 * case-insensitively with the expected sentence, and on leaving the session counts are posted to a
 * remote endpoint.
 */
package english.sos.com.sos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Request code sent with the speech recognizer intent; onActivityResult handles a result only
     * when its request code matches this value.
     */
    public static final int request_code_voice = 1;
    /**
     * The helper stays for the whole activity, but db is closed by every loader, so each method
     * that reads or writes reopens it first.
     */
    private DbHelper dbh;
    private SQLiteDatabase db;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;
    Button button9;
    Button button10;
    Button button11;
    Button button12;
    Button button_ozne;
    Button button_fiil;
    Button button_sor;
    Button button_tur;
    Button button_cevapla;
    /**
     * sorulan counts questions asked, cevaplanan counts recognizer results received, and dogru and
     * yanlis count matches and mismatches; bilgileri_yaz shows all four and verileri_kaydet posts
     * them.
     */
    int sorulan;
    int cevaplanan;
    int dogru;
    int yanlis;
    TextView textView_cevap;
    TextView textView_anlam;
    TextView textView_sure;
    TextView textView_okunan;
    TextView textView_sonuclar1;
    TextView textView_sonuclar2;
    /**
     * Rows are fields and columns are verbs. Seeding from XML fills at most 280 columns, and
     * fiil_yukle replaces the array with one sized to the table's row count. cevap_getir uses row
     * 2 as the base form, rows 3 and 4 in present and past affirmatives, row 5 as the -ing form,
     * row 6 as the third form and row 7 as the meaning text.
     */
    String[][] fiiller= new String[8][280];//zorunlu, fiil, yalın, er, ed, ing, v3, türkçe (fiiller)
    /**
     * Row 1 is the word placed after "be" in questions for buttons 1, 4 and 7, and row 2 is the
     * text shown in textView_anlam.
     */
    String[][] kelimeler= new String[3][100];//kelime, anlam
    Random rastgele=new Random();
    /**
     * Number of the grid button chosen for the current question, 1 to 12; it stays -1 until the
     * first question is drawn.
     */
    int tutulan=-1;
    /**
     * Index-aligned with ozneler_kucuk; question forms take the lower-case entry after the
     * auxiliary, except index 0, which keeps the capital "I".
     */
    String[] ozneler={"I", "You", "We", "They", "He", "She", "It"};
    String[] ozneler_kucuk={"i", "you", "we", "they", "he", "she", "it"};
    /**
     * Indexed by tur, where 0 builds an affirmative, 1 a negative and 2 a question in every
     * cevap_gonder method.
     */
    String[] cumle_durum={"(+)", "(-)", "(?)"};
    /**
     * gorev ticks the answer countdown on zamanlayici; gorev1 toggles the chosen button's colour
     * on zamanlayici1.
     */
    TimerTask gorev;
    TimerTask gorev1;
    int ozne=-1;
    int tur=-1;
    String cevap="";
    String okunan="";
    /**
     * The countdown consumes this value, so it is reloaded from the "sure" preference before each
     * question and after each reveal. With 9, the display shows 9 down to 0 over ten one-second
     * ticks, and the reveal happens on the tick that shows 0, about nine seconds after the
     * question starts.
     */
    int sure=9;//saniye cinsinden yanıtlama süresi
    Button secilen_btn;
    /**
     * True while a question is open; sor uses it to decide whether to ask a new question or to
     * reveal the current answer.
     */
    Boolean kontrol=false;
    /**
     * A java.util.Timer cannot schedule again once cancelled, so each timer field is replaced with
     * a new Timer every time its task is started.
     */
    Timer zamanlayici=new Timer();
    /**
     * Blink timer; it is created in buton_yak, and goster cancels it and sets it back to null.
     */
    Timer zamanlayici1=null;
    /**
     * Delay timer used only by bekle_sor; it is cancelled and cleared after it fires sor.
     */
    Timer bekleyici=null;
    TimerTask bekle;
    /**
     * Current blink phase: false means the next tick paints the button purple, true means it
     * paints it grey.
     */
    boolean renk=false;
    /**
     * Ticks left before bekle_sor fires; bekle_sor overwrites it with its argument, and it is set
     * back to 2 after firing.
     */
    int b=2; //2nin az olmamasına dikkat et
    SharedPreferences ayarlar=null;
    /**
     * Sentence types 0 to 2 enabled in preferences; sor redraws tur until it draws one of these.
     */
    ArrayList<Integer> turler = new ArrayList<Integer>();
    /**
     * Grid button numbers enabled in preferences, added in groups of three per setting; sor
     * redraws tutulan until it draws one of these.
     */
    ArrayList<Integer> sutunlar= new ArrayList<Integer>();
    /**
     * Increases once per countdown tick and is never reset during a question, so it accumulates
     * roughly the seconds spent across all questions. verileri_kaydet posts it under the key
     * "sure".
     */
    int gecen_sure=0;
    String kadi="";
    /**
     * bas_tarih is stamped in onCreate and bit_tarih in kaydet_cik, both in the simdi format, and
     * both are posted by verileri_kaydet.
     */
    String bas_tarih;
    String bit_tarih;


    /**
     * Created in onCreate with this activity as the init listener; oku uses it for every spoken
     * answer.
     */
    private TextToSpeech tts;
    public Intent intent;


    /**
     * Opens database "vt" at version 1 through DbHelper and keeps a writable handle. onCreate
     * calls it before init, and yukle calls it again so that it gets an open handle after
     * kontrol_et has closed the previous one.
     */
    private void create_db(){
        dbh=new DbHelper(this, "vt", null,1);
        db=dbh.getWritableDatabase();
    }


    /**
     * Walks R.xml.fiiller and stores every TEXT event in order into fiiller[a][sayi], cycling a
     * through 0 to 7, so each run of eight text nodes becomes one column. For example, text nodes
     * one to eight fill column 0, rows 0 to 7, and the ninth starts column 1. Tags carry no
     * meaning here, so every record must supply exactly eight text values or all later fields
     * shift.
     */
    private String getFiillerFromAnXML(Activity activity) throws XmlPullParserException, IOException {

        StringBuffer stringBuffer = new StringBuffer();
        XmlResourceParser xpp = activity.getResources().getXml(R.xml.fiiller);
        // Moves past the start-of-document event so the loop begins at the first real parser
        // event.
        xpp.next();
        int eventType = xpp.getEventType();
        int sayi=0;
        int a=0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.TEXT) {
                fiiller[a][sayi]=xpp.getText();
                // After row 7 the row counter wraps to 0 and the column advances.
                if (a!=7){
                    a++;
                }
                else {
                    a=0;
                    sayi++;
                }
            }
            eventType = xpp.next();
        }
        xpp.close();
        return  stringBuffer.toString();
    }

    /**
     * Same walk as getFiillerFromAnXML over R.xml.kelimeler, but with three text values per
     * record, cycling a through 0 to 2. For example, text nodes one to three fill column 0 and the
     * fourth starts column 1.
     */
    @NonNull
    private String getKelimelerFromAnXML(Activity activity) throws XmlPullParserException, IOException {

        StringBuffer stringBuffer = new StringBuffer();
        XmlResourceParser xpp = activity.getResources().getXml(R.xml.kelimeler);
        xpp.next();
        int eventType = xpp.getEventType();
        int sayi=0;
        int a=0;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType == XmlPullParser.TEXT) {
                kelimeler[a][sayi]=xpp.getText();
                if (a!=2){
                    a++;
                }
                else {
                    a=0;
                    sayi++;
                }
            }
            eventType = xpp.next();
        }
        xpp.close();
        return  stringBuffer.toString();
    }

    /**
     * Seeds the database on first run. It parses both XML resources into the arrays, then inserts
     * one row per array column. Parse errors are only printed, so insertion still runs with
     * whatever was filled. The quiz then keeps using these XML-filled arrays for the rest of the
     * session, because init does not reload them from the database after seeding.
     */
    public void yukle(){
        try {
            getFiillerFromAnXML(this);
            getKelimelerFromAnXML(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // kontrol_et closed the previous handle, so a fresh writable one is opened here; the
        // isOpen check falls back to a readable handle if the new one is not open.
        create_db();
        if (!db.isOpen()){
            db=dbh.getReadableDatabase();
        }
        // Loops over the full array width, 280 verbs and 100 words, whatever the number of parsed
        // records. Row 0 is not written; fiil_yukle later fills row 0 from the table's first
        // column.
        for (int i = 0; i < fiiller[1].length; i++) {
            ContentValues kolonlar = new ContentValues();
            kolonlar.put("fiil", fiiller[1][i]);
            kolonlar.put("yalin", fiiller[2][i]);
            kolonlar.put("es", fiiller[3][i]);
            kolonlar.put("ed", fiiller[4][i]);
            kolonlar.put("ing", fiiller[5][i]);
            kolonlar.put("v3", fiiller[6][i]);
            kolonlar.put("anlam", fiiller[7][i]);
            db.insert("fiiller", null, kolonlar);
        }
        for (int i = 0; i < kelimeler[1].length; i++) {
            ContentValues kolonlar = new ContentValues();
            kolonlar.put("kelime", kelimeler[1][i]);
            kolonlar.put("anlam", kelimeler[2][i]);
            db.insert("kelimeler", null, kolonlar);
        }
        // Closes the handle; later reads reopen it through the isOpen checks.
        db.close();
    }

    /**
     * Returns the sum of the row counts of both tables; init treats zero or less as an empty
     * database that needs seeding. It closes the handle afterwards.
     */
    public int kontrol_et(){
        int sayi=0;
        if (!db.isOpen()){
            db=dbh.getReadableDatabase();
        }
        Cursor cur=db.rawQuery("select count(*) from fiiller", null);
        // count(*) returns exactly one row; if the cursor still had no row, the running total
        // would stay at its previous value.
        if (cur.isBeforeFirst() && cur.moveToNext()) {
            sayi=cur.getInt(0);
        }
        cur.close();
        cur=db.rawQuery("select count(*) from kelimeler", null);
        if (cur.isBeforeFirst() && cur.moveToNext()) {
            sayi+=cur.getInt(0);
        }
        cur.close();
        db.close();
        return sayi;
    }

    /**
     * Reloads all verbs from the database. It reads the first column as an int into row 0 and
     * columns 1 to 7 as strings into rows 1 to 7. Because the query is "select *", the table's
     * column order must match these row indexes.
     */
    public void fiil_yukle(){
        if (!db.isOpen()){
            db=dbh.getReadableDatabase();
        }
        Cursor cur=db.rawQuery("select * from fiiller", null);
        // Sizing the array to the row count lets cevap_getir draw indexes with fiiller[0].length
        // without touching empty columns.
        fiiller= new String[8][cur.getCount()];
        int sira = 0;
        if (cur.isBeforeFirst()) {
            while (cur.moveToNext()) {
                fiiller[0][sira]=String.valueOf(cur.getInt(0));
                fiiller[1][sira]=cur.getString(1);
                fiiller[2][sira]=cur.getString(2);
                fiiller[3][sira]=cur.getString(3);
                fiiller[4][sira]=cur.getString(4);
                fiiller[5][sira]=cur.getString(5);
                fiiller[6][sira]=cur.getString(6);
                fiiller[7][sira]=cur.getString(7);
                sira++;
            }
        }
        cur.close();
        db.close();
    }

    /**
     * Reloads all words the same way as fiil_yukle: the first column becomes the row-0 string and
     * columns 1 and 2 fill rows 1 and 2, all with length equal to the table's row count.
     */
    public void kelime_yukle(){
        if (!db.isOpen()){
            db=dbh.getReadableDatabase();
        }
        Cursor cur=db.rawQuery("select * from kelimeler", null);
        kelimeler= new String[3][cur.getCount()];
        int sira = 0;
        if (cur.isBeforeFirst()) {
            while (cur.moveToNext()) {
                kelimeler[0][sira]=String.valueOf(cur.getInt(0));
                kelimeler[1][sira]=cur.getString(1);
                kelimeler[2][sira]=cur.getString(2);
                sira++;
            }
        }
        cur.close();
        db.close();
    }

    /**
     * create_db must have run before this, because kontrol_et dereferences db. It either seeds the
     * database and shows a notice, or loads both tables, and then binds the views.
     */
    public void init(){
        if (kontrol_et()<=0){
            yukle();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.vt_ekle), Toast.LENGTH_LONG).show();
        }
        else{
            fiil_yukle();
            kelime_yukle();
        }
        // Only the views the quiz reads or updates are looked up here; button_tur is never bound.
        button1=(Button)findViewById(R.id.button1);
        button2=(Button)findViewById(R.id.button2);
        button3=(Button)findViewById(R.id.button3);
        button4=(Button)findViewById(R.id.button4);
        button5=(Button)findViewById(R.id.button5);
        button6=(Button)findViewById(R.id.button6);
        button7=(Button)findViewById(R.id.button7);
        button8=(Button)findViewById(R.id.button8);
        button9=(Button)findViewById(R.id.button9);
        button10=(Button)findViewById(R.id.button10);
        button11=(Button)findViewById(R.id.button11);
        button12=(Button)findViewById(R.id.button12);
        button_ozne=(Button)findViewById(R.id.button_ozne);
        button_cevapla=(Button) findViewById(R.id.button_cevapla);
        button_fiil=(Button)findViewById(R.id.button_fiil);
        button_sor=(Button) findViewById(R.id.button_sor);
        textView_cevap=(TextView) findViewById(R.id.textView_cevap);
        textView_sure=(TextView) findViewById(R.id.textView_sure);
        textView_okunan=(TextView) findViewById(R.id.textView_okunan);
        textView_sonuclar1=(TextView) findViewById(R.id.textView_sonuclar1);
        textView_sonuclar2=(TextView) findViewById(R.id.textView_sonuclar2);
        textView_anlam=(TextView) findViewById(R.id.textView_anlam);
        // An alpha of 128 out of 255 draws each grid button's background at about half opacity.
        button1.getBackground().setAlpha(128);
        button2.getBackground().setAlpha(128);
        button3.getBackground().setAlpha(128);
        button4.getBackground().setAlpha(128);
        button5.getBackground().setAlpha(128);
        button6.getBackground().setAlpha(128);
        button7.getBackground().setAlpha(128);
        button8.getBackground().setAlpha(128);
        button9.getBackground().setAlpha(128);
        button10.getBackground().setAlpha(128);
        button11.getBackground().setAlpha(128);
        button12.getBackground().setAlpha(128);
    }

    /**
     * Every flag is an int where 1 means enabled. Missing keys default to 1, so with no saved
     * settings all three sentence types and all twelve buttons are allowed and the answer time is
     * 9 seconds. onCreate calls this method once; a second call would add duplicate entries, which
     * the membership checks would tolerate.
     */
    public void ayarlari_al(){
        ayarlar= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sure=ayarlar.getInt("sure", 9);
        int olumlu=ayarlar.getInt("olumlu", 1);
        int olumsuz=ayarlar.getInt("olumsuz", 1);
        int soru=ayarlar.getInt("soru", 1);
        if (olumlu==1){
            turler.add(0);
        }
        if (olumsuz==1){
            turler.add(1);
        }
        if (soru==1){
            turler.add(2);
        }
        int sutun1=ayarlar.getInt("sutun1", 1);
        int sutun2=ayarlar.getInt("sutun2", 1);
        int sutun3=ayarlar.getInt("sutun3", 1);
        int sutun4=ayarlar.getInt("sutun4", 1);
        // Each setting enables one group that cevap_getir handles together. sutun1 enables 1, 4
        // and 7 (a word after "be"), sutun2 enables 2, 5 and 8 (the base form), sutun3 enables 3,
        // 6 and 9 (the -ing form), and sutun4 enables 10, 11 and 12 (the third form).
        if (sutun1==1){
            sutunlar.add(1);
            sutunlar.add(4);
            sutunlar.add(7);
        }
        if (sutun2==1){
            sutunlar.add(2);
            sutunlar.add(5);
            sutunlar.add(8);
        }
        if (sutun3==1){
            sutunlar.add(3);
            sutunlar.add(6);
            sutunlar.add(9);
        }
        if (sutun4==1){
            sutunlar.add(10);
            sutunlar.add(11);
            sutunlar.add(12);
        }
    }

    /**
     * Linear membership test over turler; it returns false for any value when no sentence type is
     * enabled.
     */
    public boolean tur_kontrol(int secilen){

        for (int i = 0; i < turler.size(); i++) {
            if (secilen==turler.get(i)){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear membership test over sutunlar, with the same empty-list result as tur_kontrol.
     */
    public boolean sutun_kontrol(int secilen){

        for (int i = 0; i < sutunlar.size(); i++) {
            if (secilen==sutunlar.get(i)){
                return true;
            }
        }
        return false;
    }

    /**
     * Setup order matters. ayarlari_al must run before any question, because sor reads the ayarlar
     * field, and create_db must run before init. Without a network the activity finishes at once;
     * without a stored user it opens the login screen and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (internetKontrol()){
            // This local variable hides the ayarlar field, which stays null until ayarlari_al
            // assigns it.
            SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            kadi=ayarlar.getString("kadi", "YOK");
            // "YOK" is the sentinel stored by oturumu_kapa and used as the default here, so either
            // a fresh install or a logout sends the user to the login screen.
            if (kadi.equals("YOK")){
                Toast.makeText(getApplicationContext(), "Öncelikle Üye Girişi Yapmalısınız", Toast.LENGTH_LONG).show();
                Intent wnd = new Intent(this,giris.class);
                startActivity(wnd);
                finish();
            }
            else {
                String sifre = ayarlar.getString("sifre", "YOK");
                // Login runs on its own thread, so the rest of setup continues without waiting for
                // the server's answer.
                gir(kadi, sifre);
                create_db();
                init();
                tts = new TextToSpeech(this, this);
                // This comes after init but must come before the first sor call, which needs the
                // field set here.
                ayarlari_al();
                bas_tarih=simdi();
                bilgileri_yaz();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "İnternet bağlantısı olmadan programı kullanamazsınız", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Formats the current time as year/month/day and 24-hour hour:minute:second in the default
     * locale; it is used for the session start and end stamps.
     */
    public String simdi(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Checks the stored credentials on a background thread. It posts kadi and sifre as a UTF-8
     * form and reads the whole body as a JSON array. If the first object's "islem" equals
     * "YANLIS", it shows an error toast and calls oturumu_kapa. Any exception, including a body
     * that is not a JSON array, is only logged, and the session continues.
     */
    public void gir(final String kadi, final String sifre){
        Thread t=new Thread(){
            public void run() {
                // Toast needs a Looper on the calling thread, so one is prepared before any
                // network work; Looper.loop at the end then keeps this thread running its message
                // queue.
                Looper.prepare();
                HttpClient client = new DefaultHttpClient();
                // Limits only the connection phase to 5000 ms; reading the response has no limit
                // set here.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
                HttpResponse response;
                String html="";
                try{
                    HttpPost post=new HttpPost("https://www.quiz-service.example/android/giris.php");
                    List<NameValuePair> eklenecekler= new ArrayList<NameValuePair>(2);
                    eklenecekler.add(new BasicNameValuePair("kadi", kadi));
                    eklenecekler.add(new BasicNameValuePair("sifre", sifre));
                    post.setEntity(new UrlEncodedFormEntity(eklenecekler, HTTP.UTF_8));
                    response=client.execute(post);
                    if (response!=null){
                        InputStream in = response.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String satirlar = null;
                        try {
                            // Rebuilds the body line by line, joining lines with "\n", before it
                            // is parsed as JSON.
                            while ((satirlar = reader.readLine()) != null) {
                                str.append(satirlar + "\n");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {

                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        html = str.toString();
                        JSONArray parcala = new JSONArray(html);
                        if ( parcala.length() > 0 ){

                            JSONObject nesne = parcala.getJSONObject(0);

                            // Only the exact string "YANLIS" logs the user out; any other value
                            // leaves the session active, and a missing key throws and is caught
                            // below.
                            boolean islem = nesne.getString("islem").equals("YANLIS");
                            if (islem){
                                Toast.makeText(getApplicationContext(), "Üyelik Hatası",
                                        Toast.LENGTH_SHORT).show();
                                oturumu_kapa();
                            }
                        }
                    }

                }
                catch (Exception e){
                    Log.e("Hata", "Hata");
                }
                Looper.loop();
            }
        };
        t.start();
    }


    /**
     * Overwrites every stored profile key with "YOK", the sentinel onCreate tests, commits
     * synchronously and closes the activity. It is reached from gir's background thread.
     */
    public void oturumu_kapa(){
        SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = ayarlar.edit();
        edit.putString("kadi", "YOK");
        edit.putString("ad", "YOK");
        edit.putString("soyad", "YOK");
        edit.putString("tel", "YOK");
        edit.putString("eposta", "YOK");
        edit.putString("okul", "YOK");
        edit.putString("sifre", "YOK");
        edit.putString("basvuru", "YOK");
        edit.commit();
        finish();
    }

    protected boolean internetKontrol() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network. "Connecting" also counts as true,
        // so this reports a network interface, not that a server can be reached.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Has the View parameter of a click handler and only delegates to sor.
     */
    public void soru_sor(View v){
        sor();
    }

    /**
     * Toggles between two states. With no open question, it restores the previous button's grey,
     * draws a new question and starts the countdown. With an open question, it reveals the answer
     * at once.
     */
    public void sor(){
        if (kontrol==false){
            // secilen_btn is null before the first question; afterwards it still holds the purple
            // button left by goster.
            if (secilen_btn!=null){
                secilen_btn.setBackgroundColor(Color.rgb(170, 170, 170));
                secilen_btn.getBackground().setAlpha(128);
            }
            // Reloaded each time because the countdown decrements the shared field down to -1.
            sure=ayarlar.getInt("sure", 9);
            textView_cevap.setText(" ");
            textView_okunan.setText(" ");
            // nextInt(7) yields 0 to 6, one index into ozneler.
            ozne=rastgele.nextInt(7);
            // Rejection sampling: it redraws 1 to 12 until sutun_kontrol accepts the value. With
            // only sutun4 enabled, about one draw in four succeeds. The loop only ends when at
            // least one button is enabled.
            tutulan =rastgele.nextInt(12)+1;
            for (;sutun_kontrol(tutulan)==false;){
              tutulan =rastgele.nextInt(12)+1;
            }
            // Same rejection sampling over 0 to 2 against the enabled sentence types.
            tur= rastgele.nextInt(3);
            for (; tur_kontrol(tur)==false;){
                tur=rastgele.nextInt(3);
            }

            //Gramer Türü Seçildi
            button_ozne.setText(ozneler[ozne]+"  "+cumle_durum[tur]);
            // The next call, buton_yak, sets secilen_btn and starts the blink timer; goster later
            // cancels that timer and recolours that button, so it must run before any reveal.
            button_ozne.setEnabled(true);
            //Öznenin Yandığı Buton Seçildi
            buton_yak();
            // Besides returning the expected sentence, cevap_getir fills the meaning text and the
            // verb button for the drawn question.
            cevap=cevap_getir();
            // Fresh Timer each question because goster cancelled the previous one.
            zamanlayici= new Timer();
            gorev = new TimerTask() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Shows the value before decrementing. In a trace starting at 9, the
                            // ticks show 9, 8, and so on down to 0, and sure reaches -1 right
                            // after 0 is shown.
                            textView_sure.setText("Süre: "+String.valueOf(sure));
                            gecen_sure++;
                            sure=sure-1;
                            // Time ran out, so the question closes exactly as if "Göster" had been
                            // pressed.
                            if (sure==-1){
                                button_sor.setText("Sor");
                                kontrol=false;
                                ayarlar= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                // An "oku" value of 0, which is also the default, means the answer
                                // is spoken aloud on reveal; any other value reveals it silently.
                                int okunsun=ayarlar.getInt("oku", 0);
                                if (okunsun==0){
                                    goster(true);
                                }
                                else {
                                    goster(false);
                                }
                            }
                        }
                    });
                }
            };
            // First tick runs immediately, then one tick every 1000 ms.
            zamanlayici.schedule(gorev,0,1000);
            button_sor.setText("Göster");
            kontrol=true;
            button_cevapla.setEnabled(true);
            // Counted when asked, so sorulan can exceed cevaplanan when questions time out or are
            // revealed.
            sorulan++;
            bilgileri_yaz();
        }
        else if(kontrol==true){
            // Early reveal: goster cancels both timers, so the countdown stops at its current
            // value.
            ayarlar= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int okunsun=ayarlar.getInt("oku", 0);
            if (okunsun==0){
                goster(true);
            }
            else {
                goster(false);
            }
            button_sor.setText("Sor");
            kontrol=false;
        }
    }

    /**
     * Closes the current question. It shows the expected sentence, optionally speaks it, disables
     * answering, cancels and clears both timers, and resets the time. Both timers must be running
     * when it is called, which holds only while a question is open.
     */
    private void goster(boolean okunsun){
        textView_cevap.setText("Sonuç: "+cevap);
        if(okunsun){
            oku();
        }
        button_cevapla.setEnabled(false);
        zamanlayici.cancel();
        zamanlayici=null;
        zamanlayici1.cancel();
        zamanlayici1=null;
        // rgb(128, 0, 128) is the blink colour, so the button stays marked as the last question's
        // button until the next sor paints it grey.
        secilen_btn.setBackgroundColor(Color.rgb(128, 0, 128));
        secilen_btn.getBackground().setAlpha(128);
        // Restores the full answer time so the next question, or a restarted countdown, starts
        // from the preference value.
        sure=ayarlar.getInt("sure", 9);
    }

    /**
     * Disables the ask button and calls sor after s + 1 one-second ticks. For s = 2, the ticks at
     * 0, 1000 and 2000 ms move b to 1, 0 and -1, and sor runs at about two seconds.
     */
    public void bekle_sor(int s){
        button_sor.setEnabled(false);
        b=s;
        bekleyici= new Timer();
        bekle = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        b--;
                        // Reaching -1 stops the timer, restores b to 2 and asks the next question
                        // on the UI thread.
                        if (b==-1){
                            bekleyici.cancel();
                            bekleyici=null;
                            b=2;
                            sor();
                        }
                    }
                });
            }
        };
        bekleyici.schedule(bekle, 0, 1000);
    }

    public void buton_yak(){
        // Maps the drawn number to its view; a value outside 1 to 12 leaves the previous
        // secilen_btn in place.
        switch (tutulan){
            case 1:
                secilen_btn=(Button)findViewById(R.id.button1);
                break;
            case 2:
                secilen_btn=(Button)findViewById(R.id.button2);
                break;
            case 3:
                secilen_btn=(Button)findViewById(R.id.button3);
                break;
            case 4:
                secilen_btn=(Button)findViewById(R.id.button4);
                break;
            case 5:
                secilen_btn=(Button)findViewById(R.id.button5);
                break;
            case 6:
                secilen_btn=(Button)findViewById(R.id.button6);
                break;
            case 7:
                secilen_btn=(Button)findViewById(R.id.button7);
                break;
            case 8:
                secilen_btn=(Button)findViewById(R.id.button8);
                break;
            case 9:
                secilen_btn=(Button)findViewById(R.id.button9);
                break;
            case 10:
                secilen_btn=(Button)findViewById(R.id.button10);
                break;
            case 11:
                secilen_btn=(Button)findViewById(R.id.button11);
                break;
            case 12:
                secilen_btn=(Button)findViewById(R.id.button12);
                break;
        }
        // Blinks every 100 ms by alternating purple and grey, so one full colour cycle takes 200
        // ms until goster cancels it.
        zamanlayici1= new Timer();
        gorev1 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (renk==false){
                            secilen_btn.setBackgroundColor(Color.rgb(128, 0, 128));
                            renk=true;
                        }
                        else if (renk==true){
                            secilen_btn.setBackgroundColor(Color.rgb(170, 170, 170));
                            renk=false;
                        }
                    }
                });
            }
        };
        zamanlayici1.schedule(gorev1,0,100);
    }

    /**
     * Builds the expected sentence for the drawn button and sentence type. Buttons 1, 4 and 7 put
     * a word after "be" in the "will be", am/is/are and was/were frames. Buttons 3, 6 and 9 use
     * the same frames with the -ing form. Buttons 2, 5 and 8 use the base, present and past forms,
     * and buttons 10, 11 and 12 use the third form with "will have", have/has and had. It also
     * shows the meaning text and the base form on button_fiil.
     */
    private String cevap_getir(){
        int tut;
        String cvp="";
        String[] fiil=new String[7];
        if (tutulan==1 || tutulan==4 || tutulan==7){
            tut = rastgele.nextInt(kelimeler[1].length);
            textView_anlam.setText(kelimeler[2][tut]);
            button_fiil.setText("be "+kelimeler[1][tut]);
            if (tutulan==1){
                cvp=cevap_gonder_1_3(tur, kelimeler[1][tut]);
            }
            else if (tutulan==4){
                cvp=cevap_gonder_4_6(tur, ozne, kelimeler[1][tut]);
            }
            else if (tutulan==7){
                cvp=cevap_gonder_7_9(tur, ozne, kelimeler[1][tut]);
            }
        }
        else if (tutulan==3 || tutulan==6 || tutulan==9){
            // Redraws verbs whose -ing field is "-" so that no question ends up with that
            // placeholder. If every verb had "-" there, this loop would not end.
            do {
                tut = rastgele.nextInt(fiiller[0].length);
            } while (fiiller[5][tut].equals("-"));  //ing bilgisi yok ise
            textView_anlam.setText(fiiller[7][tut]);
            // Rows 0 to 6 are copied so that each fiil index equals its row number, which is what
            // cevap_gonder_5, 8, 11 and 12 index into.
            fiil[0]=fiiller[0][tut];
            fiil[1]=fiiller[1][tut];
            fiil[2]=fiiller[2][tut];
            fiil[3]=fiiller[3][tut];
            fiil[4]=fiiller[4][tut];
            fiil[5]=fiiller[5][tut];
            fiil[6]=fiiller[6][tut];
            button_fiil.setText(fiil[2]);
            if (tutulan==3){
                cvp=cevap_gonder_1_3(tur, fiil[5]);
            }
            else if (tutulan==6){
                cvp=cevap_gonder_4_6(tur, ozne, fiil[5]);
            }
            else if (tutulan==9){
                cvp=cevap_gonder_7_9(tur, ozne, fiil[5]);
            }
        }
        else if (tutulan==2 || tutulan==5 || tutulan==8){
            // No filter here: the base, row-3 and row-4 forms are used as stored.
            tut = rastgele.nextInt(fiiller[0].length);
            textView_anlam.setText(fiiller[7][tut]);
            fiil[0]=fiiller[0][tut];
            fiil[1]=fiiller[1][tut];
            fiil[2]=fiiller[2][tut];
            fiil[3]=fiiller[3][tut];
            fiil[4]=fiiller[4][tut];
            fiil[5]=fiiller[5][tut];
            fiil[6]=fiiller[6][tut];
            button_fiil.setText(fiil[2]);
            if (tutulan==2){
                cvp=cevap_gonder_2(tur, fiil[2]);
            }
            else if (tutulan==5){
                cvp=cevap_gonder_5(tur, ozne, fiil);
            }
            else if (tutulan==8){
                cvp=cevap_gonder_8(tur, ozne, fiil);
            }
        }
        else if (tutulan==10 || tutulan==11 || tutulan==12){
            // This group uses the third form in row 6, but skips verbs by the same row-5 "-"
            // marker as the -ing group.
            do {
                tut = rastgele.nextInt(fiiller[0].length);
            } while (fiiller[5][tut].equals("-"));  //ing bilgisi yok ise
            textView_anlam.setText(fiiller[7][tut]);
            fiil[0]=fiiller[0][tut];
            fiil[1]=fiiller[1][tut];
            fiil[2]=fiiller[2][tut];
            fiil[3]=fiiller[3][tut];
            fiil[4]=fiiller[4][tut];
            fiil[5]=fiiller[5][tut];
            fiil[6]=fiiller[6][tut];
            button_fiil.setText(fiil[2]);
            if (tutulan==10){
                cvp=cevap_gonder_10(tur, fiil[6]);
            }
            else if (tutulan==11){
                cvp=cevap_gonder_11(tur, ozne, fiil);
            }
            else if (tutulan==12){
                cvp=cevap_gonder_12(tur, ozne, fiil);
            }
        }
        // Enabled on each question so the verb button reflects the newly drawn verb.
        button_fiil.setEnabled(true);
        return cvp;
    }

    private String cevap_gonder_1_3(int tur, String fiil){
        //will, won't, ?
        String cevap="";
        if (tur==0){
            cevap=ozneler[ozne]+" will be "+fiil;
        }
        else if(tur==1){
            cevap=ozneler[ozne]+" won't be "+fiil;
        }
        else if(tur==2){
            if (ozne!=0){
                cevap= "Will "+ozneler_kucuk[ozne]+" be "+fiil+"?";
            }
            else{
                cevap= "Will "+ozneler[ozne]+" be "+fiil+"?";
            }
        }
        return cevap;
    }

    /**
     * Picks am for index 0, are for 1 to 3, and is for 4 to 6. An ozne outside 0 to 6 leaves the
     * result empty. For example, tur 1, ozne 5 and "reading" gives "She isn't reading".
     */
    private String cevap_gonder_4_6(int tur, int ozne, String fiil){
        //am-is-are, am not-isn't-aren't, am-is-are?
        String cevap="";
        if (tur==0){
            if (ozne==0){
                cevap=ozneler[ozne]+" am "+fiil;
            }
            else if (ozne==1 || ozne==2 || ozne==3){
                cevap=ozneler[ozne]+" are "+fiil;
            }
            else if (ozne==4 || ozne==5 || ozne==6){
                cevap=ozneler[ozne]+" is "+fiil;
            }
        }
        else if(tur==1){
            if (ozne==0){
                cevap=ozneler[ozne]+" am not "+fiil;
            }
            else if (ozne==1 || ozne==2 || ozne==3){
                cevap=ozneler[ozne]+" aren't "+fiil;
            }
            else if (ozne==4 || ozne==5 || ozne==6){
                cevap=ozneler[ozne]+" isn't "+fiil;
            }
        }
        else if(tur==2){
            if (ozne==0){
                cevap="Am "+ozneler[ozne]+" "+fiil+"?";
            }
            else if (ozne==1 || ozne==2 || ozne==3){
                cevap="Are "+ozneler_kucuk[ozne]+" "+fiil+"?";
            }
            else if (ozne==4 || ozne==5 || ozne==6){
                cevap="Is "+ozneler_kucuk[ozne]+" "+fiil+"?";
            }
        }
        return cevap;
    }

    private String cevap_gonder_7_9(int tur, int ozne, String fiil){
        //was-were, wasn't-weren't, were-was?
        String cevap="";
        if (tur==0){
            if (ozne==1 || ozne==2 || ozne==3){
                cevap=ozneler[ozne]+" were "+fiil;
            }
            else {
                cevap=ozneler[ozne]+" was "+fiil;
            }
        }
        else if(tur==1){
            if (ozne==1 || ozne==2 || ozne==3){
                cevap=ozneler[ozne]+" weren't "+fiil;
            }
            else {
                cevap=ozneler[ozne]+" wasn't "+fiil;
            }
        }
        else if(tur==2){
            if (ozne==1 || ozne==2 || ozne==3){
                cevap="Were "+ozneler_kucuk[ozne]+" "+fiil+"?";
            }
            else{
                if (ozne!=0){
                    cevap="Was "+ozneler_kucuk[ozne]+" "+fiil+"?";
                }
                else{
                    cevap="Was "+ozneler[ozne]+" "+fiil+"?";
                }

            }
        }
        return cevap;
    }

    /**
     * Uses the base form after will or won't, for example tur 1, ozne 2 and "go" gives "We won't
     * go". Like cevap_gonder_1_3, it reads the ozne field directly.
     */
    private String cevap_gonder_2(int tur, String fiil){
        //will, won't, will
        String cevap="";
        if (tur==0){
            cevap=ozneler[ozne]+" will "+fiil;
        }
        else if(tur==1){
            cevap=ozneler[ozne]+" won't "+fiil;
        }
        else if(tur==2){
            if (ozne!=0){
                cevap= "Will "+ozneler_kucuk[ozne]+" "+fiil+"?";
            }
            else{
                cevap= "Will "+ozneler[ozne]+" "+fiil+"?";
            }
        }
        return cevap;
    }

    /**
     * The affirmative uses row 3 for indexes 4 to 6 and row 2 for the others. The negative and the
     * question always use row 2 after don't, doesn't, do or does. For example, tur 2, ozne 6 and
     * base "work" gives "Does it work?".
     */
    private String cevap_gonder_5(int tur, int ozne, String fiils[]){
        //v1/es - don't/doesn't - do/does v1?
        String cevap="";
        if (tur==0){
            if (ozne==4 || ozne==5 || ozne==6){
                cevap=ozneler[ozne]+" "+fiils[3];
            }
            else {
                cevap=ozneler[ozne]+" "+fiils[2];
            }
        }
        else if(tur==1){
            if (ozne==4 || ozne==5 || ozne==6){
                cevap=ozneler[ozne]+" doesn't "+fiils[2];
            }
            else {
                cevap=ozneler[ozne]+" don't "+fiils[2];
            }
        }
        else if(tur==2){
            if (ozne==4 || ozne==5 || ozne==6){
                cevap="Does "+ozneler_kucuk[ozne]+" "+fiils[2]+"?";
            }
            else{
                if (ozne!=0){
                    cevap="Do "+ozneler_kucuk[ozne]+" "+fiils[2]+"?";
                }
                else{
                    cevap="Do "+ozneler[ozne]+" "+fiils[2]+"?";
                }

            }
        }
        return cevap;
    }

    /**
     * The affirmative uses row 4 for every subject. The negative and the question use the row-2
     * base after didn't or did, so "Did they" plus the base form, then "?".
     */
    private String cevap_gonder_8(int tur, int ozne, String fiils[]){
        //v2 - didn't v1 - did v1?
        String cevap="";
        if (tur==0){
            cevap=ozneler[ozne]+" "+fiils[4];
        }
        else if(tur==1){
            cevap=ozneler[ozne]+" didn't "+fiils[2];
        }
        else if(tur==2){
            if (ozne!=0){
                cevap="Did "+ozneler_kucuk[ozne]+" "+fiils[2]+"?";
            }
            else{
                cevap="Did "+ozneler[ozne]+" "+fiils[2]+"?";
            }
        }
        return cevap;
    }

    /**
     * Puts the third form after "will have" or "won't have"; the question form becomes "Will you
     * have" plus the form, then "?", when ozne is 1.
     */
    private String cevap_gonder_10(int tur, String fiil){
        //will have, won't have, will have
        String cevap="";
        if (tur==0){
            cevap=ozneler[ozne]+" will have "+fiil;
        }
        else if(tur==1){
            cevap=ozneler[ozne]+" won't have "+fiil;
        }
        else if(tur==2){
            if (ozne!=0){
                cevap= "Will "+ozneler_kucuk[ozne]+" have "+fiil+"?";
            }
            else{
                cevap= "Will "+ozneler[ozne]+" have "+fiil+"?";
            }
        }
        return cevap;
    }

    /**
     * Uses has or hasn't for indexes 4 to 6 and have or haven't for the rest, followed by row 6.
     * For example, tur 0, ozne 3 and third form "seen" gives "They have seen".
     */
    private String cevap_gonder_11(int tur, int ozne, String fiils[]){
        //have/has - hasn't - has/have
        String cevap="";
        if (tur==0){
            if (ozne==4 || ozne==5 || ozne==6){
                cevap=ozneler[ozne]+" has "+fiils[6];
            }
            else {
                cevap=ozneler[ozne]+" have "+fiils[6];
            }
        }
        else if(tur==1){
            if (ozne == 4 || ozne == 5 || ozne == 6){
                cevap=ozneler[ozne]+" hasn't "+fiils[6];
            }
            else {
                cevap=ozneler[ozne]+" haven't "+fiils[6];
            }
        }
        else if(tur==2){
            if (ozne==4 || ozne==5 || ozne==6){
                cevap="Has "+ozneler_kucuk[ozne]+" "+fiils[6]+"?";
            }
            else{
                if (ozne!=0){
                    cevap="Have "+ozneler_kucuk[ozne]+" "+fiils[6]+"?";
                }
                else{
                    cevap="Have "+ozneler[ozne]+" "+fiils[6]+"?";
                }

            }
        }
        return cevap;
    }

    /**
     * Uses one auxiliary for every subject: had, hadn't or a leading "Had", followed by the row-6
     * form.
     */
    private String cevap_gonder_12(int tur, int ozne, String fiils[]){
        //had v3 - hadn't v3 - had v3?
        String cevap="";
        if (tur==0){
            cevap=ozneler[ozne]+" had "+fiils[6];
        }
        else if(tur==1){
            cevap=ozneler[ozne]+" hadn't "+fiils[6];
        }
        else if(tur==2){
            if (ozne!=0){
                cevap="Had "+ozneler_kucuk[ozne]+" "+fiils[6]+"?";
            }
            else{
                cevap="Had "+ozneler[ozne]+" "+fiils[6]+"?";
            }
        }
        return cevap;
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop ends any speech in progress, and shutdown then releases the engine held since
            // onCreate.
            tts.stop();
            tts.shutdown();
        }
        // The countdown and the blinking run on their own threads; they end with the screen.
        if (zamanlayici != null) {
            zamanlayici.cancel();
        }
        if (zamanlayici1 != null) {
            zamanlayici1.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called when the engine started in onCreate is ready. It selects US English and speaks the
     * current cevap only if that language is usable; otherwise it only logs.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            //tts Dilini belirleme, ulaşılamıyor ise hata mesajı gönderme
            int result = tts.setLanguage(Locale.US);
            // Either result means US English cannot be spoken on this device, so speaking is
            // skipped.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Dil desteklenmemektedir.");
            } else {
                oku();
            }
        } else {
            Log.e("TTS", "Yüklenemedi");
        }
    }

    private void oku() {
        // QUEUE_FLUSH drops anything still being spoken, so a new answer interrupts the previous
        // one.
        tts.speak(cevap,
                TextToSpeech.QUEUE_FLUSH,
                null);
    }

    public void bitir(View v){
        kaydet_cik();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            // The back key saves the session and finishes. Returning true marks the key as
            // handled, so the default back behaviour does not also run.
            case KeyEvent.KEYCODE_BACK:
                kaydet_cik();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    public void kaydet_cik(){
        // A session with no questions asked is not sent. Otherwise a "paylas" value of 0, which is
        // the default, posts the counts if a network is present.
        if (sorulan>0){
            bit_tarih=simdi();
            SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int paylas=ayarlar.getInt("paylas", 0);
            if (paylas==0){
                if (internetKontrol()){
                    // The post runs on its own thread, so finish below does not wait for it.
                    verileri_kaydet();
                }
                else{
                    Toast.makeText(getApplicationContext(), "İnternet Yok! Veriler Kaydedilemedi", Toast.LENGTH_LONG).show();
                }
            }
        }
        finish();
    }

    public void cevapla(View b){
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // "en" is passed as the language, the language preference and the only-return-preference
        // extra of the recognizer.
        String languagePref="en";
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languagePref);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, languagePref);
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, languagePref);
        // Pauses the countdown while the recognizer is open; sure keeps its remaining value, so a
        // cancelled recognition can resume from there.
        zamanlayici.cancel();
        try{
            startActivityForResult(intent, request_code_voice);
        }
        catch(ActivityNotFoundException anfe){
            anfe.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Üzgünüz Telefonunuz bu sistemi desteklemiyor!!!")
                    .setTitle("Uyarı")
                    .setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // do nothing
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            // Only replies to the voice request are handled; other request codes are ignored.
            case request_code_voice:
                // data may be null even when the result is OK, so both are checked before the
                // transcript is read.
                if(resultCode == RESULT_OK && data != null){
                    cevaplanan=cevaplanan+1;
                    ArrayList<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Takes the first entry of the result list as the answer.
                    okunan=speech.get(0);
                    textView_okunan.setText("Cevap: "+okunan);
                    String knt;
                    // Every question form ends with "?", so the last character is dropped before
                    // comparing. For example, "Did she go?" becomes "did she go", which matches a
                    // spoken "Did she go" after lower-casing.
                    if (tur==2){
                        knt=cevap.substring(0, cevap.length()-1).toLowerCase(Locale.ENGLISH);
                    }
                    else {
                        knt=cevap.toLowerCase(Locale.ENGLISH);
                    }
                    // An exact match after lower-casing with the English locale is required, so
                    // any difference in wording or contraction counts as wrong.
                    if (knt.equals(okunan.toLowerCase(Locale.ENGLISH))){
                        textView_okunan.setTextColor(Color.GREEN);
                        Toast.makeText(getApplicationContext(), "Cevap Doğru", Toast.LENGTH_LONG).show();
                        // A correct answer is revealed silently; a wrong one is spoken or not
                        // according to the "oku" preference.
                        goster(false);
                        dogru++;
                    }
                    else{
                        textView_okunan.setTextColor(Color.RED);
                        Toast.makeText(getApplicationContext(), "Cevap Yanlış", Toast.LENGTH_LONG).show();
                        ayarlar=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        int okunsun=ayarlar.getInt("oku", 0);
                        if (okunsun==0){
                            goster(true);
                        }
                        else {
                            goster(false);
                        }
                        yanlis++;
                    }
                    bilgileri_yaz();
                    button_sor.setText("Sor");
                    kontrol=false;
                }
                else if (resultCode==RESULT_CANCELED){
                    Toast.makeText(getApplicationContext(), "Cevaplanmadı", Toast.LENGTH_LONG).show();
                    zamanlayici= new Timer();
                    gorev = new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    textView_sure.setText("Süre: "+String.valueOf(sure));
                                    gecen_sure++;
                                    sure=sure-1;
                                    if (sure==-1){
                                        button_sor.setText("Sor");
                                        kontrol=false;
                                        ayarlar= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        int okunsun=ayarlar.getInt("oku", 0);
                                        if (okunsun==0){
                                            goster(true);
                                        }
                                        else {
                                            goster(false);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // First tick runs immediately, so the display updates right away with the
                    // remaining time.
                    zamanlayici.schedule(gorev,0,1000);
                }
        }
    }

    /**
     * Redraws both result lines from the four counters; it is called at startup, after each
     * question is asked and after each answer.
     */
    public void bilgileri_yaz(){
        textView_sonuclar1.setText("Sorulan: "+String.valueOf(sorulan)+"     Cevaplanan: "+String.valueOf(cevaplanan));
        textView_sonuclar2.setText("Doğru: "+String.valueOf(dogru)+"        Yanlış: "+String.valueOf(yanlis));
    }

    /**
     * Posts the session to the server on a background thread: user name, start and end stamps, the
     * four counters and gecen_sure. It reads "islem" from the first object of the JSON reply and
     * shows a success or failure toast. Any exception is only logged.
     */
    public void verileri_kaydet(){
        Thread t=new Thread(){
            public void run() {
                // Looper is prepared so the toasts can be created from this worker thread;
                // Looper.loop at the end keeps the thread running.
                Looper.prepare();
                HttpClient client = new DefaultHttpClient();
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
                HttpResponse response;
                String html="";
                try{
                    SharedPreferences ayarlar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Read again from preferences at send time and assigned to the kadi field.
                    kadi=ayarlar.getString("kadi", "YOK");
                    HttpPost post=new HttpPost("https://www.quiz-service.example/android/veri_kaydet.php");
                    List<NameValuePair> eklenecekler= new ArrayList<NameValuePair>(2);
                    eklenecekler.add(new BasicNameValuePair("kadi", kadi));
                    eklenecekler.add(new BasicNameValuePair("bas_tarih", bas_tarih));
                    eklenecekler.add(new BasicNameValuePair("bit_tarih", bit_tarih));
                    eklenecekler.add(new BasicNameValuePair("sorulan", String.valueOf(sorulan)));
                    eklenecekler.add(new BasicNameValuePair("cevaplanan", String.valueOf(cevaplanan)));
                    eklenecekler.add(new BasicNameValuePair("dogru", String.valueOf(dogru)));
                    eklenecekler.add(new BasicNameValuePair("yanlis", String.valueOf(yanlis)));
                    // The total tick count from the countdowns is sent under the key "sure".
                    eklenecekler.add(new BasicNameValuePair("sure", String.valueOf(gecen_sure)));
                    post.setEntity(new UrlEncodedFormEntity(eklenecekler, HTTP.UTF_8));
                    response=client.execute(post);
                    if (response!=null){
                        InputStream in = response.getEntity().getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder str = new StringBuilder();
                        String satirlar = null;
                        try {
                            while ((satirlar = reader.readLine()) != null) {
                                str.append(satirlar + "\n");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {

                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        html = str.toString();
                        JSONArray parcala = new JSONArray(html);
                        if ( parcala.length() > 0 ){

                            JSONObject nesne = parcala.getJSONObject(0);

                            // org.json getBoolean accepts either a JSON boolean or the strings
                            // "true" and "false"; any other value throws and ends in the catch
                            // below.
                            boolean islem = nesne.getBoolean("islem");

                            if (!islem){
                                Toast.makeText(getApplicationContext(), "Hata oluştu",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else{
                                Toast.makeText(getApplicationContext(), "Verileriniz kaydedildi",
                                        Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                }
                catch (Exception e){
                    Log.e("Hata", "Hata");
                }
                Looper.loop();
            }
        };
        t.start();
    }
}
