/*
 * Lets any thread refresh the registered adapter by posting one shared runnable to a static
 * handler.
 */
package com.solbebex.tool;

import android.os.Handler;
import android.widget.BaseAdapter;

public class HandlerUpdateUI {
	
	public static BaseAdapter adapter=null;
	
	public static void setAdapter(BaseAdapter adapters){
		adapter=adapters;
	}
	
	
	/**
	 * The handler is bound to the looper of the thread that first loads this class.
	 */
	public static Handler handlerUI=new Handler();
	private static Runnable refreshAdapter=new Runnable(){
		@Override
		public void run() {
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}	
	};
	public static void UpdateGUI(){
		handlerUI.post(refreshAdapter);
	}

	
}
