package cn.sharesdk.framework;

/**
 * Stand-in for a share SDK platform (the SDK and WeChat's sign-in cannot be had). Signing in
 * hands back a fixed id for this device's user.
 */
public class Platform {

	/** The id WeChat would give this device's user. */
	public static final String DEVICE_USER_ID = "wx-device-user";

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs this device's user in and tells the listener. */
	public void authorize() {
		// Succeeds at once; the SDK waits for WeChat.
		db.userId = DEVICE_USER_ID;
		listener.onComplete(this);
	}

	public PlatformDb getDb() {
		return db;
	}
}
