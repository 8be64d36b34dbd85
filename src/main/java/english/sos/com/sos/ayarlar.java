/*
 * Settings screen that mirrors ten values in the default SharedPreferences: four time flags and
 * three question-type flags as 0/1 ints, a duration in seconds, and two yes/no choices stored as
 * spinner positions. onCreate binds the views through init, fills both spinners from one two-item
 * adapter, and loads stored values with ayar_yukle before attaching any listener, so the
 * setChecked calls made while loading do not trigger saves. After that, checkbox changes, spinner
 * selections, the duration field losing focus and the back key all call kaydet, which writes the
 * settings in one commit.
 */
package english.sos.com.sos;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class ayarlar extends AppCompatActivity {
    /**
     * checkBox1 to checkBox4 map to keys sutun1 to sutun4, and checkBox5 to checkBox7 map to
     * olumlu, olumsuz and soru; each group is saved only while at least one of its boxes is
     * checked.
     */
    CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5,checkBox6,checkBox7;
    EditText editText_sure;
    private Spinner spinner_cevap;
    private Spinner spinner_oku;
    private ArrayAdapter<String> aa;
    /**
     * Index 0 is EVET and 1 is HAYIR; since ArrayAdapter item ids equal positions, the stored
     * paylas and oku values are these indexes.
     */
    String[] cevaplar = { "EVET", "HAYIR"};
    /**
     * True until spinner_cevap's listener first runs; that first call only clears the flag, so the
     * restored selection does not open the confirmation dialog.
     */
    boolean ilk=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ayarlar);
        init();

        // One adapter serves both spinners, so both offer the same two answers in the same order.
        aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cevaplar);

        aa.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        spinner_cevap.setAdapter(aa);
        spinner_cevap.setBackgroundColor(Color.WHITE);

        spinner_oku.setAdapter(aa);
        spinner_oku.setBackgroundColor(Color.WHITE);

        ayar_yukle();//program açılırken ayarları yükler
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();//seçilen ya da seçimi kaldırılan değerleri hafızaya atar
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        checkBox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        checkBox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                kaydet();
            }
        });
        editText_sure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(!b) {
                    // A non-empty value is saved when the field loses focus; an empty field keeps
                    // the stored duration as it was and shows a warning instead.
                    if(!editText_sure.getText().toString().matches(""))
                        kaydet();
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Bir saniye değeri girmelisiniz",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        spinner_cevap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    if(ilk)
                    {
                        ilk=false;
                    }
                    else
                    {
                        // Choosing EVET (id 0) needs confirmation and the dialog cannot be
                        // dismissed without a button: Evet saves it, while Hayır moves the spinner
                        // back to HAYIR and saves that, so declining ends with paylas = 1.
                        if (spinner_cevap.getSelectedItemId() == 0) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ayarlar.this);
                            alertDialogBuilder.setTitle("Emin misiniz?");
                            alertDialogBuilder
                                    .setMessage("Program kulanma verileriniz tarafımıza iletilecektir")
                                    .setCancelable(false)
                                    .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            kaydet();
                                        }
                                    })
                                    .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Changing the selection can call this listener again
                                            // with HAYIR, which takes the else branch and just
                                            // saves once more.
                                            spinner_cevap.setSelection(1);
                                            kaydet();
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                        // "HAYIR" needs no confirmation and is stored at once.
                        else {
                            kaydet();
                        }

                    }
                }
                catch (Exception e)
                {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_oku.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // There is no confirmation for this spinner; every selection it reports is written
                // straight away.
                kaydet();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must run after setContentView, because findViewById looks these views up in the inflated
     * layout and the other methods use the fields without null checks.
     */
    public void init()
    {
        checkBox1=(CheckBox)findViewById(R.id.checkBox1);
        checkBox2=(CheckBox)findViewById(R.id.checkBox2);
        checkBox3=(CheckBox)findViewById(R.id.checkBox3);
        checkBox4=(CheckBox)findViewById(R.id.checkBox4);
        checkBox5=(CheckBox)findViewById(R.id.checkBox5);
        checkBox6=(CheckBox)findViewById(R.id.checkBox6);
        checkBox7=(CheckBox)findViewById(R.id.checkBox7);
        editText_sure=(EditText)findViewById(R.id.editText_sure);
        spinner_cevap=(Spinner)findViewById(R.id.spinner_cevap);
        spinner_oku=(Spinner)findViewById(R.id.spinner_oku);

    }

    /**
     * Each checkbox group is checked on its own. With checkBox1 to checkBox4 all unchecked, a
     * toast is shown and sutun1 to sutun4 keep their previous stored values, but the question-type
     * flags, duration and spinner choices are still written. For example, unchecking the last time
     * box while only checkBox5 and checkBox6 are checked leaves the sutun keys untouched but
     * stores olumlu=1, olumsuz=1, soru=0.
     */
    public void kaydet()
    {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        if(checkBox1.isChecked()==false&&checkBox2.isChecked()==false&&checkBox3.isChecked()==false&&checkBox4.isChecked()==false)
        {
            Toast.makeText(this,"En az bir zaman seçmelisiniz",Toast.LENGTH_SHORT).show();

        }
        else {
            if (checkBox1.isChecked() == true)
                edit.putInt("sutun1", 1);
            else
                edit.putInt("sutun1", 0);
            if (checkBox2.isChecked() == true)
                edit.putInt("sutun2", 1);
            else
                edit.putInt("sutun2", 0);
            if (checkBox3.isChecked() == true)
                edit.putInt("sutun3", 1);
            else
                edit.putInt("sutun3", 0);
            if (checkBox4.isChecked() == true)
                edit.putInt("sutun4", 1);
            else
                edit.putInt("sutun4", 0);
        }
        if(checkBox5.isChecked()==false&&checkBox6.isChecked()==false&&checkBox7.isChecked()==false)
        {
            Toast.makeText(this,"En az bir soru türü seçmelisiniz",Toast.LENGTH_SHORT).show();

        }
        else {
            if (checkBox5.isChecked() == true)
                edit.putInt("olumlu", 1);
            else
                edit.putInt("olumlu", 0);
            if (checkBox6.isChecked() == true)
                edit.putInt("olumsuz", 1);
            else
                edit.putInt("olumsuz", 0);
            if (checkBox7.isChecked() == true)
                edit.putInt("soru", 1);
            else
                edit.putInt("soru", 0);
        }

        // an empty duration field is left unsaved instead of failing to parse
        if(!editText_sure.getText().toString().matches(""))
            edit.putInt("sure", Integer.valueOf (String.valueOf(editText_sure.getText())));
        // getSelectedItemId returns a long, which is turned into an int through its string form,
        // giving 0 for EVET and 1 for HAYIR.
        edit.putInt("paylas",Integer.valueOf( String.valueOf(spinner_cevap.getSelectedItemId())));
        edit.putInt("oku",Integer.valueOf( String.valueOf(spinner_oku.getSelectedItemId())));

        // commit writes synchronously, so the values are stored before finish() in onKeyDown
        // closes the screen.
        edit.commit();
    }

    /**
     * Keys that were never saved fall back to defaults: all seven flags on, duration 9, and both
     * spinners at position 0 (EVET). A flag is shown checked only when its stored value is exactly
     * 1.
     */
    public void ayar_yukle()
    {
        SharedPreferences prefs  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int sutun1 = prefs.getInt("sutun1", 1);
        int sutun2 = prefs.getInt("sutun2", 1);
        int sutun3 = prefs.getInt("sutun3", 1);
        int sutun4 = prefs.getInt("sutun4", 1);
        int olumlu = prefs.getInt("olumlu", 1);
        int olumsuz = prefs.getInt("olumsuz", 1);
        int soru = prefs.getInt("soru", 1);
        int sure = prefs.getInt("sure", 9);
        int paylas = prefs.getInt("paylas", 0);
        int oku = prefs.getInt("oku", 0);
        if(sutun1==1)
            checkBox1.setChecked(true);
        else
            checkBox1.setChecked(false);
        if(sutun2==1)
            checkBox2.setChecked(true);
        else
            checkBox2.setChecked(false);
        if(sutun3==1)
            checkBox3.setChecked(true);
        else
            checkBox3.setChecked(false);
        if(sutun4==1)
            checkBox4.setChecked(true);
        else
            checkBox4.setChecked(false);
        if(olumlu==1)
            checkBox5.setChecked(true);
        else
            checkBox5.setChecked(false);
        if(olumsuz==1)
            checkBox6.setChecked(true);
        else
            checkBox6.setChecked(false);
        if(soru==1)
            checkBox7.setChecked(true);
        else
            checkBox7.setChecked(false);
        // The duration is shown as text, so a stored 9 appears as "9" and is parsed back into an
        // int by kaydet.
        editText_sure.setText( String.valueOf(sure));
        // Stored positions are indexes into cevaplar, so 0 selects EVET and 1 selects HAYIR.
        spinner_cevap.setSelection(paylas);
        spinner_oku.setSelection(oku);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the screen only when the duration field has text, and then everything is
        // saved before finish. Otherwise a warning is shown and the screen stays. In both cases
        // true is returned, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(!editText_sure.getText().toString().matches(""))
            {
                kaydet();
                finish();


            }
            else
            {
                Toast.makeText(getApplicationContext(),"Bir saniye değeri girmelisiniz",Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
