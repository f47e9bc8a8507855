import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.stubs.StubOrderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the stub order server on 127.0.0.1, the variant given by
 * -Dvariant, then SpotliveTabBarRootActivity (with -Dmodule, a module id, if given). Saves a picture
 * of the screen as target/start.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubOrderServer server = AppTestSupport.reset(System.getProperty("variant", CurrentApp.Lanzhuanggui));
		Intent intent = new Intent();
		if (System.getProperty("module") != null) {
			intent.putExtra(SpotliveTabBarRootActivity.MODULE_ID, Integer.parseInt(System.getProperty("module")));
		}
		SpotliveTabBarRootActivity activity = Robolectric.buildActivity(SpotliveTabBarRootActivity.class, intent).setup().get();
		final long shown = System.currentTimeMillis() + 1000;
		AppTestSupport.waitUntil(() -> System.currentTimeMillis() > shown);
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.module.getClass().getSimpleName() + " (target/start.png): " + AppTestSupport.texts(root));
		server.stop();
	}
}
