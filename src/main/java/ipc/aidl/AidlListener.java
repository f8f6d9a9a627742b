/*
 * Defines a Binder callback interface with two notifications, completion and progress, plus an
 * abstract stub that receives them. A remote caller sends a transaction code, and onTransact
 * checks the interface token, reads any int argument, calls the matching abstract method on the
 * subclass, and writes an empty exception header as the reply.
 */
package ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AidlListener extends IInterface {

    public void onFinished();

    public void onProgress(int progress);

    public static abstract class ListenerStub extends Binder implements AidlListener {
        /**
         * These codes must match the codes the sending side uses: 1 selects onFinished and 2
         * selects onProgress.
         */
        static final int TRANSACTION_onFinished = 1;
        static final int TRANSACTION_onProgress = 2;

        public ListenerStub() {
            // Registering this object under the descriptor lets a same-process queryLocalInterface
            // return it directly.
            attachInterface(this, "my.com.softspace.tms.ITMSAidlInterfaceListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "my.com.softspace.tms.ITMSAidlInterfaceListener";
            switch (code) {
                // Descriptor queries are answered without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onFinished:
                    data.enforceInterface(descriptor);
                    this.onFinished();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress: {
                    data.enforceInterface(descriptor);
                    int progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
