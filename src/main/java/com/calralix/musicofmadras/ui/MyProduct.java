/*
 * Fragment hosted by HomeActivity that lists the signed-in user's products. It reads the saved
 * "usrId", builds a GET address with it and loads the list at creation and on each
 * swipe-to-refresh. A reply of "1" means no products and shows the empty view; any other reply is
 * parsed from its "myprod" array into MyProductModel objects. Those objects fill a shared list
 * that a new inner adapter displays with name, rupee price, reformatted date and a Picasso image.
 * A Snackbar reflects connectivity at start and on changes reported through MyApp. The request
 * queue is kept across loads and stopped in onDestroy.
 */
package com.calralix.musicofmadras.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.calralix.musicofmadras.HomeActivity;
import com.calralix.musicofmadras.MyApp;
import com.calralix.musicofmadras.QuickstartPreferences;
import com.calralix.musicofmadras.R;
import com.calralix.musicofmadras.model.MyProductModel;
import com.calralix.musicofmadras.network.ConnectivityReceiver;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself for connectivity changes in onResume, so showSnack also runs whenever the app
 * reports a change.
 */
public class MyProduct extends Fragment implements ConnectivityReceiver.ConnectivityReceiverListener {
  // One queue serves every load of this screen; it is stopped when the screen is destroyed
  private RequestQueue requestQueue;
  /**
   * Log tag, the simple class name "MyProduct".
   */
  private String TAG = MyProduct.class.getSimpleName();
  ArrayList<HashMap<String,String>> contactList;
  RecyclerView notiRecyc;
  private SwipeRefreshLayout swipeNoti;
  private ProgressDialog pDialog;
  private TextView emptyNoti;
  private String memberid;
  /**
   * Static, so it is shared by every instance and rewritten each time a view is created for the
   * current user.
   */
  public static String url;
  /**
   * Cleared and refilled on each successful load; the adapter is given this same list rather than
   * a copy.
   */
  List<MyProductModel> dataMyprod;
  MyadapterMyProduct myadapterMyProduct;
  private ProgressBar progressBarNoti;
  private FrameLayout notiFrame;
  private SessionManager manager;
  /**
   * Set to "1" after a reply that is not "1", and to "0" when the reply is "1" or null.
   */
  private String returnJsonValNoti;
  private Context mcontext;


  /**
   * Keys read from each object of the "myprod" array; all eight must be present or parsing stops
   * with JSONException.
   */
  private static final String KEY_PID            = "pid";
  private static final String KEY_PRODNAME       = "product_name";
  private static final String KEY_PRODCATEGID    = "category_id";
  private static final String KEY_PRODSUBCATEGID = "sub_category_id";
  private static final String KEY_PRODPRICE      = "price";
  private static final String KEY_PRODIMAGE      = "image";
  private static final String KEY_PRODQTY        = "quantity";
  private static final String KEY_PRODCARTDATE   = "cart_date";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Replaces the process-wide default uncaught-exception handler each time the view is created.
    Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
    View viewMyprod = inflater.inflate(R.layout.fragment_my_product, container, false);
    // The casts require the host activity to be HomeActivity; any other host throws
    // ClassCastException here.
    Toolbar toolbar = (Toolbar) ((HomeActivity) getActivity()).findViewById(R.id.toolbar);
    toolbar.setTitle("My Products");
    ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
    ((HomeActivity) getActivity()).homeLogo.setVisibility(View.GONE);
    new Calligrapher(getActivity()).setFont(getActivity(), "fonts/OpenSans-Regular.ttf", true);
    // Locks the host activity to portrait, which also affects other screens shown in it
    // afterwards.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    notiRecyc         = (RecyclerView) viewMyprod.findViewById(R.id.listViewMyprod);
    progressBarNoti   = (ProgressBar) viewMyprod.findViewById(R.id.progressBar_myprod);
    swipeNoti         = (SwipeRefreshLayout) viewMyprod.findViewById(R.id.swipRefreshed_myprod);
    notiFrame         = (FrameLayout) viewMyprod.findViewById(R.id.myProdFrame);
    emptyNoti         = (TextView) viewMyprod.findViewById(R.id.noMyprod);
    dataMyprod        = new ArrayList<>();
    manager           = new SessionManager();
    // "usrId" is the preference Login writes after a successful sign-in; the value goes unescaped
    // into the query string.
    memberid          = manager.getPreferences(getActivity(), "usrId");
    url               = QuickstartPreferences.ACTIVE_URL + "fileget/my_product_get.php?usrid="+memberid;
    checkConnection();
    // First load runs immediately; the spinner shows until a reply or error arrives.
    loadMyProductList();



