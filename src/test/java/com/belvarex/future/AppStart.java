package com.belvarex.future;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as Android does, under Robolectric, on a phone's state,
 * with the stand-in server up on the sample data (or the folder given as -Ddata=DIR). Prints the
 * main screen's title and rows and saves it as target/start-screen.png. Surefire's default run
 * does not pick this class up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.server(System.getProperty("data", "stubs/server/data"));
		Host.phone(true);
		Main_Fragment main = Host.launch();
		ListView list = (ListView) main.findViewById(R.id.newsList);
		Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		Thread.sleep(1000); // the rows' images arrive from the server
		Host.waitFor(() -> true);

		System.out.println("Screen: " + ((TextView) main.findViewById(R.id.txtTitle)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + "  |  "
					+ ((TextView) row.findViewById(R.id.date)).getText());
		}
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}
}
