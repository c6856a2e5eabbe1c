// Stand-in for the Weibo client's remote single-sign-on service interface (Weibo SDK).
package com.sina.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The signed-in account the Weibo client hands over: a() the access token, b() the user id.
 */
public interface a extends IInterface {

    String a() throws RemoteException;

    String b() throws RemoteException;
}
