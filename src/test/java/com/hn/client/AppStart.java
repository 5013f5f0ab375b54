package com.hn.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.hn.client.activity.AppActivity;
import com.hn.client.driver.LauncherActivity;
import com.hn.client.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric against the stand-in server, as a driver would: the splash,
 * the login screen, a login with the first driver of stubs/freight/data.txt, and home. Each
 * screen is saved as target/screen-N-name.png. Run with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        startServer();
        Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        save(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AppActivity login = openStartedAppActivity();
        save(login, "2-login");
        AppActivity home = signIn(login, "13800000001", "zhang123");
        waitFor(() -> home.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        save(home, "3-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
