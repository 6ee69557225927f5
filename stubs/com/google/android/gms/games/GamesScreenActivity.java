/*
 * Stand-in for the achievements and leaderboards screens of Google Play games services: it
 * lists what the stand-in keeps under the prefixes that the intent names.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.TreeMap;

public class GamesScreenActivity extends Activity {

	static Intent intent(GoogleApiClient client, String... prefixes) {
		return new Intent(client.getContext(), GamesScreenActivity.class).putExtra("prefixes", prefixes);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final StringBuilder text = new StringBuilder();
		final Map<String, ?> kept = new TreeMap<String, Object>(new GoogleApiClient(this).getStore().getAll());
		for (String prefix : getIntent().getStringArrayExtra("prefixes")) {
			for (Map.Entry<String, ?> entry : kept.entrySet()) {
				if (entry.getKey().startsWith(prefix)) {
					text.append(entry.getKey()).append(' ').append(entry.getValue()).append('\n');
				}
			}
		}
		final TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
