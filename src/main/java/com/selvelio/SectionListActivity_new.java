/*
 * Loads course sections from the URL_1 extra on a background thread and shows them through
 * ListAdapter; clicking a row opens VideoPlayActivity. The worker thread calls getList and sends
 * the list to handler with what 0. handleMessage then looks up the ListView, builds the adapter
 * and installs the click listener on the main thread. Unlike SectionListActivity, each map keeps
 * the XML tag names as its keys and also includes image_url.
 */
package com.selvelio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SectionListActivity_new extends Activity{
	
	public static final String KEY_ID ="id" ; 
	public static final String KEY_ITEM = "video";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_DURATION = "video_url";
    public static final String KEY_downurl = "video_url";
    public static final String KEY_THUMB_URL = "image_url";
    public static final String KEY_introduction = "introduction";
	ListView list;
	private static LayoutInflater inflater = null;
	ListAdapter adapter;
	private ImageButton ibutton;
	ArrayList<HashMap<String, String>> sectionsList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.section_main);
        // The network request runs off the UI thread, and the finished list reaches the views only
        // through handler.
        new Thread(new Runnable() {
            @Override  
            public void run() {  
                Message msg = new Message();  
                msg.what = 0x00 ;
                msg.obj = getList();
                
                handler.sendMessage(msg);
            }  
     }
        ).start();
	}

	/**
	 * Created as the activity is constructed, so it is bound to the main thread's looper, where
	 * touching views is allowed.
	 */
	private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { 
                case 0 : {
           	   	list=(ListView)findViewById(R.id.list);
           	   	// msg.obj is the list built by getList; the cast relies on the worker thread being
           	   	// the only sender of what 0.
           	   	sectionsList = (ArrayList<HashMap<String, String>>) msg.obj ;
		        	adapter=new ListAdapter(SectionListActivity_new.this, sectionsList);        
		        	list.setAdapter(adapter);
		        	list.setOnItemClickListener(new ListViewItemOnClickListener()); 
               	break ;
                }
 
        	}
            
        }
        
    };
    private ArrayList<HashMap<String,String>> getList(){
		ArrayList<HashMap<String, String>> sectionsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		
		Intent itss=this.getIntent();
		Bundle bundless=itss.getExtras(); 
		
		// URL_1 must be present in the extras, or toString throws NullPointerException on the
		// worker thread.
		String URL=bundless.get("URL_1").toString();
        System.out.println(URL);
   		String xml = parser.getXmlFromUrl(URL);	
   				
		Document doc = parser.getDomElement(xml);
        NodeList nl = doc.getElementsByTagName(KEY_ITEM);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            Element e = (Element) nl.item(i);
            // Keys are the tag names themselves, so the video URL is stored under video_url.
            map.put(KEY_ID, parser.getValue(e, KEY_ID));
            map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
            map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
            map.put(KEY_DURATION, parser.getValue(e, KEY_DURATION));
            map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
            map.put(KEY_introduction, parser.getValue(e, KEY_introduction));
            sectionsList.add(map);
        }
        return sectionsList;
	}
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 	    return true;
 	}

	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
 	        View vi=view;
	        if(view==null)
	            vi = inflater.inflate(R.layout.section_vlist, null);
	        // Whatever text the clicked row shows in its duration view is passed to
	        // VideoPlayActivity as value.
	        TextView duration = (TextView)vi.findViewById(R.id.duration);
			Intent its=new Intent(SectionListActivity_new.this ,VideoPlayActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("value", duration.getText().toString());
			its.putExtras(bundle);
			startActivity(its);
 	    }
 	}
 	@Override
 	protected void onResume() {
 	    // Requested on every resume, so the screen returns to portrait each time the activity
 	    // comes to the front.
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	    super.onResume();
 	}
}
