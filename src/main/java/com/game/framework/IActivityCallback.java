/*
 * Activity lifecycle events that PluginWrapper forwards to each registered callback, in
 * registration order.
 */
package com.game.framework;

import android.content.Intent;

public interface IActivityCallback
{
	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onStop();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();
}
