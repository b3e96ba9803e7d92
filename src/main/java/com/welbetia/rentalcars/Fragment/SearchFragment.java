/*
 * Builds a car search form and hands the chosen filters to a ToSearchListener. onCreateView binds
 * the views, creates empty pickers and starts a chain of POST requests: governments first, and
 * their response then requests brands. Choosing a government in its picker fetches that
 * government's cities, and choosing a brand fetches that brand's models. Each response rebuilds a
 * list of SearchModel records, two parallel name lists and a new picker. The search button parses
 * the price and year fields and passes them, with the picked ids and transmission text, to the
 * listener's toHome.
 */
package com.welbetia.rentalcars.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.MyOptionsPickerView;
import com.welbetia.rentalcars.Activity.ToSearchListener;
import com.welbetia.rentalcars.Fragment.UserFragment.HomeFragment;
import com.welbetia.rentalcars.Model.SearchModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the transmission RadioGroup's listener, so onCheckedChanged keeps the
 * transmission field in step with the checked button.
 */
public class SearchFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private HomeFragment homeFragment;
    private FragmentTransaction transaction;
    @BindView(R.id.openBasicSearchBtn)
    TextView openBasicSearchBtn;
    @BindView(R.id.openAdvancedSearchBtn)
    TextView openAdvancedSearchBtn;
    @BindView(R.id.advancedInfoLl)
    LinearLayout advancedInfoLl;
    @BindView(R.id.selectDateBtn)
    TextView selectDateBtn;
    @BindView(R.id.selectGovernBtn)
    TextView selectGovernBtn;
    @BindView(R.id.selectCityBtn)
    TextView selectCityBtn;
    @BindView(R.id.citiesLayout)
    LinearLayout citiesLayout;
    @BindView(R.id.selectCarBrandBtn)
    TextView selectCarBrandBtn;
    @BindView(R.id.carModelLl)
    LinearLayout carModelLl;
    @BindView(R.id.selectCarModelBtn)
    TextView selectCarModelBtn;
    @BindView(R.id.minPriceEt)
    EditText minPriceEt;
    @BindView(R.id.maxPriceEt)
    EditText maxPriceEt;
    @BindView(R.id.minYearEt)
    EditText minYearEt;
    @BindView(R.id.maxYearEt)
    EditText maxYearEt;
    @BindView(R.id.allRb)
    RadioButton allRb;
    @BindView(R.id.automaticRb)
    RadioButton automaticRb;
    @BindView(R.id.manualRb)
    RadioButton manualRb;
    @BindView(R.id.transmissionRg)
    RadioGroup transmissionRg;

    /**
     * Stays empty until a transmission radio button is checked. After that it holds that button's
     * displayed text, which is the value sent with the search.
     */
    private String transmission = "";
    /**
     * A value of 0 means no filter was chosen. Ids are set from the picker listeners, prices and
     * years from searchBtn, and setOpenBasicSearchBtn resets them all to 0.
     */
    private int minPrice = 0, maxPrice = 0, minYear = 0, maxYear = 0, governmentId = 0, cityId = 0, carBrandId = 0, carModelId = 0;

    private PreferenceUtils pref;
    private ProgressDialog progressDialog;
    private ToSearchListener toSearchListener;

    /**
     * Taken from getContext() in onCreateView and used for the pickers, toasts, dialogs and the
     * request queue, so it is null before the view is created.
     */
    Context context;

    /**
     * Each of these is replaced by a new instance when its list arrives, so the click handlers
     * always show the latest picker held in the field.
     */
    private MyOptionsPickerView governsPicker;
    private MyOptionsPickerView citiesPicker;
    private MyOptionsPickerView brandPicker;
    private MyOptionsPickerView modelPicker;

    /**
     * For every entity the three lists are filled together in one loop, so index i in the name
     * lists names the SearchModel at index i. The picker listeners depend on this to map a chosen
     * row back to an id.
     */
    private ArrayList<SearchModel> governmentsList;
    private ArrayList<String> governsArList;
    private ArrayList<String> governsEnList;

    private ArrayList<SearchModel> citiesList;
    private ArrayList<String> citiesArList;
    private ArrayList<String> citiesEnList;

    private ArrayList<SearchModel> brandsList;
    private ArrayList<String> brandsArList;
    private ArrayList<String> brandsEnList;

    private ArrayList<SearchModel> modelsList;
    private ArrayList<String> modelsArList;
    private ArrayList<String> modelsEnList;

    /**
     * With this constructor toSearchListener stays null, so the close, cancel and search buttons
     * have no effect.
     */
    public SearchFragment() {

    }

    public SearchFragment(ToSearchListener toSearchListener) {
        this.toSearchListener = toSearchListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding must come first, because every @BindView field is null until this call returns.
        ButterKnife.bind(this, convertView);
        context = getContext();
        pref = new PreferenceUtils(context);
        // Applies the saved language before any resource strings are read below, so the dialog
        // message and picker labels use that language.
        LocaleHelper.setLocale(context, pref.getLanguage());

        transmissionRg.setOnCheckedChangeListener(this);

        // Not cancelable, so the user cannot dismiss it by hand. Only the request callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        transaction = getFragmentManager().beginTransaction();

        // Empty pickers are set up here so the click handlers never call show() on null before the
        // data arrives. With an empty list, any submitted row fails the size check in the listener
        // and shows the error toast.
        governmentsList = new ArrayList<>();
        governsArList = new ArrayList<>();
        governsEnList = new ArrayList<>();
        governsPicker = new MyOptionsPickerView(context);
        // Only "ar" and "en" pick a name list. Any other saved language leaves the new picker
        // without options, title or listener.
        if (pref.getLanguage().equals("ar")) {
            setGovernsPickerView(governsPicker, governmentsList, governsArList);
        } else if (pref.getLanguage().equals("en")) {
            setGovernsPickerView(governsPicker, governmentsList, governsEnList);
        }

        citiesArList = new ArrayList<>();
        citiesEnList = new ArrayList<>();
        citiesList = new ArrayList<>();
        citiesPicker = new MyOptionsPickerView(context);
        if (pref.getLanguage().equals("ar")) {
            setCitiesPickerView(citiesPicker, citiesList, citiesArList);
        } else if (pref.getLanguage().equals("en")) {
            setCitiesPickerView(citiesPicker, citiesList, citiesEnList);
        }

        brandsArList = new ArrayList<>();
        brandsEnList = new ArrayList<>();
        brandsList = new ArrayList<>();
        brandPicker = new MyOptionsPickerView(context);
        if (pref.getLanguage().equals("ar")) {
            setBrandPickerView(brandPicker, brandsList, brandsArList);
        } else if (pref.getLanguage().equals("en")) {
            setBrandPickerView(brandPicker, brandsList, brandsEnList);
        }

        modelsArList = new ArrayList<>();
        modelsEnList = new ArrayList<>();
        modelsList = new ArrayList<>();
        modelPicker = new MyOptionsPickerView(context);
        if (pref.getLanguage().equals("ar")) {
            setModelPickerView(modelPicker, modelsList, modelsArList);
        } else if (pref.getLanguage().equals("en")) {
            setModelPickerView(modelPicker, modelsList, modelsEnList);
        }

        // Starts the load chain: getGovrns shows the progress dialog, and the brand request it
        // triggers dismisses it.
        getGovrns();

        return convertView;
    }

    /**
     * Sends no filters back, only the plain toHome call. The cancel button below does the same.
     */
    @OnClick(R.id.closeSearchBtn)
    void setCloseSearchBtn() {
        if (toSearchListener != null) {
            toSearchListener.toHome();
        }
    }

    @OnClick(R.id.cancelBtn)
    void setCancelBtn() {
        if (toSearchListener != null) {
            toSearchListener.toHome();
        }
    }

    /**
     * Despite its id, this button reveals the advanced section, city row and model row, and swaps
     * itself for the other toggle button. It also zeroes every numeric filter and id, but it
     * leaves the transmission text and the picker button labels unchanged.
     */
    @OnClick(R.id.openBasicSearchBtn)
    void setOpenBasicSearchBtn() {
        openBasicSearchBtn.setVisibility(View.GONE);
        openAdvancedSearchBtn.setVisibility(View.VISIBLE);
        advancedInfoLl.setVisibility(View.VISIBLE);
        citiesLayout.setVisibility(View.VISIBLE);
        carModelLl.setVisibility(View.VISIBLE);
        minPrice = 0 ;
        maxPrice = 0 ;
        minYear = 0 ;
        maxYear = 0 ;
        governmentId = 0 ;
        cityId = 0 ;
        carBrandId = 0 ;
        carModelId = 0 ;
    }

    /**
     * Hides the extra rows again but keeps every chosen value, so hidden city, model, price or
     * year filters are still sent by searchBtn.
     */
    @OnClick(R.id.openAdvancedSearchBtn)
    void setOpenAdvancedSearchBtn() {
        openBasicSearchBtn.setVisibility(View.VISIBLE);
        openAdvancedSearchBtn.setVisibility(View.GONE);
        advancedInfoLl.setVisibility(View.GONE);
        citiesLayout.setVisibility(View.GONE);
        carModelLl.setVisibility(View.GONE);
    }

    @OnClick(R.id.selectDateBtn)
    void selectDateBtn() {
    }

    @OnClick(R.id.searchBtn)
    void searchBtn() {
        // matches("") is true only for an empty string, so the fields are parsed only if at least
        // one of the four has text. If all four are empty, the previous values are kept and sent
        // again, whether from an earlier search or the reset in setOpenBasicSearchBtn.
        if (!minPriceEt.getText().toString().matches("") || !maxPriceEt.getText().toString().matches("") || !minYearEt.getText().toString().matches("") || !maxYearEt.getText().toString().matches("")) {
            // Each field is parsed on its own, and any failure gives 0. For example, min price
            // "500", max price "abc" and empty years give 500, 0, 0, 0. A field holding only
            // spaces passes the check above, trims to "" and also becomes 0.
            try {
                minPrice = Integer.parseInt(minPriceEt.getText().toString().trim());
            } catch (Exception e) {
                minPrice = 0;
            }
            try {
                maxPrice = Integer.parseInt(maxPriceEt.getText().toString().trim());
            } catch (Exception e) {
                maxPrice = 0;
            }
            try {
                minYear = Integer.parseInt(minYearEt.getText().toString().trim());
            } catch (Exception e) {
                minYear = 0;
            }
            try {
                maxYear = Integer.parseInt(maxYearEt.getText().toString().trim());
            } catch (Exception e) {
                maxYear = 0;
            }
        }
        // Without a listener the parsed values still update the fields but go nowhere.
        if (toSearchListener != null) {
            toSearchListener.toHome(minPrice, maxPrice, minYear, maxYear, governmentId, cityId, carBrandId, carModelId, transmission);
        }
    }

    @OnClick(R.id.selectGovernBtn)
    void selectGovernBtn() {
        governsPicker.show();
    }

    @OnClick(R.id.selectCityBtn)
    void selectCityBtn() {
        citiesPicker.show();
    }

    @OnClick(R.id.selectCarBrandBtn)
    void selectCarBrandBtn() {
        brandPicker.show();
    }

    @OnClick(R.id.selectCarModelBtn)
    void selectCarModelBtn() {
        modelPicker.show();
        // Logs the brand id the current model list was loaded for, or 0 if no brand has been
        // chosen.
        Log.d("CarRentProject", "" + carBrandId);
    }

    /**
     * Configures a government picker that shows strings and resolves a chosen row through
     * searchModels by the same index. It shows no wrapping and starts on the first row.
     */
    private void setGovernsPickerView(MyOptionsPickerView pickerView, final ArrayList<SearchModel> searchModels, final ArrayList<String> strings) {
        pickerView.setPicker(strings);
        pickerView.setTitle(getResources().getString(R.string.select_government));
        pickerView.setCyclic(false);
        pickerView.setSelectOptions(0);
        pickerView.setSubmitButtonText(getResources().getString(R.string.select));
        pickerView.setCancelButtonText(getResources().getString(R.string.cancel));
        pickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            // A chosen row is used only if it exists in the model list. When the lists are still
            // empty, any choice lands here and shows the error toast.
            if (options1 < searchModels.size()) {
                selectGovernBtn.setText("" + strings.get(options1));
                governmentId = searchModels.get(options1).getId();
                // Picking a government loads its cities, but the earlier cityId and the city
                // button label are not cleared.
                getCities(governmentId);
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same setup as the government picker, but a chosen city only records its id and label and
     * starts no request.
     */
    private void setCitiesPickerView(MyOptionsPickerView pickerView, final ArrayList<SearchModel> searchModels, final ArrayList<String> strings) {
        pickerView.setPicker(strings);
        pickerView.setTitle(getResources().getString(R.string.select_city));
        pickerView.setCyclic(false);
        pickerView.setSelectOptions(0);
        pickerView.setSubmitButtonText(getResources().getString(R.string.select));
        pickerView.setCancelButtonText(getResources().getString(R.string.cancel));
        pickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            if (options1 < searchModels.size()) {
                selectCityBtn.setText("" + strings.get(options1));
                cityId = searchModels.get(options1).getId();
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same setup as the government picker. A chosen brand records its id and then loads that
     * brand's models.
     */
    private void setBrandPickerView(MyOptionsPickerView pickerView, final ArrayList<SearchModel> searchModels, final ArrayList<String> strings) {
        pickerView.setPicker(strings);
        pickerView.setTitle(getResources().getString(R.string.select_brand));
        pickerView.setCyclic(false);
        pickerView.setSelectOptions(0);
        pickerView.setSubmitButtonText(getResources().getString(R.string.select));
        pickerView.setCancelButtonText(getResources().getString(R.string.cancel));
        pickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            if (options1 < searchModels.size()) {
                selectCarBrandBtn.setText("" + strings.get(options1));
                carBrandId = searchModels.get(options1).getId();
                // The previous carModelId and the model button label stay as they were until a new
                // model is picked.
                getModels(carBrandId);
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same setup as the city picker. A chosen model only records carModelId and the button text.
     */
    private void setModelPickerView(MyOptionsPickerView pickerView, final ArrayList<SearchModel> searchModels, final ArrayList<String> strings) {
        pickerView.setPicker(strings);
        pickerView.setTitle(getResources().getString(R.string.select_model));
        pickerView.setCyclic(false);
        pickerView.setSelectOptions(0);
        pickerView.setSubmitButtonText(getResources().getString(R.string.select));
        pickerView.setCancelButtonText(getResources().getString(R.string.cancel));
        pickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            if (options1 < searchModels.size()) {
                selectCarModelBtn.setText("" + strings.get(options1));
                carModelId = searchModels.get(options1).getId();
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * First step of the initial load. On success or on a "status" other than "true" it goes on to
     * getBrands. A JSON error or a network error ends the chain there, brands are never requested
     * and the dialog is dismissed.
     */
    private void getGovrns() {
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carhire.example/api/governs", null,
                jsonObject -> {
                    try {
                        // optString returns "" when "status" is missing, and a JSON boolean true
                        // reads as "true", so this comparison cannot throw.
                        if (jsonObject.optString("status").equals("true")) {
                            // New lists are assigned before parsing. If getInt or getString throws
                            // partway through, these fields hold partial lists while the picker
                            // still uses the previous ones.
                            governmentsList = new ArrayList<>();
                            governsArList = new ArrayList<>();
                            governsEnList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            SearchModel searchModel;
                            JSONObject member;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                member = jsonArray.getJSONObject(i);
                                searchModel = new SearchModel();
                                searchModel.setId(member.getInt("id"));
                                searchModel.setAr_name(member.getString("ar_name"));
                                searchModel.setEn_name(member.getString("en_name"));
                                governmentsList.add(searchModel);
                                governsArList.add(governmentsList.get(i).getAr_name());
                                governsEnList.add(governmentsList.get(i).getEn_name());
                            }
                            // A new picker is built because the listener of the old one captured
                            // the old list objects.
                            governsPicker = new MyOptionsPickerView(context);
                            if (pref.getLanguage().equals("ar")) {
                                setGovernsPickerView(governsPicker, governmentsList, governsArList);
                            } else if (pref.getLanguage().equals("en")) {
                                setGovernsPickerView(governsPicker, governmentsList, governsEnList);
                            }
                        } else {
                            // Shows the server message. The code still goes on to load brands
                            // below.
                            Constants.dialog(jsonObject.optString("message"), context);
                        }
                        // Brands are loaded next; that request dismisses the progress dialog
                        getBrands();
                    } catch (JSONException e) {
                        // The dialog is dismissed here because getBrands is not reached on this
                        // path.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                },
                volleyError -> progressDialog.dismiss());

        // Sets a 500000 ms (500 second) timeout per attempt, with Volley's default retry count and
        // backoff multiplier. The same policy is used by all four requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts {"govern_id": id} and rebuilds the city list and picker from the "result" array. The
     * request runs in parallel with any pending brand load.
     */
    private void getCities(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // put only fails on keys or values org.json rejects, so this catch does not run for an
            // int id. The request is sent anyway.
            jsonObject.put("govern_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carhire.example/api/getcities", jsonObject,
                jsonObject1 -> {
                    // Dismissed before parsing, so the JSON error handler below dismisses a dialog
                    // that is already hidden.
                    progressDialog.dismiss();
                    try {
                        if (jsonObject1.optString("status").equals("true")) {
                            citiesArList = new ArrayList<>();
                            citiesEnList = new ArrayList<>();
                            citiesList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject1.getJSONArray("result");
                            SearchModel searchModel;
                            JSONObject member;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                member = jsonArray.getJSONObject(i);
                                searchModel = new SearchModel();
                                searchModel.setId(member.getInt("id"));
                                searchModel.setAr_name(member.getString("ar_name"));
                                searchModel.setEn_name(member.getString("en_name"));
                                // govern_id is stored but not used for filtering here. The server
                                // response already limits the list to the requested government.
                                searchModel.setGovern_id(member.getInt("govern_id"));
                                citiesList.add(searchModel);
                                citiesArList.add(citiesList.get(i).getAr_name());
                                citiesEnList.add(citiesList.get(i).getEn_name());
                            }
                            citiesPicker = new MyOptionsPickerView(context);
                            if (pref.getLanguage().equals("ar")) {
                                setCitiesPickerView(citiesPicker, citiesList, citiesArList);
                            } else if (pref.getLanguage().equals("en")) {
                                setCitiesPickerView(citiesPicker, citiesList, citiesEnList);
                            }
                        } else {
                            Constants.dialog(jsonObject1.optString("message"), context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                },
                volleyError -> {
                    progressDialog.dismiss();
                    Log.d("CarRentProject", "" + volleyError.getMessage());
                });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows no dialog of its own. It relies on the one getGovrns showed and dismisses it on any
     * response or error, which ends the initial load.
     */
    private void getBrands() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carhire.example/api/brands", null,
                jsonObject -> {
                    // Dismissed before parsing, so a malformed brand response leaves no dialog
                    // open, only an unchanged brand picker.
                    progressDialog.dismiss();
                    try {
                        if (jsonObject.optString("status").equals("true")) {
                            brandsArList = new ArrayList<>();
                            brandsEnList = new ArrayList<>();
                            brandsList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            SearchModel searchModel;
                            JSONObject member;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                member = jsonArray.getJSONObject(i);
                                searchModel = new SearchModel();
                                searchModel.setId(member.getInt("id"));
                                searchModel.setAr_name(member.getString("ar_name"));
                                searchModel.setEn_name(member.getString("en_name"));
                                brandsList.add(searchModel);
                                brandsArList.add(brandsList.get(i).getAr_name());
                                brandsEnList.add(brandsList.get(i).getEn_name());
                            }
                            brandPicker = new MyOptionsPickerView(context);
                            if (pref.getLanguage().equals("ar")) {
                                setBrandPickerView(brandPicker, brandsList, brandsArList);
                            } else if (pref.getLanguage().equals("en")) {
                                setBrandPickerView(brandPicker, brandsList, brandsEnList);
                            }
                        } else {
                            Constants.dialog(jsonObject.optString("message"), context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                volleyError -> progressDialog.dismiss());

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts {"brand_id": id} and rebuilds the model list and picker, in the same way getCities
     * does for cities.
     */
    private void getModels(int id) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("brand_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.carhire.example/api/getmodels", jsonObject,
                jsonObject1 -> {
                    try {
                        if (jsonObject1.optString("status").equals("true")) {
                            modelsArList = new ArrayList<>();
                            modelsEnList = new ArrayList<>();
                            modelsList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject1.getJSONArray("result");
                            SearchModel searchModel;
                            JSONObject member;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                member = jsonArray.getJSONObject(i);
                                searchModel = new SearchModel();
                                searchModel.setId(member.getInt("id"));
                                searchModel.setAr_name(member.getString("ar_name"));
                                searchModel.setEn_name(member.getString("en_name"));
                                // brand_id is kept on each model. The list holds only the models
                                // the server returned for the requested brand.
                                searchModel.setBrand_id(member.getInt("brand_id"));
                                modelsList.add(searchModel);
                                modelsArList.add(modelsList.get(i).getAr_name());
                                modelsEnList.add(modelsList.get(i).getEn_name());
                            }
                            modelPicker = new MyOptionsPickerView(context);
                            if (pref.getLanguage().equals("ar")) {
                                setModelPickerView(modelPicker, modelsList, modelsArList);
                            } else if (pref.getLanguage().equals("en")) {
                                setModelPickerView(modelPicker, modelsList, modelsEnList);
                            }
                        } else {
                            Constants.dialog(jsonObject1.optString("message"), context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both the success and the JSON error paths, so the dialog shown at
                    // the start of this method is always closed once a response arrives.
                    progressDialog.dismiss();
                },
                volleyError -> {
                    progressDialog.dismiss();
                    Log.d("CarRentProject", "" + volleyError.getMessage());
                });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The check on group ignores other RadioGroups that might share this listener. A checked id
     * outside the three buttons leaves transmission unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == transmissionRg) {
            switch (checkedId) {
                case R.id.allRb:
                    // Stores the button's visible label rather than a fixed code, so the value
                    // sent to toHome depends on the language the layout was shown in.
                    transmission = allRb.getText().toString();
                    break;
                case R.id.automaticRb:
                    transmission = automaticRb.getText().toString();
                    break;
                case R.id.manualRb:
                    transmission = manualRb.getText().toString();
                    break;
            }
        }
    }
}
