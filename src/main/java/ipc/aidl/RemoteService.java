/*
 * Client side of a Binder interface whose single call sends a user id, a terminal serial number
 * and an optional listener to a service and returns a boolean. asInterface turns an IBinder into a
 * RemoteService: it returns the local object when one is registered in this process, and otherwise
 * wraps the binder in Proxy. Proxy writes the arguments into a Parcel after the interface token,
 * issues transaction 2 and decodes the reply.
 */
package ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService extends IInterface {

    public boolean sendRequest(String userId, String terminalSerialNo, AidlListener listener) throws RemoteException;

    public static abstract class AidlStub extends Binder implements RemoteService {
        private static class Proxy implements RemoteService {
            private IBinder remote;
            /**
             * A static fallback shared by every proxy and read through getDefaultImpl when the
             * remote side does not handle the transaction.
             */
            public static RemoteService defaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean sendRequest(String userId, String terminalSerialNo, AidlListener listener) throws RemoteException {
                boolean success = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("my.com.softspace.tms.ITMSAidlInterface");
                    _data.writeString(userId);
                    _data.writeString(terminalSerialNo);
                    // A null listener is still written, as a null binder, so the receiver reads
                    // the same field layout either way.
                    if (listener != null) {
                        _data.writeStrongBinder(listener.asBinder());
                    } else {
                        _data.writeStrongBinder(null);
                    }
                    // Code 2 must match the service's dispatch; flags 0 makes this a blocking call
                    // that waits for the reply.
                    boolean _status = this.remote.transact(2, _data, _reply, 0);
                    // Fall back to the default implementation when the remote call is not handled
                    if (!_status && AidlStub.getDefaultImpl() != null) {
                        return getDefaultImpl().sendRequest(userId, terminalSerialNo, listener);
                    }
                    // Any exception the service wrote is rethrown here, before the result is read.
                    _reply.readException();
                    int _result = _reply.readInt();
                    // The boolean travels as an int, so any non-zero reply, for example 1, gives
                    // true.
                    success = (_result != 0);
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws,
                    // and also on the fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return success;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("my.com.softspace.tms.ITMSAidlInterface");
            // A same-process service yields its own object, so calls skip marshalling entirely.
            if ((iin != null) && (iin instanceof RemoteService)) {
                return (RemoteService) iin;
            }
            return new Proxy(binder);
        }

        public static RemoteService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

    }
}
