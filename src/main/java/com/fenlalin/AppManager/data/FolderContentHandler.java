/*
 * Turns message 1453 from FolderContentAdapter.onChanged into notifyDataSetChanged on the Looper
 * thread this handler was created on, and ignores other message codes.
 */
package com.fenlalin.AppManager.data;

import android.os.Handler;
import android.os.Message;

final class FolderContentHandler extends Handler {

	final FolderContentAdapter adapter;
	
	FolderContentHandler(FolderContentAdapter adapter){
		
		super();
		
		this.adapter = adapter;
	}
	
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what)
        {
        case 1453:
        	
        	this.adapter.notifyDataSetChanged();
        	
        	break;
        	
        default:
            break;
        }
    }
}
