// Stand-in for the terminal-management app's remote service (package my.com.softspace.ssmobiletms),
// which MainActivity binds to update the app. The real app downloads the package it is sent and
// installs it; this one cannot fetch it here, so it reports the download in steps from a worker
// thread, as the real service reports from its own, and then reports the update finished.
package tms;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Wire format (the other app's AIDL, as ipc.aidl.RemoteService and AidlListener write it):
 *   sendRequest: code 2, interface "my.com.softspace.tms.ITMSAidlInterface", then the package name,
 *     the package URL and the listener binder; the reply is no exception and an int (1 accepted,
 *     0 refused: no package name, or a URL that names no .apk).
 *   listener: interface "my.com.softspace.tms.ITMSAidlInterfaceListener"; code 2 onProgress(int
 *     percent), code 1 onFinished().
 */
public final class TmsRemoteService extends Service {
    public static final String PACKAGE = "my.com.softspace.ssmobiletms";
    public static final String ACTION = "my.com.softspace.ssmobiletms.ITMSRemoteService";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, "my.com.softspace.ssmobiletms.TMSRemoteService");

    static final String DESCRIPTOR = "my.com.softspace.tms.ITMSAidlInterface";
    static final String LISTENER = "my.com.softspace.tms.ITMSAidlInterfaceListener";
    static final int STEP = 25;

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String packageName = data.readString();
            String url = data.readString();
            IBinder listener = data.readStrongBinder();
            boolean accepted = packageName != null && !packageName.isEmpty() && url != null && url.endsWith(".apk");
            if (accepted) {
                requests.add(packageName + " " + url);
            }
            reply.writeNoException();
            reply.writeInt(accepted ? 1 : 0);
            if (accepted && listener != null) {
                new Thread(() -> update(listener), "tms-update").start();
            }
            return true;
        }
    };

    /** The update requests accepted so far: "package url". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? binder : null;
    }

    private static void update(IBinder listener) {
        try {
            for (int percent = STEP; percent <= 100; percent += STEP) {
                call(listener, 2, percent);
            }
            call(listener, 1, null);
        } catch (RemoteException | RuntimeException e) {
            // The app went away or its listener failed: the update is not reported further.
        }
    }

    private static void call(IBinder listener, int code, Integer percent) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LISTENER);
            if (percent != null) data.writeInt(percent);
            listener.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
