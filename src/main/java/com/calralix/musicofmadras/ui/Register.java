/*
 * Lets a user create an account, optionally as a step before booking an event. onCreate reads up
 * to six event extras from the launching intent, binds the form fields with their validation
 * rules, fetches the Firebase messaging token and shows the connection state. A tap on submit runs
 * submitForm, which posts the form with Volley only when every rule passes. A JSON reply with all
 * six user keys is stored through SessionManager. The user then goes either to Ticket, with the
 * event extras passed on, or to a success dialog leading to HomeActivity. Connectivity changes
 * reuse the same snackbar logic as the first check.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.MyApp;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.Ticket;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.util.HashMap;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, for the submit button only, and as the connectivity listener
 * handed over in onResume.
 */
public class Register extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {


    /*----Declarations..-----*/

    private AwesomeValidation awesomeValidationReg;
    private EditText regName;
    private EditText regEmail;

    private EditText regMob;
    private EditText regPwd, regConpwd, regPinc;
    private Button regSubm;
    private RelativeLayout regiRel;
    /**
     * Rebuilt in each submitForm call from QuickstartPreferences.ACTIVE_URL; nothing else reads
     * it.
     */
    private String registerUrl;
    /**
     * Event details from the launching intent; each is null when its extra is absent. After a
     * successful registration, leveId alone decides whether to go on to Ticket.
     */
    private String leveId, leveArt, leveVen, leveOrg, leveDate, leveTime;
    /**
     * Read once in onCreate and sent with every submission from this screen, so a token that
     * becomes available later is not picked up here.
     */
    private String fcmTokenId;
    private SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the process-wide default handler again, this time built around this activity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_register);

        /*/----ToolBar SetUp---/*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarReg);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Register");
        // Unlike the privacy screen, the up arrow is shown here; its tap is handled in
        // onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this,"fonts/OpenSans-Regular.ttf",true);

        sessionManager = new SessionManager();
        /*----Event Details..-----*/


        Intent intentReg = getIntent();
        leveId = intentReg.getStringExtra("evIds");
        leveArt = intentReg.getStringExtra("evArt");
        leveVen = intentReg.getStringExtra("evVen");
        leveOrg = intentReg.getStringExtra("evOrg");
        leveDate = intentReg.getStringExtra("evDate");
        leveTime = intentReg.getStringExtra("evTime");
        // Joins all six values with " - "; any missing extra prints as the word null.
        Log.d("EventDetials",leveId+" - "+leveArt+" - "+leveVen+" - "+leveOrg+" - "+leveDate+" - "+leveTime);


        // BASIC style reports each failed rule as an error on its own field. All the rules added
        // below are checked together by validate() in submitForm.
        awesomeValidationReg = new AwesomeValidation(ValidationStyle.BASIC);
        Typeface tf = Typeface.createFromAsset(getAssets(), "UnitedSans-Regular.ttf");
        regName = (EditText) findViewById(R.id.reg_name);
        regEmail = (EditText) findViewById(R.id.reg_email);
        regMob = (EditText) findViewById(R.id.reg_mob);
        // The password fields are cast to TextInputEditText, so the layout must use that class for
        // these ids or the cast throws.
        regPwd = (TextInputEditText) findViewById(R.id.reg_pwd);
        regConpwd = (TextInputEditText) findViewById(R.id.reg_conf_pwd);
        regPinc = (EditText) findViewById(R.id.reg_pincode);

        regName.setTypeface(tf);
        regEmail.setTypeface(tf);
        regMob.setTypeface(tf);
        regPwd.setTypeface(tf);
        regConpwd.setTypeface(tf);
        regPinc.setTypeface(tf);



        regSubm = (Button) findViewById(R.id.reg_btn_subm);

        regiRel = (RelativeLayout) findViewById(R.id.regis_rel);

        /*----Validation Conditions....-----*/

        awesomeValidationReg.addValidation(this, R.id.reg_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        // Expects ten digits grouped 3-3-4, with optional brackets round the first three and
        // optional dashes or spaces between groups. For example, (044) 234-5678 and 9876543210
        // both fit.
        awesomeValidationReg.addValidation(this, R.id.reg_mob, "\\(?\\d{3}\\)?-? *\\d{3}-? *-?\\d{4}", R.string.poneerror);
        awesomeValidationReg.addValidation(this, R.id.reg_email, Patterns.EMAIL_ADDRESS, R.string.emailerror);
        // Requires six digits, the first not 0: 600004 passes, while 060004 and 60004 fail.
        awesomeValidationReg.addValidation(this, R.id.reg_pincode, "^[1-9][0-9]{5}$", R.string.pincerror);
        // Only demands at least one non-blank character somewhere, so a lone space fails but " a"
        // passes; there is no length rule.
        awesomeValidationReg.addValidation(this, R.id.reg_pwd, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.pwderror_empty);
        // Compares the confirmation field with reg_pwd instead of matching a pattern, so it fails
        // whenever the two texts differ.
        awesomeValidationReg.addValidation(this, R.id.reg_conf_pwd, R.id.reg_pwd,R.string.err_password_confirmation);

        /*----Firebase Notification....-----*/

        String token = FirebaseInstanceId.getInstance().getToken();
        // This value is only logged. The one kept for the request comes from the second getToken
        // call just below.
        Log.d("Firebase", "token "+token);
        // The token may still be null here; getParams then sends it empty.
        fcmTokenId = FirebaseInstanceId.getInstance().getToken();
        /*----ConnectivityReceiver....-----*/

        checkConnection();


        /*----Button O.C Listenes.....-----*/

        regSubm.setOnClickListener(this);

    }

    /*----Post Register Datas In Server....-----*/
    private void submitForm() {
            // One-element arrays are used because the anonymous listener below can only capture
            // effectively final locals; it writes each parsed value into slot 0. They are created
            // per submission, so values from one attempt never carry into the next.
            final String[] usrid = {null};
            final String[] usrUniqId = {null};
            final String[] userName = {null};
            final String[] userMobile = {null};
            final  String[] userEmail = {null};
            final String[] userPincode = {null};


        // When any rule fails, validate() returns false and no request is built or sent.
        if (awesomeValidationReg.validate()) {
            // A new queue is created and started on every submit that passes validation.
            RequestQueue requestQueue = Volley.newRequestQueue(this);

            // Appends a fixed path to ACTIVE_URL, so that base must end with a slash for the two
            // parts to join into a valid path.
            registerUrl = QuickstartPreferences.ACTIVE_URL + "fileget/register.php";
            // POST request. getParams below supplies the form body, and Volley delivers the reply
            // to one of the two listeners on the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, registerUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.v("response", response);
                              // The replies "0", "2" and "3" are plain status codes. Any other
                              // reply is parsed as JSON; one that does not parse is a failure.
                              if (response.equals("0")) {
                                Toast.makeText(getApplicationContext(), " You have already registered!. ", Toast.LENGTH_SHORT).show();
                            }else if (response.equals("2")){
                                Toast.makeText(getApplicationContext(), " Some Technical !!!Error please register After Some Time", Toast.LENGTH_SHORT).show();
                            }else if (response.equals("3")){
                                  Toast.makeText(getApplicationContext(), " Email id Already exist!!!", Toast.LENGTH_SHORT).show();
                              }else {

                                  // Clears the form before parsing, so even a reply that then
                                  // fails to parse leaves these fields empty. The pincode field is
                                  // not cleared.
                                  regName.setText("");
                                regMob.setText("");
                                regEmail.setText("");
                                regPwd.setText("");
                                regConpwd.setText("");



                            /*    -- Response Sucess or Failur processiong.......--  */
                                    try {
                                        // getString throws JSONException when any of the six keys
                                        // is missing, so a partial object counts as a failure just
                                        // like non-JSON text.
                                        JSONObject jobj = new JSONObject(response);

                                        usrid[0] = jobj.getString("usr_id");
                                        usrUniqId[0] = jobj.getString("usr_uniqid");
                                        userName[0] = jobj.getString("username");
                                        userMobile[0] = jobj.getString("usermobile");
                                        userEmail[0] = jobj.getString("useremail");
                                        userPincode[0] = jobj.getString("userpincode");


                                        System.out.println("Postvalue1 "+usrid[0]+" "+"Postvalue2 "+userName[0]+" "+"Postvalue3 "+userMobile[0]+" "+"Postvalue4 "+userEmail[0]);
                                    } catch (JSONException e) {
                                        Log.d("Login Exception", String.valueOf(e));
                                        Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                                        // Returns before anything is saved or any screen opens.
                                        return;
                                    }

                                /*-- SharedPreferance Setup--*/

                                sessionManager.setPreferences(Register.this, "usrId", usrid[0]);
                                // Reached only after all six keys parsed, so SessionManager never
                                // receives a partial set from one reply.
                                sessionManager.setPreferences(Register.this, "usrUniqId", usrUniqId[0]);
                                sessionManager.setPreferences(Register.this, "userName", userName[0]);
                                sessionManager.setPreferences(Register.this, "userMobile", userMobile[0]);
                                sessionManager.setPreferences(Register.this, "userEmail", userEmail[0]);
                                sessionManager.setPreferences(Register.this, "userPincode", userPincode[0]);


                                // An event id means registration was reached from a booking: all
                                // six event extras are passed on to Ticket. Register is not
                                // finished here, so it stays on the back stack.
                                if (leveId != null ) {
                                    Intent intent = new Intent(Register.this,Ticket.class);
                                    intent.putExtra("evIds", leveId);
                                    intent.putExtra("evArt", leveArt);
                                    intent.putExtra("evVen", leveVen);
                                    intent.putExtra("evOrg", leveOrg);
                                    intent.putExtra("evDate", leveDate);
                                    intent.putExtra("evTime", leveTime);
                                    startActivity(intent);
                                } else {
                   /* -- Show Register Complete Dialog.......--  */
                                    showCustomDialogRegister();

                                }
                            }
                        }


                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures and error statuses get the same message; the
                            // VolleyError detail is not shown.
                            Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {


                    // Volley calls this when it builds the request body, so the field values are
                    // read then rather than at click time.
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the name is trimmed; the other fields are sent as typed.
                    params.put("regName", regName.getText().toString().trim());
                    params.put("regMobi", regMob.getText().toString());
                    params.put("regEmail", regEmail.getText().toString());
                    params.put("regPinc", regPinc.getText().toString());
                    params.put("regpwd", regPwd.getText().toString());
                    params.put("regConPwd", regConpwd.getText().toString());
                    params.put("fcmToken", fcmTokenId == null ? "" : fcmTokenId);
                    params.put("device","Android");

                    return params;
                }

            };
            // Queued asynchronously: submitForm returns at once, and the reply arrives later in
            // one of the listeners.
            requestQueue.add(stringRequest);
        }

    }

    @Override
    public void onClick(View v) {
        // An identity check against the submit button; clicks from any other view are ignored.
        if (v == regSubm) {
            submitForm();

        }

    }
    /*----Check Connection....-----*/

    // Method to manually check connection status
    private void checkConnection() {
        // Reads the current state once. Later changes arrive through onNetworkConnectionChanged.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }
    /*----ShowSnakBar Connected not Connected....-----*/
    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // Coming back online clears any untouchable flag left on the window.
        if (isConnected) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // A short notice on the root layout regiRel, with the transp colour as its background.
            Snackbar snackbar = Snackbar
                    .make(regiRel, "Connecting.....", Snackbar.LENGTH_SHORT);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transp));
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        } else {
            // Stays up until dismissed or replaced. RETRY opens the Wi-Fi settings screen and does
            // not resend anything.
            Snackbar snackbar = Snackbar
                    .make(regiRel, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                        }
                    });


            // Keeps the default background and only turns the message yellow.
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    // Register this activity for connectivity changes
    @Override
    public void onResume() {
        super.onResume();

        // Hands this activity to MyApp as the connectivity listener each time it comes to the
        // front.
        MyApp.getInstance().setConnectivityListener(this);
    }

    /* Method which calls when internet connection changes*/
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Same display logic as the first check made in onCreate.
        showSnack(isConnected);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow only finishes this activity; it does not start a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }


    /* -- Show Register Complete Dialog.......--  */
    private void showCustomDialogRegister() {
        // The content root is passed as parent only so the inflated layout gets proper layout
        // params; false keeps it from being attached there.
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_register, viewGroup, false);
        TextView textView = (TextView)dialogView.findViewById(R.id.my_reg_dialog);
        // Replaces whatever text the layout gives this view.
        textView.setText("SuccessFully Registered");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        Button btnOK = (Button)dialogView.findViewById(R.id.buttonOk);

        // OK opens HomeActivity and finishes Register, so Register is not left on the back stack.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Register.this, HomeActivity.class));
                finish();

            }
        });

        // AlertDialog is cancelable by default, so dismissing it without OK leaves the user on the
        // emptied form.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}
