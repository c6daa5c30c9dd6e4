/*
 * Sends a result string with section, user and exam ids to a server URL and lists the entries it
 * returns. onCreate first copies the exid, result, secid and userName extras into fields. getList
 * then builds the query URL from those fields, downloads and parses the XML, and turns each video
 * element into a map with the keys id, secid, score and answercontent. The inner MyAdapter reads
 * the shared examsList field directly, so getList must return before the adapter is attached.
 * Everything runs on the thread calling onCreate, so the request completes before the list
 * appears.
 */
package com.selvelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExamListDownActivity extends Activity{
	public static final String KEY_ID ="id" ; 
	public static final String KEY_SectionID ="sectionid" ;
    public static final String KEY_ITEM = "video";
    public static final String KEY_Score = "score";
    public static final String KEY_AnswerContent = "answerContent";
    /**
     * Shared with MyAdapter; set once in onCreate and never replaced, so getCount and getView
     * always read the same list.
     */
    ArrayList<HashMap<String, String>> examsList = null;
    public String examid;
    public String resultstr;
    public String sectionid;
    public String userName;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_downmain);
		
		Intent itss=this.getIntent(); 
		Bundle bundless=itss.getExtras(); 
		// Every one of these extras must be present; a missing one makes get return null and
		// toString throw NullPointerException.
		examid=bundless.get("exid").toString();
		resultstr=bundless.get("result").toString();
		sectionid=bundless.get("secid").toString();
		userName = bundless.get("userName").toString();
		System.out.println(examid);
		System.out.println(resultstr);
		System.out.println(sectionid);
		System.out.println(userName);
		// Must come after the four fields are set, because getList builds its URL from them.
		examsList = getList();
		ListView listView=(ListView)findViewById(R.id.examdownlist);
		// Focusable views inside a row get focus first, and the list takes focus only when none of
		// them want it.
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	    MyAdapter adapter=new MyAdapter(this);
	    listView.setAdapter(adapter);

	}
	 private ArrayList<HashMap<String, String>> getList(){
			ArrayList<HashMap<String, String>> examsList = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();

			// userName and resultstr are percent-encoded with Uri.encode because they may contain
			// spaces or reserved characters. sectionid and examid are appended as given.
			String URL_2="http://lessons.example/appapi/examresultdo.asp?secid="+sectionid+"&username="+Uri.encode(userName)+"&result="+Uri.encode(resultstr)+"&examid="+examid;
	        System.out.println(URL_2);
	   		String xml = parser.getXmlFromUrl(URL_2);	
	   				
			Document doc = parser.getDomElement(xml);
	        NodeList nl = doc.getElementsByTagName(KEY_ITEM);
	        for (int i = 0; i < nl.getLength(); i++) {
	            HashMap<String, String> map = new HashMap<String, String>();
	            Element e = (Element) nl.item(i);
	            map.put("id", parser.getValue(e, "id"));
	            // The XML tags sectionid and answerContent are stored under secid and
	            // answercontent, the keys getView reads; the two sets of names must stay in step.
	            map.put("secid", parser.getValue(e, "sectionid"));
	            map.put("score", parser.getValue(e, "score"));
	            map.put("answercontent", parser.getValue(e, "answerContent"));
	            examsList.add(map);
	        }
	        return examsList;
		}
	    public class MyAdapter extends BaseAdapter{     
	        private LayoutInflater mInflater;     
	             
	        public MyAdapter(Context context){       
	            this.mInflater = LayoutInflater.from(context);  
	        }  
	        @Override
	        public int getCount() {               
	        	// The row count comes straight from examsList, so a reply with no video elements
	        	// shows an empty list.
	        	return examsList.size();       
	        }    
	        @Override
	        public Object getItem(int position) {              
	        	// getItem and getItemId return constants; getView takes its data straight from
	        	// examsList by position.
	        	return null;        
	        }        
	        @Override
	        public long getItemId(int position) {          
	        	return 0;        
	        }        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) { 
	        	
	            ViewHolder holder = null;
	            
	            // Rows are recycled. A new row is inflated and its four TextViews are cached in a
	            // ViewHolder stored as the tag, while a reused convertView hands back that holder
	            // without repeated findViewById calls.
	            if (convertView == null) {
	            	
	                holder=new ViewHolder();    
	                convertView = mInflater.inflate(R.layout.exam_vdownlist, null);
	                holder.id = (TextView)convertView.findViewById(R.id.dwid);  
	                holder.secid = (TextView)convertView.findViewById(R.id.dwsecid);
	                holder.score = (TextView)convertView.findViewById(R.id.dwscore);
	                holder.answercontent = (TextView)convertView.findViewById(R.id.dwresult);
	                convertView.setTag(holder);  
	                
	            }else {
	            	
	                holder = (ViewHolder)convertView.getTag();  
	                
	            }	            
	            // All four texts are set on every call, because a recycled row still shows the
	            // previous position's values.
	            holder.id.setText(examsList.get(position).get("id"));  
	            holder.secid.setText(examsList.get(position).get("secid"));
	            holder.score.setText(examsList.get(position).get("score"));
	            holder.answercontent.setText(examsList.get(position).get("answercontent"));	  
	            // The id is bound but hidden with GONE, so it takes no layout space.
	            holder.id.setVisibility(View.GONE);
	            return convertView;
	        }   
	        };
	        
	        
	        /**
	         * Holds one row's TextViews so that getView can reuse them through the row's tag.
	         */
	        public final class ViewHolder{         
	            public TextView id;      
	            public TextView secid;   
	            public TextView score;
	            public TextView answercontent;   

	           
	        } 
}
