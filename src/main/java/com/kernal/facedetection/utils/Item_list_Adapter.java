/*
 * Feeds a ListView from a list of maps, showing each map's "list_Name" value next to an icon whose
 * size and margins scale with screen width. Layouts, view ids and colors are looked up by name at
 * runtime. Row views are reused through an ItemViewCache kept in the view tag. A name containing a
 * colon has its text after the colon passed to StringFormatUtil with a color resource for display.
 */
package com.kernal.facedetection.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class Item_list_Adapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    private int srcWidth,srcHeight;
    private RelativeLayout.LayoutParams params;
    private int selectID;
    private StringFormatUtil spanStr;
    public Item_list_Adapter(Context context, List<Map<String, Object>> data){
        this.context = context;	
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        // Screen width in pixels, read once here; every icon size and margin below is a fraction
        // of it.
        srcWidth = context.getResources().getDisplayMetrics().widthPixels;
    }



    public int getCount() {
        return this.data.size();
    }

    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
 
        ItemViewCache viewCache = null;
        // A row is inflated and its two views looked up only when no recycled view is given;
        // otherwise the cached views come back from the tag.
        if(convertView == null){  			
            viewCache = new ItemViewCache(); 	
            convertView = layoutInflater.inflate(context.getResources().getIdentifier("item_list_adapter", "layout", context.getPackageName()), null);
            viewCache.list_image = (ImageView) convertView.findViewById(context.getResources().getIdentifier("list_image", "id", context.getPackageName()));
            viewCache.list_name = (TextView) convertView.findViewById(context.getResources().getIdentifier("list_name", "id", context.getPackageName()));
            convertView.setTag(viewCache);

        }else{
            viewCache = (ItemViewCache) convertView.getTag();
        } 			
       
        // For a 1080-pixel-wide screen the icon is 54 px square, and with setMargins applied last
        // its margins end up left 972, top and bottom 43, right 21 px.
        params = new RelativeLayout.LayoutParams((int)(srcWidth*0.05),(int)(srcWidth*0.05));
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        params.leftMargin = (int)(srcWidth*0.2);
        params.setMargins((int)(srcWidth*0.9),(int)(srcWidth*0.04), (int)(srcWidth*0.02),(int)(srcWidth*0.04));
        viewCache.list_image.setLayoutParams(params);
        
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        params.leftMargin = (int)(srcWidth*0.05);
        viewCache.list_name.setLayoutParams(params);

        // split drops trailing empty parts, so "Tel:12345" takes this branch with "12345" as the
        // colored part, while "Tel:" is shown as plain text; with several colons only the second
        // segment is used.
        if(data.get(position).get("list_Name").toString().split(":").length>1)
        {

            spanStr = new StringFormatUtil(context, data.get(position).get("list_Name").toString(), data.get(position).get("list_Name").toString().split(":")[1],context.getResources().getIdentifier("Telephone_num", "color", context.getPackageName()));
            spanStr = spanStr.fillColor();
            viewCache.list_name.setText(spanStr.getResult());

        }
        else
        viewCache.list_name.setText((String)data.get(position).get("list_Name"));

        // Set on every bind, so each row, recycled or new, gets the black color resource.
        viewCache.list_name.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("black", "color", context.getPackageName())));
        return convertView; 	
    }
    private class ItemViewCache { 	
        public  ImageView list_image;
        public  TextView list_name,list_select;
        
    }
}
