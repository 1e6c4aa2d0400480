/*
 * Launches the app's launcher activity under Robolectric the way the launcher would. It first
 * routes the app's HTTP traffic through a local server on a free port. It resolves the launcher
 * activity from the manifest, runs it through a full setup, and drains the main looper. It then
 * lays out the window at a fixed size, saves a PNG and prints every visible non-empty text. The
 * server is stopped in finally whether or not the launch succeeds.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * Starts the app here: the stand-in server, then the manifest's launcher activity as Android
 * would, and saves a screenshot under target/. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reads back for the proxy
		// settings.
		StandInServer server = StandInServer.start(0);
		// http.proxyHost and http.proxyPort send the app's plain-HTTP connections to this server.
		// HTTPS uses separate properties and is not redirected by these two.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName());
			// Takes the first matching activity; if the package has no launcher activity, get(0)
			// throws IndexOutOfBoundsException.
			ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
			Intent intent = main.setClassName(context, launcher.activityInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
			// setup() runs create, start, postCreate, resume and visible in order, like a real
			// launch.
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			// Runs messages already queued on the main looper, so work posted back to the UI
			// thread lands before the screenshot.
			ShadowLooper.idleMainLooper();

			View root = activity.getWindow().getDecorView();
			// The layout is a fixed 480x800 pixels, regardless of the 320x533dp mdpi screen in
			// @Config, so the decor view exactly fills the bitmap drawn below.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/screenshot.png").getAbsoluteFile();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			System.out.println("Started " + launcher.activityInfo.name);
			System.out.println("Screenshot: " + file);
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.println("Texts shown:" + texts);
		} finally {
			// Runs even when the launch throws, so the server never outlives the test.
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first and appends " [text]" for each TextView with text. A view
	 * that is not VISIBLE skips its whole subtree.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts extend TextView, so their text is collected too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
