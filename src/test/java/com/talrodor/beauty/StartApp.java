package com.talrodor.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.home.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start as its users run it here (README): the server replacement, then BeautyApp and
 * MainActivity from the manifest. Prints what the first screen shows and saves it as
 * target/start-screen.png. Run by its own command only; it asserts nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        MainActivity main = startApp();
        ListView list = (ListView) main.findViewById(R.id.home_listView);
        try {
            waitFor(() -> list.getAdapter().getCount() > 3);
        } catch (AssertionError e) {
            System.out.println("The home list did not fill: " + e.getMessage());
        }
        // Pictures arrive through delayed messages: let them land.
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled);
        System.out.println("Title bar: " + text(main, R.id.bar_title_tv));
        System.out.println("Tabs: " + tab(main, R.id.home_tv) + " | " + tab(main, R.id.baby_tv) + " | " + tab(main, R.id.personal_tv));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Post) {
                System.out.println("Home: " + ((Post) item).title);
            }
        }
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start-screen.png");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String tab(MainActivity main, int id) {
        return text(main, id) + (main.findViewById(id).isEnabled() ? " (selected)" : "");
    }
}
