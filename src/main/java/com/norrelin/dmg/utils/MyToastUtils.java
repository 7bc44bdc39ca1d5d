/*
 * Shows short toasts through one shared Toast, cancelling the previous one first so that a new
 * message replaces it at once instead of waiting behind it. The overloads turn numbers and
 * booleans into text by string concatenation.
 */
package com.norrelin.dmg.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToastUtils {
    private static Toast myToast;
    
    public static void ToastShow(Context context,String content){
    	if(myToast != null){
    		myToast.cancel();
    	}
	   	myToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
	    myToast.show();
    }
    
    public static void ToastShow(Context context,int content){
    	if(myToast != null){
    		myToast.cancel();
    	}
	   	// Concatenating with "" makes the int show as digits, because Toast.makeText given an int
	   	// would take it as a string resource id.
	   	myToast = Toast.makeText(context, content+"", Toast.LENGTH_SHORT);
	    myToast.show();
    }
    
    public static void ToastShow(Context context,boolean content){
    	if(myToast != null){
    		myToast.cancel();
    	}
	   	myToast = Toast.makeText(context, content+"", Toast.LENGTH_SHORT);
	    myToast.show();
    }
    
    public static void ToastShow(Context context,double content){
    	if(myToast != null){
    		myToast.cancel();
    	}
	   	myToast = Toast.makeText(context, content+"", Toast.LENGTH_SHORT);
	    myToast.show();
    }
    
    public static void ToastShow(Context context,float content){
    	if(myToast != null){
    		myToast.cancel();
    	}
	   	myToast = Toast.makeText(context, content+"", Toast.LENGTH_SHORT);
	    myToast.show();
    }
}
