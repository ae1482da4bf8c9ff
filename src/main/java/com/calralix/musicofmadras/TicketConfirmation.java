/*
 * Shows an order that already exists and passes its ids on. The three extras read in onCreate are
 * kept in fields, and the Pay click copies them, with the stored usrId, into the intent for
 * TicketPayWeb under different keys.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

/**
 * The pending order Ticket has made on the server; Pay opens the payment page in TicketPayWeb
 * with the order's event, amount row, user and order id.
 */
public class TicketConfirmation extends AppCompatActivity {

    /**
     * Set once from the starting intent; each is null when the caller left that extra out.
     */
    private String eveIds, amtDataId, orderId;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_ticket_confirmation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarTktConf);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Confirm Tickets");
        actionBar.setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();
        Intent intent = getIntent();
        // The incoming keys "eveids", "amtDataid" and "orderId" differ in letter case from one
        // another and must match the caller's keys exactly.
        eveIds = intent.getStringExtra("eveids");
        amtDataId = intent.getStringExtra("amtDataid");
        orderId = intent.getStringExtra("orderId");
        ((TextView) findViewById(R.id.tktConfOrder)).setText("Order " + orderId + " is waiting for payment");

        Button pay = (Button) findViewById(R.id.tktConfPay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent payIntent = new Intent(TicketConfirmation.this, TicketPayWeb.class);
                // The checkout address and the return address don't depend on applocType. The
                // return address is SERVER_URL with newapi/fileget/payment_api_updates.php
                // appended.
                payIntent.putExtra("checkouturl", QuickstartPreferences.CHECKOUT_URL);
                payIntent.putExtra("returnposturl", QuickstartPreferences.SERVER_URL + "newapi/fileget/payment_api_updates.php");
                payIntent.putExtra("peveid", eveIds);
                payIntent.putExtra("pamtid", amtDataId);
                // usrId is read when Pay is pressed, not when the screen opened.
                payIntent.putExtra("pusrid", sessionManager.getPreferences(TicketConfirmation.this, "usrId"));
                payIntent.putExtra("lookup", orderId);
                startActivity(payIntent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
