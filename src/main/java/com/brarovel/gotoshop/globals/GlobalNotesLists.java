/*
 * Keeps one process-wide list of notes lists and the NotesListsHandler that loads them.
 * getNotesLists returns that list object itself, so holders of the reference see each later
 * replacement. loadLists reuses the handler while it belongs to the given activity and builds a
 * new one otherwise.
 */
package com.brarovel.gotoshop.globals;

import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.NotesListsHandler;
import com.brarovel.gotoshop.api.model.noteslists.NotesList;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GlobalNotesLists {

    private static NotesListsHandler notesListsHandler;

    private static final List<NotesList> notesLists = new ArrayList<>();

    public static List<NotesList> getNotesLists() {
        return notesLists;
    }

    public static void setNotesLists(List<NotesList> lists) {
        // Passing the list returned by getNotesLists would otherwise clear it before copying from
        // it and leave it empty. A null argument empties the list.
        if (lists == notesLists) return;
        notesLists.clear();
        if (lists != null) notesLists.addAll(lists);
    }

    /** Loads the user's notes lists; the listener decides whether to keep them ({@link #setNotesLists}). */
    public static void loadLists(BaseActivity activity, BaseHandler.OnLoadListListener<NotesList> listener) {
        // A new handler is built when none exists or the one kept was made for another activity.
        if (notesListsHandler == null || !notesListsHandler.isCurrentActivity(activity)) {
            notesListsHandler = new NotesListsHandler(activity);
        }
        notesListsHandler.updateLists(activity, listener);
    }
}
