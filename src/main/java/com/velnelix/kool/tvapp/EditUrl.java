/*
 * Settings screen that stores four strings in the private "dmx_ccbn" SharedPreferences: page URL,
 * server URL, client type and video URL. onCreate fills the fields from stored values, and each of
 * the five buttons writes one key and shows a toast. The two spinners only change fields in
 * memory. The first sets clientType, which bu3 stores; the second sets pageurl to one of two
 * preset addresses, which bu4 copies into the page field and stores. bu1 also updates pageurl, so
 * pressing bu4 afterwards saves the typed value until the second spinner picks again.
 */
package com.velnelix.kool.tvapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class EditUrl extends Activity implements OnClickListener {

	SharedPreferences settings;
	SharedPreferences.Editor editor;
	EditText et1;
	EditText et2;
	EditText et3;
	EditText et5;
	
	Button bu1;
	Button bu2;
	Button bu3;
	Button bu4;
	Button bu5;
	
	private List<String> mData;
	private List<String> mData2;
	Spinner sp = null;
	Spinner sp2 = null;
	String tag = "EditUrl";
	String clientType = "";
	String pageurl = "";
	String videourl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("dmx_ccbn", Activity.MODE_PRIVATE);
		
		setContentView(R.layout.editurl);
		
		et1 = (EditText) findViewById(R.id.urltext);
		et2 = (EditText) findViewById(R.id.servertext);
		et3 = (EditText) findViewById(R.id.clienttypetext);
		et5 = (EditText) findViewById(R.id.videourltext);
		
		et1.setText(settings.getString("pageurl", ""));
		et2.setText(settings.getString("serverurl", ""));
		et3.setText(settings.getString("clienttype", ""));
		// The video field falls back to a fixed address when nothing is stored; the other fields
		// start empty.
		et5.setText(settings.getString("videourl", "http://10.75.212.20/cms/res/poster/movieasset/126_400.mp4"));
		
		bu1 = (Button) findViewById(R.id.button1);
		bu2 = (Button) findViewById(R.id.button2);
		bu3 = (Button) findViewById(R.id.button3);
		bu4 = (Button) findViewById(R.id.button4);
		bu5 = (Button) findViewById(R.id.button5);
		
		bu1.setOnClickListener(this);
		bu2.setOnClickListener(this);
		bu3.setOnClickListener(this);
		bu4.setOnClickListener(this);
		bu5.setOnClickListener(this);
		
		sp = (Spinner) findViewById(R.id.spinner1);
        // mData must be set before setAdapter, because MyAdapter counts and draws rows from it
        // rather than from ArrayAdapter's own list, which stays empty.
        mData = getData();
        MyAdapter adapter = new MyAdapter(this,android.R.layout.simple_spinner_item);
        //设置下拉列表的风格  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中  
        sp.setAdapter(adapter);
        //添加事件Spinner事件监听    
        sp.setOnItemSelectedListener(splistener);
    
        sp2 = (Spinner) findViewById(R.id.spinner2);
        // The same ordering rule applies: mData2 must exist before the second adapter is attached.
        mData2 = getData2();
        MyAdapter2 adapter2 = new MyAdapter2(this,android.R.layout.simple_spinner_item);
        //设置下拉列表的风格  
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中  
        sp2.setAdapter(adapter2);
        //添加事件Spinner事件监听    
        sp2.setOnItemSelectedListener(splistener2);
	}
	
	public void onClick(View v) {
		// Each branch compares by identity with one button, so only one branch runs per click.
		// commit() writes to storage synchronously on the UI thread.
		if (v == bu1) {
			pageurl = et1.getText().toString();
			
			Log.i("EditUrl", "pageurl= " + pageurl);
			editor = settings.edit();
			editor.putString("pageurl", pageurl);
			editor.commit();
			
			Toast.makeText(this, "保存成功",  Toast.LENGTH_SHORT).show();
		}
		if (v == bu2) {
			String serverurl = et2.getText().toString();
			
			Log.i("EditUrl", "serverurl= " + serverurl);
			editor = settings.edit();
			editor.putString("serverurl", serverurl);
			editor.commit();
			
			Toast.makeText(this, "保存成功",  Toast.LENGTH_SHORT).show();
		}
		if (v == bu3) {
			// Writes the spinner choice into the text field as well, so anything typed in et3 is
			// replaced rather than saved.
			et3.setText(clientType);
			editor = settings.edit();
			editor.putString("clienttype", clientType);
			editor.commit();
			Toast.makeText(this, "保存成功",  Toast.LENGTH_SHORT).show();
			Log.i("EditUrl", "clienttype= " + clientType);
		}
		if (v == bu4) {
			 // Saves the last preset or bu1 value held in pageurl, not whatever is currently typed
			 // in et1.
			 et1.setText(pageurl);
			 editor = settings.edit();
			 editor.putString("pageurl", pageurl);
			 editor.commit();
			 Toast.makeText(this, "保存成功",  Toast.LENGTH_SHORT).show();
		 }
		if (v == bu5) {
			 videourl = et5.getText().toString();
			 editor = settings.edit();
			 editor.putString("videourl", videourl);
			 editor.commit();
			 Toast.makeText(this, "保存成功",  Toast.LENGTH_SHORT).show();
		 }
	}

	 /**   
     * 附加数据的适配器   
     */    
    class MyAdapter extends ArrayAdapter<Object>{    
        
        public MyAdapter(Context context, int textViewResourceId) {    
            super(context, textViewResourceId);    
        }    
       
        @Override    
        public int getCount() {    
            // Count and items come from mData, not from ArrayAdapter's internal storage.
            return mData.size();    
        }    
    
        @Override    
        public Object getItem(int position) {    
            return mData.get(position);    
        }    
    
        @Override    
        public long getItemId(int position) {    
            // Every row reports id 0; the listeners rely on position instead.
            return 0;    
        }    
    
        // 每个 item 的内容    
        @Override    
        public View getView(int position, View convertView,    
                ViewGroup parent) {      
            
            // A new row is built on each call without reusing convertView. The icon is added first
            // and the text second, and splistener depends on that order.
            LinearLayout ll = new LinearLayout(EditUrl.this);    
            ll.setOrientation(LinearLayout.HORIZONTAL);    
            ll.setGravity(Gravity.CENTER_VERTICAL);    
    
            ImageView iv = new ImageView(EditUrl.this);    
            iv.setBackgroundResource(R.drawable.icon);    
            
            TextView tv = new TextView(EditUrl.this);    
    
            tv.setTextSize(16F);    
            tv.setTextColor(Color.BLACK);    
            tv.setText(mData.get(position));    
    
            ll.addView(iv);    
            ll.addView(tv);    
    
            return ll;    
        }    
    
    }   
    
    /**
     * List order defines the spinner positions: 0 pad, 1 mobile, 2 stb, 3 pc. The stored client
     * type is the label text itself.
     */
    public List<String> getData(){

    	List<String> list = new ArrayList<String>();
         list.add("pad");
         list.add("mobile");
         list.add("stb");
         list.add("pc");
         
        return list;
    }
    
    /**
     * Two labels; positions 0 and 1 select the presets in splistener2.
     */
    public List<String> getData2(){

    	List<String> list = new ArrayList<String>();
         list.add("URL prepared for index1");
         list.add("URL prepared for index2");
         
        return list;
    }
    
    /**  
     * 下拉列表的监听器   
     */    
    
    private OnItemSelectedListener splistener =new OnItemSelectedListener(){  
    
        // view is a row built by MyAdapter. Picking "stb" sets clientType to "stb", but nothing is
        // stored until bu3 is pressed.
        public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {  
    	  // 取所选项的文字作为客户端类型
    	  LinearLayout ll = (LinearLayout) view;
    	  // Child 1 is the TextView because getView adds the icon first; changing the row order
    	  // breaks this cast.
    	  TextView tv = (TextView) ll.getChildAt(1);
    	  clientType = tv.getText().toString();
        }  
    
          public void onNothingSelected(AdapterView<?> parent) {  
              Log.i(tag, "onNothingSelected");
          }
      };
      
      /**   
       * 附加数据的适配器2 for index page
       */    
      class MyAdapter2 extends ArrayAdapter<Object>{    
          
          public MyAdapter2(Context context, int textViewResourceId) {    
              super(context, textViewResourceId);    
          }    
         
          @Override    
          public int getCount() {    
              // Same structure as MyAdapter, but backed by mData2.
              return mData2.size();    
          }    
      
          @Override    
          public Object getItem(int position) {    
              return mData2.get(position);    
          }    
      
          @Override    
          public long getItemId(int position) {    
              return 0;    
          }    
      
          // 每个 item 的内容    
          @Override    
          public View getView(int position, View convertView,    
                  ViewGroup parent) {      
              
              LinearLayout ll = new LinearLayout(EditUrl.this);    
              ll.setOrientation(LinearLayout.HORIZONTAL);    
              ll.setGravity(Gravity.CENTER_VERTICAL);    
      
              ImageView iv = new ImageView(EditUrl.this);    
              iv.setBackgroundResource(R.drawable.icon);    
              
              TextView tv = new TextView(EditUrl.this);    
              // Long labels scroll as a single-line marquee, and -1 repeats it without limit.
              tv.setSingleLine();
              tv.setEllipsize(TextUtils.TruncateAt.MARQUEE );
              tv.setMarqueeRepeatLimit(-1);
      
              tv.setTextSize(16F);    
              tv.setTextColor(Color.BLACK);    
              tv.setText(mData2.get(position));    
      
              ll.addView(iv);    
              ll.addView(tv);    
      
              return ll;    
          }    
      
      }   
      
      private OnItemSelectedListener splistener2 =new OnItemSelectedListener(){  
    	  
          public void onItemSelected(AdapterView<?> parent,View view,int position,long id) {  
        	  // Positions other than 0 and 1 leave pageurl unchanged, and nothing is stored until
        	  // bu4 is pressed.
        	  if(position == 0){
        		  
          	    pageurl = "http://10.75.53.95:8082/cms/dataEnginerServlet?key=L_205305_00_index_205305_1";
          	  
          	  }else if(position == 1){
          	
          		pageurl = "http://10.75.53.95:8082/cms/dataEnginerServlet?key=L_204566_00_link_204566_1" ;
          	  
          	  } 
          }  
      
            public void onNothingSelected(AdapterView<?> parent) {  
                Log.i(tag, "onNothingSelected");
            }
        };

}
