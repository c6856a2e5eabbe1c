// Stand-in for the Weibo SDK's binder glue of the client's single-sign-on service.
package com.sina.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A null binder gives null, a local a is returned, and otherwise a Proxy turns each getter into
 * one binder transaction that reads back a string.
 */
public class b {

    static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

    static final int TRANSACTION_TOKEN = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_UID = IBinder.FIRST_CALL_TRANSACTION + 1;

    /**
     * Wraps the binder the client's service returned.
     */
    public static a a(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof a) {
            return (a) local;
        }
        return new Proxy(obj);
    }

    private static class Proxy implements a {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String a() throws RemoteException {
            return readString(TRANSACTION_TOKEN);
        }

        @Override
        public String b() throws RemoteException {
            return readString(TRANSACTION_UID);
        }

        private String readString(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
