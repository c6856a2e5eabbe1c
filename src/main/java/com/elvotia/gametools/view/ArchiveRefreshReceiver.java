/*
 * Listens for one broadcast action and, when it arrives, calls refreshArchive(false) on the
 * MyArchive instance passed to the constructor.
 */
package com.elvotia.gametools.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ArchiveRefreshReceiver extends BroadcastReceiver
{
    final MyArchive archive;

    ArchiveRefreshReceiver(MyArchive archive)
    {
        this.archive = archive;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The constant string is the receiver of equals, so an intent with no action fails the
        // test instead of throwing.
        if("com.renveno.refresh.notice.action".equals(intent.getAction()))
            archive.refreshArchive(false);
    }
}
