/*
 * Builds an about screen whose rows each open an external action: dialling one of two numbers,
 * composing an email, opening a website or opening a chat URI. Views, layouts and strings are all
 * looked up by name through getIdentifier against the application's package name at run time, not
 * through generated R constants. onCreate fills list_Name from string resources and then calls
 * findView, which sizes each view as a fraction of the display, builds the list adapter from
 * list_Name and attaches the click handlers. Every click handler also reports the tap to the
 * Sensors Data auto-track helper.
 */
package com.kernal.facedetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kernal.facedetection.utils.Item_list_Adapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetection_AboutActivity extends Activity {
	
	private ImageView back_btn,app_icon;
	private RelativeLayout title_RelativeLayout;
	private TextView app_version,copyright;
	private ListView listView;
	/**
	 * Row labels read from string resources in onCreate. findView builds the adapter from this
	 * array, and row 3 parses its URL out of the matching entry, so the array must be filled
	 * before findView runs.
	 */
	private String[] list_Name;
	/**
	 * One map per row, each holding only the key "list_Name"; this is the shape handed to
	 * Item_list_Adapter.
	 */
	private List<Map<String,Object>> list_View;

	/**
	 * Replaces the XML sizes with values scaled to the screen. For example, on a 1080x1920 display
	 * the title bar is 134 px tall (1920*0.07), the back button is 97 px square with 32 px
	 * margins, the icon is 216 px square with a 96 px top margin, and the list starts 192 px below
	 * the version text.
	 */
	private void findView() {
		title_RelativeLayout = (RelativeLayout)this.findViewById(this.getResources().getIdentifier("title_RelativeLayout", "id", this.getApplication().getPackageName()));
		back_btn=(ImageView) this.findViewById(this.getResources().getIdentifier("back_btn", "id", this.getApplication().getPackageName()));
		app_icon=(ImageView) this.findViewById(this.getResources().getIdentifier("app_icon", "id", this.getApplication().getPackageName()));
		app_version=(TextView) this.findViewById(this.getResources().getIdentifier("app_version", "id", this.getApplication().getPackageName()));
		copyright=(TextView) this.findViewById(this.getResources().getIdentifier("copyright", "id", this.getApplication().getPackageName()));
		listView=(ListView) this.findViewById(this.getResources().getIdentifier("listView", "id", this.getApplication().getPackageName()));
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		    int width = metric.widthPixels; // 屏幕宽度（像素）
		    int height = metric.heightPixels;
	    // The title bar height is 7% of the screen height; its width matches the parent.
	    RelativeLayout.LayoutParams linearParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		(int)(height*0.07));
		title_RelativeLayout.setLayoutParams(linearParams1);
		// The back button is a square 9% of the screen width and is vertically centred in its
		// parent.
		RelativeLayout.LayoutParams linearParams2 = new RelativeLayout.LayoutParams((int)(width*0.09),(int)(width*0.09));
		linearParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		linearParams2.leftMargin=(int)(width*0.03);
		linearParams2.topMargin=(int)(width*0.03);
		linearParams2.bottomMargin=(int)(width*0.03);
		back_btn.setLayoutParams(linearParams2);
		// The icon is a square 20% of the screen width, centred horizontally below the title bar.
		RelativeLayout.LayoutParams linearParams3 = new RelativeLayout.LayoutParams((int)(width*0.2),
		(int)(width*0.2));
		linearParams3.topMargin=(int)(height*0.05);
		linearParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearParams3.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("title_RelativeLayout", "id", this.getApplication().getPackageName()));
		app_icon.setLayoutParams(linearParams3);
		RelativeLayout.LayoutParams linearParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearParams4.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("app_icon", "id", this.getApplication().getPackageName()));
		app_version.setLayoutParams(linearParams4);
		RelativeLayout.LayoutParams linearParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams5.topMargin=(int)(height*0.1);
		linearParams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearParams5.addRule(RelativeLayout.BELOW, this.getResources().getIdentifier("app_version", "id", this.getApplication().getPackageName()));
		listView.setLayoutParams(linearParams5);
		RelativeLayout.LayoutParams linearParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams6.topMargin=(int)(height*0.95);
		linearParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		copyright.setLayoutParams(linearParams6);
		
		list_View = getData(list_Name);
		listView.setAdapter(new Item_list_Adapter(FaceDetection_AboutActivity.this, list_View));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 @SensorsDataInstrumented
			 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		        // Rows are handled by index. The indices match the order built in onCreate: 0
		        // Telephone, 1 serviceCall, 2 mailbox, 3 company_website.
		        if(position==0){
		        	try {
		        		String Telephone_string = getResources().getString(getResources().getIdentifier("Telephone", "string", getApplication().getPackageName()));
		        		// Takes exactly the 11 characters after the last colon, for example a
		        		// label, a colon and 11 digits. With no colon the slice starts at index 0.
		        		// A shorter string throws, and the catch shows the toast instead.
		        		String call_number = Telephone_string.substring(Telephone_string.lastIndexOf(":") + 1,Telephone_string.lastIndexOf(":") + 12);
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + call_number));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {		
						// The resource id is passed as an int, so the resource-id overload of
						// makeText shows that string. Any failure in parsing or launching ends
						// here.
						Toast.makeText(FaceDetection_AboutActivity.this,getResources().getIdentifier("unSupport_Call", "string", getApplication().getPackageName()), Toast.LENGTH_LONG).show();
					}			
		        }else if(position==1){
		        	try {
		        		String Telephone_string = getResources().getString(getResources().getIdentifier("serviceCall", "string", getApplication().getPackageName()));
		        		// Dials the segment between the first and second colons. A string with no
		        		// colon has no index 1, so it throws and falls to the toast.
		        		String[] phone_number = Telephone_string.split(":");
		        		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone_number[1]));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {		
						Toast.makeText(FaceDetection_AboutActivity.this,getResources().getIdentifier("unSupport_Call", "string", getApplication().getPackageName()), Toast.LENGTH_LONG).show();
					}			
		        }else if(position==2){
		        	 try {
		        		 String mailbox_string = getResources().getString(getResources().getIdentifier("mailbox", "string", getApplication().getPackageName()));
		        		 // Everything after the last colon becomes the recipient. With no colon,
		        		 // the whole string is used.
		        		 String mailbox_address = mailbox_string.substring(mailbox_string.lastIndexOf(":") + 1);
		        		 Intent intent  = new Intent(Intent.ACTION_SENDTO);
		        		 intent.setData(Uri.parse("mailto:" + mailbox_address));
		        		 // The subject and body are set to empty strings, so the mail app opens
		        		 // with blank fields.
		        		 intent.putExtra(Intent.EXTRA_SUBJECT, "");
		        		 intent.putExtra(Intent.EXTRA_TEXT, "");
		        		 startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(FaceDetection_AboutActivity.this,getResources().getIdentifier("unSupport_Email", "string", getApplication().getPackageName()), Toast.LENGTH_LONG).show();
					}
		        }else if(position==3){
		        	// The browser is launched only if isNetworkConnected reports an available
		        	// active network; otherwise a short toast asks the user to connect.
		        	if(isNetworkConnected(FaceDetection_AboutActivity.this)){
			        	try {
			        		String [] Http_web = list_Name[position].split(":");
			        		Intent intent = new Intent();
			        		intent.setAction(Intent.ACTION_VIEW);
			        		String weburl="http://"+Http_web[1].trim();
			        		Uri contentUrl = Uri.parse(weburl);
			        		intent.setData(contentUrl);
			        		startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(FaceDetection_AboutActivity.this, "Unable to open the website", Toast.LENGTH_LONG).show();
						}	  
		        	}else{
		        		Toast.makeText(FaceDetection_AboutActivity.this,getString(getResources().getIdentifier("please_connect_network", "string", getPackageName())), Toast.LENGTH_SHORT).show();	
		        	}
		        }else if(position==4){
		        	 try {
		        		 // The text after the last colon of the QQ_Num string is appended as the
		        		 // uin parameter of an mqqwpa URI. If no app handles the URI, the catch
		        		 // shows a toast.
		        		 String QQ_string = getResources().getString(getResources().getIdentifier("QQ_Num", "string", getApplication().getPackageName()));
		        		 String QQ_number = QQ_string.substring(QQ_string.lastIndexOf(':') + 1);
		        		 String MQQ = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ_number;
		        		 Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(MQQ));
		        		 startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(FaceDetection_AboutActivity.this,getResources().getIdentifier("unSupport_QQ", "string", getApplication().getPackageName()), Toast.LENGTH_LONG).show();
					}
		        	
		        }
		        // Runs after every branch, so each tap is tracked whether or not its action
		        // succeeded.
		        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});	

		// The back button only finishes this activity and records the click.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				FaceDetection_AboutActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	 /**
	  * Wraps each label in its own map, keeping the array order. An empty array gives an empty
	  * list.
	  */
	 private List<Map<String, Object>> getData(String[] list_Name) {
		    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		    for (int i = 0; i < list_Name.length ; i++) {
		      Map<String, Object> map = new HashMap<String, Object>();
		      map.put("list_Name", list_Name[i]);
		      list.add(map);
		    }
		    return list;
		  }
	 /**
	  * Returns false when the context is null or there is no active network. Otherwise it returns
	  * the active network's isAvailable value.
	  */
	 public boolean isNetworkConnected(Context context) {  
		  if (context != null) {  
		    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
		    if (mNetworkInfo != null) {  
		      return mNetworkInfo.isAvailable();  
		    }  
		  }  
		  return false;  
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call and the fullscreen
		// flag come first.
		this.requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(this.getResources().getIdentifier("activity_facedetection_about", "layout", this.getApplication().getPackageName()));	
		Window window = getWindow();
		// The translucent status and navigation bar flags are applied after the content view is
		// set.
		window.setFlags(  
		        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
		        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);	
		// The order of this array fixes which action each row index triggers in the click handler.
		list_Name=new String[]{getResources().getString(getResources().getIdentifier("Telephone", "string", getApplication().getPackageName())),
				getResources().getString(getResources().getIdentifier("serviceCall", "string", getApplication().getPackageName())),
				getResources().getString(getResources().getIdentifier("mailbox", "string", getApplication().getPackageName())),
				getResources().getString(getResources().getIdentifier("company_website", "string", getApplication().getPackageName())),
				};
		// Must run after list_Name is assigned, because findView builds the adapter from it.
		findView();

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	@SensorsDataInstrumented
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes the new intent to the push auto-track helper for analytics.
		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
