/*
 * Shows one notification image full screen. onCreate reads the image name from the intent extra
 * "notiImgs", sets up the toolbar with an up button, shows a progress bar and a connectivity
 * snackbar, then asks Glide to fetch NOTIFICATION_PATH plus that name as a bitmap. The Glide
 * target hides the progress bar on both success and failure, so the bar's state follows that
 * single request. The snackbar is drawn from the current state in onCreate and again whenever the
 * app-wide connectivity listener, registered in onResume, reports a change.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Shows the full image of a notification, whose file name is passed in the intent.
 */
public class NotificationImage extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private String imgName;
    private ImageView notiImages;
    private ProgressBar progressBarImage;
    private RelativeLayout relNotiImg;

    /**
     * CREATE THE CONTENT VIEW AND FETCH THE INTENT FULL IMAGE NAME AND SEND IT TO THE IMAGELOADER URL TO DOWNLOAD THE IMAGE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is set so that a crash in the rest of setup reaches the
        // app's handler; it replaces the default handler for the whole process, not just for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(NotificationImage.this));

        setContentView(R.layout.activity_notification_image);
        final Intent i=this.getIntent();
     // A missing extra leaves imgName null, and string concatenation then ends the load URL in the
     // text "null" rather than failing here.
     imgName=i.getStringExtra("notiImgs");
        Toolbar tool=(Toolbar)findViewById(R.id.toolbarnotiImg);
        setSupportActionBar(tool);
        ActionBar bar=getSupportActionBar();
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, so it is
        // non-null at this point.
        bar.setTitle("Image");
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        Calligrapher callo=new Calligrapher(NotificationImage.this);
        // Runs after setContentView and the toolbar setup so that the views it restyles already
        // exist.
        callo.setFont(NotificationImage.this,"fonts/OratorStd.otf",true);

       notiImages=(ImageView)findViewById(R.id.notiImages);
        progressBarImage=(ProgressBar)findViewById(R.id.progressBar_img) ;
        relNotiImg=(RelativeLayout)findViewById(R.id.noti_img_rel);

       // The bar stays visible until the image is shown or its load fails.
       progressBarImage.setVisibility(View.VISIBLE);

        //CHECK INTERNET CONNECTION
        checkConnection();

       // GLIDE OPENSOURCE TO LOAD IMAGE INTO IMAGEVIEW
        Glide.with(NotificationImage.this)
                .load(QuickstartPreferences.NOTIFICATION_PATH+imgName).asBitmap()
                .placeholder(R.mipmap.ic_launcher)
                .override(1600, 1600)
                .into(new BitmapImageViewTarget(notiImages) {
                    @Override
                    public void onResourceReady(Bitmap bitma, GlideAnimation anim) {
                        super.onResourceReady(bitma, anim);
                        // Together with onLoadFailed, this is the only place where the bar leaves
                        // the VISIBLE state set above.
                        progressBarImage.setVisibility(View.GONE);
                        notiImages.setImageBitmap(bitma);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed load shows no message to the user; only the progress bar is
                        // hidden.
                        progressBarImage.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullviiew_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add:
                startActivityAfterCleanup(HomeActivity.class);
                return (true);
            case android.R.id.home:
                // Up navigation only finishes this activity and returns to whichever screen
                // launched it.
                finish();
                return true;
            default: break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startActivityAfterCleanup(Class<?> cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        // With CLEAR_TOP, an existing HomeActivity in the task comes forward and every activity
        // above it, this one included, is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }



    // CHECKING THE INTERNET CONNECTION
    private void checkConnection() {
        // Reads the state once at start; later changes arrive through onNetworkConnectionChanged.
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // SHOW SNACKBAR MESSAGE
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            // Lifts any no-touch lock, so input works once the network is there.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            message = "Connecting.....";
            color = Color.WHITE;

            // A short snackbar when online; the offline branch uses an indefinite one with a RETRY
            // action, which stays until it is dismissed or another snackbar replaces it.
            Snackbar snackbar = Snackbar
                    .make(relNotiImg, message, Snackbar.LENGTH_SHORT);

            // Changing message text color
            View sbView = snackbar.getView();
            // snackbar_text is the design library's id for the message TextView inside the
            // snackbar's own layout.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);

            snackbar.show();

        } else {
            message = "Sorry! No Internet Connection";
            color = Color.YELLOW;

            Snackbar snackbar = Snackbar
                    .make(relNotiImg, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // call Settings panel here
                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        }
                    });

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);

            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        MyApp.getInstance().setConnectivityListener(this);
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each change shows a new snackbar, which replaces any snackbar still on screen.
        showSnack(isConnected);
    }

}
