/*
 * Robolectric tests for the last car-registration step. They start from the extras the earlier
 * steps pass on, fill in the plate, the chassis, the insurance and licence pictures, the licence
 * end date and the governorate, and then press Register. Picture buttons open a dialog in which
 * the negative button picks from the gallery and the positive button takes a photo. Every picture
 * is the same small PNG, which lets the test compare the stored documents with it byte for byte
 * once the upload service has run.
 */
package com.welbetia.rentalcars.Activity.Owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetia.rentalcars.Activity.CarDetailsActivity;
import com.welbetia.rentalcars.R;
import com.welbetia.rentalcars.ServerCase;
import com.welbetia.rentalcars.UploadCarServices;
import com.welbetia.rentalcars.Utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegisterCarStep6ActivityTest extends ServerCase {
    /**
     * These are the extra keys for the six car pictures; each is given as a content URI string.
     */
    private static final String[] PICTURES = {"coverImg", "frontImg", "backImg", "inside1Img", "inside2Img", "inside3Img"};
    /**
     * Every registered content URI and the camera output file serve these same bytes, so each
     * uploaded document can be compared with them.
     */
    private byte[] photo;
    private RegisterCarStep6Activity activity;

    /**
     * A logged-in owner, with the extras that the earlier steps send and their pictures.
     */
    @Before
    public void openStep6() {
        // Owner 2 is logged in, and camera and storage permissions are granted so the picture
        // dialogs don't stop to ask for them.
        new PreferenceUtils(RuntimeEnvironment.getApplication()).setpersonID(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 ARGB bitmap is encoded as PNG; the quality argument has no effect on this
        // lossless format.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        photo = png.toByteArray();
        // The options and accessories lists end in a comma. The upload is expected to carry the
        // options without the trailing comma, as "Air conditioning,GPS".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterCarStep6Activity.class)
                .putExtra("city", 2).putExtra("area", 1).putExtra("model", 4).putExtra("brand", 2)
                .putExtra("model name", "Sunny").putExtra("year", "2020").putExtra("cc", "1600")
                .putExtra("mileage", "30000").putExtra("transmission", "manual").putExtra("pricePerDay", "350")
                .putExtra("pricePerWeek", "2000").putExtra("pricePerMonth", "8000").putExtra("smoking", "notallowed")
                .putExtra("description", "Family car").putExtra("carType", "petrol").putExtra("petrolType", "92")
                .putExtra("countOfSeats", "5").putExtra("countOfDoors", "4").putExtra("batteryCapacity", "")
                .putExtra("mpgCapacity", "38").putExtra("options", "Air conditioning,GPS,").putExtra("accessories", "Child seat,");
        for (String picture : PICTURES) {
            intent.putExtra(picture, gallery(picture).toString());
        }
        activity = Robolectric.buildActivity(RegisterCarStep6Activity.class, intent).setup().get();
    }

    /**
     * The supplier builds a new stream on each open, so the same URI can be read any number of
     * times.
     */
    private Uri gallery(String name) {
        Uri uri = Uri.parse("content://media/photos/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        return uri;
    }

    /**
     * Taps a document's button and answers its photo dialog with the gallery.
     */
    private void pickFromGallery(int buttonId, String name) {
        click(activity.findViewById(buttonId));
        // The negative button picks from the gallery. The screen then starts a chooser for result
        // that wraps an ACTION_GET_CONTENT intent, and the chooser is answered with the picture's
        // URI.
        click(latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gallery(name)));
    }

    /**
     * With governorate false the wait ends at once and no governorate is chosen, which lets a test
     * leave just that field empty.
     */
    private void fillAllButTheLicenceDocuments(boolean governorate) throws Exception {
        ((EditText) activity.findViewById(R.id.plateNumEt)).setText("ABC 123");
        ((EditText) activity.findViewById(R.id.chassisNumEt)).setText("CH-778");
        pickFromGallery(R.id.uploadChassisImgBtn, "chassis");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chassisDoneIv).getVisibility());
        pickFromGallery(R.id.pickInsuranceFrontImgBtn, "insuranceFront");
        pickFromGallery(R.id.pickInsuranceBackImgBtn, "insuranceBack");
        waitFor(() -> {
            if (!governorate) {
                return true;
            }
            // Each attempt opens the governorate picker and checks whether its NumberPicker has
            // received names from the server. It confirms the dialog either way and repeats until
            // the list has loaded. The confirmed value is the picker's first entry, which the
            // upload test expects to be ID 1.
            click(activity.findViewById(R.id.selectGovernBtn));
            AlertDialog picker = latestDialog();
            boolean loaded = ((NumberPicker) shadowOf(picker).getView()).getDisplayedValues() != null;
            click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
            return loaded;
        });
    }

    @Test
    public void aRegisteredCarIsUploadedAndListedOnTheOwnersHome() throws Exception {
        fillAllButTheLicenceDocuments(true);
        pickFromGallery(R.id.pickLicenseFrontImgBtn, "licenseFront");
        pickFromGallery(R.id.pickLicenseBackImgBtn, "licenseBack");
        // the chassis is taken again with the camera, which writes the file it is given
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
        // on a device the public Pictures folder lies in the external storage; Robolectric keeps them apart
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        click(activity.findViewById(R.id.uploadChassisImgBtn));
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.welbetia.rentalcars.provider", output.getAuthority());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, output.getLastPathSegment()))) {
            out.write(photo);
        }
        // A camera answers with no data intent, so the screen has to read the file it named in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The licence end date is set 30 days ahead.
        pickDate(activity.findViewById(R.id.pickLicenseEndDateBtn), 30);

        click(activity.findViewById(R.id.registerBtn));
        // Register starts UploadCarServices with all the collected data, opens the owner's home
        // and finishes the screen.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadCarServices.class.getName(), upload.getComponent().getClassName());
        assertEquals("ABC 123", upload.getStringExtra("plateNumEt"));
        assertEquals("Air conditioning,GPS", upload.getStringExtra("optionSb"));
        assertTrue(upload.getStringExtra("chassisImg").startsWith("file://"));
        assertEquals(1, upload.getIntExtra("governmentId", 0));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(OwnerMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Robolectric only records started services, so the test creates the service and sends it
        // start ID 1 itself. The server then holds 4 cars, 3 of them seeded.
        Robolectric.buildService(UploadCarServices.class, upload).create().startCommand(0, 1);
        waitFor(() -> server.table("cars").length() == 4);
        JSONObject car = server.find("cars", 4);
        assertEquals(2, car.getInt("owner_id"));
        assertEquals("CH-778", car.getString("chassis_number"));
        // Each of the five documents must be stored as the NO_WRAP Base64 of the PNG, whether it
        // came from the gallery or the camera.
        String photoBase64 = Base64.encodeToString(photo, Base64.NO_WRAP);
        for (String document : new String[]{"chassisImg", "licenseFrontImg", "licenseBackImg", "insuranceFrontImg", "insuranceBackImg"}) {
            assertEquals(document, photoBase64, car.getJSONObject("documents").getString(document));
        }

        OwnerMainActivity owner = Robolectric.buildActivity(OwnerMainActivity.class, home).setup().get();
        RecyclerView carsRv = owner.findViewById(R.id.carsRv);
        // Owner 2 lists three cars and the new one is the third. idle() lets the RecyclerView lay
        // out its rows before getChildAt(2) is read.
        waitFor(() -> carsRv.getAdapter().getItemCount() == 3);
        idle();
        carsRv.getChildAt(2).performClick();
        Intent details = shadowOf(owner).getNextStartedActivity();
        CarDetailsActivity mine = Robolectric.buildActivity(CarDetailsActivity.class, details).setup().get();
        waitFor(() -> mine.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("Sunny", ((android.widget.TextView) mine.findViewById(R.id.carNameTv)).getText().toString());
        // Opened from the owner's list, the car shows as the owner's own, so Book, the heart and
        // reviews are hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.bookBtn).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.favouriteLayout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.reviewsLayout).getVisibility());
    }

    @Test
    public void aMissingPictureOrDateStartsNothingAndAPastDateIsRefused() throws Exception {
        // The first attempt lacks the licence back picture. The second has a date 3 days in the
        // past, which is refused when picked and so never kept. The third leaves the governorate
        // unset. Each ends in the fill message.
        fillAllButTheLicenceDocuments(true);
        pickFromGallery(R.id.pickLicenseFrontImgBtn, "licenseFront");
        pickDate(activity.findViewById(R.id.pickLicenseEndDateBtn), 30);
        click(activity.findViewById(R.id.registerBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());

        pickFromGallery(R.id.pickLicenseBackImgBtn, "licenseBack");
        // Each later attempt rebuilds the screen from the same intent, so nothing picked before
        // carries over.
        activity = Robolectric.buildActivity(RegisterCarStep6Activity.class, activity.getIntent()).setup().get();
        fillAllButTheLicenceDocuments(true);
        pickFromGallery(R.id.pickLicenseFrontImgBtn, "licenseFront");
        pickFromGallery(R.id.pickLicenseBackImgBtn, "licenseBack");
        pickDate(activity.findViewById(R.id.pickLicenseEndDateBtn), -3);
        assertEquals("Not a valid date", latestDialogMessage());
        click(activity.findViewById(R.id.registerBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());

        // all but the governorate
        activity = Robolectric.buildActivity(RegisterCarStep6Activity.class, activity.getIntent()).setup().get();
        fillAllButTheLicenceDocuments(false);
        pickFromGallery(R.id.pickLicenseFrontImgBtn, "licenseFront");
        pickFromGallery(R.id.pickLicenseBackImgBtn, "licenseBack");
        pickDate(activity.findViewById(R.id.pickLicenseEndDateBtn), 30);
        click(activity.findViewById(R.id.registerBtn));
        assertEquals("Please fill all needed data", latestDialogMessage());
        // None of the three attempts started the upload service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void previousFinishesAndBackOpensTheOwnersHome() {
        // Previous only finishes the screen and starts nothing, while the top back button opens
        // the owner's home.
        click(activity.findViewById(R.id.previousBtn));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = Robolectric.buildActivity(RegisterCarStep6Activity.class, activity.getIntent()).setup().get();
        click(activity.findViewById(R.id.backBtn));
        assertEquals(OwnerMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
