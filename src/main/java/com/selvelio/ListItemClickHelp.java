/*
 * Callback for clicks on widgets inside list rows, identified by row position and which.
 */
package com.selvelio;

import android.view.View;

/**
 *  在数据适配器中按钮点击事件的回调接口
 */
public interface ListItemClickHelp {
     void onClick(View item, View widget, int position, int which);  
}
