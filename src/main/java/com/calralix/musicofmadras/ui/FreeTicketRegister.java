/*
 * Collects a name, phone number, email and pincode for a free ticket to the event whose name
 * arrives in the intent. onCreate binds the fields and registers one pattern per field with
 * AwesomeValidation, and Submit runs submitForm, which sends nothing unless every pattern passes.
 * The POST body is built in getParams from the event name and the four fields as typed. A success
 * clears the form and opens a dialog whose OK button starts HomeActivity and closes this screen.
 * Other replies and network errors only show a toast.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Free ticket registration for the event named by the "evName" extra: the personal fields of the
 * contest form, checked the same way, posted to contest_register.php; the reply is read as
 * Contest reads it.
 */
public class FreeTicketRegister extends AppCompatActivity implements View.OnClickListener {
    private AwesomeValidation awesomeValidation;
    private EditText frtkUsrname, frtkPoneNum, frtkEmail, frtkpinC;
    private Button frtkSubmit;
    /**
     * Event name from the intent, used for the title text and sent again as ct_name; it is null
     * when the extra is absent.
     */
    private String eveNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_free_ticket_register);
        eveNames = getIntent().getStringExtra("evName");
        Toolbar mToolbar = findViewById(R.id.toolbarFreeTicket);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Free Ticket");
        ab.setDisplayHomeAsUpEnabled(true);
        TextView eveName = findViewById(R.id.frtk_eve_name);
        eveName.setText(eveNames);
        frtkUsrname = findViewById(R.id.frtk_cus_name);
        frtkPoneNum = findViewById(R.id.frtk_cus_pone);
        frtkEmail = findViewById(R.id.frtk_cus_email);
        frtkpinC = findViewById(R.id.frtk_cus_pincode);
        frtkSubmit = findViewById(R.id.btnFrtkSubmit);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Letters and spaces with at most one dot. "R. Kumar" passes, "R.K." fails at the second
        // dot, and an empty field fails because the first group needs at least one character.
        awesomeValidation.addValidation(this, R.id.frtk_cus_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(this, R.id.frtk_cus_email, android.util.Patterns.EMAIL_ADDRESS, R.string.emailerror);
        // Ten digits starting with 7, 8 or 9: "9876543210" passes, while "6876543210" and
        // "+919876543210" fail.
        awesomeValidation.addValidation(this, R.id.frtk_cus_pone, "^[789]\\d{9}$", R.string.poneerror);
        // Six digits not starting with 0: "600004" passes, "060004" fails.
        awesomeValidation.addValidation(this, R.id.frtk_cus_pincode, "^[1-9][0-9]{5}$", R.string.pincerror);
        frtkSubmit.setOnClickListener(this);
    }

    private void submitForm() {
        // False when any of the four patterns fails; AwesomeValidation then marks the failing
        // fields and no request goes out.
        if (awesomeValidation.validate()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    QuickstartPreferences.ACTIVE_URL + "fileget/contest_register.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("0"))
                        Toast.makeText(getApplicationContext(), " You have already registered!. ", Toast.LENGTH_SHORT).show();
                    else if (response.equals("2"))
                        Toast.makeText(getApplicationContext(), " Some Technical !!!Error please register After Some Time", Toast.LENGTH_SHORT).show();
                    else {
                        // Emptied before the dialog shows, so a second Submit on the cleared form
                        // fails the name pattern until the fields are filled again.
                        frtkUsrname.setText("");
                        frtkPoneNum.setText("");
                        frtkEmail.setText("");
                        frtkpinC.setText("");
                        showCustomDialogFreeTicket();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("ct_name", eveNames);
                    // Values go as typed, without trimming, and are read only when Volley builds
                    // the body.
                    params.put("contest_name", frtkUsrname.getText().toString());
                    params.put("ctusrPhno", frtkPoneNum.getText().toString());
                    params.put("ctusrEmail", frtkEmail.getText().toString());
                    params.put("ctusrPinc", frtkpinC.getText().toString());
                    return params;
                }
            };
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }

    @Override
    public void onClick(View v) {
        // Identity check against the one button this listener is attached to.
        if (v == frtkSubmit) {
            submitForm();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCustomDialogFreeTicket() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflated against the content view only to get layout parameters; attachToRoot is false
        // because the dialog, not the activity, holds the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_register, viewGroup, false);
        TextView myDia = dialogView.findViewById(R.id.my_reg_dialog);
        myDia.setText("SuccessFully Registered Your Free Ticket");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK starts HomeActivity and then finishes this screen. The dialog is left
                // cancelable, so Back only dismisses it and leaves the cleared form on screen.
                startActivity(new Intent(FreeTicketRegister.this, HomeActivity.class));
                finish();
            }
        });
        builder.create().show();
    }
}
