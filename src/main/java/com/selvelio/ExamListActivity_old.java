/*
 * Fetches a list of exam question entries as XML over HTTP on a background thread and shows them
 * in a ListView. onCreate starts a worker thread that runs getList and posts the resulting list of
 * maps to handler with what 0. handleMessage runs on the main thread, binds that list to a
 * ListAdapter and installs the item click listener. Each map holds only the exerciseproblems value
 * of one video element, and portrait orientation is requested on every resume.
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
import android.widget.ListView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExamListActivity_old extends Activity {
  	/**
  	 * These keys name both map entries and XML tags; of them, getList reads only KEY_ITEM and
  	 * KEY_Exerciseproblems.
  	 */
  	public static final String KEY_ID ="id" ; 
  	public static final String KEY_ProblemstypeID ="problemstypeid" ;
    public static final String KEY_Exerciseproblems = "exerciseproblems";
    public static final String KEY_Result = "result";
    public static final String KEY_Score = "score";
    public static final String KEY_examID = "examid";
    public static final String KEY_Snum = "snum";
    public static final String KEY_ITEM = "video";
	ListView list;
	private static LayoutInflater inflater = null;
	ListAdapter adapter;    
	/**
	 * Stays null until handler receives the what 0 message from the worker thread.
	 */
	ArrayList<HashMap<String, String>> examsList = null;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.exam_main);
        // Network and parsing run off the UI thread, and the result goes back through handler
        // because views may only be touched on the main thread.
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
	 * Built with the no-argument constructor while the activity is constructed, so it binds to the
	 * main thread's looper and handleMessage runs there.
	 */
	private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { 
                case 0 : {
            	   	list=(ListView)findViewById(R.id.examlist);
            	   	// msg.obj is the list built by getList; the unchecked cast relies on the
            	   	// worker thread being the only sender of what 0.
            	   	examsList = (ArrayList<HashMap<String, String>>) msg.obj ;
		           	adapter=new ListAdapter(ExamListActivity_old.this, examsList);        
		           	list.setAdapter(adapter);
		        	list.setOnItemClickListener(new ListViewItemOnClickListener()); 
                	break ;
                }
            }
        }
        
    };
    private ArrayList<HashMap<String, String>> getList(){
		ArrayList<HashMap<String, String>> examsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		// The launching intent must carry an exid extra, otherwise getExtras or get returns null
		// and toString throws NullPointerException on the worker thread.
		Intent itss=this.getIntent(); 
		itss.getExtras().get("exid").toString();
		
		String URL_2="http://lessons.example/appapi/examquestion.asp?examID=1000";
        System.out.println(URL_2);
   		String xml = parser.getXmlFromUrl(URL_2);	
   				
		Document doc = parser.getDomElement(xml);
        // Each video element becomes one map, so XML with no such elements yields an empty list.
        NodeList nl = doc.getElementsByTagName(KEY_ITEM);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            Element e = (Element) nl.item(i);
            map.put(KEY_Exerciseproblems, parser.getValue(e, KEY_Exerciseproblems));
            examsList.add(map);
        }
        return examsList;
	}
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 	    return true;
 	}
 	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	        if(view==null)
	            inflater.inflate(R.layout.exam_vlist, null);
		}
		
 	}
 	@Override
 	protected void onResume() {
 	    // Requested on every resume, so the portrait lock applies each time the activity comes to
 	    // the front.
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	    super.onResume();
 	}
}
