/*
 * Extension that shows a short toast with the given text from any Context.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.widget.Toast

fun Context.showToast(value:String){
    Toast.makeText(this,value,Toast.LENGTH_SHORT).show()
}
