package com.lorvenor.hotpictures;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import photoapi.PhotoApiServer;

/**
 * Starts the app under Robolectric, its host, over the photo API stand-in serving the folder in
 * -Ddata (stubs/data when unset): answers the storage request with a grant, as the user would,
 * and prints each cell of the category grid. Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        HttpServer server = PhotoApiServer.start(new File(System.getProperty("data", "stubs/data")));
        try {
            CatageriesActivity activity = Robolectric.setupActivity(CatageriesActivity.class);
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            GridView grid = activity.findViewById(R.id.gvimages);
            waitFor(() -> grid.getAdapter().getCount() > 0);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                PhotoGetter cell = (PhotoGetter) grid.getAdapter().getItem(i);
                System.out.println(cell.getStrtitle() + "  " + cell.getStrimgurl());
            }
        } finally {
            server.stop(0);
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
