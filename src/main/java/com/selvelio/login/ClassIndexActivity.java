/*
 * Builds a course index screen from two XML feeds: four featured course slots above a scrolling
 * list of all courses, plus three radio buttons that switch to other screens. onCreate first sends
 * a GET request, has ParseIndexXmlService turn the reply into one map with numbered keys (classid1
 * to classid4, classname1 to classname4, classpic1 to classpic4), and fills each slot's title and
 * picture. Then getList reads a second feed into classList, and MyAdapter draws one row per entry,
 * downloading pictures through getHttpBitmap. Click handlers on slots and rows all open
 * ClassListBuyActivity with the chosen id under the key "classid".
 */
package com.selvelio.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selvelio.ClassListBuyActivity;
import com.selvelio.ClassMyActivity;
import com.selvelio.ClassPublicActivity;
import com.selvelio.ListAdapter;
import com.selvelio.XMLParser;
import com.selvelio.update.ParseIndexXmlService;
import com.selvelio.videoplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassIndexActivity extends ClassPublicActivity { 
	/**
	 * Tag names getList reads: KEY_ITEM is the repeated element, one per course, and the rest are
	 * child tags read inside each such element.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_ITEM = "classresource"; // parent node
	public static final String KEY_Name = "class.name";
	public static final String KEY_Nowprice = "class.nowprice";
	public static final String KEY_Seccountid = "class.seccountid";
	public static final String KEY_Viewcount = "class.viewcount";
	public static final String KEY_Image = "class.image";
	public static final String KEY_Teacher = "class.teacher";
	public static final String KEY_Teachermemo = "class.teachermemo";
	
	private RadioButton view_btnA, view_btnB, view_btnD;
	private ImageView view_classpic1, view_classpic2, view_classpic3, view_classpic4;
	private TextView view_classname1, view_classname2, view_classname3, view_classname4;
	
	/**
	 * Set in onCreate from the index map and read only when a slot is clicked, so each handler
	 * sends whatever its field holds at click time.
	 */
	public String classid1,classid2,classid3,classid4;
	
	private Context context = null;
	//列表数据来源
	HashMap<String, String> mHashMap;
	/**
	 * Filled by getList in onCreate and read by MyAdapter through the enclosing instance; it must
	 * be set before the adapter is attached, since getCount reads its size.
	 */
	ArrayList<HashMap<String, String>> classList = null;
	ListAdapter adapter;
	ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_index_jian);
		
        // Button Classlist Index 切换视图
		view_btnA = (RadioButton) findViewById(R.id.btnA);
		view_btnA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts a new instance of this same activity with an empty bundle, so both feeds
				// and all pictures are fetched again.
				Intent its = new Intent(ClassIndexActivity.this,ClassIndexActivity.class);
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
				
        // Button Classlist ALL 切换视图
		view_btnB = (RadioButton) findViewById(R.id.btnB);
		view_btnB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same pattern as the button above, but opens the all-courses screen.
				Intent its = new Intent(ClassIndexActivity.this,ListViewFoxmlLoad.class);
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
		
        // Button Classlist MY 切换视图
		view_btnD = (RadioButton) findViewById(R.id.btnD);
		view_btnD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent its = new Intent(ClassIndexActivity.this,ClassMyActivity.class);
				Bundle bundle = new Bundle();
				its.putExtras(bundle);
				startActivity(its);
			}
		});
		
		context = getApplicationContext();
		
		view_classpic1 = (ImageView) findViewById(R.id.ClassImageindex1);
		view_classpic2 = (ImageView) findViewById(R.id.ClassImageindex2);
		view_classpic3 = (ImageView) findViewById(R.id.ClassImageindex3);
		view_classpic4 = (ImageView) findViewById(R.id.ClassImageindex4);
		view_classname1 = (TextView) findViewById(R.id.ClassTitleindex1);
		view_classname2 = (TextView) findViewById(R.id.ClassTitleindex2);
		view_classname3 = (TextView) findViewById(R.id.ClassTitleindex3);
		view_classname4 = (TextView) findViewById(R.id.ClassTitleindex4);
		
        // One try covers the whole index request, so any failure here is printed, leaves the four
        // slots as laid out, and execution still goes on to build the list below.
        try {
            String xmlUrl = "http://courses.example/app/ClassIndex.asp?ClassID=58865";
            URL url = new URL(xmlUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Only a 200 reply is parsed; any other status skips the slots without a message.
            if (code == HttpURLConnection.HTTP_OK) {//判断请求码是否等于200
                InputStream inStream = conn.getInputStream();
                //调用ParseIndexXmlService类的parseXml(inStream)方法解析服务器返回过来的xml
                ParseIndexXmlService service = new ParseIndexXmlService();
                try {
					// A parse exception is printed and mHashMap keeps its old value, null on a
					// first run, so the null check below then skips every slot.
					mHashMap = service.parseXml(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if(mHashMap!=null)
                {
                	// String.valueOf turns a missing key into the text "null", so a reply without
                	// classid1 still sends "null" as the classid when the slot is clicked.
                	classid1 = String.valueOf(mHashMap.get("classid1"));//classid1
                	System.out.println("课程ID1："+classid1);
                	String classname1 = String.valueOf(mHashMap.get("classname1"));//classname1
                	view_classname1.setText(classname1);
                	System.out.println("课程1："+classname1);
                	// Title and picture of a slot both open the same buy screen; the handler reads
                	// classid1 from the field, not from a copy taken now.
                	view_classname1.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid1);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	String classpic1 = String.valueOf(mHashMap.get("classpic1"));//classpic1
                	// getHttpBitmap returns null when the picture address can't be parsed or
                	// fetched, and that null is passed straight to the ImageView.
                	Bitmap bitmapclasspic1 = getHttpBitmap(classpic1);
					view_classpic1.setImageBitmap(bitmapclasspic1);
					view_classpic1.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid1);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	System.out.println("课程图片1："+classpic1);
                	
                	// Slots two to four repeat the steps of slot one with their own numbered keys,
                	// id field and views; only the order of logging and setText differs, which
                	// does not change what is shown.
                	classid2 = String.valueOf(mHashMap.get("classid2"));//classid2
                	System.out.println("课程ID2："+classid2);
                	String classname2 = String.valueOf(mHashMap.get("classname2"));//classname2
                	System.out.println("课程2："+classname2);
                	view_classname2.setText(classname2);
                	view_classname2.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid2);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	String classpic2 = String.valueOf(mHashMap.get("classpic2"));//classpic2
                	Bitmap bitmapclasspic2 = getHttpBitmap(classpic2);
					view_classpic2.setImageBitmap(bitmapclasspic2);
                	System.out.println("课程图片2："+classpic2);
                	view_classpic2.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid2);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	
                	classid3 = String.valueOf(mHashMap.get("classid3"));//classid3
                	System.out.println("课程ID3："+classid3);
                	String classname3 = String.valueOf(mHashMap.get("classname3"));//classname3
                	System.out.println("课程3："+classname3);
                	view_classname3.setText(classname3);
                	view_classname3.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid3);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	String classpic3 = String.valueOf(mHashMap.get("classpic3"));//classpic3
                	Bitmap bitmapclasspic3 = getHttpBitmap(classpic3);
					view_classpic3.setImageBitmap(bitmapclasspic3);
                	System.out.println("课程图片3："+classpic3);
                	view_classpic3.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid3);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	
                	classid4 = String.valueOf(mHashMap.get("classid4"));//classid4
                	System.out.println("课程ID4："+classid4);
                	String classname4 = String.valueOf(mHashMap.get("classname4"));//classname4
                	System.out.println("课程4："+classname4);
                	view_classname4.setText(classname4);
                	view_classname4.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid4);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                	String classpic4 = String.valueOf(mHashMap.get("classpic4"));//classpic4
                	Bitmap bitmapclasspic4 = getHttpBitmap(classpic4);
					view_classpic4.setImageBitmap(bitmapclasspic4);
                	System.out.println("课程图片4："+classpic4);
                	view_classpic4.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
            			public void onClick(View v) {
            				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
            				Bundle bundle = new Bundle();
       				        bundle.putString("classid", classid4);
            				its.putExtras(bundle);
            				startActivity(its);
            			}
            		});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }    
        
		// getList runs outside the try above, so an exception thrown while fetching or parsing the
		// list is not caught in this method.
		classList = getList();
		ListView listView = (ListView) findViewById(R.id.ClasslistAll);
		// FOCUS_AFTER_DESCENDANTS lets views inside a row, such as the clickable picture, take
		// focus before the ListView itself does.
		listView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		MyAdapter adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
	}
	
	
	/**
	 * Downloads the all-courses XML through XMLParser, takes every classresource element and
	 * copies eight child values into a map under new keys (classid, classname, classprice and so
	 * on), one map per element, in document order. The adapter reads these new keys, not the KEY_
	 * constants. A document with no classresource elements gives an empty list, and the adapter
	 * then shows no rows.
	 */
	private ArrayList<HashMap<String, String>> getList(){ 
		
		// Local list that shadows the field; the caller stores the result in the field.
		ArrayList<HashMap<String, String>> classList = new ArrayList<HashMap<String, String>>();
		XMLParser parser = new XMLParser();
		String secURL = "http://courses.example/app/ClassAll.asp?tid=0";
	    
		System.out.println(secURL);
		String xml = parser.getXmlFromUrl(secURL); // getting XML from URL
		NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
		// looping through all classresource nodes
		for (int i = 0; i < nl.getLength(); i++) {
			// A fresh map per element, so rows never share entries.
			HashMap<String, String> map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			// adding each child node to HashMap key => value
			map.put("classid", parser.getValue(e, KEY_ID));
			map.put("classname", parser.getValue(e, KEY_Name));
			map.put("classprice", parser.getValue(e, KEY_Nowprice));
			map.put("classseccountid", parser.getValue(e,KEY_Seccountid));
			map.put("classviewcount", parser.getValue(e, KEY_Viewcount));
			map.put("classimage",parser.getValue(e, KEY_Image));
			map.put("classteacher", parser.getValue(e, KEY_Teacher));
			map.put("classteachermemo", parser.getValue(e,KEY_Teachermemo));
			// adding HashList to ArrayList
			classList.add(map);
		}
	
	return classList;
}

	
	
	 /**
	  * Holds the views of one inflated row, found once and kept as the row's tag so a recycled row
	  * skips the lookups.
	  */
	 public final class ViewHolder{
	        public ImageView classimage; 
	        public TextView classid;  
	        public TextView classname;  
	        public TextView classprice;
	        public TextView classseccountid;
	        public TextView classviewcount;
	        
	    }  
	 
	 /**
	  * Draws rows straight from classList by position; getItem returns null and getItemId returns
	  * 0, so row clicks are handled only by the listener set on each picture.
	  */
	 public class MyAdapter extends BaseAdapter{ 
		 
	        private LayoutInflater mInflater;  
	        public MyAdapter(Context context){  
	            this.mInflater = LayoutInflater.from(context);  
	        }  
	        @Override 
	        public int getCount() {  
	            return classList.size();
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
	        public View getView(final int position, View convertView, ViewGroup parent) {  
	            ViewHolder holder=null;  
	            // No recycled view: inflate a row and store its holder as the tag; otherwise take
	            // the holder back from the tag.
	            if(convertView==null){  
	                  
	                holder=new ViewHolder();    
	                convertView=mInflater.inflate(R.layout.classall_vlist, null);
	                holder.classid = (TextView)convertView.findViewById(R.id.ItemClassID);
	                holder.classimage = (ImageView)convertView.findViewById(R.id.ItemClassImage);
	                holder.classname = (TextView)convertView.findViewById(R.id.ItemClassTitle);
	                holder.classprice = (TextView)convertView.findViewById(R.id.ItemClassPrice);
	                holder.classseccountid = (TextView)convertView.findViewById(R.id.ItemClassSeccountid);
	                holder.classviewcount = (TextView)convertView.findViewById(R.id.ItemClassViewcount);
	                convertView.setTag(holder);  
	              
	            }else{  
	                holder=(ViewHolder)convertView.getTag();  
	            }  
	  
	            // Each getView call downloads the row's picture again, so a row that scrolls back
	            // into view fetches its image once more.
	            String classpic = String.valueOf(classList.get(position).get("classimage"));
            	Bitmap bitmapclassspic = getHttpBitmap(classpic);
				// The id goes into a hidden TextView and is read back into a final local below, so
				// the listener keeps this position's id even after the holder is rebound to
				// another row.
				holder.classid.setText(classList.get(position).get("classid"));
				holder.classimage.setImageBitmap(bitmapclassspic);
				holder.classname.setText(classList.get(position).get("classname"));
				// Values are wrapped in fixed text: a price of 98 shows as 价格：98元, and a missing
				// value shows as 价格：null元 because string concatenation prints null as "null".
				holder.classprice.setText("价格："+classList.get(position).get("classprice")+"元");
				holder.classseccountid.setText("课时："+classList.get(position).get("classseccountid")+"节");
				holder.classviewcount.setText("播放次数："+classList.get(position).get("classviewcount")+"次");
				final String urlclassid = holder.classid.getText().toString();
				// A new listener replaces the old one on every bind, so a recycled row opens the
				// course it now shows.
				holder.classimage.setOnClickListener(new View.OnClickListener() {//点击课程进入购买页面
        			public void onClick(View v) {
        				Intent its = new Intent(ClassIndexActivity.this,ClassListBuyActivity.class);
        				Bundle bundle = new Bundle();
   				        bundle.putString("classid", urlclassid);
        				its.putExtras(bundle);
        				startActivity(its);
        			}
        		});
				// Hidden on every bind; the view only carries the id for the listener above.
				holder.classid.setVisibility(View.GONE);
	            return convertView;  
	        }     
	    }  
	 
	 /**
	  * Static helper, also used by the adapter, that fetches an image over HTTP and decodes it. It
	  * returns null when the text is not a URL (the text "null" from String.valueOf has no
	  * protocol and fails here), when connecting or reading fails or times out, or when
	  * BitmapFactory cannot decode the bytes.
	  */
	 public static Bitmap getHttpBitmap(String url) {  
	      URL myFileUrl = null;      
	      Bitmap bitmap = null;  
	      try {    
	              myFileUrl = new URL(url);    
	      } catch (MalformedURLException e) {    
	              e.printStackTrace();    
	      }    
	      // no usable address, no image
	      if (myFileUrl == null) {
	              return bitmap;
	      }
	      try {    
	              HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();    
	              // A host that doesn't answer within five seconds gives no image.
	              conn.setConnectTimeout(5000);    
	              // Each read that waits more than five seconds throws a timeout, which is an
	              // IOException and ends in the catch below with a null result.
	              conn.setReadTimeout(5000);    
	              conn.setDoInput(true);    
	              conn.connect();    
	              InputStream is = conn.getInputStream();    
	              bitmap = BitmapFactory.decodeStream(is);    
	              is.close();    
	      } catch (IOException e) {    
	              e.printStackTrace();    
	   
	      }    
	      return bitmap;    
	  }
	 
	 
}
