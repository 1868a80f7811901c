/*
 * Tests the image-picking dialog in Robolectric by driving it the way a settings screen would:
 * tapping its camera or gallery row and reading back the intents it started on the host activity.
 * The camera path hands the capture activity a file URI from the app's FileProvider, then crops
 * that same URI in place and decodes the result back into a bitmap. The second test also covers a
 * capture that returned nothing, where no crop starts and the empty file is deleted.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.jalvaza.lewan.lib.R;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeWanSetImageDialogTest {

    @Before
    public void freshProcess() {
        // FileProvider keeps its paths per authority for the life of the process; each test is a new process
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    @Test
    public void aPhotoIsTakenIntoItsFileCroppedInPlaceAndHandedBack() throws Exception {
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeWanSetImageDialog picker = new LeWanSetImageDialog(settings);
        picker.show();
        picker.findViewById(R.id.tv_camera).performClick();
        // A tap on the camera row dismisses the dialog before the capture intent goes out.
        assertFalse(picker.isShowing());

        ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(LeWanSetImageDialog.CAMERA_REQUEST_CODE, camera.requestCode);
        // The capture output, the dialog's imageUri field and the crop's input and output below
        // are all one URI, so each step reads what the step before it wrote.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(picker.imageUri, photo);
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // declared in the manifest.
        assertEquals(settings.getPackageName() + ".fileprovider", photo.getAuthority());

        // the camera writes the photo into the file it was given
        try (FileOutputStream out = new FileOutputStream(picker.getImageFile())) {
            // A 40x40 PNG makes the file non-empty, which is what cropImageFile checks before it
            // starts a crop (compare the second test).
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dialog's own crop step is called directly, in place of the result callback that the
        // camera would trigger.
        picker.cropImageFile();
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(LeWanSetImageDialog.CROP_REQUEST_CODE, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
        // Data and EXTRA_OUTPUT are the same URI, so the crop overwrites the photo file rather
        // than writing a new one.
        assertEquals(photo, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the settings screen shows what the crop left in that file
        assertNotNull(picker.getBitmapFromUri(picker.imageUri));
    }

    @Test
    public void theGalleryIsOpenedAndACancelledPhotoLeavesNoFile() {
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeWanSetImageDialog picker = new LeWanSetImageDialog(settings);
        picker.show();
        picker.findViewById(R.id.tv_local_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery uses ACTION_PICK under its own request code, separate from the camera and
        // crop codes.
        assertEquals(LeWanSetImageDialog.PICK_REQUEST_CODE, gallery.requestCode);

        // A new dialog gets its own image file, so the cancelled capture below cannot touch the
        // first dialog's state.
        LeWanSetImageDialog again = new LeWanSetImageDialog(settings);
        again.show();
        again.findViewById(R.id.tv_camera).performClick();
        // The capture intent is drained here so that the assertion below sees only what
        // cropImageFile itself starts.
        shadowOf(settings).getNextStartedActivityForResult();
        // the camera came back with nothing: no crop, and the empty file goes
        again.cropImageFile();
        // Nothing was written into the file, so cropImageFile starts no crop activity.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        again.deleteImageFile();
        assertFalse(again.getImageFile().exists());
    }
}
