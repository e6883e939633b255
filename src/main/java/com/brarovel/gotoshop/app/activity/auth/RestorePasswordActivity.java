/*
 * Lets a user ask for a password reset by email. onCreate binds the email field, the form
 * container and the progress view, and turns on the up arrow in the action bar. sendEmail runs
 * from the keyboard action or as a click handler. It hides the keyboard, sends the address to the
 * reset endpoint, and swaps the form for the progress indicator until the reply arrives. On
 * success the server's message is shown as a toast and the screen closes; in every other case the
 * form comes back.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.MessageResponse;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;

import retrofit2.Call;
import retrofit2.Response;

public class RestorePasswordActivity extends BaseProgressActivity {

    //region views

    private AutoCompleteTextView email;
    private View container;

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_pass);

        email = findViewById(R.id.email);
        container = findViewById(R.id.container);
        // initProgress looks up the progress view in the inflated layout, so it must come after
        // setContentView; without it showProgress does nothing.
        initProgress();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.restore_pass);

        // Every editor action submits the form, whatever its actionId, and returning true consumes
        // the event.
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendEmail(v);
                return true;
            }
        });
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
    }

    /**
     * The View parameter lets this be bound as a click handler from the layout. An empty address
     * returns at once, with no request and no message.
     */
    public void sendEmail(View view) {
        hideKeyBoard();
        String email = this.email.getText().toString();
        if (!email.isEmpty()) {
            showProgress(true);
            container.setVisibility(View.GONE);

            API.INSTANCE.getServiceApi().resetPassword(email).enqueue(new SnackBarNoInternetCallback<MessageResponse>(this) {
                @Override
                public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                    // The super call lets the base callback run its own no-internet handling
                    // before this screen reacts to the result.
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        Toast.makeText(RestorePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ErrorHandler.handleErrors(response);
                    }
                    // This also runs after finish(), so the form and progress state are restored
                    // on every response path.
                    showProgress(false);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<MessageResponse> call, Throwable t) {
                    super.onFailure(call, t);
                    showProgress(false);
                    container.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        hideKeyBoard();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the keyboard is hidden there too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        hideKeyBoard();
        super.onBackPressed();
    }
}
