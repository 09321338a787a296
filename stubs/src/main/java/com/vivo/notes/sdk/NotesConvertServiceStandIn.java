package com.vivo.notes.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the notes app's conversion service (the notes app is not part of this build): it
 * keeps every note it is given, in memory, and tells the caller's registered callback that the
 * note was made (status 0).
 */
public class NotesConvertServiceStandIn extends Service {
    private static final List<String[]> NOTES = new ArrayList<>();
    private final Map<String, INotesConvertCallback> callbacks = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();

    private final INotesConvertService.INotesConvertServiceStub binder =
            new INotesConvertService.INotesConvertServiceStub() {
                @Override
                public IBinder asBinder() {
                    return this;
                }

                @Override
                public int convertNote(String noteId, String fileType, String templateId) throws RemoteException {
                    synchronized (NOTES) {
                        NOTES.add(new String[]{noteId, fileType, templateId});
                    }
                    statuses.put(noteId, 0);
                    INotesConvertCallback callback = callbacks.get(noteId);
                    if (callback != null) {
                        callback.onConvertResult(noteId, 0, null);
                    }
                    return 0;
                }

                @Override
                public int queryConvertStatus(String noteId) {
                    Integer status = statuses.get(noteId);
                    return status == null ? -1 : status;
                }

                @Override
                public int registerCallback(String packageCategory, INotesConvertCallback callback) {
                    callbacks.put(packageCategory, callback);
                    return 0;
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The notes made so far: caller package, note type and content of each.
     */
    public static List<String[]> getNotes() {
        synchronized (NOTES) {
            return new ArrayList<>(NOTES);
        }
    }
}
