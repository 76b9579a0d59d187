package de.ml.yy.physikum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host, not one of the tests: opens the app from its launcher activity
 * with the update server's stand-in running, lets the splash screen load the banners and close,
 * then writes the screen to target/hauptmenue.png and its texts to the console.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

  @Test
  public void start() throws Exception {
    AppHost.startServer();
    AppHost.linkDataDir();
    Stapel app = new Stapel();
    AppHost.warteBisFertig(Robolectric.buildActivity(StartScreen.class, app.splash).setup().get());
    View bildschirm = app.oben().getWindow().getDecorView();
    Bitmap bild = Bitmap.createBitmap(bildschirm.getWidth(), bildschirm.getHeight(),
        Bitmap.Config.ARGB_8888);
    bildschirm.draw(new Canvas(bild));
    try (FileOutputStream datei = new FileOutputStream("target/hauptmenue.png")) {
      bild.compress(Bitmap.CompressFormat.PNG, 100, datei);
    }
    System.out.println("Bildschirm: target/hauptmenue.png");
    texte(bildschirm);
  }

  private static void texte(View view) {
    if (view instanceof TextView && view.isShown()) {
      System.out.println("  " + ((TextView) view).getText());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texte(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
