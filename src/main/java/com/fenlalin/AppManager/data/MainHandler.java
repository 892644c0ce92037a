/*
 * Turns message 1453 from MainAdapter.onDataChanged into notifyDataSetChanged on the Looper thread
 * this handler was created on, and ignores other codes.
 */
package com.fenlalin.AppManager.data;

import android.os.Handler;
import android.os.Message;

final class MainHandler extends Handler {

	final MainAdapter adapter;
	
	MainHandler(MainAdapter adapter){
		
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
