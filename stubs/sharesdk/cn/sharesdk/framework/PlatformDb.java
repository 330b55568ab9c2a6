package cn.sharesdk.framework;

/**
 * Stand-in for what a share SDK platform knows of its signed-in user.
 */
public class PlatformDb {

	String userId;

	/** The platform's id for the signed-in user, null before signing in. */
	public String getUserId() {
		return userId;
	}
}
