/*
 * Asks for an email and requests a password reset for it. The Send button calls sendReset, which
 * queues a Volley POST to fileget/forgot_password.php under QuickstartPreferences.ACTIVE_URL.
 * Volley calls getParams when it builds the body, so the field is read and trimmed then, not at
 * the press. The reply is matched against the two codes and shown as a toast, and only the success
 * branch closes the screen. A network or HTTP failure leaves the screen open for another try, and
 * the toolbar's up arrow also closes it.
 */
package com.calralix.musicofmadras.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * An email field; Send posts it for a password reset. The server answers "0" for an email it does
 * not know, "2" on its own error, anything else once the reset mail is on its way.
 */
public class ForgotPassword extends AppCompatActivity {

    private EditText forgotEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that a crash while the layout inflates already reaches
        // MyExceptionHandler; it replaces the default handler for every thread of the process, not
        // just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarForgot);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Forgot Password");
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        forgotEmail = (EditText) findViewById(R.id.forgot_email);
        ((Button) findViewById(R.id.forgot_btn_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReset();
            }
        });
    }

    private void sendReset() {
        StringRequest request = new StringRequest(Request.Method.POST, QuickstartPreferences.ACTIVE_URL + "fileget/forgot_password.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response Forgot", response);
                        // Matching is exact, so any reply that is neither code, an empty body
                        // included, takes the last branch.
                        if (response.equals("0")) {
                            Toast.makeText(getApplicationContext(), " No account with this email ...Kindly check", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("2")) {
                            Toast.makeText(getApplicationContext(), " Some Technical !!!Error please try After Some Time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), " A new password has been sent to your email", Toast.LENGTH_SHORT).show();
                            // Only here does the screen close; after the other toasts the typed
                            // email stays for a retry.
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("forgotEmail", forgotEmail.getText().toString().trim());
                return params;
            }
        };
        // A new request queue is made on each press, so every press sends its own request.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
