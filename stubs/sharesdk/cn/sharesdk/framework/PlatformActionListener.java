package cn.sharesdk.framework;

/**
 * Stand-in for the share SDK's platform callback: told when signing in is done.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform);
}
