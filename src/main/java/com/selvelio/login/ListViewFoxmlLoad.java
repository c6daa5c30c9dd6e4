/*
 * Builds a course browsing screen from two XML feeds fetched over HTTP. The index feed is parsed
 * into mHashMap and fills four fixed title and image slots. The full course feed is parsed with
 * SAX into ClassInfo objects, and the first ten become rows of a SimpleAdapter-backed ListView
 * that has a load button as its footer. Pressing the button schedules loadMoreData, which fetches
 * the feed again and appends further rows to listItem, the adapter's backing list. onScroll
 * compares the list size against MaxDataNum to change the button text once every row is present.
 * The classid fields are read by the slot click listeners when a click happens.
 */
package com.selvelio.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.downloader.HttpDownloader;
import com.model.ClassInfo;
import com.xml.ClassListContentHandler;
import com.selvelio.ClassListBuyActivity;
import com.selvelio.update.ParseIndexXmlService;
import com.selvelio.videoplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ListViewFoxmlLoad extends Activity implements AbsListView.OnScrollListener
{
	/**
	 * Backing list of mSimpleAdapter; rows appended here only appear after notifyDataSetChanged is
	 * called.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter mSimpleAdapter;
	private Handler handler;
	private View moreView;
	private Button bt;
	private ListView lv;
	private ProgressBar pg;
	private int lastVisibleIndex;
	private Context context;
	/**
	 * Set once in onCreate from the first download; stays 0 if that download or parse throws.
	 */
	private int MaxDataNum;
	/**
	 * Read by the slot listeners at click time, so each click sends whatever value the field holds
	 * then.
	 */
	public  String classid1;
	public  String classid2;
	public  String classid3;
	public  String classid4;
	/**
	 * Stays null if parseXml throws, which makes onCreate skip the whole slot setup.
	 */
	HashMap<String, String> mHashMap;
	private TextView view_classname1, view_classname2, view_classname3, view_classname4;
	private ImageView  view_classpic1, view_classpic2, view_classpic3, view_classpic4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listviewmain);
		context = this.getApplicationContext();
		
		view_classname1 = (TextView)findViewById(R.id.ClassTitleindex1);
		view_classpic1 = (ImageView)findViewById(R.id.ClassImageindex1);
		view_classname2 = (TextView)findViewById(R.id.ClassTitleindex2);
		view_classpic2 = (ImageView)findViewById(R.id.ClassImageindex2);
		view_classname3 = (TextView)findViewById(R.id.ClassTitleindex3);
		view_classpic3 = (ImageView)findViewById(R.id.ClassImageindex3);
		view_classname4 = (TextView)findViewById(R.id.ClassTitleindex4);
		view_classpic4 = (ImageView)findViewById(R.id.ClassImageindex4);

		// Only an HTTP 200 answer fills the slots; any other status leaves them as the layout
		// defines them.
		String  XML_URL  = "http://courses.example/app/ClassIndex.asp";
		HttpURLConnection conn;
		try
		{
			conn = (HttpURLConnection)new URL(XML_URL).openConnection();
			conn.setRequestMethod("GET");
			// 处理服务器的响应结果
			if(conn.getResponseCode()== HttpURLConnection.HTTP_OK)
			{
				InputStream inStream =conn.getInputStream();
				ParseIndexXmlService service = new ParseIndexXmlService();
				try
				{
					// A parse failure is only logged, leaving mHashMap null, and the stream and
					// connection are still closed below.
					mHashMap = service.parseXml(inStream);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				inStream.close();
				conn.disconnect();
				if(mHashMap != null)
				{
					// String.valueOf turns a missing key into the text "null" instead of throwing,
					// so such a slot shows "null" and sends "null" as its classid.
					classid1 = String.valueOf(mHashMap.get("classid1"));
					System.out.println("课程ID1："+classid1);
					String classname1 = String.valueOf(mHashMap.get("classname1"));
					view_classname1.setText(classname1);
					System.out.println("课程1："+classname1);
					// The title and the picture of a slot both open the same course page with the
					// same "classid" extra.
					view_classname1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid1);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});				
					String classpic1 = String.valueOf(mHashMap.get("classpic1"));
					// getHttpBitmap returns null on a bad address or a failed read, and
					// setImageBitmap(null) then leaves the picture empty.
					Bitmap bitmapclasspic1 = getHttpBitmap(classpic1);
					view_classpic1.setImageBitmap(bitmapclasspic1);
					view_classpic1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid1);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					System.out.println("课程图片1："+classpic1);
					
					// Slots 2 to 4 repeat the slot 1 steps with the key suffix and the view fields
					// changed.
					classid2 = String.valueOf(mHashMap.get("classid2"));
					System.out.println("课程ID2："+classid2);
					String classname2 = String.valueOf(mHashMap.get("classname2"));
					System.out.println("课程2："+classname2);
					view_classname2.setText(classname2);
					view_classname2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid2);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					String classpic2 = String.valueOf(mHashMap.get("classpic2"));
					Bitmap bitmapclasspic2 = getHttpBitmap(classpic2);
					view_classpic2.setImageBitmap(bitmapclasspic2);
					System.out.println("课程图片2："+classpic2);
					view_classpic2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid2);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					
					classid3 = String.valueOf(mHashMap.get("classid3"));
					System.out.println("课程ID3："+classid3);
					String classname3 = String.valueOf(mHashMap.get("classname3"));
					System.out.println("课程3："+classname3);
					view_classname3.setText(classname3);
					view_classname3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid3);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					String classpic3 = String.valueOf(mHashMap.get("classpic3"));
					Bitmap bitmapclasspic3 = getHttpBitmap(classpic3);
					view_classpic3.setImageBitmap(bitmapclasspic3);
					System.out.println("课程图片3："+classpic3);
					view_classpic3.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid3);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					classid4 = String.valueOf(mHashMap.get("classid4"));
					System.out.println("课程ID4："+classid4);
					String classname4 = String.valueOf(mHashMap.get("classname4"));
					System.out.println("课程4："+classname4);
					view_classname4.setText(classname4);
					view_classname4.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid4);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
					String classpic4 = String.valueOf(mHashMap.get("classpic4"));
					Bitmap bitmapclasspic4 = getHttpBitmap(classpic4);
					view_classpic4.setImageBitmap(bitmapclasspic4);				
					System.out.println("课程图片4："+classpic4);
					view_classpic4.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							//跳到课程页面
							Intent its = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("classid", classid4);   
							its.putExtras(bundle); 
							startActivity(its);		
						}
					});	
				}
			}
		}catch (Exception e)
		{
			// Any failure in the index fetch is only logged, so the course list below still loads.
			e.printStackTrace();
		}
		
		lv = (ListView)findViewById(R.id.listview_bags);
		// The footer holds the load button and progress bar. It is inflated with no parent because
		// addFooterView attaches it, as a row that can't be selected or clicked.
		moreView = getLayoutInflater().inflate(R.layout.activity_listview, null);
		bt=(Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		handler = new Handler();
		
		listItem = new ArrayList<HashMap<String, Object>>();
		try
		{
			// Same address that loadMoreData fetches, so both calls see the same row order.
			String sURL = "http://courses.example/app/ClassAll.asp?tid=0";
			String xml = downloadXML(sURL);
			// parse never returns null, so the loop below is skipped, not failed, when nothing
			// parsed.
			List<ClassInfo> classInfos = parse(xml);
			// MaxDataNum is the full count from the server, not the number of rows added.
			// loadMoreData and onScroll compare against it to tell when every row is shown.
			MaxDataNum = classInfos.size();
			for(ClassInfo classInfo : classInfos)
			{
				// Only indices 0 to 9 are added here, each with a bitmap fetched over the network.
				// Later rows come from loadMoreData.
				if(classInfos.indexOf(classInfo)< 10)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemId", classInfo.getId());
					map.put("ItemImage", getHttpBitmap(classInfo.getClassImage()));
					map.put("ItemTitle", classInfo.getClassName() );
					map.put("ItemNowprice", "价格："+classInfo.getClassNowprice()+"元");
					map.put("ItemSeccountid", "课时："+classInfo.getClassSeccountid()+"个");
					map.put("ItemViewcount", "课程次数："+classInfo.getClassViewcount()+"次");
					listItem.add(map);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// The two arrays pair up by position: each map key is bound to the view id at the same
		// index.
		mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.activity_listviewin,
				new String[] {"ItemImage","ItemTitle", "ItemNowprice","ItemSeccountid","ItemViewcount"},
				new int[] {R.id.ItemClassImage,R.id.ItemClassTitle,R.id.ItemClassPrice,R.id.ItemClassSeccountid,R.id.ItemClassViewcount}
		);
		// Bitmaps need this binder. The Integer drawable ids that loadMoreData stores fall through
		// to SimpleAdapter's own image handling.
		mSimpleAdapter.setViewBinder(new CustomViewBinder());
		//添加并显示
		lv.addFooterView(moreView, null, false);
		// The footer is added before setAdapter, which older ListView versions require.
		lv.setAdapter(mSimpleAdapter);
		//添加点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
				// The footer is added as not selectable, so position always points at a listItem
				// map here.
				ListView listView = (ListView) parent;
				// Only the course rows can be clicked; they map to listItem entries, which are
				// HashMaps holding "ItemId".
				String clid = ((HashMap<String, Object>) listView.getItemAtPosition(position)).get("ItemId").toString();
				Intent clits = new Intent(ListViewFoxmlLoad.this, ClassListBuyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("classid",clid);   
				clits.putExtras(bundle); 
				startActivity(clits);
			}});
		// onScroll runs as the visible rows change and keeps the footer text in step with how many
		// rows are present.
		lv.setOnScrollListener(this);
		bt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Button and progress bar swap visibility so the footer shows loading while the
				// delayed task waits.
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				// The Handler was created on the main thread, so loadMoreData runs there after
				// 2000 ms. Hiding the button until then blocks a second press while a load is
				// pending.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run() {
						// Rows are appended first, then the button comes back, and
						// notifyDataSetChanged runs last so the list redraws with the new rows.
						loadMoreData();
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						mSimpleAdapter.notifyDataSetChanged();
					}}, 2000);
			}});	
	}
	
    //解析Class接口信息
	private List<ClassInfo> parse(String xmlStr) {
		// The content handler appends into infos as it reads, so on an error the method returns
		// whatever was gathered before it, possibly an empty list.
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		List<ClassInfo> infos = new ArrayList<ClassInfo>();
		XMLReader xmlReader;
		try 
		{
			// Any failure here, including a null xmlStr reaching StringReader, is caught below.
			xmlReader = saxParserFactory.newSAXParser().getXMLReader();
			ClassListContentHandler classListContentHandler = new ClassListContentHandler(infos);
			xmlReader.setContentHandler(classListContentHandler);
			xmlReader.parse(new InputSource(new StringReader(xmlStr)));
			return infos;
		}catch(Exception e) 
		{
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Delegates to HttpDownloader.download and hands its string straight to parse.
	 */
	private String downloadXML(String urlStr) {
		HttpDownloader httpDownloader = new HttpDownloader();
		return httpDownloader.download(urlStr);
	}

	/**
	 * Downloads the whole list again and appends rows starting at index count, the number already
	 * shown. With MaxDataNum 23 and count 10, it adds 10 to 14. With count 20, 25 is not below 23,
	 * so it adds 20 to 22. This relies on the server returning the same order each time.
	 */
	private void loadMoreData() 
	{
		// getCount counts only listItem rows; the footer is not counted by the adapter, so this is
		// the index of the first row not yet shown.
		int count =mSimpleAdapter.getCount();
		String sURL = "http://courses.example/app/ClassAll.asp?tid=0";
		String xml = downloadXML(sURL);
		try
		{
			List<ClassInfo> classInfos = parse(xml);
			// When count+5 equals MaxDataNum, the else branch adds the same five rows.
			if((count+5)<MaxDataNum)
			{
				for (ClassInfo classInfo : classInfos) 
				{
					if(classInfos.indexOf(classInfo)>= count &&  classInfos.indexOf(classInfo)< (count+5)) 
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemId", classInfo.getId());
						// Stores a drawable resource id instead of fetching each row's picture
						// over the network.
						map.put("ItemImage", R.drawable.novod);
						map.put("ItemTitle", classInfo.getClassName() );
						map.put("ItemNowprice", "价格："+classInfo.getClassNowprice()+"元");
						map.put("ItemSeccountid", "课时："+classInfo.getClassSeccountid()+"个");
						map.put("ItemViewcount", "课程次数："+classInfo.getClassViewcount()+"次");
						listItem.add(map);
					}
				}
			}else
			{
				for (ClassInfo classInfo : classInfos) 
				{
					// The upper bound is the count from the first load, so rows added on the
					// server since then are not shown.
					if(classInfos.indexOf(classInfo)>= count &&  classInfos.indexOf(classInfo)< MaxDataNum) 
					{
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemId", classInfo.getId());
						map.put("ItemImage", R.drawable.novod);
						map.put("ItemTitle", classInfo.getClassName() );
						map.put("ItemNowprice", "价格："+classInfo.getClassNowprice()+"元");
						map.put("ItemSeccountid", "课时："+classInfo.getClassSeccountid()+"个");
						map.put("ItemViewcount", "课程次数："+classInfo.getClassViewcount()+"次");
						listItem.add(map);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Only the idle state is handled; other scroll states do nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
		{
			mSimpleAdapter.getCount();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen, e.g. first visible 3 and 5 visible gives 7.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// totalItemCount includes the footer, hence the +1: with 23 courses all loaded the list
		// holds 24 items.
		if(totalItemCount==(MaxDataNum+1))
		{
			// Only the button text changes; the button stays clickable, and a later press adds no
			// rows because count already equals MaxDataNum.
			bt.setText("数据全部加载完成，没有更多数据！");
		}
	}
	
	//定义一个内部类，用于绑定数据到View
	public class CustomViewBinder implements SimpleAdapter.ViewBinder
	{
		/**
		 * Returning true tells SimpleAdapter the view is bound; false lets it apply its own
		 * handling, which covers the text fields and Integer resource ids.
		 */
		@Override
		public boolean setViewValue(View view, Object data,	String textRepresentation) {
			// 判断是否为我们要处理的对象
			if (view instanceof ImageView & data instanceof Bitmap) 
			{
				ImageView iv = (ImageView) view;
				Bitmap bm = (Bitmap) data;
				iv.setImageBitmap(bm);
				return true;
			} else
				return false;
		}
	}
	
	// 把网络上的资源通过其URL变成Bitmap  
	public static Bitmap getHttpBitmap(String url) 
	{ 
		URL myFileUrl = null; 
		Bitmap bitmap = null; 
		try 
		{ 
			// A null or malformed address ends up here and gives a null result.
			myFileUrl = new URL(url); 
		} catch (MalformedURLException e) 
		{ 
			e.printStackTrace(); 
		} 
		// No usable address, no image.
		if (myFileUrl == null)
		{
			return bitmap;
		}
		try
		{
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection(); 
			// A host that doesn't answer within five seconds gives no image.
			conn.setConnectTimeout(5000); 
			conn.setReadTimeout(5000); 
			// The request reads the response body, which is where the image bytes arrive.
			conn.setDoInput(true); 
			conn.connect(); 
			InputStream is = conn.getInputStream(); 
			// decodeStream returns null when the bytes are not an image it can decode, so a null
			// result can also come from a successful request.
			bitmap = BitmapFactory.decodeStream(is); 
			is.close(); 
		} catch (IOException e) 
		{ 
			e.printStackTrace(); 
		} 
		// Null on any failure; callers pass it on to setImageBitmap or into a row map unchanged.
		return bitmap; 
	}
}
