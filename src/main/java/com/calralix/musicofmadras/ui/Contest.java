/*
 * The activity is started with "cont_id", "cont_name" and "cont_img" extras: the id goes to the
 * server, the name pre-fills the contest-name field, and the image name picks the header picture.
 * Six inputs are registered with AwesomeValidation in onCreate, and submitForm posts them only if
 * every rule passes. The server's plain-text reply decides whether the form is cleared and the
 * success dialog shown, or a toast explains the refusal. Connectivity is shown once at start and
 * then on each change reported through the MyApp listener set in onResume.
 */
package com.calralix.musicofmadras.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.Glide;
import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.MyApp;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Contest entry form: validates the fields, posts them to the server and shows a success dialog.
 * It listens for connectivity changes and shows a notice while offline.
 */
public class Contest extends AppCompatActivity implements View.OnClickListener ,ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Parent view that both connectivity snackbars are attached to.
     */
    private RelativeLayout cntstRel;
    private AwesomeValidation awesomeValidation;
    private EditText cntstUsrname,cntstPoneNum,cntstEmail,cntstpinC,cntstName,cntstAnswer;
    private Button cntstSubmit;
    private static String TAG = "Contest.this";
    private  ImageView conImgview;
    /**
     * Image file name from the intent, appended to NOTIFICATION_PATH to form the URL; null selects
     * the bundled drawable.
     */
    private  String conImg;
    private  String conId,eveNames,contestUrl;
    private  String conName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest);
        // Routes any crash on this screen to MyExceptionHandler, which relaunches HomeActivity.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        Intent intent = getIntent();
        // Sent unchanged as "ctcontId"; it stays null if the extra is absent.
        conId = intent.getStringExtra("cont_id");
        conName= intent.getStringExtra("cont_name");
        conImg = intent.getStringExtra("cont_img");
        Toolbar mToolbar = (Toolbar) (findViewById(R.id.toolbarContest));
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar() is non-null here because the toolbar was installed on the line
        // above.
        ab.setTitle("Submit Your Answer");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        Calligrapher calligrapher =new Calligrapher(this);
        calligrapher.setFont(this,"fonts/OpenSans-Regular.ttf",true);
        //Initializing the AwesomeValidation object
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        Typeface myLightFont = Typeface.createFromAsset(getAssets(), "UnitedSans-Regular.ttf");

        cntstUsrname = findViewById(R.id.cntst_cus_name);

        cntstPoneNum = findViewById(R.id.cntst_cus_pone);
        cntstEmail = findViewById(R.id.cntst_cus_email);
        cntstpinC= findViewById(R.id.cntst_cus_pincode);
        cntstName = findViewById(R.id.cntst_name);
        cntstAnswer = findViewById(R.id.cntst_answer);
        conImgview = findViewById(R.id.imgloCntst);


        cntstUsrname.setTypeface(myLightFont);
        cntstEmail.setTypeface(myLightFont);
        cntstPoneNum.setTypeface(myLightFont);
        cntstpinC.setTypeface(myLightFont);
        cntstName.setTypeface(myLightFont);
        cntstAnswer.setTypeface(myLightFont);

        // Pre-filled but still editable; whatever is in the field when submitting is validated and
        // sent as "ct_name".
        cntstName.setText(conName);
        Log.d("conimg", "onCreate: "+conImg);
        Log.d("conimg", "onCreate: "+QuickstartPreferences.NOTIFICATION_PATH+conImg);
        if (conImg!=null) {
            Log.d("conimg1", "onCreate: "+conImg);
            Glide.with(this).load(QuickstartPreferences.NOTIFICATION_PATH+conImg)
                    .into(conImgview);
        }else {
            Log.d("conimg2", "onCreate: "+conImg);
            // Used when no "cont_img" extra was passed.
            Glide.with(this).load(R.drawable.mom_eve_fullview).into(conImgview);}

        cntstSubmit = findViewById(R.id.btnCntstSubmit);
        cntstRel = findViewById(R.id.contstRel);
        //Adding validation to edittexts
        awesomeValidation.addValidation(this, R.id.cntst_cus_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(this, R.id.cntst_cus_email, android.util.Patterns.EMAIL_ADDRESS, R.string.emailerror);
        // Ten digits starting with 7, 8 or 9: "9876543210" passes; "6876543210" and the nine-digit
        // "987654321" fail.
        awesomeValidation.addValidation(this, R.id.cntst_cus_pone, "^[789]\\d{9}$", R.string.poneerror);
        // Six digits with no leading zero: "600001" passes, "060001" and "60001" fail.
        awesomeValidation.addValidation(this, R.id.cntst_cus_pincode, "^[1-9][0-9]{5}$", R.string.pincerror);
        // Needs at least one non-whitespace character: "   " fails and "  x" passes; the same rule
        // guards the answer field.
        awesomeValidation.addValidation(this, R.id.cntst_name, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.ctname_empty);
        awesomeValidation.addValidation(this, R.id.cntst_answer, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.ctans_empty);

        eveNames = getIntent().getStringExtra("evName");

        // Shows the current state straight away, since the listener only reports later changes.
        checkConnection();
        cntstSubmit.setOnClickListener(this);
    }

    private void submitForm() {
       contestUrl = QuickstartPreferences.ACTIVE_URL + "fileget/contest_register.php";
        Log.d("con", "submitForm: "+ cntstUsrname.getText().toString());
        //first validate the form then move ahead
        //if this becomes true that means validation is successful
        if (awesomeValidation.validate()) {

            // A new queue is made on each submit and stopped once its reply is in.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            // This is the URL the request is actually sent to.
            contestUrl = QuickstartPreferences.ACTIVE_URL + "fileget/contest_add.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    contestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Stopping in both callbacks ends the per-submit queue's threads once its
                    // single request has finished.
                    requestQueue.stop();
                    // response
                    Log.v("response con", response);
                    // Only the exact bodies "0" (already registered) and "2" (server error) are
                    // refusals; any other body, including an empty one, counts as success.
                    if (response.equals("0"))
                        Toast.makeText(getApplicationContext(), " You have already registered!. ", Toast.LENGTH_SHORT).show();
                        else if(response.equals("2"))
                        Toast.makeText(getApplicationContext(), " Some Technical !!!Error please register After Some Time", Toast.LENGTH_SHORT).show();

                        else {
                        // Fields are cleared before the dialog so a return to this screen starts
                        // empty.
                        cntstUsrname.setText("");
                        cntstPoneNum.setText("");
                        cntstEmail.setText("");
                        cntstpinC.setText("");
                        cntstName.setText("");
                        cntstAnswer.setText("");
                        showCustomDialogContest();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            // error
                            Log.e("con", "onErrorResponse: "+error);
                            Toast.makeText(getApplicationContext(), "That didn't work!", Toast.LENGTH_SHORT).show();

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Each value is read from its field when Volley builds the body, after
                    // validation has passed.
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    Log.e("con", "onErrorResponse: " +cntstPoneNum.getText().toString());
                    params.put("ctcontId",conId);
                    params.put("contest_name",cntstUsrname.getText().toString());
                    params.put("ctusrPhno",cntstPoneNum.getText().toString());
                    params.put("ctusrEmail",cntstEmail.getText().toString());
                    params.put("ctusrPinc",cntstpinC.getText().toString());
                    params.put("ct_name",cntstName.getText().toString());
                    params.put("ct_ans",cntstAnswer.getText().toString());
                    return params;
                }
            };


            requestQueue.add(stringRequest);
        }
    }



    @Override
    public void onClick(View v) {
        // Compares view identity, so only the submit button triggers sending even if this listener
        // is attached elsewhere.
        if(v == cntstSubmit){
            submitForm();
        }
    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * While offline an indefinite snackbar offers the Wi-Fi settings.
     */
    private void showSnack(boolean isConnected) {
        // Online: a short "Connecting....." notice in white on the transp colour; offline: yellow
        // text on the default background.
        if (isConnected) {
            // Makes the window accept touches again once the connection is back.
            Contest.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar snackbar = Snackbar.make(cntstRel, "Connecting.....", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transp));
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        } else {
            Snackbar snackbar = Snackbar.make(cntstRel, "Sorry! No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen with the app-wide connectivity listener so
        // onNetworkConnectionChanged is called while it is in front.
        MyApp.getInstance().setConnectivityListener(this);
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void showCustomDialogContest() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The content view is passed only so the layout's root params resolve; attachToRoot is
        // false, so the dialog owns the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_register, viewGroup, false);
        TextView myDia = dialogView.findViewById(R.id.my_reg_dialog);
        myDia.setText("SuccessFully Registered Your Contest");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final Button buttonOk=dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens HomeActivity and closes the contest screen, so back does not
                // return to the submitted form.
                startActivity(new Intent(Contest.this, HomeActivity.class));
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

}
