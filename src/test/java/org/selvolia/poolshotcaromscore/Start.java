package org.selvolia.poolshotcaromscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import webstub.WebServerStandIn;

/**
 * The start, not a test (`mvn -B test` leaves it out; `mvn -B test -Dtest=Start` runs it): Robolectric
 * hosts MainActivity on a landscape tablet, with stubs/'s web server on 127.0.0.1 answering its
 * update check, and saves a picture of the screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void run() throws Exception {
        WebServerStandIn server = new WebServerStandIn(new File("stubs/www"), 0);
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            View screen = start().getWindow().getDecorView();
            await(() -> server.statCount("SelvoLiaCaromScore") == 1);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File picture = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MainActivity started; picture of its screen: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
