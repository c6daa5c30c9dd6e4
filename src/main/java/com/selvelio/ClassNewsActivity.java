/*
 * Shows one news article in a WebView. The article address is built from the newsid extra, and
 * ClassPublicActivity's bar buttons are wired around it. MyWebViewClient decides for each link
 * whether the WebView or an external app opens it, and onKeyDown steps back through the WebView's
 * history before leaving the screen.
 */
package com.selvelio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvelio.videoplayer.R;

import java.util.HashMap;

public class ClassNewsActivity extends ClassPublicActivity {

	HashMap<String, String> mHashMap;
	public String newsid;

	private WebView webView;

	private TextView view_daoTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classnewsdetail);

		view_daoTitle = (TextView) findViewById(R.id.daoTitle);
		view_daoTitle.setText("热点资讯");
		// Must come after setContentView, because initRadioButton looks up the bar buttons in the
		// current layout.
		initRadioButton();

		Intent itss = getIntent();
		Bundle bundless = itss.getExtras();
		// The caller must supply a newsid extra; with no extras, or without that key, this line
		// throws NullPointerException.
		newsid = bundless.get("newsid").toString();

		webView = (WebView) findViewById(R.id.webView);
		String locdurl = "http://wap.news.example/Article.asp?tID=" + newsid;
		webView.loadUrl(locdurl);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置WebViewClient，其他链接交给外部浏览器打开
		webView.setWebViewClient(new MyWebViewClient());

	}

	// webView可以回退上一页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the page has history; otherwise the default handling runs
		// and the activity closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ignore = false;
			// Only hosts are compared, so any path on either host stays in the WebView; a link
			// without a host, such as mailto, gets a null host and takes the external branch.
			if (Uri.parse("http://www.cnblogs.com/example-user/archive/2013/02/27/2935811.html").getHost()
					.equals(Uri.parse(url).getHost())
					|| Uri.parse("http://music.baidu.com/").getHost().equals(Uri.parse(url).getHost()))
				ignore = false;
			else {
				// A URL on neither of these hosts is opened by an external app. Returning true
				// stops this WebView from loading it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				ignore = true;
			}
			return ignore;
		}
	}

}
