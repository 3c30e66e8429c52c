package com.lorvenor.hotpictures;

import static com.lorvenor.hotpictures.AppStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayImageActivityTest {
    private static final String BASE = "http://images.example/ImageDir/Actress/Sea/";

    @Rule public ServedFolder api = new ServedFolder();
    private ActivityController<DisplayImageActivity> controller;
    private DisplayImageActivity activity;
    private byte[] image;

    private void open() throws Exception {
        // A sample PNG from the default data folder serves as 1.png, giving real image bytes to
        // decode and to compare after a download.
        image = Files.readAllBytes(new File("stubs/data/ImageDir/Actress/Beach/1.png").toPath());
        api.write("ImageDir/Actress/Sea/1.png", image);
        api.write("images.txt", ("{\"imgName\":\"A7\",\"imgThmb\":\"1.png\",\"imgLarge\":\"yes\"}\n"
                + "{\"imgName\":\"b\",\"imgThmb\":\"x.png\",\"imgLarge\":\"yes\"}\n"
                + "{\"imgName\":\"a7\",\"imgThmb\":\"2.png\",\"imgLarge\":\"not download\"}\n").getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayImageActivity.class)
                .putExtra("Title", "Sea").putExtra("CatID", "a7");
        controller = Robolectric.buildActivity(DisplayImageActivity.class, intent).setup();
        activity = controller.get();
        VerticalViewPager1 pager = activity.findViewById(R.id.container);
        // Both conditions matter: the count follows the loaded records, while a page's view exists
        // only after the pager has added its fragment.
        waitFor(() -> pager.getAdapter().getCount() == 2 && page(1) != null);
    }

    /**
     * Finds a page through the EXTRA_POSITION argument of each fragment rather than the pager's
     * children, and gives null while that page's fragment has no view.
     */
    private View page(int position) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("EXTRA_POSITION") == position && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Where DownloadImage saves: the public Pictures folder plus the URL's last path segment.
     */
    private File picture(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    @Test
    public void pagesShowTheCategorysImages() throws Exception {
        open();
        assertEquals(Arrays.asList(BASE + "1.png", BASE + "2.png"), DisplayImageActivity.records);
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.llOptions).getVisibility());
        assertEquals(View.GONE, page(1).findViewById(R.id.llOptions).getVisibility());
        ImageView view = page(0).findViewById(R.id.ivImages);
        waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 48);
        assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());

        VerticalViewPager1 pager = activity.findViewById(R.id.container);
        // Drags at x 100 from y 300 to y 0 in 50-pixel steps 50 ms apart: DOWN at 300, MOVEs from
        // 250 to 50, UP at 0 where y > 0 fails. The pager turns this upward drag into a leftward
        // one, which moves to the next page.
        for (int y = 300, action = MotionEvent.ACTION_DOWN; y >= 0; y -= 50, action = MotionEvent.ACTION_MOVE) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 300 - y, y > 0 ? action : MotionEvent.ACTION_UP, 100, y, 0));
        }
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void recreatedScreenLoadsThePagesAgain() throws Exception {
        open();
        // recreate builds a new activity from saved state, so the records load again.
        activity = controller.recreate().get();
        VerticalViewPager1 pager = activity.findViewById(R.id.container);
        waitFor(() -> pager.getAdapter().getCount() == 2 && page(1) != null);
        assertEquals(View.GONE, page(1).findViewById(R.id.llOptions).getVisibility());
    }

    @Test
    public void previewShowsThePageImageInAZoomableDialog() throws Exception {
        open();
        page(0).findViewById(R.id.tvpreview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GestureImageView view = dialog.findViewById(R.id.ivshowimage);
        waitFor(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void downloadSavesTheServedImage() throws Exception {
        open();
        page(0).findViewById(R.id.tvdownload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image saved to " + picture("1.png").getPath(), ShadowToast.getTextOfLatestToast());
        // Compares with the served bytes, so a truncated copy fails the test.
        assertArrayEquals(image, Files.readAllBytes(picture("1.png").toPath()));
    }

    @Test
    public void downloadOfAMissingImageFails() throws Exception {
        open();
        // The 404 makes openStream throw before DownloadImage opens any output file, so the
        // failure toast follows and Pictures gets no 2.png.
        page(1).findViewById(R.id.tvdownload).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(picture("2.png").exists());
    }

    @Test
    public void downloadWithoutNetworkTellsTheUser() throws Exception {
        open();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page(0).findViewById(R.id.tvdownload).performClick();
        assertEquals("Please Connect Internet..", ShadowToast.getTextOfLatestToast());
        // Idles the full ten seconds so a download started anyway would have finished before the
        // file check.
        waitFor(() -> false);
        assertFalse(picture("1.png").exists());
    }

    @Test
    public void shareSendsThePageAddress() throws Exception {
        open();
        // Page 1 is used so the shared text proves the address follows the page rather than the
        // first record.
        page(1).findViewById(R.id.tvShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(BASE + "2.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
