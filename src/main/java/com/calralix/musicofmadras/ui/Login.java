/*
 * Shows the login form, checks that the user field holds an email address and the password is not
 * blank, then posts both fields and the Firebase messaging token to the server's login script. A
 * reply of "0" or "2" only shows a toast. Any other reply is read as a JSON user record whose six
 * fields are saved through SessionManager. With event details in the starting Intent the user goes
 * on to Ticket, otherwise a success dialog leads to HomeActivity. A connectivity Snackbar is shown
 * at start and again whenever MyApp reports a change to this activity, which registers itself in
 * onResume.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
 * Handles the submit button through its own onClick and receives network changes as a
 * ConnectivityReceiver listener.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
  private EditText logUsr;
  private TextInputEditText logPwd;
  private Button logSubm;
  private TextView registers,forgetPwd;
  private RelativeLayout loginRel;
  private AwesomeValidation awesomeValidationLog;
  private SessionManager sessionManager;
  /**
   * The six leve* values are copied from the starting Intent; leveId being null marks a plain
   * login with no event, and that choice decides where both the register link and a successful
   * login lead.
   */
  private String loginUrl,leveId,leveArt,leveVen,leveOrg,leveDate,leveTime,eveNames;
  /**
   * Read once in onCreate and may be null; getParams sends an empty string in that case.
   */
  private String fcmTokenId;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
    // MyExceptionHandler from now on.
    Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
    setContentView(R.layout.activity_login);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarlogin);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setTitle("Login");
    // The Up arrow shown here is handled in onOptionsItemSelected, which simply finishes this
    // screen.
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    new Calligrapher(this).setFont(this, "fonts/OpenSans-Regular.ttf", true);
    sessionManager = new SessionManager();
    Intent evIntent    = getIntent();
    // getStringExtra returns null for any extra the caller did not put, so a login opened without
    // an event leaves all six fields null.
    leveId    = evIntent.getStringExtra("evIds");
    leveArt   = evIntent.getStringExtra("evArt");
    leveVen   = evIntent.getStringExtra("evVen");
    leveOrg   = evIntent.getStringExtra("evOrg");
    leveDate  = evIntent.getStringExtra("evDate");
    leveTime  = evIntent.getStringExtra("evTime");
    Log.d("EventDetials",leveId+" - "+leveArt+" - "+leveVen + " - "+leveOrg+" - "+leveDate+" - "+leveTime);

    // BASIC style reports failures by setting an error on the offending field.
    awesomeValidationLog = new AwesomeValidation(ValidationStyle.BASIC);

    logUsr              = (TextInputEditText) findViewById(R.id.log_usr);
    logPwd              = (TextInputEditText) findViewById(R.id.log_pwd);
    registers           = (TextView) findViewById(R.id.register_link);
    forgetPwd           = (TextView) findViewById(R.id.forgot_link);
    registers.setPaintFlags(registers.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    forgetPwd.setPaintFlags(forgetPwd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    Typeface font = Typeface.createFromAsset(getAssets(), "UnitedSans-Regular.ttf");
    logUsr.setTypeface(font);
    logPwd.setTypeface(font);

    logSubm             = (Button) findViewById(R.id.log_btn_subm);
    loginRel            = (RelativeLayout) findViewById(R.id.login_rel);

    awesomeValidationLog.addValidation(this, R.id.log_usr, android.util.Patterns.EMAIL_ADDRESS, R.string.emailerror);
    // The pattern needs some line to start with optional whitespace followed by at least one
    // non-space character, so "   " fails while " a" passes; only blank input is rejected.
    awesomeValidationLog.addValidation(this, R.id.log_pwd, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.pwderror_empty);


    // Fetched once here; a token that changes later is not picked up by this screen.
    fcmTokenId = FirebaseInstanceId.getInstance().getToken();
    // Shows the current connection state once; later changes arrive through
    // onNetworkConnectionChanged.
    checkConnection();
    logSubm.setOnClickListener(this);
    //Register Link Click
    registers.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With an event, Register receives the same six extras and Login stays on the back stack;
        // without one, Login is finished after starting Register.
        if(leveId != null){
          Intent regiIntent = new Intent(Login.this, Register.class);

          regiIntent.putExtra("evIds", leveId);
          regiIntent.putExtra("evArt", leveArt);
          regiIntent.putExtra("evVen", leveVen);
          regiIntent.putExtra("evOrg", leveOrg);
          regiIntent.putExtra("evDate", leveDate);
          regiIntent.putExtra("evTime", leveTime);
          startActivity(regiIntent);
        }else {
          startActivity(new Intent(Login.this,Register.class));
          finish();
        }
      }
    });
   //Forgot link Click
    forgetPwd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Login is finished, so returning from ForgotPassword does not land back here.
        startActivity(new Intent(Login.this,ForgotPassword.class));
        finish();
      }
    });


  }

  /**
   * Runs only from the submit button; nothing is sent unless every validation passes.
   */
  private void submitForm() {
    // One-element arrays let the anonymous response listener assign values, since captured locals
    // must be effectively final.
    final String[] usrid = {null};
    final String[] usrUniqId = {null};
    final String[] userName = {null};
    final String[] userMobile = {null};
    final String[] userEmail = {null};
    final String[] userPincode = {null};

    if(awesomeValidationLog.validate()) {

      // A new Volley queue is created on every submit.
      RequestQueue requestQueue = Volley.newRequestQueue(this);
      loginUrl = QuickstartPreferences.ACTIVE_URL + "fileget/login.php";
      StringRequest stringRequest = new  StringRequest(Request.Method.POST, loginUrl,
          new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


              Log.v("response Login", response);
              // The server signals failures with bare strings: "0" for bad credentials, "2" for a
              // server-side problem; anything else is treated as success data.
              if(response.equals("0")){
                Toast.makeText(getApplicationContext(), " Wrong Credentials ...Kindly check ", Toast.LENGTH_SHORT).show();
              } else if(response.equals("2")) {
                Toast.makeText(getApplicationContext(), " Some Technical !!!Error please register After Some Time", Toast.LENGTH_SHORT).show();
              } else {
                // Both fields are cleared before parsing, so they are emptied even when the JSON
                // turns out to be unreadable.
                logUsr.setText("");
                logPwd.setText("");

                try {
                  // getString throws JSONException if any of the six keys is missing, which lands
                  // in the catch below.
                  JSONObject jsonObject = new JSONObject(response);
                  usrid[0] = jsonObject.getString("usr_id");
                  usrUniqId[0] = jsonObject.getString("usr_uniqid");
                  userName[0] = jsonObject.getString("username");
                  userMobile[0] = jsonObject.getString("usermobile");


                  userEmail[0] = jsonObject.getString("useremail");
                  userPincode[0] = jsonObject.getString("userpincode");
                  System.out.println("Postvalue1 " + usrid[0] + " Postvalue2 " + userName[0]
                      + " Postvalue3 " + userMobile[0] + " Postvalue4 " + userEmail[0]);
                } catch (JSONException e) {
                  Log.d("Login Exception",String.valueOf(e));
                  Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
                  // Returning here skips the session writes, so a half-parsed record is never
                  // stored.
                  return;
                }
                // The values are stored only after all six keys were read; these preference keys
                // are what other screens read back, e.g. MyProduct reads "usrId".
                sessionManager.setPreferences(Login.this, "usrId", usrid[0]);
                sessionManager.setPreferences(Login.this, "usrUniqId", usrUniqId[0]);
                sessionManager.setPreferences(Login.this, "userName", userName[0]);
                sessionManager.setPreferences(Login.this, "userMobile", userMobile[0]);
                sessionManager.setPreferences(Login.this, "userEmail", userEmail[0]);
                sessionManager.setPreferences(Login.this, "userPincode", userPincode[0]);
                // With an event the user goes straight to Ticket carrying the event extras, and
                // Login is not finished.
                if(leveId != null){
                  Intent ticketIntent = new Intent(Login.this, Ticket.class);
                  ticketIntent.putExtra("evIds", leveId);
                  ticketIntent.putExtra("evArt", leveArt);
                  ticketIntent.putExtra("evVen", leveVen);
                  ticketIntent.putExtra("evOrg", leveOrg);
                  ticketIntent.putExtra("evDate", leveDate);
                  ticketIntent.putExtra("evTime", leveTime);
                  startActivity(ticketIntent);
                }else {
                  // Without an event the success dialog is shown; its OK button moves on to
                  // HomeActivity.
                  Login.this.showCustomDialogLogin();
                }


              }

            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
          Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();
        }
      }) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("logUsr", logUsr.getText().toString());
          params.put("logPwd", logPwd.getText().toString());
          params.put("fcmToken", fcmTokenId == null ? "" : fcmTokenId);
          return params;
        }
      };
      requestQueue.add(stringRequest);
    }
  }

  @Override
  public void onClick(View view) {
    // Only the submit button is registered with this listener, so other views never reach
    // submitForm.
    if (view == logSubm) {
      submitForm();
    }
  }
  private void checkConnection() {
    // The boolean chooses which of the two Snackbars showSnack builds.
    boolean isConnected = ConnectivityReceiver.isConnected();
    showSnack(isConnected);
  }

  // Showing the status in Snackbar
  private void showSnack(boolean isConnected) {
    String message;
    if (isConnected) {
      // Clearing FLAG_NOT_TOUCHABLE lets the window accept touches while online.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      message = "Connecting.....";
      Snackbar snackbar = Snackbar.make(loginRel, message, Snackbar.LENGTH_SHORT);
      View sbView = snackbar.getView();
      sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transp));
      TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
      textView.setTextColor(Color.WHITE);
      snackbar.show();
    } else {
      // The offline bar stays until dismissed; RETRY only opens Wi-Fi settings and does not
      // re-check the connection itself.
      message = "Sorry! No Internet Connection";
      Snackbar snackbar = Snackbar
          .make(loginRel, message, Snackbar.LENGTH_INDEFINITE)
          .setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
          });
      View sbView = snackbar.getView();
      TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
      textView.setTextColor(Color.YELLOW);
      snackbar.show();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // register connection status listener
    MyApp.getInstance().setConnectivityListener(this);
  }

  @Override
  public void onNetworkConnectionChanged(boolean isConnected) {
    showSnack(isConnected);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The Up arrow finishes this activity, returning to whatever started it.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  //Login success dialog box
  private void showCustomDialogLogin() {
    // The content view is passed only so the dialog layout gets proper layout params; attachToRoot
    // is false, so it is not added to the screen.
    ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);

    //then we will inflate the custom alert dialog xml that we created
    View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_register, viewGroup, false);
    TextView v = (TextView) dialogView.findViewById(R.id.my_reg_dialog);
    v.setText("SuccessFully Logged in");
    //Now we need an AlertDialog.Builder object
    AlertDialog.Builder builder = new AlertDialog.Builder(this);


    //setting the view of the builder to our custom view that we already inflated
    builder.setView(dialogView);

    //finally creating the alert dialog and displaying it
    AlertDialog alertDialog = builder.create();

    Button okButton = (Button) dialogView.findViewById(R.id.buttonOk);
    // OK opens HomeActivity and finishes Login, so Back from home does not return to the login
    // form.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(Login.this, HomeActivity.class));
        finish();
      }
    });
    alertDialog.show();
  }


}
