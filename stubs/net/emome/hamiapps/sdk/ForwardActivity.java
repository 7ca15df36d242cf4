package net.emome.hamiapps.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the licence SDK's forwarding activity, which can't be had. It stands for a licence
 * server that always refuses: the check fails, getTargetActivity() is never started, and the
 * activity finishes. passOnUnavailableDataNetwork() answers false.
 */
public abstract class ForwardActivity extends Activity {

	public abstract Class getTargetActivity();

	/** Whether to let the user through when no data network is available. */
	public boolean passOnUnavailableDataNetwork() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ForwardActivity", "licence refused for " + getTargetActivity().getName());
		finish();
	}
}
