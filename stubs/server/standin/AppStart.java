/*
 * The start (host's part, stands in for a phone): starts the backend and printer stand-ins on
 * 127.0.0.1, runs the app in Robolectric from its launcher activity APPLaunchActivity (with the
 * manifest's NearApplication), follows each activity the app starts, and for each screen prints the
 * activity, the texts it shows and the web page URL, and saves a PNG of it under target/.
 * Run: mvn -Pstart test
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velnelia.nearapp2.APPLaunchActivity;
import com.velnelia.nearapp2.R;
import com.velnelia.nearapp2.guide.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend.start();
		Printer.start();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("printer", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1").commit();
		Activity activity = Robolectric.buildActivity(APPLaunchActivity.class).setup().get();
		for (int screen = 1; activity != null && screen <= 5; screen++) {
			show(screen, activity);
			if (activity instanceof GuideActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.guideviewpager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				idle();
				activity.findViewById(R.id.start).performClick();
			}
			activity = next(activity);
		}
	}

	/** Waits (up to 30 s) until the activity starts another one, and creates that one. */
	private static Activity next(Activity from) throws Exception {
		for (int i = 0; i < 600; i++) {
			idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null) {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void show(int screen, Activity activity) throws Exception {
		idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("texts:" + texts);
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("png: " + png.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
