/*
 * Collects the last step of a car listing: plate and chassis numbers, a licence end date, a
 * governorate and five document photos (chassis, licence front and back, insurance front and
 * back). It then passes these, together with the values earlier steps placed in the launching
 * Intent, to UploadCarServices as a foreground service. onCreate copies the incoming extras into
 * fields, builds an empty governorate picker and starts an asynchronous load that replaces it.
 * Each photo button goes through dialog to either the camera (picImage) or a gallery chooser
 * (showFileChooser) under one request code, and onActivityResult stores the resulting Uri in the
 * matching field. registerBtn reads all of this shared state and starts the upload only when every
 * required piece is present.
 */
package com.welbetia.rentalcars.Activity.Owner;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.MyOptionsPickerView;
import com.welbetia.rentalcars.Model.SearchModel;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.UploadCarServices;
import com.welbetia.rentalcars.Utils.Constants;
import com.welbetia.rentalcars.Utils.LocaleHelper;
import com.welbetia.rentalcars.Utils.PreferenceUtils;
import com.welbetia.rentalcars.Volley.MySingleton;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in fields, so the order is: onCreate fills the earlier-step values, user
 * actions fill the Uris, date and governorate, and registerBtn reads everything at once.
 */
public class RegisterCarStep6Activity extends AppCompatActivity {

    /**
     * Request codes 1 to 5 tell onActivityResult which Uri field to fill. The camera and the
     * gallery path both use the same code for a slot, so the result handler tells them apart by
     * whether the returned Intent carries a Uri.
     */
    private static final int CHASSIS_IMAGE_REQUEST = 1;
    private static final int FRONT_LICENSE_REQUEST = 2;
    private static final int BACK_LICENSE_REQUEST = 3;
    private static final int FRONT_INSURANCE_REQUEST = 4;
    private static final int BACK_INSURANCE_REQUEST = 5;

    @BindView(R.id.loadingFrame)
    FrameLayout loadingFrame;
    @BindView(R.id.plateNumEt)
    EditText plateNumEt;
    @BindView(R.id.chassisNumEt)
    EditText chassisNumEt;
    /**
     * The chassis slot has no preview. onActivityResult hides the not-done icon and shows the done
     * icon instead.
     */
    @BindView(R.id.chassisNotDoneIv)
    ImageView chassisNotDoneIv;
    @BindView(R.id.chassisDoneIv)
    ImageView chassisDoneIv;
    /**
     * The licence and insurance slots each pair an Add image with an Add label. A picked photo is
     * drawn into the image as a preview and the label is hidden.
     */
    @BindView(R.id.licenseFrontAddIv)
    ImageView licenseFrontAddIv;
    @BindView(R.id.licenseFrontDoneIv)
    ImageView licenseFrontDoneIv;
    @BindView(R.id.licenseFrontAddTv)
    TextView licenseFrontAddTv;
    @BindView(R.id.licenseBackAddIv)
    ImageView licenseBackAddIv;
    @BindView(R.id.licenseBackAddTv)
    TextView licenseBackAddTv;
    @BindView(R.id.licenseBackDoneIv)
    ImageView licenseBackDoneIv;
    @BindView(R.id.insuranceFrontAddIv)
    ImageView insuranceFrontAddIv;
    @BindView(R.id.insuranceFrontDoneIv)
    ImageView insuranceFrontDoneIv;
    @BindView(R.id.insuranceFrontAddTv)
    TextView insuranceFrontAddTv;
    @BindView(R.id.insuranceBackAddIv)
    ImageView insuranceBackAddIv;
    @BindView(R.id.insuranceBackAddTv)
    TextView insuranceBackAddTv;
    @BindView(R.id.insuranceBackDoneIv)
    ImageView insuranceBackDoneIv;
    @BindView(R.id.licenseEndDateTv)
    TextView licenseEndDateTv;
    @BindView(R.id.selectGovernBtn)
    TextView selectGovernBtn;

