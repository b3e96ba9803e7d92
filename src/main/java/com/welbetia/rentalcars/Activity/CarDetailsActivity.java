/*
 * Shows one rental car's details screen. It takes the car id from the launching intent, posts it
 * with the logged-in user id to a details endpoint through a shared Volley queue, and fills text
 * views, three lists and an auto-scrolling image pager from the JSON reply. Which of the
 * favourite, booking, login, owner and reviews views appear depends on whether someone is logged
 * in and on which intent extra opened the screen, and this is rechecked on every start. The heart
 * icons post to a favourites endpoint. Book first asks a user-check endpoint whether the email is
 * verified, and only then opens the booking screen with the car id.
 */
package com.welbetia.rentalcars.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbetia.rentalcars.Activity.User.BookingActivity;
import com.welbetia.rentalcars.Adapter.AccessoriesAdapter;
import com.welbetia.rentalcars.Adapter.CarImgsAdapter;
import com.welbetia.rentalcars.Adapter.CarOptionsAdapter;
import com.welbetia.rentalcars.Adapter.ReviewsAdapter;
import com.welbetia.rentalcars.Model.CarModel;
import com.welbetia.rentalcars.Model.ReviewModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailsActivity extends AppCompatActivity {
    /**
     * Used only by checkUserVerified; it is built non-cancelable in onCreate, so the screen stays
     * blocked until the check replies.
     */
    private ProgressDialog progressDialog;
    /**
     * Supplies the stored language code and the logged-in person id, which every request and every
     * updateUI read.
     */
    PreferenceUtils pref;
    @BindView(R.id.autoViewPager)
    ViewPager autoViewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.carDescTv)
    TextView carDescTv;
    @BindView(R.id.carNameTv)
    TextView carNameTv;
    @BindView(R.id.carModelTv)
    TextView carModelTv;
    @BindView(R.id.numOfDoorsTv)
    TextView numOfDoorsTv;
    @BindView(R.id.carRateRb)
    RatingBar carRateRb;
    @BindView(R.id.tripNumTv)
    TextView tripNumTv;
    @BindView(R.id.priceTv)
    TextView priceTv;
    @BindView(R.id.favoriteBtn)
    ImageView favoriteBtn;
    @BindView(R.id.favoriteBoarderBtn)
    ImageView favoriteBoarderBtn;
    @BindView(R.id.bookBtn)
    Button bookBtn;
    @BindView(R.id.moreDetailsBtn)
    LinearLayout moreDetailsBtn;
    @BindView(R.id.priceLl)
    LinearLayout priceLl;
    @BindView(R.id.tvmoreDetailsBtn)
    TextView tvmoreDetailsBtn;
    @BindView(R.id.carGearTypeTv)
    TextView carGearTypeTv;
    @BindView(R.id.smokingTv)
    TextView smokingTv;
    @BindView(R.id.carOptionsRv)
    RecyclerView carOptionsRv;
    @BindView(R.id.carAccessoriesRv)
    RecyclerView carAccessoriesRv;
    @BindView(R.id.carSeatsTv)
    TextView carSeatsTv;
    @BindView(R.id.electricCarTv)
    TextView electricCarTv;
    @BindView(R.id.reviewsRv)
    RecyclerView reviewsRv;
    @BindView(R.id.pricePerDayTv)
    TextView pricePerDayTv;
    @BindView(R.id.pricePerMonthTv)
    TextView pricePerMonthTv;
    @BindView(R.id.pricePer10Tv)
    TextView pricePer10Tv;

    @BindView(R.id.profileIv)
    CircleImageView profileIv;
    @BindView(R.id.ownerNameTv)
    TextView ownerNameTv;
    @BindView(R.id.ownerRatingTv)
    TextView ownerRatingTv;
    @BindView(R.id.ownerAddressTv)
    TextView ownerAddressTv;

    CarOptionsAdapter optionsAdapter;
    ReviewsAdapter reviewsAdapter;
    AccessoriesAdapter accessoriesAdapter;

    CarImgsAdapter imgsAdapter;
    /**
     * getCarDetails appends to these lists and then calls notifyDataSetChanged on the matching
     * adapter.
     */
    ArrayList<ReviewModel> reviewsList;
    ArrayList<String> optionsList;

    ArrayList<String> accessoriesList;

    @BindView(R.id.mpgLayout)
    LinearLayout mpgLayout;
    @BindView(R.id.mpgTv)
    TextView mpgTv;
    @BindView(R.id.gasTv)
    TextView gasTv;
    @BindView(R.id.gasCarLayout)
    LinearLayout gasCarLayout;
    @BindView(R.id.electricCarLayout)
    LinearLayout electricCarLayout;
    @BindView(R.id.carGearTypeIv)
    ImageView carGearTypeIv;
    @BindView(R.id.carInfoLl)
    LinearLayout carInfoLl;
    @BindView(R.id.recommendedCarLl)
    LinearLayout recommendedCarLl;
    @BindView(R.id.numOfOwnerTripsTv)
    TextView numOfOwnerTripsTv;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.favouriteLayout)
    FrameLayout favouriteLayout;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.ownerDataLayout)
    LinearLayout ownerDataLayout;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    /**
     * carModel is read from the "carItem" extra and myCarModel from "myCarItem"; updateUI rereads
     * both each time, and only their ids are used here.
     */
    CarModel carModel;
    CarModel myCarModel;
    @BindView(R.id.ownerRecommendedLl)
    LinearLayout ownerRecommendedLl;
    @BindView(R.id.reviewsLayout)
    LinearLayout reviewsLayout;
    String carName = "";
    boolean isFavourite;
    /**
     * carId is chosen by updateUI from the intent extras and stays 0 until then; getCarDetails,
     * addToFavourites and the booking intent all send it.
     */
    int carId, ownerId;

    /**
     * Holds the six image URLs from the details reply and backs the pager adapter.
     */
    ArrayList<String> imgsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout is inflated after the
        // language change.
        pref = new PreferenceUtils(this);
        LocaleHelper.setLocale(this, pref.getLanguage());
        setContentView(R.layout.activity_car_details);
        // Binding must come before updateUI, which sets visibility on the bound views.
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        // updateUI has to run before getCarDetails because it is what sets carId from the intent;
        // if the order were swapped, car 0 would be requested.
        updateUI();

        // This only queues the request. Its listener later appends to the lists and notifies the
        // adapters created below, so those must exist by the time a reply is handled.
        getCarDetails(carId);
        imgsList = new ArrayList<>();

        optionsList = new ArrayList<>();
        optionsAdapter = new CarOptionsAdapter(CarDetailsActivity.this, optionsList);
        // Options and accessories are each laid out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        carOptionsRv.setAdapter(optionsAdapter);
        carOptionsRv.setLayoutManager(layoutManager);

        accessoriesList = new ArrayList<>();
        accessoriesAdapter = new AccessoriesAdapter(CarDetailsActivity.this, accessoriesList);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2);
        carAccessoriesRv.setLayoutManager(layoutManager2);
        carAccessoriesRv.setAdapter(accessoriesAdapter);

        reviewsList = new ArrayList<>();
        reviewsAdapter = new ReviewsAdapter(this, reviewsList);
        LinearLayoutManager llm = new LinearLayoutManager(CarDetailsActivity.this);
        reviewsRv.setAdapter(reviewsAdapter);
        reviewsRv.setLayoutManager(llm);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs again on every start, re-reading the same intent and resetting carId, so the
        // favourite, booking and login views follow a login made meanwhile.
        updateUI();
    }

    private void updateUI() {
        // A person id of -1 means nobody is logged in. Favourite and booking are replaced by the
        // login button; otherwise they show again and the login button goes.
        if (pref.getpersonID() == -1) {
            favouriteLayout.setVisibility(View.GONE);
            bookBtn.setVisibility(View.GONE);
            loginBtn.setVisibility(View.VISIBLE);
        } else {
            favouriteLayout.setVisibility(View.VISIBLE);
            bookBtn.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
        }

        // The checks below run after the login block, so any GONE they set overrides the VISIBLE
        // set above, even for a logged-in user.
        myCarModel = (CarModel) getIntent().getSerializableExtra("myCarItem");
        if (myCarModel != null) {
            carId = myCarModel.getId();
            favouriteLayout.setVisibility(View.GONE);
            bookBtn.setVisibility(View.GONE);
            reviewsLayout.setVisibility(View.GONE);
        }


        carModel = (CarModel) getIntent().getSerializableExtra("carItem");
        if (carModel != null) {
            carId = carModel.getId();

        }
        // The "carId" extra is checked last, so it overrides an id taken from either model; -1 is
        // the default that marks it absent. For example, an intent with carItem id 7 and carId 12
        // loads car 12 and hides book, owner and favourite.
        if (getIntent().getIntExtra("carId", -1) != -1) {
            carId = getIntent().getIntExtra("carId", -1);
            bookBtn.setVisibility(View.GONE);
            ownerDataLayout.setVisibility(View.GONE);
            favouriteLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Advances the pager one page every 3000 ms and wraps to the first page after the last. For
     * example, with 6 images, page 5 goes to 0. Each run schedules the next one with a new
     * Handler, so calling this twice doubles the pace. It stops once the screen is destroyed.
     */
    private void autoScroll() {
        final int speedScroll = 3000;
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // getAdapter is non-null here because getCarDetails starts autoScroll only after
                // setAdapter.
                int count = autoViewPager.getAdapter().getCount();
                int current = autoViewPager.getCurrentItem();
                if (current < (count - 1)) {
                    autoViewPager.setCurrentItem(++current);
                } else {
                    autoViewPager.setCurrentItem(0);
                }
                autoScroll();
            }
        };
        handler.postDelayed(runnable, speedScroll);
    }

    @OnClick(R.id.backBtn)
    void backBtn() {
        finish();
    }

    @OnClick(R.id.shareBtn)
    void shareBtn() {
        // Sharing does nothing until both texts are non-empty; the title is filled from the car
        // name when the details reply arrives.
        if (titleTv.getText().toString().length() > 0 && carDescTv.getText().toString().length() > 0) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is three lines: the title, the description and a fixed app link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, titleTv.getText().toString() + "\n" + carDescTv.getText().toString() + "\nhttp://link.rentals.example/app");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    @OnClick(R.id.loginBtn)
    void login() {
        Intent intent = new Intent(CarDetailsActivity.this, LoginActivity.class);
        // Opens login as a "normal" user; when the user returns, onStart reruns updateUI and the
        // favourite and book views take the place of the login button.
        intent.putExtra("userType", "normal");
        startActivity(intent);
    }


    @OnClick(R.id.favoriteBtn)
    void favoriteBtn() {

        // A visible filled heart means the car is a favourite, so tapping it shows the outline.
        // The icon changes at once, before the server answers.
        favoriteBtn.setVisibility(View.GONE);
        favoriteBoarderBtn.setVisibility(View.VISIBLE);
        addToFavourites(carId, Integer.toString(pref.getpersonID()));
    }

    @OnClick(R.id.favoriteBoarderBtn)
    void favoriteBoarderBtn() {
        // The outline sends the same request body as the filled heart; only the icon swap differs.
        favoriteBtn.setVisibility(View.VISIBLE);
        favoriteBoarderBtn.setVisibility(View.GONE);
        addToFavourites(carId, Integer.toString(pref.getpersonID()));
    }

    @OnClick(R.id.bookBtn)
    void bookBtn() {
        // Booking goes through the verification check, which opens BookingActivity only for a user
        // whose email is verified.
        checkUserVerified();
    }

    @OnClick(R.id.moreDetailsBtn)
    void moreDetailsBtn() {
        // The state of priceLl alone decides the toggle, and carInfoLl always follows it, so the
        // two panels open and close together.
        if (priceLl.getVisibility() == View.GONE) {
            priceLl.setVisibility(View.VISIBLE);
            carInfoLl.setVisibility(View.VISIBLE);
            tvmoreDetailsBtn.setText("" + getResources().getString(R.string.hide_details));
        } else {
            priceLl.setVisibility(View.GONE);
            carInfoLl.setVisibility(View.GONE);
            tvmoreDetailsBtn.setText("" + getResources().getString(R.string.more_details));
        }
    }

    /**
     * This parameter shadows the carId field; onCreate passes the field's value.
     */
    private void getCarDetails(final int carId) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("car_id", carId);
            // When nobody is logged in, user_id is -1; the reply's is_favourite flag is computed
            // for this id.
            jsonBody.put("user_id", pref.getpersonID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/cardetail", jsonBody
                , response -> {
            try {
                Log.d("TTTTT", "getCarDetails: " + response.toString());
                // The spinner is hidden before the status check, so it goes whether the reply
                // succeeds, fails its status or later throws while parsing.
                loading.setVisibility(View.GONE);

                if (response.getBoolean("status")) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    // Only the first element of "result" is used.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The car name comes from ar_name when the language is "ar", and from en_name
                    // otherwise; optString gives "" for a missing key.
                    if (pref.getLanguage().equals("ar")) {
                        carNameTv.setText("" + jsonObject.getJSONObject("model").optString("ar_name"));
                    } else {
                        carNameTv.setText("" + jsonObject.getJSONObject("model").optString("en_name"));
                    }
                    // The header title copies the car name just set, and shareBtn later reads it.
                    titleTv.setText("" + carNameTv.getText().toString());

                    carDescTv.setText("" + jsonObject.optString("description"));
                    carModelTv.setText("" + jsonObject.optString("year"));
                    Log.d("CarRentProject", jsonObject.getBoolean("is_favourite") + "fav");
                    // getBoolean throws if is_favourite is missing. Any get* call that fails here
                    // jumps to the catch at the end and leaves the rest of the screen unfilled.
                    if (jsonObject.getBoolean("is_favourite")) {
                        favoriteBtn.setVisibility(View.VISIBLE);
                        favoriteBoarderBtn.setVisibility(View.GONE);
                    } else {
                        favoriteBtn.setVisibility(View.GONE);
                        favoriteBoarderBtn.setVisibility(View.VISIBLE);
                    }
                    // The recommended strip is only ever made visible here, and only for the exact
                    // value "yes".
                    if (jsonObject.optString("recommended").equals("yes")) {
                        recommendedCarLl.setVisibility(View.VISIBLE);
                    }
                    // A missing or non-numeric rate shows as 0 stars.
                    carRateRb.setRating((float) jsonObject.optDouble("rate", 0));

                    tripNumTv.setText("" + jsonObject.optString("num_trips"));
                    pricePerDayTv.setText("" + jsonObject.optString("rent_price_day"));
                    pricePerMonthTv.setText("" + jsonObject.optString("rent_price_month"));
                    pricePer10Tv.setText("" + jsonObject.optString("rent_price_10"));
                    if (pref.getLanguage().equals("ar")) {
                        // Only the exact words "automatic" and "manual" are translated to Arabic;
                        // any other value is shown as received.
                        carGearTypeTv.setText("" + jsonObject.optString("transmission").replace("automatic", "اتوماتيك").replace("manual", "يدوي"));
                    } else {
                        carGearTypeTv.setText("" + jsonObject.optString("transmission"));
                    }

                    if (pref.getLanguage().equals("ar")) {
                        // "notallowed" is replaced before "allowed" so that the shorter word does
                        // not break up the longer one. In English, "allowed" becomes "Allowed",
                        // and "notallowed" becomes "Not allowed", which the second replace then
                        // turns into "Not Allowed".
                        smokingTv.setText("" + jsonObject.optString("smoking").replace("notallowed", "غير مسموح").replace("allowed", "مسموح"));
                    } else {
                        smokingTv.setText("" + jsonObject.optString("smoking").replace("notallowed", "Not allowed").replace("allowed", "Allowed"));
                    }

                    // Each accessory entry must hold an "accessory" object; its name is taken in
                    // the current language and added to the grid list.
                    JSONArray accessoriesArray = jsonObject.getJSONArray("accessories");
                    Log.d("CarRentProject", "accessories " + accessoriesArray.length());
                    for (int a = 0; a < accessoriesArray.length(); a++) {

                        JSONObject optObject = accessoriesArray.getJSONObject(a);
                        JSONObject dataObj = optObject.getJSONObject("accessory");
                        if (pref.getLanguage().equals("ar")) {
                            String arName = dataObj.optString("ar_name");
                            accessoriesList.add(arName);
                        } else {
                            String enName = dataObj.optString("en_name");
                            accessoriesList.add(enName);
                        }

                    }
                    accessoriesAdapter.notifyDataSetChanged();

                    // Options follow the same pattern as accessories, using the inner "option"
                    // object.
                    JSONArray optionsArray = jsonObject.getJSONArray("options");

                    for (int i = 0; i < optionsArray.length(); i++) {
                        JSONObject optObject = optionsArray.getJSONObject(i);
                        JSONObject dataObj = optObject.getJSONObject("option");
                        if (pref.getLanguage().equals("ar")) {
                            String arName = dataObj.optString("ar_name");
                            optionsList.add(arName);
                        } else {
                            String enName = dataObj.optString("en_name");
                            optionsList.add(enName);
                        }
                    }
                    optionsAdapter.notifyDataSetChanged();

                    JSONObject petrolElectricObject = jsonObject.getJSONObject("petrol_electric");

                    // Doors and seats are shown as the server's count followed by a localized
                    // word, for example "4 doors".
                    numOfDoorsTv.setText(petrolElectricObject.optString("count_doors") + " " + getResources().getString(R.string.doors));
                    carSeatsTv.setText(petrolElectricObject.optString("count_seats") + " " + getResources().getString(R.string.seats));

                    // An "electric" car shows the battery capacity and a "petrol" car shows MPG
                    // and fuel type; any other type fills neither.
                    if (jsonObject.optString("type").equals("electric")) {
                        electricCarTv.setText("" + petrolElectricObject.optString("battery_capacity"));
                    } else if (jsonObject.optString("type").equals("petrol")) {
                        mpgTv.setText(petrolElectricObject.optString("mpg_capacity") + " MPG");
                        gasTv.setText("" + petrolElectricObject.optString("petrol_type"));
                    }


                    JSONArray reviewsArray = jsonObject.getJSONArray("comments");

                    for (int i = 0; i < reviewsArray.length(); i++) {
                        JSONObject optObject = reviewsArray.getJSONObject(i);
                        ReviewModel reviewModel = new ReviewModel();
                        // getInt throws if a review has no numeric id, and that stops the whole
                        // fill.
                        reviewModel.setId(optObject.getInt("id"));
                        reviewModel.setReview(optObject.optString("comment"));
                        JSONObject user_comment = optObject.getJSONObject("user_comment");
                        reviewModel.setProfileImg(user_comment.optString("image"));
                        // The reviewer's name is the first and last names joined by a space.
                        reviewModel.setName(user_comment.optString("first_name") + " " + user_comment.optString("last_name"));
                        reviewsList.add(reviewModel);
                    }
                    Log.d("CarRentProject", "" + jsonObject.optString("type"));

                    // Only the electric type switches the layouts; for other types they keep their
                    // layout-file visibility.
                    if (jsonObject.optString("type").equals("electric")) {
                        electricCarLayout.setVisibility(View.VISIBLE);
                        mpgLayout.setVisibility(View.GONE);
                        gasCarLayout.setVisibility(View.GONE);
                    }
                    reviewsAdapter.notifyDataSetChanged();

                    JSONObject ownerCar = jsonObject.getJSONObject("owner_car");
                    // The owner block has three lines: the owner's name, a trips label with this
                    // car's num_trips, and the city's ar_name field, which is used in both
                    // languages.
                    ownerNameTv.setText(ownerCar.optString("first_name") + " " + ownerCar.optString("last_name") + "\n " + getResources().getString(R.string.numberoftrips) + " " + jsonObject.optString("num_trips") + "\n"
                            + jsonObject.getJSONObject("city").optString("ar_name"));

                    ownerRatingTv.setText("" + ownerCar.optString("rate"));
                    try {
                        // Glide shows the default picture while loading; the catch falls back to
                        // the same picture if the call throws.
                        Glide.with(this)
                                .load(ownerCar.optString("image"))
                                .apply(new RequestOptions().placeholder(R.drawable.defaultpp).centerCrop())
                                .into(profileIv);
                    } catch (Exception e) {
                        profileIv.setImageResource(R.drawable.defaultpp);
                    }
                    ownerId = ownerCar.getInt("id");

                    JSONObject images = jsonObject.getJSONObject("images");

                    // Six entries are always added in a fixed order, cover first, and a missing
                    // key adds an empty string.
                    imgsList.add(images.optString("cover_pic"));
                    imgsList.add(images.optString("front_pic"));
                    imgsList.add(images.optString("back_pic"));
                    imgsList.add(images.optString("inside1_pic"));
                    imgsList.add(images.optString("inside2_pic"));
                    imgsList.add(images.optString("inside3_pic"));

                    imgsAdapter = new CarImgsAdapter(this, imgsList);
                    autoViewPager.setAdapter(imgsAdapter);
                    // The tab strip is linked to the pager after its adapter is set, so it shows
                    // one tab per image.
                    tabs.setupWithViewPager(autoViewPager);
                    if (imgsList.isEmpty()) {
                        autoViewPager.setVisibility(View.GONE);
                    }
                    // The carousel starts only after a successful reply, once the pager has an
                    // adapter.
                    autoScroll();
                } else {
                    // When status is false, the server's "msg" is shown instead, and nothing else
                    // on the screen is filled.
                    Constants.dialog(response.optString("msg"), this);
                }
            } catch (JSONException e) {
                // A parse failure is only logged, so the screen keeps whatever was filled before
                // the failing key.
                Log.d("TTTT", "getCarDetails: " + e.getMessage());
                e.printStackTrace();
            }

        }, error -> {
            // On a network error the spinner goes and a toast, which needs no open screen, says so.
            loading.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
        });
        // retry() throws the error it is given, so Volley sends each request once, with a 50000 ms
        // timeout, and hands a failure to the error listener. The retry count it returns is only
        // reported.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.d("-------", "retry: " + error);
                throw error;
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void addToFavourites(int carId, String userId) {

        JSONObject jsonBody = new JSONObject();
        try {
            // Unlike the details request, this one sends car_id as a string.
            jsonBody.put("car_id", Integer.toString(carId));
            jsonBody.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/favourite", jsonBody
                , response -> {
            try {
                if (response.getBoolean("status")) {
                    // Both outcomes show the server's "message" text; the heart icon is not
                    // changed back here.
                    Constants.dialog(response.optString("message"), this);
                } else {
                    Constants.dialog(response.optString("message"), this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            // A network failure shows Volley's error message in the same dialog.
            Constants.dialog(error.getMessage(), this);
        });
        // This is the same single-attempt, 50000 ms policy as in getCarDetails.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.d("-------", "retry: " + error);
                throw error;
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void checkUserVerified() {

        // The dialog is shown before the request is queued and is dismissed on every path through
        // either listener.
        progressDialog.show();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("user_id", pref.getpersonID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/check_user", jsonBody
                , response -> {
            Log.d("TAGTAGTAG", "checkUserVerified: " + response);
            try {
                if (response.getBoolean("status")) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // optString returns "" for a missing key and "null" for a JSON null, so both
                    // mean the email is unverified.
                    if (jsonObject.optString("email_verified_at").isEmpty() || jsonObject.optString("email_verified_at").equals("null")) {
                        Constants.dialog(getResources().getString(R.string.you_have_to_verified_your_account_to_book_the_car), this);
                    } else {
                        Intent intent = new Intent(this, BookingActivity.class);
                        // BookingActivity receives the same carId that this screen loaded.
                        intent.putExtra("carId", carId);
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This sits outside the try, so the dialog is dismissed even when parsing throws or
            // status is false, and in those cases no message is shown.
            progressDialog.dismiss();
        }, error -> {
            // The dialog is dismissed and a message says the check failed; Book can be tapped again.
            progressDialog.dismiss();
            Constants.dialog(getResources().getString(R.string.something_went_wrong_please_try_later), this);

        });
        // This is the same single-attempt, 50000 ms policy as the other two requests.
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                Log.d("-------", "retry: " + error);
                throw error;
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

}
