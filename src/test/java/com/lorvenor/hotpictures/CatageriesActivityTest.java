package com.lorvenor.hotpictures;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.lorvenor.hotpictures.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatageriesActivityTest {
    /**
     * Each test gets its own served folder and server.
     */
    @Rule public ServedFolder api = new ServedFolder();

    private CatageriesActivity openWithStorage(String categories) throws Exception {
        api.write("categories.txt", categories.getBytes());
        // Granted to the application before the activity is built, unlike the first test, which
        // starts without it and sees the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(CatageriesActivity.class);
    }

    @Test
    public void asksForStorageAndTellsOfADenial() {
        CatageriesActivity activity = Robolectric.setupActivity(CatageriesActivity.class);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridShowsEachCategoryAndOpensTheTappedOne() throws Exception {
        // The third record has no && part; the %20 in the second is expected to come back as a
        // space in its image address.
        CatageriesActivity activity = openWithStorage("{\"catID\":\"4\",\"catName\":\"Sea&&/s/a.png\"}\n"
                + "{\"catID\":\"9\",\"catName\":\"Hills&&/h/b%20c.png\"}\n"
                + "{\"catID\":\"5\",\"catName\":\"Lake\"}\n");
        GridView grid = activity.findViewById(R.id.gvimages);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Lake", ((PhotoGetter) grid.getItemAtPosition(2)).getStrtitle());
        assertEquals("Hills", ((TextView) grid.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://images.example/ImageDir/h/b c.png", ((PhotoGetter) grid.getItemAtPosition(1)).getStrimgurl());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Hills", started.getStringExtra("Title"));
        assertEquals("9", started.getStringExtra("CatID"));
    }

    @Test
    public void withoutNetworkTellsTheUserAtOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView grid = openWithStorage("{\"catID\":\"4\",\"catName\":\"Sea&&/s/a.png\"}").findViewById(R.id.gvimages);
        assertEquals("Please Connect Internet..", ShadowToast.getTextOfLatestToast());
        // Idles the full ten seconds so that any fetch started anyway would have time to fill the
        // grid.
        waitFor(() -> false);
        assertEquals(0, grid.getCount());
    }

    @Test
    public void emptyBodyTellsTheUser() throws Exception {
        openWithStorage("");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please Connect Internet..", ShadowToast.getTextOfLatestToast());
    }
}