    /**
     * Replaced by a new instance on each successful governorate load, so selectGovernBtn always
     * shows the most recently built picker.
     */
    private MyOptionsPickerView governsPicker;
    /**
     * Parallel lists: index i of governmentsList, governsArList and governsEnList describe the
     * same governorate. The picker returns an index into the name list, and that index is used to
     * read the id from governmentsList.
     */
    private ArrayList<SearchModel> governmentsList;
    private ArrayList<String> governsArList;
    private ArrayList<String> governsEnList;
    PreferenceUtils pref;
    /**
     * city, govern, model and brand hold the text form of int extras, so a missing extra becomes
     * "-1" rather than an empty string.
     */
    String city = "";
    String govern = "";
    String year = "";
    String model = "";
    String brand = "";
    String cc = "";
    String mileage = "";
    String transmissionType = "";

    String pricePerDay = "";
    String pricePerWeek = "";
    String pricePerMonth = "";

    String smokingStatus = "";
    String carDescription = "";
    String carType = "";
    String petrolType = "";
    String mpgCapacity = "";
    String countOfDoors = "";
    String countOfSeats = "";
    String batteryCapacity = "";
    String deliveryPrice = "";

    /**
     * Raw joined strings from the earlier step. The trimmed copies used for upload live in
     * optionSb and accessoriesSb.
     */
    String options = "";
    String accessories = "";

    /**
     * Stays empty until a valid date is chosen, and registerBtn refuses an empty value. It is
     * stored unpadded as year-month-day; for example, month index 2 and day 7 give a value ending
     * in "-3-7".
     */
    String licenseEndDate = "";

    private DatePickerDialog startDatePickerDialog;

    private int governmentId = -1;
    private String modelname = "";

    /**
     * Each builder holds its extra minus its final character. It is built once in onCreate and
     * read as a string by registerBtn.
     */
    StringBuilder optionSb, accessoriesSb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new PreferenceUtils(this);
        // The locale is applied before setContentView so the inflated layout resolves strings in
        // the chosen language. It is applied again after binding.
        LocaleHelper.setLocale(RegisterCarStep6Activity.this, pref.getLanguage());
        setContentView(R.layout.activity_register_car_step6);
        ButterKnife.bind(this);
        LocaleHelper.setLocale(RegisterCarStep6Activity.this, pref.getLanguage());

        // getIntExtra falls back to -1 when the key is absent, and that fallback is turned into
        // text here.
        city = Integer.toString(getIntent().getIntExtra("city", -1));
        govern = Integer.toString(getIntent().getIntExtra("area", -1));
        year = getIntent().getStringExtra("year");
        model = Integer.toString(getIntent().getIntExtra("model", -1));
        brand = Integer.toString(getIntent().getIntExtra("brand", -1));
        cc = getIntent().getStringExtra("cc");
        modelname = getIntent().getStringExtra("model name");
        mileage = getIntent().getStringExtra("mileage");
        transmissionType = getIntent().getStringExtra("transmission");

        Log.d("CarRentProject", "CITY_KEY : " + city);
        Log.d("CarRentProject", "GOVERN_KEY : " + govern);
        Log.d("CarRentProject", "MODEL_KEY, : " + model);
        Log.d("CarRentProject", "BRAND_KEY : " + brand);
        Log.d("CarRentProject", "YEAR_KEY : " + year);
        Log.d("CarRentProject", "CC_KEY : " + cc);
        Log.d("CarRentProject", "MILEAGE_KEY : " + mileage);
        Log.d("CarRentProject", "TRANSMISSION_KEY : " + transmissionType);

        // String extras come back as null when the earlier step did not set them, and registerBtn
        // forwards them as they are.
        pricePerDay = getIntent().getStringExtra("pricePerDay");
        pricePerWeek = getIntent().getStringExtra("pricePerWeek");
        pricePerMonth = getIntent().getStringExtra("pricePerMonth");

        smokingStatus = getIntent().getStringExtra("smoking");
        carDescription = getIntent().getStringExtra("description");

        carType = getIntent().getStringExtra("carType");
        petrolType = getIntent().getStringExtra("petrolType");
        countOfSeats = getIntent().getStringExtra("countOfSeats");
        countOfDoors = getIntent().getStringExtra("countOfDoors");
        batteryCapacity = getIntent().getStringExtra("batteryCapacity");
        mpgCapacity = getIntent().getStringExtra("mpgCapacity");

