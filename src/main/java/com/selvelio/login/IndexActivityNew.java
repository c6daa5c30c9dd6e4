/*
 * Builds a course home screen entirely inside onCreate. It fetches one XML document over HTTP to
 * fill four featured course slots, then downloads a second XML list and shows up to ten of its
 * courses in a ListView. Each featured title, each featured picture and each list row opens
 * ClassListBuyActivity with a "classid" extra, while the button opens ListViewFoxmlLoad. parse and
 * downloadXML turn the list URL into ClassInfo objects, and getHttpBitmap loads a picture from its
 * URL, returning null whenever it can't. All of these requests run one after another before the
 * adapter is set, so the list is filled once, when the screen is created.
 */
package com.selvelio.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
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

/**
 * 软件首页
 */
public class IndexActivityNew extends Activity {
    /**
     * These ids are fields rather than locals because the click listeners read them only when a
     * view is clicked. Each holds String.valueOf of a map value, so a missing key is stored and
     * later sent as the four-letter text "null".
     */
    public String classid1, classid2, classid3, classid4;
    /**
     * This map stays null unless parseXml returns normally, and a null map skips the whole
     * featured-course block below.
     */
    HashMap<String, String> mHashMap;
    private TextView view_classname1, view_classname2, view_classname3, view_classname4;
    private ImageView view_classpic1, view_classpic2, view_classpic3, view_classpic4;
    private LinearLayout LinearLayoutTop;
    private ListView lv;
    private View moreView;
    private SimpleAdapter mSimpleAdapter;
    /**
     * Each row map must use the keys listed in the adapter's from array to be shown. "ItemId" is
     * stored as well so the item click listener can read it back.
     */
    private ArrayList<HashMap<String, Object>> listItem;
    /**
     * This holds the number of all parsed courses, which can be larger than the number of rows in
     * listItem.
     */
    private int MaxDataNum;
    private Context context;
    private Button more_btnclass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.class_index_new);
        LinearLayoutTop = (LinearLayout) findViewById(R.id.LinearLayoutTop);
        LinearLayoutTop.setFocusable(true);
        LinearLayoutTop.setFocusableInTouchMode(true);
        // Giving the top layout focus at start means that no other view on the screen, such as the
        // list, takes the initial focus.
        LinearLayoutTop.requestFocus();
        context = getApplicationContext();
        view_classname1 = (TextView) findViewById(R.id.ClassTitleindex1);
        view_classpic1 = (ImageView) findViewById(R.id.ClassImageindex1);
        view_classname2 = (TextView) findViewById(R.id.ClassTitleindex2);
        view_classpic2 = (ImageView) findViewById(R.id.ClassImageindex2);
        view_classname3 = (TextView) findViewById(R.id.ClassTitleindex3);
        view_classpic3 = (ImageView) findViewById(R.id.ClassImageindex3);
        view_classname4 = (TextView) findViewById(R.id.ClassTitleindex4);
        view_classpic4 = (ImageView) findViewById(R.id.ClassImageindex4);
        String classname1 = "";
        String classpic1 = "";
        String classname2 = "";
        String classpic2 = "";
        String classname3 = "";
        String classpic3 = "";
        String classname4 = "";
        String classpic4 = "";
        Bitmap bitmapclasspic1;
        Bitmap bitmapclasspic2;
        Bitmap bitmapclasspic3;
        Bitmap bitmapclasspic4;
        // Any exception while fetching or reading the featured XML is printed and ignored. The
        // four slots then keep their layout text and get no listeners.
        try {
            String xmlUrl = "http://courses.example/app/ClassIndex.asp";
            URL url = new URL(xmlUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only a 200 response is read; any other status leaves all four slots as the layout
            // defines them.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inStream = conn.getInputStream();
                ParseIndexXmlService service = new ParseIndexXmlService();
                // A parse failure is only printed, so the stream is still closed and the
                // connection dropped on the next lines.
                try {
                    mHashMap = service.parseXml(inStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                inStream.close();
                conn.disconnect();
                if (mHashMap != null) {
                    // Slot N reads the keys "classidN", "classnameN" and "classpicN". For example,
                    // a map holding classid1=7 gives classid1 = "7", and a map with no classid1
                    // gives "null".
                    classid1 = String.valueOf(mHashMap.get("classid1"));
                    System.out.println("课程ID1：" + classid1);
                    classname1 = String.valueOf(mHashMap.get("classname1"));
                    view_classname1.setText(classname1);
                    System.out.println("课程1：" + classname1);
                    // The title and the picture of a slot both start the same activity with that
                    // slot's id, read from the field when the click happens.
                    view_classname1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid1);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    // A picture value of "null" is no URL, so getHttpBitmap returns null and the
                    // view is left without a bitmap.
                    classpic1 = String.valueOf(mHashMap.get("classpic1"));
                    // Each call blocks until the picture is downloaded or a timeout is reached.
                    // With four slots, this can take up to four connect timeouts and four read
                    // timeouts before the list is loaded.
                    bitmapclasspic1 = getHttpBitmap(classpic1);
                    view_classpic1.setImageBitmap(bitmapclasspic1);
                    view_classpic1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid1);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    System.out.println("课程图片1：" + classpic1);

                    classid2 = String.valueOf(mHashMap.get("classid2"));
                    System.out.println("课程ID2：" + classid2);
                    classname2 = String.valueOf(mHashMap.get("classname2"));
                    System.out.println("课程2：" + classname2);
                    view_classname2.setText(classname2);
                    view_classname2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid2);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    classpic2 = String.valueOf(mHashMap.get("classpic2"));
                    bitmapclasspic2 = getHttpBitmap(classpic2);
                    view_classpic2.setImageBitmap(bitmapclasspic2);
                    System.out.println("课程图片2：" + classpic2);
                    view_classpic2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid2);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    // Slot 3 repeats the slot 1 steps with the "3" keys, and slot 4 below does the
                    // same with the "4" keys.
                    classid3 = String.valueOf(mHashMap.get("classid3"));
                    System.out.println("课程ID3：" + classid3);
                    classname3 = String.valueOf(mHashMap.get("classname3"));
                    System.out.println("课程3：" + classname3);
                    view_classname3.setText(classname3);
                    view_classname3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid3);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    classpic3 = String.valueOf(mHashMap.get("classpic3"));
                    bitmapclasspic3 = getHttpBitmap(classpic3);
                    view_classpic3.setImageBitmap(bitmapclasspic3);
                    System.out.println("课程图片3：" + classpic3);
                    view_classpic3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid3);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    classid4 = String.valueOf(mHashMap.get("classid4"));
                    System.out.println("课程ID4：" + classid4);
                    classname4 = String.valueOf(mHashMap.get("classname4"));
                    System.out.println("课程4：" + classname4);
                    view_classname4.setText(classname4);
                    view_classname4.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("classid", classid4);
                            its.putExtras(bundle);
                            startActivity(its);
                        }
                    });
                    classpic4 = String.valueOf(mHashMap.get("classpic4"));
                    bitmapclasspic4 = getHttpBitmap(classpic4);
                    view_classpic4.setImageBitmap(bitmapclasspic4);
                    System.out.println("课程图片4：" + classpic4);
                    view_classpic4.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent its = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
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

        lv = (ListView) findViewById(R.id.ClasslistAll);
        listItem = new ArrayList<HashMap<String, Object>>();
        try {
            // 这里设置的是ASP的地址（后台输出XML文件），列表只取前10个记录
            String sURL = "http://courses.example/app/ClassAllIndex.asp?tid=0";
            // If the download yields null, new StringReader throws inside parse's try block, so
            // parse returns an empty list and no rows are added.
            String xml = downloadXML(sURL);
            List<ClassInfo> classInfos = parse(xml);
            // This records the full count before the loop caps the rows at ten.
            MaxDataNum = classInfos.size();
            for (ClassInfo classInfo : classInfos) {
                // indexOf scans the list each time and returns the first equal element. Only the
                // first ten positions become rows, so a list of 25 yields 10 rows while MaxDataNum
                // is 25.
                if (classInfos.indexOf(classInfo) < 10) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // "ItemId" is not in the adapter's from keys, so it is never drawn; it only
                    // rides along in the map for the click listener.
                    map.put("ItemId", classInfo.getId());
                    // Every row uses the same drawable resource id. As an Integer, it is bound by
                    // SimpleAdapter's default handling of image resources, not by the ViewBinder
                    // branch.
                    map.put("ItemImage", R.drawable.novod);
                    map.put("ItemTitle", classInfo.getClassName());
                    // The raw values are wrapped in fixed text. For example, a price of 30 is
                    // shown as "价格：30元", 12 lessons as "课时：12个", and 500 views as "课程次数：500次".
                    map.put("ItemNowprice", "价格：" + classInfo.getClassNowprice()
                            + "元");
                    map.put("ItemSeccountid", "课时：" + classInfo.getClassSeccountid()
                            + "个");
                    map.put("ItemViewcount", "课程次数：" + classInfo.getClassViewcount()
                            + "次");
                    listItem.add(map);
                    // The image is fetched and recycled straight away, so it never reaches the
                    // list. A course whose image can't be had gives null, which has nothing to
                    // recycle.
                    Bitmap bitmap = getHttpBitmap(classInfo.getClassImage());
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 生成适配器的Item和动态数组对应的元素
        mSimpleAdapter = new SimpleAdapter(this, listItem, // 数据源
                R.layout.activity_listviewin, // ListItem的XML实现
                // 动态数组与ImageItem对应的子项
                new String[]{"ItemImage", "ItemTitle",
                        "ItemNowprice", "ItemSeccountid", "ItemViewcount"},
                // ImageItem的XML文件里面的一个ImageView和四个TextView的ID
                new int[]{R.id.ItemClassImage, R.id.ItemClassTitle,
                        R.id.ItemClassPrice, R.id.ItemClassSeccountid,
                        R.id.ItemClassViewcount});
        // 添加并且显示
        mSimpleAdapter.setViewBinder(new ViewBinder() {

            // This binder only handles a Bitmap given to an ImageView and returns true. For
            // everything else it returns false, and SimpleAdapter falls back to its default
            // binding: text for TextViews and resource ids or image URIs for ImageViews.
            public boolean setViewValue(View view, Object data,
                    String textRepresentation) {
                if ((view instanceof ImageView) & (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        lv.setAdapter(mSimpleAdapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItemAtPosition returns the adapter's item at that position, which is one of
                // the HashMaps built above, so the cast matches how listItem was filled.
                ListView listView = (ListView) parent;
                HashMap<String, Object> data = (HashMap<String, Object>) listView
                        .getItemAtPosition(position);

                // toString turns the stored id into the String extra that ClassListBuyActivity
                // receives under "classid", the same key the featured slots use.
                String clid = data.get("ItemId").toString();
                Intent clits = new Intent(IndexActivityNew.this, ClassListBuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("classid", clid);
                clits.putExtras(bundle);
                startActivity(clits);
            }
        });
        more_btnclass = (Button) findViewById(R.id.bt_load);
        more_btnclass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button passes an empty bundle, so ListViewFoxmlLoad gets no course id from
                // this screen.
                Intent its = new Intent(IndexActivityNew.this, ListViewFoxmlLoad.class);
                Bundle bundle = new Bundle();
                its.putExtras(bundle);
                startActivity(its);
            }
        });
    }

    private List<ClassInfo> parse(String xmlStr) {
        // parse wires a fresh SAX reader to a ClassListContentHandler that appends each course it
        // reads into infos.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        List<ClassInfo> infos = new ArrayList<ClassInfo>();

        try {
            XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
            ClassListContentHandler classListContentHandler = new ClassListContentHandler(infos);
            xmlReader.setContentHandler(classListContentHandler);
            // If parsing fails partway through, the exception is printed and the courses added
            // before the failure are still returned. The result is never null, but it may be empty
            // or partial.
            xmlReader.parse(new InputSource(new StringReader(xmlStr)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    // 从ASP获取XML文件
    private String downloadXML(String urlStr) {
        HttpDownloader httpDownloader = new HttpDownloader();
        // This returns whatever HttpDownloader.download gives for the URL; parse relies on it
        // being the whole XML text.
        return httpDownloader.download(urlStr);
    }

    // Get bitmap from url
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            // new URL throws MalformedURLException for a string with no known protocol, such as
            // "null". In that case myFileUrl stays null and the method returns before any
            // connection is made.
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
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            // connect opens the connection, and getInputStream then reads the response body. A
            // connect or read timeout raises an IOException, which is caught below and leaves
            // bitmap null.
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes can't be decoded as an image, so callers
            // get null both for network failures and for non-image responses.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
