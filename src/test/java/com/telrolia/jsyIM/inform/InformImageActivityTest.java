/*
 * Tests the image part of the notice composer. A photo is taken through SendPhotoActivity, another
 * image is picked, and the viewer deletes images and hands the rest back to the composer. setUp
 * prepares ComposeFixtures and registers a camera activity for ACTION_IMAGE_CAPTURE so the capture
 * intent resolves in the test environment. Each step that leaves the composer is followed by
 * returnTo, which passes the child activity's result back. The grid holds the image paths plus one
 * add cell after them.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.ComposeFixtures.answer;
import static com.telrolia.jsyIM.inform.ComposeFixtures.build;
import static com.telrolia.jsyIM.inform.ComposeFixtures.cell;
import static com.telrolia.jsyIM.inform.ComposeFixtures.returnTo;
import static com.telrolia.jsyIM.inform.ComposeFixtures.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformImageActivityTest {

    @Before
    public void setUp() {
        ComposeFixtures.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Registers an activity for the capture action so the package manager has something that
        // can handle it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * "拍照" goes through SendPhotoActivity, which gives the camera a FileProvider address; "选择图片"
     * adds a picked one; the viewer shows the tapped image and deletes it, and the composer keeps the rest.
     */
    @Test
    public void cameraAndPickerAddImagesAndTheViewerDeletesOne() throws Exception {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        GridView images = composer.findViewById(R.id.addimagegrid);
        // With no images, cell 0 is the add cell; tapping it opens the choice dialog, where this
        // item leads to SendPhotoActivity.
        cell(images, 0).findViewById(R.id.addimageline).performClick();
        ComposeFixtures.dialog().findViewById(R.id.textview).performClick();
        ShadowActivity.IntentForResult shoot = started(composer, SendPhotoActivity.class);
        SendPhotoActivity photo = build(SendPhotoActivity.class, shoot.intent);
        // SendPhotoActivity starts the camera for a result and gives it a FileProvider URI as the
        // output location.
        ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telrolia.fxyIMzhswfxy.fileprovider", output.getAuthority());
        // Reports camera success to SendPhotoActivity, then hands that activity's result back to
        // the composer.
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        returnTo(composer, shoot, photo);
        String shot = (String) images.getAdapter().getItem(0);
        // The stored path's file name matches the end of the URI, and the file exists on disk.
        assertTrue(output.getPath().endsWith(new File(shot).getName()));
        assertTrue(new File(shot).exists());

        ComposeFixtures.addPickedImage(composer, ComposeFixtures.picture());
        // Two images plus the add cell give 3 grid items.
        assertEquals(3, images.getAdapter().getCount());

        // Position 1 is the picked image, so the viewer starts at 2 of 2.
        images.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult view = started(composer, InformImageActivity.class);
        InformImageActivity viewer = build(InformImageActivity.class, view.intent);
        TextView counter = viewer.findViewById(R.id.infomimage);
        assertEquals("2/2", counter.getText().toString());
        viewer.findViewById(R.id.informright_button).performClick();
        // answer(true) accepts the delete prompt; one image is left, so the counter reads 1/1.
        answer(true);
        assertEquals("1/1", counter.getText().toString());
        viewer.onBackPressed();
        // The composer keeps the remaining image: the photo plus the add cell give 2 items.
        returnTo(composer, view, viewer);
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(shot, images.getAdapter().getItem(0));
    }

    /** Deleting the only image closes the viewer and the composer has none left. */
    @Test
    public void deletingTheLastImageClosesTheViewer() throws Exception {
        SendNotificationActivity composer = ComposeFixtures.openComposer();
        ComposeFixtures.addPickedImage(composer, ComposeFixtures.picture());
        GridView images = composer.findViewById(R.id.addimagegrid);
        images.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult view = started(composer, InformImageActivity.class);
        InformImageActivity viewer = build(InformImageActivity.class, view.intent);
        viewer.findViewById(R.id.informright_button).performClick();
        answer(true);
        // Deleting the only image finishes the viewer without a back press. The composer is left
        // with just the add cell, 1 item.
        returnTo(composer, view, viewer);
        assertEquals(1, images.getAdapter().getCount());
    }
}
