/*
 * Opens Login on a 360x640 dp extra-high-density screen with native graphics, checks that the
 * phone field exists, then draws the window's decor view into a bitmap and writes it as a PNG
 * under target/screens. The folder is created if needed and the file is overwritten on each run.
 */
package com.fennonia.dating;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennonia.dating.activity.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on this machine: the server replacement runs (AppTest), the launcher opens and a
 * picture of its screen is saved to target/screens/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        assertNotNull(login.findViewById(R.id.edPhone));
        View root = login.getWindow().getDecorView();
        // setup() has laid the window out, so the bitmap takes the decor view's measured size in
        // pixels, at xhdpi's two pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "login.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
