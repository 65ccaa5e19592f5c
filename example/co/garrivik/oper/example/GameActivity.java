package co.garrivik.oper.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import co.garrivik.oper.SDK;
import co.garrivik.oper.ads.dialog.listener.OnExitListener;

/**
 * A short game screen that does only the game's part: it hands its lifecycle to the SDK and asks
 * it for the exit dialog on back.
 */
public class GameActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView game = new TextView(this);
		game.setText("The game");
		setContentView(game);
		SDK.onCreate(this);
		SDK.initForActivitys();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SDK.onResume(this);
	}

	@Override
	protected void onPause()
	{
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		SDK.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		SDK.exit(this, new OnExitListener()
		{
			@Override
			public void onExitEvent()
			{
				finish();
			}
		});
	}
}
