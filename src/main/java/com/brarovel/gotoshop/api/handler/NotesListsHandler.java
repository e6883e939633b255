/*
 * Fetches the user's notes lists from the server, hands them to the listener and stores them in
 * the local database on a background thread. updateLists checks the site id before any request.
 * Success, empty body, HTTP error and network failure each end in one listener call.
 */
package com.brarovel.gotoshop.api.handler;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.brarovel.gotoshop.App;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.API;
import com.brarovel.gotoshop.api.ErrorHandler;
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback;
import com.brarovel.gotoshop.api.model.base.ErrorData;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.api.model.noteslists.NotesListsWrapper;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NotesListsHandler extends BaseHandler {
    private static final String TAG = "NotesListsHandler";

    private List<NotesList> notesListsList = new ArrayList<>();


    public NotesListsHandler(BaseActivity activity) {
        super(activity);
    }

    public void updateLists(final BaseActivity activity, final OnLoadListListener<NotesList> loadListener) {
        String siteId = GlobalIntent.getSiteId();
        // An empty site id stops before any request and reports the auth error string.
        if (TextUtils.isEmpty(siteId)) {
            loadListener.onError(activity.getString(R.string.error_auth_problem));
            return;
        }
        Call<NotesListsWrapper> call = API.INSTANCE.getServiceApi()
                .getNotesLists(siteId, GlobalIntent.getAuthToken());

        call.enqueue(new SnackBarNoInternetCallback<NotesListsWrapper>(getActivity()) {
            @Override
            public void onResponse(Call<NotesListsWrapper> call, Response<NotesListsWrapper> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    NotesListsWrapper notesListsWrapper = response.body();

                    if (notesListsWrapper != null) {
                        final List<NotesList> notesLists = notesListsWrapper.getLists();
                        // The insert runs off the main thread and is not awaited, so the listener
                        // may get the lists before they are stored.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                App.get().getDb().notesListsDao().insert(notesLists);
                            }
                        });
                        loadListener.onLoaded(notesLists, notesLists.size());
                    } else {
                        loadListener.onError("UNKNOWN ErrorData!");
                    }
                } else {
                    // Uses the parsed error message when ErrorHandler returns one, otherwise a
                    // fixed fallback text.
                    ErrorData errorData = ErrorHandler.handleErrors(response);
                    if (loadListener != null)
                        loadListener.onError(errorData != null ? errorData.getMessage() : "UNKNOWN ErrorData!");
                }
            }

            @Override
            public void onFailure(final Call<NotesListsWrapper> call, Throwable t) {
                super.onFailure(call, t);
                if (loadListener != null)
                    loadListener.onError("Network is unreachable");
            }
        });
    }

}
