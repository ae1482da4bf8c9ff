/*
 * Sends a server search from the toolbar's SearchView through Retrofit and shows the results in a
 * RecyclerView. On submit, the query goes to ApiInterface.getUserData from
 * ApiClient.createService, under a progress dialog that both callbacks dismiss. A non-null body
 * becomes dataList and is handed to a new SearchCustomAdapter; a null body clears any earlier
 * results and shows the searchResult text instead, and a failure only shows a toast. The home
 * arrow closes the activity.
 */
package com.calralix.musicofmadras;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calralix.musicofmadras.adapter.SearchCustomAdapter;
import com.calralix.musicofmadras.model.SearchResult;
import com.calralix.musicofmadras.network.MyExceptionHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchView extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView searchRes;
    private SearchCustomAdapter adapter;
    private ListView listView;
    /**
     * Body of the last non-null response, the same list object given to the current adapter; null
     * until the first result arrives.
     */
    private List<SearchResult> dataList;
    /**
     * A new dialog is created on each submit and dismissed in onResponse or onFailure.
     */
    ProgressDialog progressDoalog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        setContentView(R.layout.activity_search_view);

        recyclerView = (RecyclerView) findViewById(R.id.customRecyclerView);
        searchRes = (TextView) findViewById(R.id.searchResult);
        // Hidden until a search returns a null body.
        searchRes.setVisibility(View.GONE);
        Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbarSearch);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Search");

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) menu.findItem(R.id.search).getActionView();

        // Uses the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setSubmitButtonEnabled(true);

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {



            @Override
            public boolean onQueryTextSubmit(String query) {


                progressDoalog = new ProgressDialog(SearchView.this);
                progressDoalog.setMessage("Loading....");
                progressDoalog.show();

                Log.d("qe", "onQueryTextSubmit: " + query);
                ApiInterface apiService =
                        ApiClient.createService(ApiInterface.class);
                // enqueue runs the call in the background; on Android, Retrofit delivers
                // onResponse and onFailure on the main thread, so the views can be updated
                // directly.
                Call<List<SearchResult>> call = apiService.getUserData(query);
                call.enqueue(new Callback<List<SearchResult>>() {
                    @Override
                    public void onResponse(Call<List<SearchResult>> call, Response<List<SearchResult>> response) {
                        progressDoalog.dismiss();

                        Log.d("teag", "onResponse - Status : " + response.code());
                        Log.d("teag", "onResponse - Status : " + response.errorBody());
                        Log.i("onResponse()-res-->", "" + response.body());
                        // Retrofit also gives a null body for non-2xx replies, so server errors
                        // land here as no results rather than in onFailure.
                        if (response.body() == null) {
                            Log.d("teag", "onResponse: null");
                            Log.d("teag", "onResponse: null"+ dataList);
                            // dataList is still null before the first result, so clearData is
                            // skipped then; once it is set, an adapter was built alongside it.
                            if(dataList!=null) {
                                clearData();
                            }
                            searchRes.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }else{
                            Log.d("teag", "onResponse: non null");
                            Log.i("onResponse()-res-->", "" + response.body().toString());
                            searchRes.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Kept so a later empty search can clear this same list through
                            // clearData.
                            dataList = response.body();

                            generateDataList(response.body());
                        }

                    }

                    @Override
                    public void onFailure(Call<List<SearchResult>> call, Throwable t) {
                        progressDoalog.dismiss();
                        Log.i("onResponse()-res-->", "" + t);
                        Toast.makeText(SearchView.this,
                                "Something went wrong...Please try later!",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });


                // Returning false lets the SearchView also perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // No filtering while typing; only a submit starts a search.
                return false;
            }


        });

        return true;
    }

    /**
     * A new adapter and layout manager are built for every non-null result.
     */
    private void generateDataList(List<SearchResult> photoList) {
        adapter = new SearchCustomAdapter(this, photoList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Needs dataList and adapter both set, which holds only after at least one non-null result.
     */
    public void clearData() {
        dataList.size();
        dataList.clear();
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            // Closes the screen when the toolbar up arrow is tapped.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
