package com.galtedex.dianxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.galtedex.dianxin.activity.HomeActivity;
import com.galtedex.dianxin.activity.HomePlayHistoryMenuActivity;
import com.galtedex.dianxin.helper.MySharePreferenceHelper;
import com.galtedex.dianxin.network.HttpService;
import com.galtedex.dianxin.onLine.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.DianxinServer;

/**
 * Runs the app under Robolectric against the stand-in server on loopback, doing the host's part:
 * it creates the activities and the player service the app starts, and gives MediaPlayer what a
 * device's decoder would know of each audio.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** Length of every audio as the decoder stand-in reports it. */
	protected static final int AUDIO_MS = 3000;

	/**
	 * Static, so one server serves every test class in the JVM and is started only once.
	 */
	protected static DianxinServer server;

	private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	private ServiceController<Player> player;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = new DianxinServer();
			// Set before any test launches the app, which reads its base address from this
			// property.
			System.setProperty("dianxin.api", server.start(0));
		}
	}

	/** The server, the stored login and the app's shared player state start afresh. */
	@Before
	public void resetState() {
		server.reset();
		// Every source prepares in 100 ms and lasts AUDIO_MS (3000 ms).
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(AUDIO_MS, 100));
		MySharePreferenceHelper.exit();
		// -1 stands for no signed-in user.
		MySharePreferenceHelper.setUserId(-1);
		MySharePreferenceHelper.setHomeAllInfo("");
		MySharePreferenceHelper.setMyFriendList("");
		MySharePreferenceHelper.setSystemBadge("");
		// These statics outlive a test in the same JVM, so each one is put back here.
		HomeActivity.currentPlayAudio = null;
		HomeActivity.audioList = new ArrayList<>();
		HomeActivity.audioHistoryList.clear();
		HomePlayHistoryMenuActivity.currentAudioInfo = null;
		EMChatManager.getInstance().logout();
	}

	@After
	public void destroyAll() throws InterruptedException {
		// The player's timer posts progress ticks only while playing; none may be left for a
		// destroyed player.
		if (Player.mediaPlayer != null && Player.mediaPlayer.isPlaying()) {
			Player.mediaPlayer.pause();
			// The 20 ms lets a timer tick already under way land, and idle() runs it before the
			// player is destroyed.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Newest first, as backing out of the screens would.
		for (int i = activities.size() - 1; i >= 0; i--) {
			activities.get(i).pause().stop().destroy();
		}
		if (player != null) {
			player.destroy();
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs the user in as the login screen would have: token, user and user id stored, chat signed in. */
	protected static void login(int userId) {
		String token = server.tokenFor(userId);
		MySharePreferenceHelper.setAccessToken(token);
		// Fetched from the server with the fresh token, so the stored user matches what the server
		// holds.
		MySharePreferenceHelper.setUserInfo(HttpService.getUserInfo(token, "" + userId).getData());
		MySharePreferenceHelper.setUserId(userId);
		// The login result is not checked; its callbacks do nothing.
		EMChatManager.getInstance().login("dx_" + userId, token, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through resume. settle() then delivers any service commands
		// it sent.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		settle();
		return controller.get();
	}

	/** Creates the activity the intent names, as the system would. */
	protected Activity launch(Intent intent) {
		try {
			return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			// A component that names no class fails the test.
			throw new AssertionError(e);
		}
	}

	/** Creates the activity the app asked for last. */
	protected Activity openStarted() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		return launch(intent);
	}

	/** Opens an entry of the home screen's side menu and the screen it starts. */
	protected Activity openFromMenu(int entry) {
		HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
		home.findViewById(R.id.home_menu).performClick();
		home.findViewById(entry).performClick();
		return openStarted();
	}

	/** Delivers the commands sent to the player service and runs what is due on the main thread. */
	protected void settle() {
		Intent intent;
		// Drains every queued service intent. The service is built once and reused, like a running
		// service receiving further commands.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			if (player == null) {
				player = Robolectric.buildService(Player.class, intent).create();
			}
			player.withIntent(intent).startCommand(0, 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets server answers and timers arrive until the condition holds. */
	protected void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of 20 ms, about 10 s. Each round settles, so service commands and
		// main-thread tasks run between checks.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			settle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
