package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galratix.games.android.sdk.store.StoreSdk;

/** The game itself, started by the SDK once the player is logged in and has agreed to the terms. */
public class GameMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Welcome to the game (" + StoreSdk.getSdkVersion() + ")");
        setContentView(text);
    }
}
