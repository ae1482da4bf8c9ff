/*
 * Builds the home screen each time its view is created. It claims HomeActivity's toolbar and logo,
 * wires every shortcut button to onClick, and starts two network loads whose replies fill the
 * layout later. The categories come through Retrofit and the sponsors through Volley, and both
 * pick their server from the stored applocType, so they read the same listings. Nothing is kept in
 * fields: each callback captures the views it fills, so the lists are rebuilt from scratch
 * whenever the view is recreated.
 */
package com.calralix.musicofmadras;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calralix.musicofmadras.BannerLoader.GlideImageLoader;
import com.calralix.musicofmadras.adapter.HomeCategoryDetailListAdapter;
import com.calralix.musicofmadras.model.CategoryMaster;
import com.calralix.musicofmadras.model.CategoryTitleRetro;
import com.calralix.musicofmadras.network.GetCategoryDatas;
import com.calralix.musicofmadras.network.MyExceptionHandler;
import com.calralix.musicofmadras.network.SessionManager;
import com.calralix.musicofmadras.ui.ContactUs;
import com.calralix.musicofmadras.ui.MyProduct;
import com.calralix.musicofmadras.ui.SeasonPass;
import com.calralix.musicofmadras.ui.Store;
import com.calralix.musicofmadras.ui.Tiruvayaru;
import com.jojo.mylibrary.BannerLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The home page HomeActivity shows for "Home": the logo in the toolbar, the sponsors' banner, the
 * home categories, and one button for each screen that no other screen opens. A fragment goes
 * into R.id.frame_container with a back-stack entry, as HomeActivity.displayView does; an
 * activity is started.
 */
