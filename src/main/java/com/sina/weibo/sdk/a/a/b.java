/*
 * Service connection that reads two strings from the bound service through com.sina.a.b.a,
 * unbinds, and passes them to a_3.a. On disconnect, or when that call returns false, it calls
 * a_3.a_3.a(a_3.b).
 */
package com.sina.weibo.sdk.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class b implements ServiceConnection {

    /**
     * Owner passed in at construction; every callback works only through its fields.
     */
    final a a_3;
    
    b(a owner) {
        this.a_3 = owner;
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        a_3.a_3.a(a_3.b);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        com.sina.a.a serAuthObj = com.sina.a.b.a(service);
        try {
            String token = serAuthObj.a();
            String uid = serAuthObj.b();

            // Unbinding happens after both reads. A RemoteException from either read skips the
            // unbind and the failure call, and only prints the trace.
            a_3.c.getApplicationContext().unbindService(a_3.e_3);
            
            // A false result triggers the same call as onServiceDisconnected.
            boolean isSuccess = a_3.a(token, uid);
            if ( !isSuccess ) {
                a_3.a_3.a(a_3.b);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
