/*
 * Edits the account in one round trip. onCreate fills the form from the stored profile, Save posts
 * it, and a reply carrying the account overwrites the stored profile and closes the screen. The
 * form and reply keys differ from the preference keys, so the mapping in onResponse is where they
 * meet. Errors from the server or the network only show a toast and leave the form as it was.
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
import com.calralix.musicofmadras.network.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's name, mobile and pincode in a form; Save posts them with the stored usrId, and the
 * server answers as login does: "0", "2" or the account, which is stored as Login stores it.
 */
public class EditAccount extends AppCompatActivity {

    /**
     * These are the form fields. getParams reads them when Volley builds the request body, after
     * Save is pressed.
     */
    private EditText editName, editMobile, editPincode;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_edit_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEditAcc);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Account");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();
        editName = (EditText) findViewById(R.id.edit_name);
        editMobile = (EditText) findViewById(R.id.edit_mob);
        editPincode = (EditText) findViewById(R.id.edit_pincode);
        // The form is prefilled from the same preference keys onResponse writes, so after a save
        // it reopens with the server's values.
        editName.setText(sessionManager.getPreferences(this, "userName"));
        editMobile.setText(sessionManager.getPreferences(this, "userMobile"));
        editPincode.setText(sessionManager.getPreferences(this, "userPincode"));

        ((Button) findViewById(R.id.edit_btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is checked on the phone before posting; whatever is typed is sent.
                saveAccount();
            }
        });
    }

    private void saveAccount() {
        // The request always goes to the season's base ACTIVE_URL, whichever applocType is stored.
        StringRequest request = new StringRequest(Request.Method.POST, QuickstartPreferences.ACTIVE_URL + "fileget/edit_account.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("response EditAccount", response);
                        // Only exact matches count: "0" and "2" are the two error replies, and any
                        // other text is taken as the account's JSON.
                        if (response.equals("0")) {
                            Toast.makeText(getApplicationContext(), " Account not found ...Kindly login again", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("2")) {
                            Toast.makeText(getApplicationContext(), " Some Technical !!!Error please try After Some Time", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject json = new JSONObject(response);
                                // All six keys are required. If one is missing, getString throws,
                                // the keys written before it stay stored, no toast shows, and the
                                // screen stays open.
                                sessionManager.setPreferences(EditAccount.this, "usrId", json.getString("usr_id"));
                                sessionManager.setPreferences(EditAccount.this, "usrUniqId", json.getString("usr_uniqid"));
                                sessionManager.setPreferences(EditAccount.this, "userName", json.getString("username"));
                                sessionManager.setPreferences(EditAccount.this, "userMobile", json.getString("usermobile"));
                                sessionManager.setPreferences(EditAccount.this, "userEmail", json.getString("useremail"));
                                sessionManager.setPreferences(EditAccount.this, "userPincode", json.getString("userpincode"));
                                Toast.makeText(getApplicationContext(), " Account updated", Toast.LENGTH_SHORT).show();
                                // Closes only after every key is stored, returning to the screen
                                // that opened this one.
                                finish();
                            } catch (JSONException e) {
                                Log.d("EditAccount Exception", String.valueOf(e));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and error statuses land here, and the form keeps what was typed.
                Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params are sent as a form-encoded POST body. The name is trimmed, while the
                // mobile and pincode are sent as typed.
                Map<String, String> params = new HashMap<String, String>();
                // usrId identifies the account and comes from preferences, not from the form.
                params.put("usrId", sessionManager.getPreferences(EditAccount.this, "usrId"));
                params.put("editName", editName.getText().toString().trim());
                params.put("editMobi", editMobile.getText().toString());
                params.put("editPinc", editPincode.getText().toString());
                return params;
            }
        };
        // A new request queue is created for each save.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