public class Homepage extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Installs a MyExceptionHandler bound to this activity as the process-wide default for
        // uncaught exceptions, and installs it again each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(getActivity()));
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // The cast requires HomeActivity as host. Its toolbar and homeLogo are shared with the
        // fragments shown in frame_container, so the home page sets the title and shows the logo
        // whenever its view is built.
        HomeActivity home = (HomeActivity) getActivity();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        home.homeLogo.setVisibility(View.VISIBLE);
        // Back pressed on the home page goes to HomeActivity's double-back exit; on the other
        // fragments it pops the back stack.
        view.requestFocus();
        // HomeActivity itself is the key listener, and keys reach it only while this view holds
        // focus, which the line above requests.
        view.setOnKeyListener(home);
        // Both loads only enqueue requests and return. Their results are added to the layout when
        // the replies arrive, in whichever order they come.
        loadHomeCategories(view);
        loadSponsors(view);

        // Every shortcut shares this fragment as its listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.homeType).setOnClickListener(this);
        view.findViewById(R.id.homeSabha).setOnClickListener(this);
        view.findViewById(R.id.homeVenue).setOnClickListener(this);
        view.findViewById(R.id.homeEventTitle).setOnClickListener(this);
        view.findViewById(R.id.homeSettings).setOnClickListener(this);
        view.findViewById(R.id.homeSearch).setOnClickListener(this);
        view.findViewById(R.id.homeNotifications).setOnClickListener(this);
        view.findViewById(R.id.homeMyProducts).setOnClickListener(this);
        view.findViewById(R.id.homeSeasonPass).setOnClickListener(this);
        view.findViewById(R.id.homeStore).setOnClickListener(this);
        view.findViewById(R.id.homeTiruvayaru).setOnClickListener(this);
        view.findViewById(R.id.homeContactUs).setOnClickListener(this);
        view.findViewById(R.id.homeFavourites).setOnClickListener(this);
        view.findViewById(R.id.homeSearchDate).setOnClickListener(this);
        view.findViewById(R.id.homeTwoWeeks).setOnClickListener(this);
        view.findViewById(R.id.homeWebCalendar).setOnClickListener(this);
        view.findViewById(R.id.homeMyTickets).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every case but homeSearch shows a fragment through show(); search starts an activity on
        // top of HomeActivity. An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.homeType:
                show(new Type());
                break;
            case R.id.homeSabha:
                show(new Sabha());
                break;
            case R.id.homeVenue:
                show(new Venue());
                break;
            case R.id.homeEventTitle:
                show(new EventTitle());
                break;
            case R.id.homeSettings:
                show(new Settings());
                break;
            case R.id.homeSearch:
                startActivity(new Intent(getActivity(), SearchView.class));
                break;
            case R.id.homeNotifications:
                show(new NotificationsList());
                break;
            case R.id.homeMyProducts:
                show(new MyProduct());
                break;
            case R.id.homeSeasonPass:
                show(new SeasonPass());
                break;
            case R.id.homeStore:
                show(new Store());
                break;
            case R.id.homeTiruvayaru:
                show(new Tiruvayaru());
                break;
            case R.id.homeContactUs:
                show(new ContactUs());
                break;
            case R.id.homeFavourites:
                show(new FavouritesFullAct());
                break;
            case R.id.homeSearchDate:
                show(new CalendarView());
                break;
            case R.id.homeTwoWeeks:
                show(new FullCalendarMono());
                break;
            case R.id.homeWebCalendar:
                show(new FullCalendarWebView());
                break;
            case R.id.homeMyTickets:
                show(new TicketBoughtList());
                break;
        }
    }

    /**
     * Each target fragment is built fresh and gets an empty arguments Bundle, set before the
     * transaction as setArguments requires.
     */
    private void show(Fragment fragment) {
        fragment.setArguments(new Bundle());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace takes Homepage out of frame_container. Because the transaction is on the back
        // stack, back pops it and Homepage's view is created again, which reloads its data.
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** The home categories of the API the stored applocType picks: each section's title, then its items. */
    private void loadHomeCategories(View view) {
        final LinearLayout sections = view.findViewById(R.id.homeCategList);
        // ApiClient.createService reads applocType on every call, so a changed choice takes effect
        // the next time this view is built.
        GetCategoryDatas categoryDatas = ApiClient.createService(GetCategoryDatas.class);
        categoryDatas.getEmployeeData().enqueue(new Callback<CategoryMaster>() {
            @Override
            public void onResponse(Call<CategoryMaster> call, retrofit2.Response<CategoryMaster> response) {
                // getActivity is null once the fragment is detached, and the views below need it
                // as their context. A missing body or campaign data leaves the list empty with no
                // message.
                if (getActivity() == null || response.body() == null || response.body().getCampaignData() == null) {
                    return;
                }
                // Each section adds two children in order, its title and then a horizontal
                // RecyclerView of its items. For two sections the list holds title, items, title,
                // items.
                for (CategoryTitleRetro section : response.body().getCampaignData()) {
                    TextView title = new TextView(getActivity());
                    title.setText(section.getCategoryHeaderTitle());
                    title.setTextSize(18);
                    // getResources needs the fragment attached, which the check above has already
                    // ensured.
                    title.setTextColor(getResources().getColor(R.color.colorPrimary));
                    RecyclerView items = new RecyclerView(getActivity());
                    items.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    items.setAdapter(new HomeCategoryDetailListAdapter(getActivity(), section.getAllItemsInSection()));
                    sections.addView(title);
                    sections.addView(items);
                }
            }

            @Override
            public void onFailure(Call<CategoryMaster> call, Throwable t) {
                // A failed request only logs, and the section list stays empty.
                Log.e("Homepage", "home categories: " + t);
            }
        });
    }

    /** The sponsors' banner: each sponsor's image; a tap opens the event its sponlink names. */
    private void loadSponsors(View view) {
        final BannerLayout banner = view.findViewById(R.id.homeBanner);
        String applocType = new SessionManager().getPreferences(getActivity(), "applocType");
        // This is the same choice ApiClient makes: "2" in any letter case takes ACTIVE_URL_TIRU,
        // and anything else takes ACTIVE_URL. Either way fileget/sponsor_get.php is appended to
        // the base.
        String url = (applocType.equalsIgnoreCase("2") ? QuickstartPreferences.ACTIVE_URL_TIRU : QuickstartPreferences.ACTIVE_URL)
                + "fileget/sponsor_get.php";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // "1": no sponsors.
                if (response.equals("1")) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                // sponsors and images are filled in the same order, so one banner position indexes
                // both lists. The image at position 1 opens sponsors.get(1).sponlink.
                final List<SponsorGet> sponsors = new ArrayList<>();
                List<String> images = new ArrayList<>();
                try {
                    // Any reply other than "1" must be an object with a "sponsor" array. Each
                    // entry needs all five keys, since getString throws on a missing one.
                    JSONArray array = new JSONObject(response).getJSONArray("sponsor");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        SponsorGet sponsor = new SponsorGet();
                        sponsor.sponid = o.getString("sponid");
                        sponsor.sponname = o.getString("sponname");
                        sponsor.sponlink = o.getString("sponlink");
                        sponsor.sponimg = o.getString("sponimg");
                        sponsor.sponstatus = o.getString("sponstatus");
                        sponsors.add(sponsor);
                        // Each image URL is QuickstartPreferences.SPONSORIMG with the sponsor's
                        // sponimg appended.
                        images.add(QuickstartPreferences.SPONSORIMG + sponsor.sponimg);
                    }
                } catch (JSONException e) {
                    // On a parse error the loop stops at that entry. The sponsors read before it
                    // are still shown below, and the list may be empty.
                    Log.e("Homepage", "sponsors: " + e);
                }
                banner.setImageLoader(new GlideImageLoader());
                banner.setViewUrls(images);
                banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getActivity(), CarouselEventView.class);
                        // The clicked sponsor's sponlink is passed to CarouselEventView under the
                        // "eveIds" extra.
                        intent.putExtra("eveIds", sponsors.get(position).sponlink);
                        startActivity(intent);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the banner, the same as the "1" reply.
                banner.setVisibility(View.GONE);
            }
        });
        // A new Volley queue is made for this one request. Volley runs the listeners on the main
        // thread, so they can touch the banner directly.
        Volley.newRequestQueue(getActivity()).add(request);
    }
}
