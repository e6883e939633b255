/*
 * Full-screen notice shown when the network or the server cannot be reached. start() clears the
 * App exit flag, launches this screen in a new task and passes whether a connection exists.
 * onCreate switches the message to the server text when there is a connection. The screen closes
 * either through the retry button, which just finishes, or through Back, which first sets the exit
 * flag.
 */
package com.brarovel.gotoshop.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

public class NoInternetActivity extends BaseActivity {

    private static final String TAG = "NoInternetActivity_";
    private boolean isClicked = false;

    public static final void start (Context c, boolean isConnection) {
        App.setExit(false);
        Intent intent = new Intent(c, NoInternetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("con", isConnection);
        c.startActivity(intent);

    }

    /**
     * isClicked makes repeated taps before the screen closes call finish() only once, and it is
     * never reset on this instance.
     */
    public void clickRepeat (View view) {
        if (!isClicked) {
            isClicked = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        setTitle(R.string.app_name);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "con" extra defaults to true, so the layout's own text stays.
            boolean isConnection = extras.getBoolean("con", true);
            TextView internet = findViewById(R.id.text);
            if (!isConnection) {
                internet.setText(R.string.no_server); }
        }
    }
    @Override
    public void onBackPressed() {
        App.setExit(true);
        super.onBackPressed();
    }
}
