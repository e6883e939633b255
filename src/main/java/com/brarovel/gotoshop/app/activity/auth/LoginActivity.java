/*
 * Runs the login screen, which offers email/password sign-in and social sign-in through Facebook,
 * Google and VK, and keeps its results in the static GlobalIntent state. On the email path,
 * attemptLogin validates the form and stores the email and password in GlobalIntent before calling
 * the inherited loginHash. handleLoginHashSuccess then calls login with the returned hash, and
 * handleLoginSuccess records the token and opens ProfileActivity. Each social path sets
 * GlobalIntent.social before launching the provider, so that onActivityResult can route the
 * result, fill the shared User and call loginSocial. A "user_not_found" error falls back to
 * registerSocial, and for VK the profile is fetched first.
 */
package com.brarovel.gotoshop.app.activity.auth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.material.textfield.TextInputLayout;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.user.LoginHash;
import com.brarovel.gotoshop.api.model.user.User;
import com.brarovel.gotoshop.api.model.user.UserWrapper;
import com.brarovel.gotoshop.app.activity.auth.profile.ProfileActivity;
import com.brarovel.gotoshop.app.notif.NotificationUtil;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.globals.GlobalNotesLists;
import com.brarovel.gotoshop.utils.PrefUtils;
import com.brarovel.gotoshop.view.EditTextExtensionKt;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginActivity extends BaseAuthActivity {

	private static final String TAG = "LoginActivity_";
	/**
	 * Request code for the Google sign-in intent; onActivityResult routes results by
	 * GlobalIntent.social and never compares against this value.
	 */
	private static final int RC_SIGN_IN = 10007;
	/**
	 * Created lazily on the first Google attempt and reused for later attempts.
	 */
	private GoogleSignInClient mGoogleApiClient;
	/**
	 * Replaced on every loginFB call; handleFBResult forwards results only when it is non-null.
	 */
	private CallbackManager callbackManager;

	// UI references.
	private EditText mEmailView;
	private TextInputLayout mEmailLayout;
	private EditText mPasswordView;
	private TextInputLayout mPasswordLayout;

	private View mProgressView;
	private View mLoginFormView;
	/**
	 * When checked, attemptLogin keeps the typed credentials in preferences and handleLoginSuccess
	 * saves the config; onCreate ticks it whenever a stored login exists.
	 */
	private CheckBox checkBox;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	@Override
	protected void handleSocialLoginError(ErrorData error) {
		Log.d(TAG, "handleSocialLoginError: ");
		// A "user_not_found" reply means the social account has no server user yet, so
		// registration is tried. VK first fetches the profile through requestVK, which ends in
		// registerSocial; the other providers register with the User already filled from their
		// result.
		if (error != null) {
			if (error.getMessage().equals("user_not_found")) {
				// повтор регистрации

				if (GlobalIntent.social.equals("vk")) {
					requestVK();
				} else {
					registerSocial(GlobalIntent.getUser());
				}
			} else {
				showProgress(false);
			}
		} else {
			showProgress(false);
		}
	}

	@Override
	protected void handleSocialRegisterError(ErrorData error) {
		Log.d(TAG, "handleSocialRegisterError: ");
		showProgress(false);
	}

	@Override
	protected void handleLoginHashSuccess(Response<LoginHash> response) {
		Log.d(TAG, "handleLoginHashSuccess: ");
		LoginHash body = response.body();
		// A missing body is treated as a failed login: credentials are cleared and the form is
		// shown again.
		if (body != null) {
			String hash = body.getHash();
			// Reads back the email and password that attemptLogin stored just before calling
			// loginHash.
			login(GlobalIntent.getUser().getEmail(), GlobalIntent.getPassword(), hash);
		} else {
			setBadAuth();
			finishLogin(false);
		}
	}

	@Override
	protected void handleLoginError(ErrorData error) {
		Log.d(TAG, "handleLoginError: ");
		setBadAuth();
		finishLogin(false);
	}

	/**
	 * Clears the site id, token and auth flag so a failed attempt leaves no stale session in
	 * GlobalIntent.
	 */
	private void setBadAuth() {
		GlobalIntent.setSiteId("");
		GlobalIntent.setTokenSite("");
		GlobalIntent.setAuth(false);
	}

	@Override
	protected void handleLoginSuccess(Response<UserWrapper> response) {
		Log.d(TAG, "handleLoginSuccess: ");
		UserWrapper userWrapper = response.body();

		// A 2xx reply is not enough on its own; the body must also carry a non-empty access token.
		if (userWrapper != null && !TextUtils.isEmpty(userWrapper.getAccessToken())) {
			GlobalIntent.setSiteId(String.valueOf(userWrapper.getId()));
			GlobalIntent.setTokenSite(userWrapper.getAccessToken());
			GlobalIntent.setAuth(true);
			GlobalIntent.setUser(userWrapper.getUser());

			// The config is persisted here only when the checkbox is ticked, though onPause also
			// calls saveConfig on every pause.
			if (checkBox.isChecked()) GlobalIntent.saveConfig(this);

			NotificationUtil.tryRegisterToken();
			finishLogin(true);
		} else {
			ErrorHandler.handleErrors(response);
			setBadAuth();
			Toast.makeText(LoginActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
			finishLogin(false);
		}
	}

	/**
	 * On success, the notes lists start loading asynchronously before the profile opens and this
	 * screen finishes; on failure only the form is restored.
	 */
	private void finishLogin(boolean success) {
		if (success) {
			loadNotesLists();
			startActivity(new Intent(this, ProfileActivity.class));
			finish();
		} else showProgress(false);
	}

	@Override
	protected void handleSocialLoginSuccess(Response<UserWrapper> response) {
		Log.d(TAG, "handleSocialLoginSuccess: ");
		// The response body is not read here, so the site id and token are not set by this
		// handler, unlike the other success handlers.
		GlobalIntent.setAuth(true);
		GlobalIntent.saveConfig(LoginActivity.this);
		NotificationUtil.tryRegisterToken();
		finishLogin(true);
	}

	@Override
	protected void handleSocialRegisterSuccess(Response<UserWrapper> response) {
		Log.d(TAG, "handleSocialRegisterSuccess: ");
		UserWrapper body = response.body();
		// Assumes a non-null body and dereferences it directly.
		GlobalIntent.setSiteId(String.valueOf(body.getId()));
		GlobalIntent.setTokenSite(body.getAccessToken());

		User registeredUser = body.getUser();
		User user = GlobalIntent.getUser();
		// Server-side name and email replace the provider's values only when they are non-empty,
		// so a blank server field keeps the social value.
		if (registeredUser != null) {
			String name = registeredUser.getName();
			if (!TextUtils.isEmpty(name)) user.setName(name);

			String email = registeredUser.getEmail();
			if (!TextUtils.isEmpty(email)) user.setEmail(email);
		}

		GlobalIntent.setAuth(true);
		GlobalIntent.saveConfig(this);
		loadNotesLists();
		showProgress(false);

		// Unlike finishLogin, this closes the screen without opening ProfileActivity.
		finish();
	}

	private void loadNotesLists() {
		// The lists arrive through the listener and are stored globally, possibly after this
		// activity has already finished.
		GlobalNotesLists.loadLists(this, new BaseHandler.OnSuccessLoadListListener<NotesList>() {
			@Override
			public void onLoaded(List<NotesList> lists, int total) {
				GlobalNotesLists.setNotesLists(lists);
			}
		});
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 */
	private void attemptLogin() {
		// Clears errors from a previous attempt before validating again.
		mEmailLayout.setError(null);
		mPasswordLayout.setError(null);

		String email = EditTextExtensionKt.getString(mEmailView);
		String password = EditTextExtensionKt.getString(mPasswordView);

		boolean cancel = false;

		// An empty password passes this check; a non-empty one needs at least six characters, so
		// "abcde" is rejected and "abcdef" is accepted.
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mPasswordLayout.setError(getString(R.string.error_invalid_password));
			mPasswordView.requestFocus();
			cancel = true;
		}

		if (TextUtils.isEmpty(email)) {
			mEmailLayout.setError(getString(R.string.error_field_required));
			cancel = true;
		} else if (!isEmailValid(email)) {
			mEmailLayout.setError(getString(R.string.error_invalid_email));
			cancel = true;
		}

		if (cancel) {
			// Focus always ends on the email field, even when only the password failed and had
			// requested focus above.
			if (mEmailView != null) mEmailView.requestFocus();
		} else {
			SharedPreferences.Editor edit = getSharedPreferences(getString(R.string.pref_category_main), MODE_PRIVATE).edit();
			// Blanks the stored login when unticked, so onCreate, which checks for a non-empty
			// login, will not prefill the form next time.
			if (checkBox.isChecked()) {
				edit.putString(getString(R.string.pref_key_login), email);
				edit.putString(getString(R.string.pref_key_password), password);
				edit.apply();
			} else {
				edit.putString(getString(R.string.pref_key_login), "");
				edit.putString(getString(R.string.pref_key_password), "");
				edit.apply();
			}
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEmailView.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);

			showProgress(true);

			// These are stored before loginHash because handleLoginHashSuccess reads them back
			// from GlobalIntent.
			GlobalIntent.getUser().setEmail(email);
			GlobalIntent.setPassword(password);
			GlobalIntent.saveConfig(this);

			loginHash();
		}
	}

	private boolean isEmailValid(String email) {
		// Only checks that the text contains '@'; "a@" passes and "ab.c" fails.
		return email.contains("@");
	}

	private boolean isPasswordValid(String password) {
		return password.length() > 5;
	}

	/**
	 * Fades the form and the spinner in opposite directions over the duration from resources.
	 * Visibility is set at once and again at animation end, so the final state is right even if
	 * the fade is cut short.
	 */
	private void showProgress(final boolean show) {
		int mShortAnimTime = getResources().getInteger(R.integer.progress_duration);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		mLoginFormView.animate().setDuration(mShortAnimTime).alpha(
				show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		}).start();
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		mProgressView.animate().setDuration(mShortAnimTime).alpha(
				show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}).start();
	}

	private void startGoogleAuth() {
		// This tag is what onActivityResult switches on to pick handleGMResult.
		GlobalIntent.social = "gm";
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		// The options are rebuilt on each call, but only the first call uses them to create the
		// client.
		if (mGoogleApiClient == null) mGoogleApiClient = GoogleSignIn.getClient(this, gso);

		startActivityForResult(mGoogleApiClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Click handler shared by the social buttons and picked by view id; the progress view is shown
	 * after any click, including an id that matches no case.
	 */
	public void enterSocial(View view) {
		switch (view.getId()) {
			case R.id.fb:
				loginFB();
				break;
			case R.id.gp:
				loginGP();
				break;
			case R.id.vk:
				loginVK();
				break;
		}

		showProgress(true);
	}

	private void loginGP() {
		Log.d(TAG, "loginGP: ");
		startGoogleAuth();
	}

	private void loginFB() {
		Log.d(TAG, "loginFB: ");
		GlobalIntent.social = "fb";
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email");
		// Initializes the SDK and registers a fresh callback manager on each click, so
		// handleFBResult feeds the newest registration.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// After the SDK login, a Graph "me" request fetches id, name and email,
						// fills the shared User and calls loginSocial; a request error is only
						// logged.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								(object, response) -> {
									if (response.getError() != null) {
										Log.e(TAG, "onCompleted: ERROR!", response.getError().getException());
									} else {
										Log.d(TAG, "onCompleted: SUCCESS!");
										GlobalIntent.setSocialId(object.optString("id"));
										User user = GlobalIntent.getUser();
										user.setEmail(object.optString("email"));
										user.setName(object.optString("name"));
										// Builds a large-picture URL from the stored social id.
										user.setPhotoUrl("http://graph.facebook.com/" + GlobalIntent.getSocialId() + "/picture?type=large");
										loginSocial();
									}
								});
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						Toast.makeText(LoginActivity.this, "Login Cancel", Toast.LENGTH_SHORT).show();
						showProgress(false);
					}

					@Override
					public void onError(FacebookException exception) {
						Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
						showProgress(false);
					}
				});
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
	}

	private void loginVK() {
		Log.d(TAG, "loginVK: ");
		GlobalIntent.social = "vk";
		// Requests these VK scopes; the result comes back through onActivityResult because the tag
		// is now "vk".
		VKSdk.login(LoginActivity.this, "users", "email", "wall", "photos", "friends", "offline");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes by the provider tag set before launching, not by requestCode, so each result goes
		// to the handler of the last provider started.
		switch (GlobalIntent.social) {
			case "vk":
				handleVKResult(requestCode, resultCode, data);
				break;
			case "gm":
				handleGMResult(data);
				break;
			case "fb":
				handleFBResult(requestCode, resultCode, data);
				break;
		}
	}

	private void handleGMResult(Intent data) {
		// A null result is only logged, and the progress view stays visible.
		@Nullable GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		if (result != null) {
			boolean success = result.isSuccess();
			Log.d(TAG, "handleGMResult: " + success);

			if (success) {
				GoogleSignInAccount account = result.getSignInAccount();
				GlobalIntent.setSocialId(account.getId());
				User user = GlobalIntent.getUser();
				user.setName(account.getDisplayName());
				user.setEmail(account.getEmail());
				// Normalizes a missing Google email to an empty string.
				if (user.getEmail() == null) user.setEmail("");
				Uri imageUri = account.getPhotoUrl();
				if (imageUri != null) user.setPhotoUrl(imageUri.toString());
				loginSocial();
			} else {
				showProgress(false);
			}
		} else {
			Log.e(TAG, "handleGMResult: result == null");
		}
	}

	private void handleVKResult(int requestCode, int resultCode, Intent data) {
		VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken res) {
				// Only the id, token and email are taken here; the name and photo are filled later
				// by requestVK, and only if loginSocial reports "user_not_found".
				GlobalIntent.setSocialId(res.userId);
				GlobalIntent.secret = res.accessToken;
				User user = GlobalIntent.getUser();
				user.setEmail(res.email);
				loginSocial();
			}

			@Override
			public void onError(VKError error) {
				showProgress(false);
			}
		});
	}

	private void handleFBResult(int requestCode, int resultCode, Intent data) {
		// The manager dispatches to the FacebookCallback registered in loginFB; it is null if
		// loginFB never ran.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.profile);

		mEmailView = findViewById(R.id.email);
		mEmailLayout = findViewById(R.id.email_layout);

		mPasswordView = findViewById(R.id.password);
		mPasswordLayout = findViewById(R.id.password_layout);
		// Submits on the custom R.id.login action or on IME_NULL, which an Enter key press
		// reports.
		mPasswordView.setOnEditorActionListener((v, id, event) -> {
			if (id == R.id.login || id == EditorInfo.IME_NULL) {
				attemptLogin();
				return true;
			}
			return false;
		});

		checkBox = findViewById(R.id.checkBox);

		String login = PrefUtils.getString(this, R.string.pref_category_main, R.string.pref_key_login, "");
		String pass = PrefUtils.getString(this, R.string.pref_category_main, R.string.pref_key_password, "");

		// Prefills both fields from preferences only when a stored login exists, and ticks the
		// checkbox so later logins keep saving.
		if (!login.isEmpty()) {
			mEmailView.setText(login);
			mPasswordView.setText(pass);
			checkBox.setChecked(true);
		}

		View mEmailSignInButton = findViewById(R.id.email_sign_in_button);
		mEmailSignInButton.setOnClickListener(view -> attemptLogin());

		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists the global config on every pause, regardless of the checkbox.
		GlobalIntent.saveConfig(LoginActivity.this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Request code 1 with the first permission granted restarts Google sign-in; any other
		// outcome, including empty results, hides the progress view.
		if (grantResults != null && grantResults.length > 0 && requestCode == 1 &&
				grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startGoogleAuth();
		} else {
			showProgress(false);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void register(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	public void restorePass(View v) {
		Intent result = new Intent(LoginActivity.this, RestorePasswordActivity.class);
		startActivity(result);
	}

	private void requestVK() {
		Log.d(TAG, "LoginRegisterTask: onPostExecute: vk");

		// Fetches the VK profile fields that registerSocial needs for the user signed in through
		// VK.
		VKRequest request = VKApi.users().get(VKParameters.from(
				"fields", "id,first_name,last_name,photo_max,email"
		));
		request.secure = false;
		request.useSystemLanguage = false;
		// Marks the current token as requiring HTTPS, even though the request itself sets secure
		// to false.
		VKAccessToken vkAccessToken = VKAccessToken.currentToken();
		vkAccessToken.httpsRequired = true;
		request.executeWithListener(mRequestListener);
	}

	/**
	 * Handles the VK profile request that requestVK starts.
	 */
	private VKRequest.VKRequestListener mRequestListener = new VKRequest.VKRequestListener() {
		@Override
		public void onComplete(VKResponse response) {
			String s = response.json.toString();
			try {
				JSONObject json = new JSONObject(s);
				// Takes the first element of the "response" array; a parse failure is only logged,
				// and the progress view stays visible.
				JSONArray jsonArray = json.getJSONArray("response");
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				GlobalIntent.setSocialId(jsonObject.getString("id"));
				User user = GlobalIntent.getUser();
				// Joins first and last name with a space, for example "Ann" and "Lee" give "Ann
				// Lee".
				user.setName(jsonObject.getString("first_name") + " " + jsonObject.getString("last_name"));
				user.setPhotoUrl(jsonObject.getString("photo_max"));
				user.setEmail(VKAccessToken.currentToken().email);
				registerSocial(user);
			} catch (Exception e) {
				Log.e(TAG, "onComplete: ", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onError(VKError error) {
			Log.d(TAG, "onError: " + error);
			showProgress(false);
		}

		@Override
		public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
			showProgress(false);
		}

		@Override
		public void onProgress(VKRequest.VKProgressType progressType, long bytesLoaded, long bytesTotal) {
			Log.d(TAG, "onProgress() called with: vKProgressType = [" + progressType + "], bytesLoaded = [" + bytesLoaded + "], bytesTotal = [" + bytesTotal + "]");
			// Hides the progress view on every progress update, not only at the end.
			showProgress(false);
		}
	};
}
