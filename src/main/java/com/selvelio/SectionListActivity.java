/*
 * Lists course sections fetched as XML from the URL_1 extra, with buttons on each row to play,
 * download or open an exam. onCreate calls getList on the calling thread, attaches MyAdapter and
 * passes it to HandlerUpdateUI. For every row it binds, getView makes sure the section has an
 * entry in the local prosection_table. It then uses that entry's secdowntag, together with whether
 * the file exists in external storage's download folder, to decide whether the download button
 * shows. The button listeners capture the row's video URL and section id and start
 * VideoPlayActivity, DownfileManager or ExamListActivity.
 */
package com.selvelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.update.DownfileManager;
import com.selvelio.update.StuDBHelper;
import com.selvelio.videoplayer.R;
import com.solbebex.tool.HandlerUpdateUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SectionListActivity extends Activity{
	
	public static final String KEY_ID ="id" ; 
	public static final String KEY_ITEM = "video";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    /**
     * KEY_DURATION reads the video_url tag, and getList stores that value under the map key
     * duration, so the duration TextView shows the video URL.
     */
    public static final String KEY_DURATION = "video_url";
    public static final String KEY_downurl = "video_url";
    public static final String KEY_THUMB_URL = "image_url";
    public static final String KEY_introduction = "introduction";
    ListAdapter adapter;
	private ImageButton ibutton;
	ListView list;
	private static LayoutInflater inflater = null;
	ArrayList<HashMap<String, String>> sectionsList = null;
	/**
	 * Both are rewritten by every getView call for the row being bound, so they hold the paths of
	 * the last row checked.
	 */
	private String mSavePath;
	private String mFilePath;
	/**
	 * Set by getList from the launching intent and passed on to VideoPlayActivity and
	 * ExamListActivity.
	 */
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.section_main);

	    // The HTTP fetch and parsing run on the calling thread. sectionsList must be filled before
	    // MyAdapter is attached, because getCount reads it.
	    sectionsList= getList();

 	    ListView listView=(ListView)findViewById(R.id.list);
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	    MyAdapter adapter=new MyAdapter(this);
	    listView.setAdapter(adapter);        
	    // Hands this same adapter to HandlerUpdateUI's static setter.
	    HandlerUpdateUI.setAdapter(adapter);

	}
	
	private ArrayList<HashMap<String,String>> getList(){
		ArrayList<HashMap<String, String>> sectionsList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		
		Intent itss=this.getIntent();
		Bundle bundless=itss.getExtras();
		// Stores userName as a side effect before any row is bound. The userName and URL_1 extras
		// must both be present, or toString throws NullPointerException.
		userName = bundless.get("userName").toString();
		String URL=bundless.get("URL_1").toString();
        System.out.println(URL);
   		String xml = parser.getXmlFromUrl(URL);	
   				
		Document doc = parser.getDomElement(xml);
        NodeList nl = doc.getElementsByTagName(KEY_ITEM);
        for (int i = 0; i < nl.getLength(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            Element e = (Element) nl.item(i);
            // The XML id goes under seid and video_url under duration; getView and the database
            // lookup read these keys.
            map.put("seid", parser.getValue(e, "id"));
            map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
            map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
            map.put("duration", parser.getValue(e, KEY_DURATION));
            map.put(KEY_introduction, parser.getValue(e, KEY_introduction));

            sectionsList.add(map);
        }
        return sectionsList;
	}
 	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 	    return true;
 	}

 
	public class MyAdapter extends BaseAdapter{     
        private LayoutInflater mInflater;               
        public MyAdapter(Context context){       
            this.mInflater = LayoutInflater.from(context);  
        }  
        @Override
        public int getCount() {               
        	// An empty sectionsList gives an empty list, and getView never runs.
        	return sectionsList.size();       
        }    
        @Override
        public Object getItem(int position) {              
        	return null;        
        }        
        @Override
        public long getItemId(int position) {          
        	return 0;        
        }        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
            ViewHolder holder = null;
            
            // Recycled rows reuse the ViewHolder stored in the tag, which caches the five
            // TextViews and three Buttons instead of looking them up again.
            if (convertView == null) {
                holder=new ViewHolder();    
                convertView = mInflater.inflate(R.layout.section_vlist, null);
                holder.seid = (TextView)convertView.findViewById(R.id.seid);
                holder.title = (TextView)convertView.findViewById(R.id.title);  
                holder.artist = (TextView)convertView.findViewById(R.id.artist);
                holder.duration = (TextView)convertView.findViewById(R.id.duration);  
                holder.introduction = (TextView)convertView.findViewById(R.id.introduction);
                holder.viewBtn=(Button)convertView.findViewById(R.id.view_btn);
                holder.btn2=(Button)convertView.findViewById(R.id.view_btn2);
                holder.btn3=(Button)convertView.findViewById(R.id.view_btn3);
                convertView.setTag(holder);              
            }else {
                holder = (ViewHolder)convertView.getTag();  
            }	            
            holder.seid.setText(sectionsList.get(position).get("seid"));  
            holder.title.setText(sectionsList.get(position).get(KEY_TITLE));
            holder.artist.setText(sectionsList.get(position).get(KEY_ARTIST));
            holder.duration.setText(sectionsList.get(position).get("duration"));  
            holder.introduction.setText(sectionsList.get(position).get(KEY_introduction)); 

            // A helper and a writable database are opened for every row bound and closed at the
            // end of getView.
            StuDBHelper dbHelper1 = new StuDBHelper(SectionListActivity.this, "prozhxuexundata", null, StuDBHelper.VERSION);
            SQLiteDatabase db1 = dbHelper1.getWritableDatabase();	            
            
            // Looks up this section's local entry by secid, taken from the seid TextView that was
            // just set.
            Cursor cursor=db1.query("prosection_table", new String[]{"id","secname","secid","secdowntag"},
                    "secid=?", new String[]{holder.seid.getText().toString()}, null, null, null);
            //当前课程没有才增加该课程
            if(cursor.getCount()==0) {
    	    	// A new section starts with secdowntag 0. The cursor is closed and the query rerun
    	    	// so that the loop below sees the inserted entry.
    	    	ContentValues cv=new ContentValues();
    	    	cv.put("secname", holder.title.getText().toString());
    	    	cv.put("secid", holder.seid.getText().toString());
    	    	cv.put("secdowntag", "0");
    	    	db1.insert("prosection_table", null, cv);
    	    	cursor.close();
    	    	cursor=db1.query("prosection_table", new String[]{"id","secname","secid","secdowntag"},
    	                "secid=?", new String[]{holder.seid.getText().toString()}, null, null, null);
            }
            
	        // Normally there is one entry per secid. If there are duplicates the body repeats, and
	        // the last entry decides the button visibility and the listeners.
	        while(cursor.moveToNext()){
	        	String m_secdowntag=cursor.getString(cursor.getColumnIndex("secdowntag"));
	        	final String videourl=holder.duration.getText().toString();
	        	final String secid=holder.seid.getText().toString();
	        	
	        	// The local file name is the part of the URL after flv2/, with all whitespace
	        	// removed; for example, flv2/lesson 1.mp4 becomes download/lesson1.mp4. A URL
	        	// without flv2/ has no names[1] and throws ArrayIndexOutOfBoundsException.
	        	String names[] = videourl.split("flv2/"); 
	        	
	        	String sdpath = Environment.getExternalStorageDirectory() + "/";
    			mSavePath = sdpath + "download";
    			mFilePath = mSavePath + "/" + names[1].replaceAll("\\s*", "");
    			File file = new File(mFilePath);
	        	
	        	// These views stay bound but hidden: GONE frees their space, while INVISIBLE keeps
	        	// it.
	        	holder.seid.setVisibility(View.GONE);
	        	holder.artist.setVisibility(View.INVISIBLE);
	        	holder.duration.setVisibility(View.INVISIBLE);
	        	// The download button is hidden only when the file exists, its canonical path is
	        	// inside the download folder, and the database marks the section with 1. Otherwise
	        	// it shows.
	        	if(file.exists()&&isInsideFolder(new File(mSavePath), file)&&m_secdowntag.equals("1")){
	        		holder.btn2.setVisibility(View.INVISIBLE);
	        		
	        	}else{
	        		holder.btn2.setVisibility(View.VISIBLE);
	        	}
	           	// videourl and secid are final locals, so each listener keeps this row's values
	           	// even after a recycled row's TextViews are overwritten.
	           	holder.viewBtn.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			Intent its=new Intent(SectionListActivity.this ,VideoPlayActivity.class);
	        			Bundle bundle=new Bundle();
	        			bundle.putString("value", videourl);
	        			bundle.putString("seid", secid);
	        			bundle.putString("userName", userName);
	        			its.putExtras(bundle);
	        			startActivity(its);		
	        		}
	        	});
	           	holder.btn2.setOnClickListener(new View.OnClickListener() {
	  	          @Override  
	  	          public void onClick(View v) {  
	  	        	  DownfileManager downfile = new DownfileManager(SectionListActivity.this);
	        		  // checkUpdatee runs only when isUpdatee returns true for this section id.
	        		  if(downfile.isUpdatee(secid)){
	        			  downfile.checkUpdatee(secid);			        			  
	        		  }
	  	          }  
	           	});
                holder.btn3.setOnClickListener(new View.OnClickListener() {  
  	          @Override  
  	          public void onClick(View v) {    
    			Intent its=new Intent(SectionListActivity.this ,ExamListActivity.class);
    			Bundle bundle=new Bundle();
    			System.out.println(userName);
    			bundle.putString("userName",userName);
    			// Every section opens ExamListActivity with the same exid and the same starting
    			// values: prcounti 1, an empty prresult and nextid 0.
    			bundle.putString("exid","1117");
        		            		      			    				
    			System.out.println(secid);
    			bundle.putString("sectionid",secid);
    			bundle.putString("prcounti","1");
    			bundle.putString("prresult","");
    			bundle.putString("nextid","0");
    			its.putExtras(bundle);
    			startActivity(its);
  	          }  
               });	           		           	
	    	}
	        // Closed even when no entry matched, so each getView call releases the database it
	        // opened.
	        cursor.close();
	        db1.close();
            return convertView;
        }   
    }
        
        
    public final class ViewHolder{         
        public TextView seid;
        public TextView title;      
        public TextView artist;   
        public TextView duration;
        public TextView introduction;
        public Button viewBtn;
        public Button btn2;
        public Button btn3;
    } 

	/**
	 * Reads the clicked row's duration TextView, which holds the video URL, and starts
	 * VideoPlayActivity with it under value.
	 */
	class ListViewItemOnClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
 	        View vi=view;
	        if(view==null)
	            vi = inflater.inflate(R.layout.section_vlist, null);
	        TextView duration = (TextView)vi.findViewById(R.id.duration);
			Intent its=new Intent(SectionListActivity.this ,VideoPlayActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("value", duration.getText().toString());
			its.putExtras(bundle);
			startActivity(its);
 	    }
 	}
 	/**
 	 * Compares canonical paths, which resolve dot segments and symbolic links. The appended
 	 * separator stops a sibling such as download2 from counting as inside download, and any
 	 * IOException while resolving returns false.
 	 */
 	private static boolean isInsideFolder(File base, File file) {
 		try {
 			String basePath = base.getCanonicalPath() + File.separator;
 			return file.getCanonicalPath().startsWith(basePath);
 		} catch (IOException e) {
 			return false;
 		}
 	}
 	/**
 	 * Shows a dialog with the given text and a confirm button whose handler does nothing, so
 	 * clicking it only closes the dialog.
 	 */
 	public void showInfo1(String title) {

 		new AlertDialog.Builder(this).setTitle("你单击我了吗").setMessage(title).setPositiveButton("确定",
 				new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int whichButton) {
 					}
 				}).show();
 	}
 	@Override
 	protected void onResume() {
 	    // Requested on every resume, so the screen returns to portrait each time the activity
 	    // comes to the front.
 	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	    super.onResume();
 	}
}
