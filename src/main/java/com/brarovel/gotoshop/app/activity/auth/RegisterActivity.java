/*
 * Handles account registration. onRegister reads the form, checks that both password fields match
 * and that a non-empty password is long enough, then hides the keyboard and shows progress. The
 * password goes through Hash.md5 when non-empty, and register sends name, email, that password and
 * the lowercase language code through the shared API service. A successful reply shows the
 * server's message and closes the screen; any other reply is passed to ErrorHandler.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.user.RegisterResponse;
import com.brarovel.gotoshop.api.model.user.UserSettingManager;
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity;
import com.brarovel.gotoshop.utils.Hash;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseProgressActivity {

	private static final String TAG = "RegisterActivity";
	private EditText editTextPassAgain;

	/**
	 * Requires more than five characters; for example, "abc12" fails and "abc123" passes.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 5;
	}

	private void register(final String name, final String email, String password) {
		final Call<RegisterResponse> call =
				API.INSTANCE.getServiceApi().register(name, email, password, UserSettingManager.getLowCaseLang(getApplicationContext()));

		// The callback's base onResponse runs first, before the success check below.
		call.enqueue(new SnackBarNoInternetCallback<RegisterResponse>(this) {
			@Override
			public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
				super.onResponse(call, response);
				if (response.isSuccessful()) {
					showProgress(false);
					RegisterResponse body = response.body();
					// Assumes a successful response always has a body.
					Toast.makeText(RegisterActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					showProgress(false);
					ErrorHandler.handleErrors(response);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		editTextPassAgain = findViewById(R.id.password_again);
		initProgress();
		setupActionBar();

		// Any editor action on the confirmation field submits the form, passing a null view.
		editTextPassAgain.setOnEditorActionListener((v, id, event) -> {
			onRegister(null);
			return true;
		});
	}

	private void setupActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		if (mActionBar != null) {
			mActionBar.setHomeButtonEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(R.string.register);
		}
	}

	/**
	 * Reads every field at call time; the checks run in order: mismatch first, then length.
	 */
	public void onRegister(View view) {
		EditText nameView = findViewById(R.id.etName);
		final String name = nameView.getText().toString();
		EditText emailView = findViewById(R.id.email);
		final String email = emailView.getText().toString();
		EditText passwordView = findViewById(R.id.password);
		final String passFirst = passwordView.getText().toString();
		final String passSec = editTextPassAgain.getText().toString();

		// Two empty passwords count as matching, pass the length check, and are sent as an empty
		// string.
		if (!passFirst.equals(passSec)) {
			Toast.makeText(this, getResources().getString(R.string.passwords_not_same), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TextUtils.isEmpty(passSec)
				&& !isPasswordValid(passSec)) {
			// The error is shown on the first password field even though the length check reads
			// the confirmation; the two are equal by this point.
			passwordView.setError(getString(R.string.error_invalid_password));
			passwordView.requestFocus();
			return;
		}

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextPassAgain.getWindowToken(), 0);

		showProgress(true);

		// Only a non-empty password goes through Hash.md5; an empty one is sent unchanged.
		register(name, email, !passFirst.isEmpty() ? Hash.md5(passFirst) : passFirst);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
