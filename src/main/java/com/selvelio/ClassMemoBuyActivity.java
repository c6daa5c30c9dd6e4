/*
 * Shows one class's details, including its introduction, from the ClassDetail XML for the
 * "classid" extra, and opens ClassListBuyActivity for the same class when the listing view is
 * tapped. onCreate sets the layout, looks up the views, reads the extra and wires the tap. It then
 * fetches and parses the XML into mHashMap and copies each value into its TextView. The lookups
 * need setContentView to have run first, and the tap handler reads classid from the field set just
 * before it.
 */
package com.selvelio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvelio.update.ParsememobuyXmlService;
import com.selvelio.videoplayer.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ClassMemoBuyActivity extends ClassPublicActivity {
	public String classid;
	HashMap<String, String> mHashMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmemobuy);
		// 加载公共底部
		initRadioButton();

		// 获取所有id
		view_daoTitle = (TextView) findViewById(R.id.daoTitle);
		view_ClassTitleFree = (TextView) findViewById(R.id.ClassTitleFree);
		view_ClassSeccountidFree = (TextView) findViewById(R.id.ClassSeccountidFree);
		view_ClassViewcountidFree = (TextView) findViewById(R.id.ClassViewcountidFree);
		view_ClassPriceFree = (TextView) findViewById(R.id.ClassPriceFree);
		view_ClassTeacherFree = (TextView) findViewById(R.id.ClassTeacherFree);
		view_ClassStudyFree = (TextView) findViewById(R.id.ClassStudyFree);
		view_ClassMuluFree = (TextView) findViewById(R.id.ClassMuluFree);
		view_ClassJanjieFree = (TextView) findViewById(R.id.ClassJanjieFree);
		view_ClassJanjieContentFree = (TextView) findViewById(R.id.ClassJanjieContentFree);

		// 获取上一页面的cid值
		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		// The caller must supply extras with "classid"; ClassMyselfActivity puts it as a String
		// taken from the tapped row.
		classid = bundless.get("classid").toString();

		view_daoTitle.setText("课程详情");
		view_ClassJanjieFree.setText("课程简介");
		// setTextSize with a bare number uses scaled pixels, so this is 20sp.
		view_ClassJanjieFree.setTextSize(20);

		// 查看课程目录
		view_ClassMuluFree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent its = new Intent(ClassMemoBuyActivity.this,
						ClassListBuyActivity.class);
				Bundle bundle = new Bundle();
				// ClassListBuyActivity requires this same "classid" key in its extras.
				bundle.putString("classid", classid);
				its.putExtras(bundle);
				startActivity(its);
			}
		});

		String xmlUrl = "http://courses.example/app/ClassDetail.asp?ClassID="
				+ classid;
		try {
			URL u = new URL(xmlUrl);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			// 通过服务器相应码（200 是成功）来判断
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();

				ParsememobuyXmlService service = new ParsememobuyXmlService();
				try {
					// A parse failure leaves mHashMap null, so the copying below is skipped and
					// the views keep their layout text.
					mHashMap = service.parseXml(inStream);
				} catch (Exception e) {
					e.printStackTrace();
				}
				inStream.close();
				conn.disconnect();

				// 判断是否解析到数据
				if (null != mHashMap) {
					String ClassTitleFree = String.valueOf(mHashMap
							.get("classname"));
					view_ClassTitleFree.setText(ClassTitleFree);

					String ClassPriceFree = String.valueOf(mHashMap
							.get("classprice"));
					String ClassPriceFree1 = "价格：" + ClassPriceFree + "元";
					view_ClassPriceFree.setText(ClassPriceFree1);

					String ClassSeccountidFree = String.valueOf(mHashMap
							.get("classseccount"));
					String ClassSeccountidFree1 = "课时：" + ClassSeccountidFree
							+ "节";
					view_ClassSeccountidFree.setText(ClassSeccountidFree1);

					String ClassViewcountidFree = String.valueOf(mHashMap
							.get("classviewcount"));
					String ClassViewcountidFree1 = "播放次数："
							+ ClassViewcountidFree + "次";
					view_ClassViewcountidFree.setText(ClassViewcountidFree1);

					// The introduction is shown as is, with no label; a missing classintro shows
					// "null" because of String.valueOf.
					String ClassJanjieContentFree = String.valueOf(mHashMap
							.get("classintro"));
					view_ClassJanjieContentFree.setText(ClassJanjieContentFree);

					String classteacher = String.valueOf(mHashMap
							.get("classteacher"));
					classteacher = "主讲老师：" + classteacher;
					view_ClassTeacherFree.setText(classteacher);

				}
			}
		} catch (Exception e) {
			// Connection and stream failures land here; like a non-200 response, they leave the
			// detail views unfilled.
			e.printStackTrace();
		}

	}

	private TextView view_daoTitle;
	private TextView view_ClassTitleFree;
	private TextView view_ClassSeccountidFree;
	private TextView view_ClassViewcountidFree;
	private TextView view_ClassPriceFree;
	private TextView view_ClassTeacherFree;
	private TextView view_ClassTextFree;
	private TextView view_ClassStudyFree;
	private TextView view_ClassMuluFree;
	private TextView view_ClassJanjieFree;
	private TextView view_ClassJanjieContentFree;
}
