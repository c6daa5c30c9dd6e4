package stubs;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side stand-in: Robolectric's ActivityThread has no system context, which the real check
 * needs, so ActivityGroup's LocalActivityManager could not start its child activity. No intent of
 * this app is an SDK-sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored and every intent counts as non-sandbox here, whereas the
		// Android class inspects the intent to decide.
		return false;
	}
}
