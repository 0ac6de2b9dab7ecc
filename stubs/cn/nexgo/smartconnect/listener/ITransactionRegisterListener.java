// Stand-in for SmartConnect's AIDL callback cn.nexgo.smartconnect.listener
// .ITransactionRegisterListener: how the payment app answers a registration. Stub/Proxy follow the
// usual AIDL shape (local calls go straight through, remote ones over Binder transactions).
package cn.nexgo.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.nexgo.smartconnect.model.RegisterResultEntity;

public interface ITransactionRegisterListener extends IInterface {

    void onRegisterResult(RegisterResultEntity result) throws RemoteException;

    void onRegisterV2Result(String json) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionRegisterListener {
        private static final String DESCRIPTOR = "cn.nexgo.smartconnect.listener.ITransactionRegisterListener";
        static final int TRANSACTION_onRegisterResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onRegisterV2Result = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionRegisterListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransactionRegisterListener) {
                return (ITransactionRegisterListener) local;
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
                case TRANSACTION_onRegisterResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike generated AIDL code, which reads the parcelable's fields from the
                    // parcel, this stub reads only the null flag and passes a new empty entity.
                    onRegisterResult(data.readInt() != 0 ? new RegisterResultEntity() : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRegisterV2Result:
                    data.enforceInterface(DESCRIPTOR);
                    onRegisterV2Result(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ITransactionRegisterListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRegisterResult(RegisterResultEntity result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the null flag is written, whereas generated AIDL code follows it with
                    // the entity's own writeToParcel data.
                    data.writeInt(result != null ? 1 : 0);
                    remote.transact(TRANSACTION_onRegisterResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRegisterV2Result(String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    remote.transact(TRANSACTION_onRegisterV2Result, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
