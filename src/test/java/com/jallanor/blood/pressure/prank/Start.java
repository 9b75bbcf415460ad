/*
 * Launches Blood_pressure through Robolectric with native graphics on a 360x640 dp screen. It
 * draws the decor view into an ARGB bitmap of the same pixel size and saves it as a PNG for
 * inspection.
 */
package com.jallanor.blood.pressure.prank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: Robolectric launches Blood_pressure as Android would, and its screen is written
 * to target/blood_pressure.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        Blood_pressure activity = Robolectric.setupActivity(Blood_pressure.class);
        View screen = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size after setupActivity, and that size sets the
        // bitmap's.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist.
        File file = new File("target/blood_pressure.png").getAbsoluteFile();
        // PNG is lossless, so the quality 100 has no effect. Try-with-resources closes the stream
        // even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
