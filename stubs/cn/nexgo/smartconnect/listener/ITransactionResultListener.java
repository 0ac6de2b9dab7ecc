// Stand-in for SmartConnect's AIDL callback cn.nexgo.smartconnect.listener
// .ITransactionResultListener: how the payment app reports a transaction result. Stub/Proxy follow the
// usual AIDL shape (local calls go straight through, remote ones over Binder transactions).
package cn.nexgo.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.nexgo.smartconnect.model.TransactionResultEntity;

public interface ITransactionResultListener extends IInterface {

    void onTransactionResult(TransactionResultEntity result) throws RemoteException;

    void onTransactionV2Result(String json) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionResultListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.ITransactionResultListener";
        static final int TRANSACTION_onTransactionResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onTransactionV2Result = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransactionResultListener) {
                return (ITransactionResultListener) local;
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
                case TRANSACTION_onTransactionResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike generated AIDL code, which reads the parcelable's fields from the
                    // parcel, this stub reads only the null flag and passes a new empty entity.
                    onTransactionResult(data.readInt() != 0 ? new TransactionResultEntity() : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTransactionV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    onTransactionV2Result(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITransactionResultListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTransactionResult(TransactionResultEntity result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the null flag is written, whereas generated AIDL code follows it with
                    // the entity's own writeToParcel data.
                    data.writeInt(result != null ? 1 : 0);
                    remote.transact(TRANSACTION_onTransactionResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTransactionV2Result(String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    remote.transact(TRANSACTION_onTransactionV2Result, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