        options = getIntent().getStringExtra("options");
        // deleteCharAt(length - 1) needs at least one character, so a null extra is replaced by
        // the placeholder "test", which becomes "tes" after trimming. A present but empty extra
        // gets no such replacement.
        if (options == null) {
            options = "test";
        }
        // Drop the trailing separator of the joined list
        optionSb = new StringBuilder(options);
        optionSb.deleteCharAt(optionSb.length() - 1);
        Log.d("CarRentProject", optionSb.toString());

        accessories = getIntent().getStringExtra("accessories");
        if (accessories == null) {
            accessories = "test";
        }
        // Same trimming as for options: for example, "x,y," becomes "x,y", and a null extra
        // becomes "tes".
        accessoriesSb = new StringBuilder(accessories);
        accessoriesSb.deleteCharAt(accessoriesSb.length() - 1);

        // The lists start empty, so the picker shown before the server answers has no rows and no
        // governorate can be chosen yet.
        governmentsList = new ArrayList<>();
        governsArList = new ArrayList<>();
        governsEnList = new ArrayList<>();
        governsPicker = new MyOptionsPickerView(RegisterCarStep6Activity.this);

        // The picker is configured only for "ar" or "en". Under any other language value the
        // picker is left without rows or a listener.
        if (pref.getLanguage().equals("ar")) {
            setGovernsPickerView(governsPicker, governmentsList, governsArList);
        } else if (pref.getLanguage().equals("en")) {
            setGovernsPickerView(governsPicker, governmentsList, governsEnList);
        }