    // Each pull repeats the same request with the same url; the reply handlers stop the refresh
    // animation.
    swipeNoti.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadMyProductList();
      }
    });

    return viewMyprod;
  }
  private void checkConnection() {
    boolean isConnected = ConnectivityReceiver.isConnected();
    showSnack(isConnected);
  }

  // Showing the status in Snackbar
  private void showSnack(boolean isConnected) {
    String message;
    if (isConnected) {
      // Clearing FLAG_NOT_TOUCHABLE on the host window lets it accept touches while online.
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      message = "Connecting.....";
      Snackbar snackbar = Snackbar.make(notiFrame, message, Snackbar.LENGTH_SHORT);
      View sbView = snackbar.getView();
      TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
      textView.setTextColor(Color.WHITE);
      snackbar.show();
    } else {
      // Stays until dismissed; RETRY only opens Wi-Fi settings.
      message = "Sorry! No Internet Connection";
      Snackbar snackbar = Snackbar
          .make(notiFrame, message, Snackbar.LENGTH_INDEFINITE)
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
  public void onDestroy() {
    // Stopping the kept queue halts its dispatcher threads when the fragment is destroyed.
    if (requestQueue != null) requestQueue.stop();
    super.onDestroy();
  }

  @Override
  public void onNetworkConnectionChanged(boolean isConnected) {
    showSnack(isConnected);
  }
  /**
   * Each call sends one GET to url and rebuilds the list from the reply; callers are onCreateView
   * and the swipe listener.
   */
  private void loadMyProductList() {
    progressBarNoti.setVisibility(View.VISIBLE);
    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        // A reply after the fragment has detached finds getActivity() null; returning avoids
        // touching its views.
        if (getActivity() == null) return;
        progressBarNoti.setVisibility(View.INVISIBLE);
        if (response != null) {
          // The server answers "1" when the user has no products.
          if (!response.equals("1")) {

            MyProductModel dataval;
            // Clearing first keeps a refresh from appending the same rows twice.
            if(dataMyprod!=null) {
              dataMyprod.clear();
            }
            returnJsonValNoti = "1";
            emptyNoti.setVisibility(View.GONE);
            notiRecyc.setVisibility(View.VISIBLE);

            try {
              JSONObject jsonObj = new JSONObject(response);
              // The reply must be a JSON object holding an array named "myprod"; anything else
              // goes to the catch, which shows the empty view.
              JSONArray myprod = jsonObj.getJSONArray("myprod");
              Log.e(TAG, "Response from url Notification: " + myprod);

              for (int i = 0; i < myprod.length(); i++) {
                dataval = new MyProductModel();
                JSONObject c = myprod.getJSONObject(i);

                dataval.prodId      = c.getString(KEY_PID);
                dataval.prodName    = c.getString(KEY_PRODNAME);
                dataval.prodCategId = c.getString(KEY_PRODCATEGID);
                dataval.prodSubCategId = c.getString(KEY_PRODSUBCATEGID);
                dataval.prodPrice   = c.getString(KEY_PRODPRICE);
                dataval.prodImage   = c.getString(KEY_PRODIMAGE);
                dataval.prodQty     = c.getString(KEY_PRODQTY);
                dataval.cartDate    = c.getString(KEY_PRODCARTDATE);


                dataMyprod.add(dataval);
              }
              // A new layout manager and adapter are attached on every load instead of notifying
              // the old adapter.
              LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
              linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
              notiRecyc.setLayoutManager(linearLayout);
              notiRecyc.setHasFixedSize(true);
              myadapterMyProduct = new MyadapterMyProduct(getActivity(), dataMyprod);
              notiRecyc.setAdapter(myadapterMyProduct);

            } catch (JSONException e) {
              e.printStackTrace();
              emptyNoti.setVisibility(View.VISIBLE);
              notiRecyc.setVisibility(View.GONE);
            }
            // Stops the swipe animation whether parsing succeeded or not.
            swipeNoti.setRefreshing(false);
          } else {
            returnJsonValNoti = "0";
            dataMyprod.clear();
            emptyNoti.setVisibility(View.VISIBLE);
            notiRecyc.setVisibility(View.GONE);
            swipeNoti.setRefreshing(false);
            // Posts the toast through the host activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
              public void run() {
                Toast.makeText(
                    getActivity(), "No Notification",
                    Toast.LENGTH_LONG).show();
              }
            });
          }//End if (!response.equals("1"))
        } else {
          returnJsonValNoti = "0";
          dataMyprod.clear();
          emptyNoti.setVisibility(View.VISIBLE);
          notiRecyc.setVisibility(View.GONE);
          getActivity().runOnUiThread(new Runnable() {
            public void run() {
              Toast.makeText(
                  getActivity(), "No Notification",
                  Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        if (getActivity() == null) return;
        // On a network or server error the list and views are left as they were; only the spinners
        // stop and Volley's message is shown.
        progressBarNoti.setVisibility(View.INVISIBLE);
        swipeNoti.setRefreshing(false);
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });

    //Getting the request queue
    if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());

    //Adding the request
    requestQueue.add(stringRequest);

  }

  /**
   * Inner class so it can use getActivity() for Picasso and colours; each bind reads one
   * MyProductModel by position.
   */
  public class MyadapterMyProduct extends RecyclerView.Adapter<MyadapterMyProduct.ViewHolder> implements View.OnClickListener {
    /**
     * Replaced by the list passed to the constructor, so it ends up as the fragment's dataMyprod.
     */
    List<MyProductModel> datanoti = Collections.emptyList();
    private LayoutInflater inflater;
    Context context;
    private ArrayList<MyProductModel> productList;
    String notitit,notiMsg,notiImg,notiDate,newDF;


    /**
     * The activity argument is not kept; only the list is stored.
     */
    public MyadapterMyProduct(FragmentActivity activity, List<MyProductModel> MyProductModel) {
      this.datanoti = MyProductModel;
    }

    @Override
    public void onClick(View v) {
      int count = getItemCount();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View notiCartLayout = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.myproduct_list, parent, false);
      ViewHolder svh = new ViewHolder(notiCartLayout);
      return svh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

      // notitit, notiMsg, notiImg and notiDate are adapter fields overwritten on each bind, not
      // per-row state.
      MyProductModel myProductModel = datanoti.get(position);
      notitit = myProductModel.prodName;
      notiMsg = myProductModel.prodPrice;
      notiImg = myProductModel.prodImage;
      notiDate = myProductModel.cartDate;


      holder.prodTitle.setText(notitit);
      holder.prodPrice.setText("₹ "+notiMsg);
      // Reorders the cart date from year-month-day text to day/month/year, e.g. the same three
      // numbers printed day first.
      DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
      if (notiDate != null) {
        try {
          Date date = originalFormat.parse(notiDate);
          originalFormat = new SimpleDateFormat("dd/MM/yyyy");
          newDF = originalFormat.format(date);
          System.out.println(newDF);
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }

      holder.prodDate.setText(newDF);

      // Visibility is set in both branches because holders are recycled, and a row hidden earlier
      // must be shown again when its new text is not blank.
      if(notitit.trim().equals("")){
        holder.prodTitle.setVisibility(View.GONE);
      } else {
        holder.prodTitle.setVisibility(View.VISIBLE);
      }

      if(notiMsg.trim().equals("")){
        holder.prodPrice.setVisibility(View.GONE);
      } else {
        holder.prodPrice.setVisibility(View.VISIBLE);
      }

      if(notiDate.trim().equals("")){
        holder.prodDate.setVisibility(View.GONE);
      } else {
        holder.prodDate.setVisibility(View.VISIBLE);
      }

      // The image URL is SPONSORIMG followed by the product's image value; the launcher icon shows
      // while loading and on failure.
      Picasso.with(getActivity())
          .load(QuickstartPreferences.SPONSORIMG+notiImg)
          .placeholder(R.mipmap.ic_launcher)     //this is optional the image to display while the url image is downloading
          .error(R.mipmap.ic_launcher)         //this is also optional if some error has occurred in downloading the image this image would be displayed
          .into(holder.prodImg);

      // Alternates row colours: even positions white, odd ones primary, so position 3 gets
      // colorPrimary.
      if(position%2==0){
        holder.lnotis.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorWhite));
      } else {
        holder.lnotis.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
      }
    }

    @Override
    public int getItemCount() {
      // Counts the shared list, so clearing dataMyprod empties the adapter as well.
      return datanoti.size();
    }

    /**
     * Holds the row's three text views, image and background layout so binding does not search the
     * row again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
      TextView prodTitle,prodPrice,prodDate;
      ImageView prodImg;

      private LinearLayout lnotis;

      public ViewHolder(View viewBookCart) {
        super(viewBookCart);
        prodTitle = (TextView) viewBookCart.findViewById(R.id.myprodTitle);
        prodPrice = (TextView) viewBookCart.findViewById(R.id.myprodPrice);
        prodDate = (TextView) viewBookCart.findViewById(R.id.myprodDate);
        prodImg = (ImageView) viewBookCart.findViewById(R.id.myprod_img);

        lnotis = (LinearLayout) viewBookCart.findViewById(R.id.lnoti);
        viewBookCart.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
        });



      }


    }
  }



}
