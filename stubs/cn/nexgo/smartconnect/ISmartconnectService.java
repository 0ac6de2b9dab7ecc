// Stand-in for SmartConnect's AIDL interface cn.nexgo.smartconnect.ISmartconnectService, the
// service the GP tom payment app exports. Stub/Proxy follow the usual AIDL shape (local calls go
// straight through, remote ones over Binder transactions). SmartconnectStandInService is the
// stand-in payment app behind it.
package cn.nexgo.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.nexgo.smartconnect.listener.ITransactionRegisterListener;
import cn.nexgo.smartconnect.listener.ITransactionResultListener;

public interface ISmartconnectService extends IInterface {

    void transactionRegisterV2(String json, ITransactionRegisterListener listener) throws RemoteException;

    void transactionRequestV2(String json, ITransactionResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISmartconnectService {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.ISmartconnectService";
        static final int TRANSACTION_transactionRegisterV2 = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_transactionRequestV2 = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartconnectService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISmartconnectService) {
                return (ISmartconnectService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_transactionRegisterV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRegisterV2(data.readString(),
                            ITransactionRegisterListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_transactionRequestV2:
                    data.enforceInterface(DESCRIPTOR);
                    transactionRequestV2(data.readString(),
                            ITransactionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISmartconnectService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void transactionRegisterV2(String json, ITransactionRegisterListener listener) throws RemoteException {
                call(TRANSACTION_transactionRegisterV2, json, listener != null ? listener.asBinder() : null);
            }

            @Override
            public void transactionRequestV2(String json, ITransactionResultListener listener) throws RemoteException {
                call(TRANSACTION_transactionRequestV2, json, listener != null ? listener.asBinder() : null);
            }

            private void call(int code, String json, IBinder listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    data.writeStrongBinder(listener);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
