/*
 * Builds an empty car list bound to a CarsAdapter, then posts the fragment's arguments as the JSON
 * body of a car request and fills the list from the reply. Without arguments an empty body is
 * sent; with owner_id the rows open as myCarItem instead of carItem. Rows are added to the list
 * the adapter holds, followed by one notify after the loop.
 */
package com.welbetia.rentalcars.Fragment.UserFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welbetia.rentalcars.Adapter.CarsAdapter;
import com.welbetia.rentalcars.Model.CarModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of cars. Its arguments, when given, are the filters sent to the server; with "owner_id"
 * it lists that owner's cars, which open as "myCarItem".
 */
public class HomeFragment extends Fragment {
    @BindView(R.id.carsRv)
    RecyclerView carsRv;

    private PreferenceUtils pref;
    private ArrayList<CarModel> carsList;
    private CarsAdapter carsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, convertView);
        pref = new PreferenceUtils(getContext());
        // A fragment created without setArguments has null arguments, so an empty Bundle is used
        // and the request body becomes {}.
        Bundle filters = getArguments() == null ? new Bundle() : getArguments();

        carsList = new ArrayList<>();
        // Only the presence of owner_id matters here, not its value, so even owner_id 0 gives
        // myCarItem.
        carsAdapter = new CarsAdapter(getContext(), carsList, filters.containsKey("owner_id") ? "myCarItem" : "carItem");
        carsRv.setLayoutManager(new LinearLayoutManager(getContext()));
        carsRv.setAdapter(carsAdapter);

        getCars(filters);
        return convertView;
    }

    private void getCars(Bundle filters) {
        JSONObject jsonBody = new JSONObject();
        try {
            // Each Bundle key becomes a body field with its value; for example, min_price 100 and
            // transmission "" become {"min_price":100,"transmission":""}.
            for (String key : filters.keySet()) {
                jsonBody.put(key, filters.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://admin.rentals.example/api/cars", jsonBody,
                response -> {
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CarModel carModel = new CarModel();
                                carModel.setId(jsonObject.getInt("id"));
                                // The name comes from the nested model object, in Arabic when the
                                // saved language is "ar" and in English otherwise.
                                carModel.setName(jsonObject.getJSONObject("model").optString(pref.getLanguage().equals("ar") ? "ar_name" : "en_name"));
                                carModel.setPricePerDay(jsonObject.optString("rent_price_day"));
                                carModel.setCoverImg(jsonObject.getJSONObject("images").optString("cover_pic"));
                                carsList.add(carModel);
                            }
                            // One notify after the loop redraws all the new rows at once.
                            carsAdapter.notifyDataSetChanged();
                        } else {
                            Constants.dialog(response.optString("msg"), getContext());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.d("CarRentProject", "getCars: " + error));
        MySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
    }
}
