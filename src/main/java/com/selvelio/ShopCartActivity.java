/*
 * Shows the shopping cart layout and does nothing else; it holds no state and registers no
 * listeners.
 */
package com.selvelio;

import android.app.Activity;
import android.os.Bundle;

import com.selvelio.videoplayer.R;

public class ShopCartActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
    }
}