        // The governorate request runs asynchronously. When it succeeds, it rebuilds the lists and
        // the picker, overriding the setup above.
        getGovrns();
        // Builds the date dialog now, so pickLicenseEndDateBtn always finds startDatePickerDialog
        // set.
        setEndDateField();
    }

    @OnClick(R.id.backBtn)
    void backBtn() {
        // Starts OwnerMainActivity and closes this step. registerBtn also calls this method after
        // starting the upload.
        startActivity(new Intent(RegisterCarStep6Activity.this, OwnerMainActivity.class));
        finish();
    }

    @OnClick(R.id.registerBtn)
    void registerBtn() {

        // Every listed text field must be non-empty, all five document Uris must be set and a
        // governorate picked before anything is sent.
        if (!plateNumEt.getText().toString().matches("")
                && !licenseEndDate.matches("")
                && !chassisNumEt.getText().toString().matches("")
                && chassisImg != null && licenseFrontImg != null
                && licenseBackImg != null && insuranceBackImg != null
                && insuranceFrontImg != null && governmentId != -1
        ) {

            // The service receives the whole listing in one Intent, as extras gathered from the
            // incoming Intent and from this screen.
            Intent intent = new Intent(RegisterCarStep6Activity.this, UploadCarServices.class);

            // The int extras are re-read from the incoming Intent instead of from the string
            // fields, so the service gets them as ints with -1 when absent.
            intent.putExtra("city", getIntent().getIntExtra("city", -1));
            intent.putExtra("area", getIntent().getIntExtra("area", -1));
            intent.putExtra("model", getIntent().getIntExtra("model", -1));
            intent.putExtra("brand", getIntent().getIntExtra("brand", -1));
            intent.putExtra("model name", getIntent().getStringExtra("model name"));
            intent.putExtra("year", year);
            intent.putExtra("cc", cc);
            intent.putExtra("mileage", mileage);
            intent.putExtra("transmission", transmissionType);
            intent.putExtra("carType", getIntent().getStringExtra("carType"));
            intent.putExtra("petrolType", getIntent().getStringExtra("petrolType"));
            intent.putExtra("mpgCapacity", getIntent().getStringExtra("mpgCapacity"));
            intent.putExtra("countOfDoors", getIntent().getStringExtra("countOfDoors"));
            intent.putExtra("countOfSeats", getIntent().getStringExtra("countOfSeats"));
            intent.putExtra("smoking", getIntent().getStringExtra("smoking"));
            intent.putExtra("batteryCapacity", getIntent().getStringExtra("batteryCapacity"));
            intent.putExtra("pricePerDay", pricePerDay);
            intent.putExtra("pricePerWeek", pricePerWeek);
            intent.putExtra("pricePerMonth", pricePerMonth);
            // Photo extras from earlier steps are passed through unchanged as strings.
            intent.putExtra("coverImg", getIntent().getStringExtra("coverImg"));
            intent.putExtra("frontImg", getIntent().getStringExtra("frontImg"));
            intent.putExtra("backImg", getIntent().getStringExtra("backImg"));
            intent.putExtra("inside1Img", getIntent().getStringExtra("inside1Img"));
            intent.putExtra("inside2Img", getIntent().getStringExtra("inside2Img"));
            intent.putExtra("inside3Img", getIntent().getStringExtra("inside3Img"));
            intent.putExtra("description", getIntent().getStringExtra("description"));
            intent.putExtra("carType", getIntent().getStringExtra("carType"));
            intent.putExtra("petrolType", getIntent().getStringExtra("petrolType"));
            intent.putExtra("countOfSeats", getIntent().getStringExtra("countOfSeats"));
            intent.putExtra("countOfDoors", getIntent().getStringExtra("countOfDoors"));
            intent.putExtra("batteryCapacity", getIntent().getStringExtra("batteryCapacity"));
            intent.putExtra("mpgCapacity", getIntent().getStringExtra("mpgCapacity"));
            // The untrimmed options string is sent here, and its trimmed form is sent separately
            // under "optionSb".
            intent.putExtra("options", getIntent().getStringExtra("options"));

            // Each document Uri is sent in its string form, as a content or file Uri depending on
            // whether it came from the gallery or the camera.
            intent.putExtra("chassisImg", chassisImg.toString());
            intent.putExtra("licenseFrontImg", licenseFrontImg.toString());
            intent.putExtra("licenseBackImg", licenseBackImg.toString());
            intent.putExtra("insuranceFrontImg", insuranceFrontImg.toString());
            intent.putExtra("insuranceBackImg", insuranceBackImg.toString());
            // Already checked to be a server id and not -1 by the condition above.
            intent.putExtra("governmentId", governmentId);
            intent.putExtra("chassisNumEt", chassisNumEt.getText().toString());

            intent.putExtra("accessoriesSb", accessoriesSb.toString());
            intent.putExtra("optionSb", optionSb.toString());
            intent.putExtra("plateNumEt", plateNumEt.getText().toString());
            intent.putExtra("licenseEndDate", licenseEndDate);

            // From API 26 the service is started as a foreground service directly. Below that,
            // ContextCompat.startForegroundService starts it as an ordinary service.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                ContextCompat.startForegroundService(RegisterCarStep6Activity.this, intent);
            }
            // The screen leaves for the owner home right after handing off, so the upload
            // continues in the service, not here.
            backBtn();

        } else {
            // Nothing is sent and all entered values stay in place, so the user can complete the
            // form and tap again.
            Constants.dialog(getResources().getString(R.string.please_fill_all_needed_data), RegisterCarStep6Activity.this);
        }
    }

    @OnClick(R.id.previousBtn)
    void previousBtn() {
        // Only finishes this activity, which returns to whatever activity lies below it in the
        // back stack, keeping that step's state.
        finish();
    }

    @OnClick(R.id.uploadChassisImgBtn)
    void uploadChassisImgBtn() {
        // Each photo button opens the same source dialog and differs only in the request code it
        // passes, which decides the slot the result fills.
        dialog(CHASSIS_IMAGE_REQUEST);
    }

    @OnClick(R.id.pickLicenseFrontImgBtn)
    void pickLicenseFrontImgBtn() {
        dialog(FRONT_LICENSE_REQUEST);
    }

    @OnClick(R.id.pickLicenseEndDateBtn)
    void pickLicenseEndDateBtn() {
        startDatePickerDialog.show();
    }

    @OnClick(R.id.pickLicenseBackImgBtn)
    void pickLicenseBackImgBtn() {
        dialog(BACK_LICENSE_REQUEST);
    }

    @OnClick(R.id.pickInsuranceFrontImgBtn)
    void pickInsuranceFrontImgBtn() {
        dialog(FRONT_INSURANCE_REQUEST);
    }

    @OnClick(R.id.pickInsuranceBackImgBtn)
    void pickInsuranceBackImgBtn() {
        dialog(BACK_INSURANCE_REQUEST);
    }

    @OnClick(R.id.selectGovernBtn)
    void selectGovernBtn() {
        // Shows whichever picker instance is current, either the empty one from onCreate or the
        // one rebuilt after a successful load.
        governsPicker.show();
    }

    private void setGovernsPickerView(MyOptionsPickerView myOptionsPickerView,
                                      ArrayList<SearchModel> list, ArrayList<String> nameList) {
        // The rows shown are the localized names. The selection listener receives a row index into
        // these names.
        myOptionsPickerView.setPicker(nameList);
        myOptionsPickerView.setCyclic(false);
        // Opens on the first row each time the picker is built.
        myOptionsPickerView.setSelectOptions(0);
        myOptionsPickerView.setSubmitButtonText(getResources().getString(R.string.select));
        myOptionsPickerView.setCancelButtonText(getResources().getString(R.string.cancel));
        myOptionsPickerView.setOnoptionsSelectListener((options1, option2, options3) -> {
            // An index at or beyond the id list size cannot be mapped to an id, so the toast is
            // shown and governmentId keeps its previous value.
            if (options1 < list.size()) {
                selectGovernBtn.setText("" + nameList.get(options1));
                // governmentId stays -1 until a row is picked, and the register check refuses -1.
                governmentId = list.get(options1).getId();
            } else {
                Toast.makeText(RegisterCarStep6Activity.this, getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setEndDateField() {

        Calendar newCalendar = Calendar.getInstance();
        // The dialog opens on the current date. The listener's year parameter hides the field of
        // the same name inside the lambda.
        startDatePickerDialog = new DatePickerDialog(RegisterCarStep6Activity.this, (datePicker, year, monthOfYear, dayOfMonth) -> {

            // Both calendars start from the current moment, so only the chosen year, month and day
            // differ. Any day before today is rejected, and any later day is accepted.
            Calendar chosenDate = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            chosenDate.set(Calendar.YEAR, year);
            chosenDate.set(Calendar.MONTH, monthOfYear);
            chosenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            if (chosenDate.getTimeInMillis() < today.getTimeInMillis()) {
                Constants.dialog(getResources().getString(R.string.not_valid_date), RegisterCarStep6Activity.this);

            } else {
                // Calendar months run from 0, hence the +1: a January pick (monthOfYear 0) is
                // stored as month 1.
                licenseEndDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Log.d("CarRentProject", "licenseEndDate : " + licenseEndDate);
                licenseEndDateTv.setText("" + licenseEndDate);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * If either permission is missing, checkPermission only sends the request and nothing opens,
     * so the user has to tap again once permission is granted.
     */
    private void showFileChooser(int RQ_CODE) {
        if (checkPermission()) {
            Intent intent = new Intent();
            // Any image MIME type is accepted. The chooser lets the user pick the app that
            // supplies the content Uri returned in data.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select an image"), RQ_CODE);
        }
    }

    /**
     * Needs both storage read and camera permission. If either is missing, both are requested
     * together under MY_PERMISSIONS_REQUEST_STORAGE and false is returned.
     */
    private boolean checkPermission() {
        boolean res = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_STORAGE);
            res = false;
        }
        return res;
    }

    /**
     * Tags for the two permission requests. The storage value is also compared against activity
     * request codes in onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 123;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1254;

    /**
     * The camera app writes the photo into the file from createImageFile through a FileProvider
     * Uri. When the returned Intent has no Uri, onActivityResult reads the path from
     * cameraFilePath instead.
     */
    private void picImage(int RQ_CODE) {
        if (checkCamerPermission()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(RegisterCarStep6Activity.this,
                                "com.welbetia.rentalcars.provider", createImageFile()));
                startActivityForResult(cameraIntent, RQ_CODE);
            } catch (IOException e) {
                Log.d("-------", "picImage: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private String cameraFilePath;

    /**
     * Needs camera, storage read and storage write permission. If any is missing, all three are
     * requested and false is returned.
     */
    private boolean checkCamerPermission() {
        boolean result = true;
        if (
                ContextCompat.checkSelfPermission(RegisterCarStep6Activity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(RegisterCarStep6Activity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(RegisterCarStep6Activity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(RegisterCarStep6Activity.this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
            result = false;
        }
        return result;
    }

    private File createImageFile() throws IOException {
        // The timestamp is formatted with Locale.US so its digits stay ASCII under the Arabic
        // locale.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // createTempFile adds random characters between the prefix and ".jpg", so two shots in the
        // same second still get distinct files.
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraFilePath = "file://" + imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * All five stay null until their slot gets a result, and registerBtn requires every one to be
     * non-null.
     */
    Uri chassisImg, licenseFrontImg, licenseBackImg, insuranceFrontImg, insuranceBackImg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The storage permission code is reused here as a request code.
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
            // A cancelled result for this code only shows a toast and changes no state.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(RegisterCarStep6Activity.this, getResources().getString(R.string.need_to_access_your_files), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Cancelled or failed results for the five photo codes leave the slot and its view as
            // they were.
            if (resultCode == RESULT_OK) {
                // Gallery results carry a content URI; camera results are read from cameraFilePath
                if (requestCode == CHASSIS_IMAGE_REQUEST) {
                    if (data != null && data.getData() != null) {
                        chassisImg = data.getData();
                        try {
                            // Only icon visibility changes here. The Uri was already stored above,
                            // so an exception here does not undo it.
                            chassisDoneIv.setVisibility(View.VISIBLE);
                            chassisNotDoneIv.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (cameraFilePath != null) {
                        chassisDoneIv.setVisibility(View.VISIBLE);
                        chassisNotDoneIv.setVisibility(View.GONE);
                        chassisImg = Uri.parse(cameraFilePath);
                    }
                } else if (requestCode == FRONT_LICENSE_REQUEST) {
                    if (data != null && data.getData() != null) {
                        licenseFrontImg = data.getData();
                        try {
                            // The full image is decoded from the content Uri and then scaled to
                            // exactly 300 by 300 pixels for the preview, so aspect ratio is not
                            // kept. If decoding throws, the Uri stays set without a preview.
                            Bitmap bitmap = MediaStore.Images.Media.
                                    getBitmap(getContentResolver(), licenseFrontImg);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                            licenseFrontAddIv.setImageBitmap(bitmap);
                            licenseFrontAddTv.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (cameraFilePath != null) {
                        // For camera shots the preview is loaded straight from the file Uri, with
                        // no scaling step.
                        licenseFrontAddTv.setVisibility(View.GONE);
                        licenseFrontImg = Uri.parse(cameraFilePath);
                        licenseFrontAddIv.setImageURI(licenseFrontImg);
                    }
                } else if (requestCode == BACK_LICENSE_REQUEST) {
                    if (data != null && data.getData() != null) {
                        licenseBackImg = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.
                                    getBitmap(getContentResolver(), licenseBackImg);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                            licenseBackAddIv.setImageBitmap(bitmap);
                            licenseBackAddTv.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (cameraFilePath != null) {
                        licenseBackAddTv.setVisibility(View.GONE);
                        licenseBackImg = Uri.parse(cameraFilePath);
                        licenseBackAddIv.setImageURI(licenseBackImg);
                    }
                } else if (requestCode == FRONT_INSURANCE_REQUEST) {
                    if (data != null && data.getData() != null) {
                        insuranceFrontImg = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.
                                    getBitmap(getContentResolver(), insuranceFrontImg);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                            insuranceFrontAddIv.setImageBitmap(bitmap);
                            insuranceFrontAddTv.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (cameraFilePath != null) {
                        insuranceFrontAddTv.setVisibility(View.GONE);
                        insuranceFrontImg = Uri.parse(cameraFilePath);
                        insuranceFrontAddIv.setImageURI(insuranceFrontImg);
                    }
                } else if (requestCode == BACK_INSURANCE_REQUEST) {
                    if (data != null && data.getData() != null) {
                        insuranceBackImg = data.getData();
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.
                                    getBitmap(getContentResolver(), insuranceBackImg);
                            bitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);
                            insuranceBackAddIv.setImageBitmap(bitmap);
                            insuranceBackAddTv.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (cameraFilePath != null) {
                        insuranceBackAddTv.setVisibility(View.GONE);
                        insuranceBackImg = Uri.parse(cameraFilePath);
                        insuranceBackAddIv.setImageURI(insuranceBackImg);
                    }
                }
            }
        }
    }

    private void getGovrns() {
        // Sent as POST with no body. Parsing, list building and picker replacement all happen in
        // the listener on the response.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://appadmin.carhire.example/api/governs",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optString returns an empty string when status is missing, so a reply
                            // without it takes the message branch.
                            if (response.optString("status").equals("true")) {

                                // Fresh lists replace the ones from onCreate. If the result array
                                // is empty, the loop never runs and the earlier picker stays in
                                // use.
                                governmentsList = new ArrayList<>();
                                governsArList = new ArrayList<>();
                                governsEnList = new ArrayList<>();

                                // getJSONArray, getInt and getString throw on missing or mistyped
                                // keys. The catch below then stops the loop, keeping the rows
                                // added so far in the new lists.
                                JSONArray governmentsJsonarr = response.getJSONArray("result");


                                for (int i = 0; i < governmentsJsonarr.length(); i++) {

                                    JSONObject governmentObj = governmentsJsonarr.getJSONObject(i);

                                    SearchModel model = new SearchModel();

                                    model.setId(governmentObj.getInt("id"));
                                    model.setAr_name(governmentObj.getString("ar_name"));
                                    model.setEn_name(governmentObj.getString("en_name"));

                                    governmentsList.add(model);
                                    // The list was created empty just above, so get(i) is the
                                    // model added in this pass and the three lists stay aligned.
                                    governsArList.add(governmentsList.get(i).getAr_name());
                                    governsEnList.add(governmentsList.get(i).getEn_name());

                                    // A new picker is built on each pass. The one from the last
                                    // pass, made after every row is added, is the one
                                    // selectGovernBtn shows.
                                    governsPicker = new MyOptionsPickerView(RegisterCarStep6Activity.this);

                                    if (pref.getLanguage().equals("ar")) {
                                        setGovernsPickerView(governsPicker, governmentsList, governsArList);
                                    } else if (pref.getLanguage().equals("en")) {
                                        setGovernsPickerView(governsPicker, governmentsList, governsEnList);
                                    }

                                }

                            } else {
                                // Any reply whose status is not "true" shows the server's message.
                                Toast.makeText(RegisterCarStep6Activity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and shown. The picker keeps whatever lists it had, which
                // are empty if no load has succeeded.
                Log.d("CarRentProject", String.valueOf(error.getMessage()));
                // The toast text comes from resources, not from the error, which is only logged.
                Toast.makeText(RegisterCarStep6Activity.this, getResources().getString(R.string.something_went_wrong_please_try_later), Toast.LENGTH_SHORT).show();
            }
        }
        );

        // The timeout is 500 * 1000 ms, with one retry and a backoff multiplier of 1. Volley grows
        // the timeout by timeout times multiplier, so the first try waits 500000 ms and the retry
        // waits 1000000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                500 * 1000, 1, 1.f));
        // The request runs on the queue returned by MySingleton.getInstance, and its listeners run
        // on the main thread, so they can update views directly.
        MySingleton.getInstance(RegisterCarStep6Activity.this).
                addToRequestQueue(jsonObjectRequest);

    }

    /**
     * The positive button takes the camera path and the negative button takes the gallery path.
     * Both carry RQ_CODE, so either result lands in the same slot in onActivityResult.
     */
    private void dialog(int RQ_CODE) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Pic a photo");
        alertDialog.setMessage(getResources().getString(R.string.choose_the_method_that_works_for_you));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.from_camera),
                (dialog, which) -> {
                    picImage(RQ_CODE);
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.get_gallery),
                (dialog, which) -> {
                    showFileChooser(RQ_CODE);
                });
        alertDialog.show();
    }
}
