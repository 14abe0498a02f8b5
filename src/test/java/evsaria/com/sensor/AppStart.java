package evsaria.com.sensor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The README's start: the stand-in server and sensors, the app pointed at them, the launcher
 * opened as Android would, its texts printed and a screenshot written to target/start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void startsTheApp() throws Exception {
        Hosts.sensor();
        Hosts.secondSensor();
        Activity main = start();
        View screen = main.getWindow().getDecorView();
        System.out.println("Backend: " + Hosts.server().url() + ", sensors: 127.0.0.2, 127.0.0.3");
        System.out.println("On screen (" + main.getClass().getSimpleName() + "): " + visibleTexts(screen));
        File png = new File("target/start.png");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
