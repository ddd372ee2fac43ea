/*
 * Static hub that a native game layer uses for payments, device data and HTTP calls. init must run
 * first: it stores the activity as the shared context, fills the public static device fields from
 * telephony, Wi-Fi, locale and screen data, and adds the scheme to the payment URLs. payDobilling
 * posts the request to a static Handler, which uses reflection to call a static payDobilling on
 * the class in this package named by pay_class_name. Results go back to native code through
 * onBackAction on the Cocos2dx GL thread. pay_order and pay_search both call get and share the
 * last order id through order_id.
 */
package com.dalvorio.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	public static String sdk_version			= "1.0";
	public static Activity main_activity 		= null;
	public static Context main_context 			= null;
	public static Activity web_activity 		= null;
	
	public static String platform_id		    = "";
	public static String product_id		 	    = "";
    /**
     * Fallback used by pay_order when it is given an empty channel id; it is also one of the three
     * channels whose reply carries a payment url.
     */
    public static String channel_id           	= "alipay_wap";
    /**
     * Simple class name, without a package, that the handler resolves under com.dalvorio.Utils;
     * "admob" reaches the admob class here, while the empty default fails to resolve and reports
     * result "0".
     */
    public static String pay_class_name         = "";
    public static String lang_id                = "cn";
    public static String user_name              = "";
    
    public static String url_pay_order          = "pay.vendor.example/gate/payment.do";
    public static String url_pay_status         = "pay.vendor.example/gate/orderStatus/";
    
    public static String url_statistics         = "http://localhost/api/sts.php?source=m";
    
    public static String url_moregame           = "moregame.vendor.example/api/mg.php?source=m";
    public static String url_ggao               = "ggao.vendor.example/api/ggao.php?source=m";
    
    /**
     * Order id from the last pay_order reply that had a body; pay_search falls back to it when
     * given an empty id.
     */
    private static String order_id              = "";
    /**
     * Wi-Fi MAC read in init; it becomes "unknown" when the value is null or empty, or when the
     * lookup throws.
     */
    public static String MAC              		= "unknown";
    public static String zhuque_channel_key     = "";
    public static String package_name           = "";
    public static String android_id         	= "";
    public static String device_id         		= "";
    public static String device_imei         	= "";
    public static String device_name         	= "";
    public static String device_brand       	= "";
    public static String device_model       	= "";
    public static String device_board       	= "";
    public static String device_manuid       	= "";
    public static String device_manufacturer  	= "";
    public static String device_os         		= "";
    public static String device_version         = "";
    public static String network_type       	= "";
    public static String network_mac     		= "";
    public static String network_ip      		= "";
    public static String network_carrier   		= "";
    public static String network_country_iso   	= "";
    public static String network_operator      	= "";
    public static String network_operator_name 	= "";
    public static String local_cell     		= "";
    public static String local_country     		= "";
    public static String local_language     	= "";
    public static String local_timezone    		= "";
    public static String phone_type        		= "";
    public static String phone_imsi        		= "";
    public static String phone_tel        		= "";
    public static String phone_country_iso     	= "";
	public static String sim_country_iso        = "";
	public static String sim_operator           = "";
	public static String sim_operator_name      = "";
	public static String sim_number             = "";
	public static String sim_state        		= "";
	public static String screen_width        	= "";
	public static String screen_height        	= "";
	public static String screen_density        	= "";
	public static String pay_type        		= "";
	public static String pay_billing        	= "";
	public static String pay_code        		= "";
	public static String pay_item_name        	= "";
	public static String pay_item_price        	= "";
	
	public static String IMSI;// 手机卡的IMSI
	public static TelephonyManager telephonyManager;// 电话管理对象
	/**
	 * Set by init from the IMSI prefix to 1, 2 or 3; 1 is also used when no prefix matches.
	 */
	public static int ProvidersId; // 移动运营商编号
	public static String ProvidersName; // 移动运营商名称
	
	/**
	 * Read and connect timeouts in milliseconds, used only by get; post sets none.
	 */
	private final static int	SO_TIMEOUT			        = 10 * 1000;
	private final static int	REQUEST_TIMEOUT	            = 10 * 1000;
	/**
	 * Gate for textPrint; when false, every log line sent through it is dropped.
	 */
	private static boolean      isTextPrint                 = true;
	
	//充值
	public static void payDobilling(String str_pay, String str_code, String str_billing, String str_name, String str_price){
		// Entry point for a billing request. The code "getcountryiso" is answered at once with
		// result "1" and the locale country instead of a payment. Any other code is saved in the
		// pay_* fields and posted as message 9999, so the reflective call runs on mHandler's
		// looper.
		textPrint("Utils.payDobilling(" + str_pay + "," + str_billing + "," + str_code + "," + str_name + "," + str_price + ")");
		if(str_code.equals("getcountryiso")){
			onBackAction("1",getCountryIso(main_context));
		}else{
			//初始化参数
			pay_type = pay_class_name;
			pay_billing = str_billing;
			pay_code = str_code;
			pay_item_name = str_name;
			pay_item_price = str_price;
			
			//交给主线程处理
			Message msg = new Message();
			// 9999 is the only case mHandler's callback handles. The bundle carries its own copy
			// of the arguments, so a later call that overwrites the pay_* fields cannot change a
			// message already queued.
			msg.what = 9999;
			Bundle bundle = new Bundle();
			bundle.putString("str_pay", str_pay);
			bundle.putString("str_billing", str_billing);
			bundle.putString("str_code", str_code);
			bundle.putString("str_name", str_name);
			bundle.putString("str_price", str_price);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
    }
	
	//初始化参数
	public static void init(Activity mThis, String langId, String platformId, String productId) {
		// Must be called with the activity before any method that uses main_activity or
		// main_context, because these static fields start null. The order of steps matters:
		// telephonyManager is fetched first because the IMSI, user name and device fields all read
		// from it, and the metadata key is read before the statistics login that depends on it.
		main_activity 			= mThis;
		main_context            = mThis;
		platform_id             = platformId;
		product_id              = productId;
		lang_id                 = langId;
		
    	telephonyManager = (TelephonyManager) main_activity.getSystemService(Activity.TELEPHONY_SERVICE);
    	// A null subscriber id becomes empty so the prefix tests below cannot throw.
    	IMSI=telephonyManager.getSubscriberId();
    	if(IMSI==null){
			IMSI="";
        }
    	// The first five digits pick carrier id 1, 2 or 3; for example, an IMSI starting "46001"
    	// gives id 2. Any other prefix, including the empty one, clears IMSI and falls back to id
    	// 1.
    	if(IMSI.startsWith("46000")||IMSI.startsWith("46002")||IMSI.startsWith("46007")){
            ProvidersId=1;
            ProvidersName="中国移动";
        }else if(IMSI.startsWith("46001")||IMSI.startsWith("46006")){
            ProvidersId=2;
            ProvidersName="中国联通";
        }else if(IMSI.startsWith("46003")||IMSI.startsWith("46005")){
            ProvidersId=3;
            ProvidersName="中国电信";
        }else{
            IMSI="";
            ProvidersId=1;
            ProvidersName="中国移动";
        }
    	textPrint("Utils.init.IMSI:" + IMSI);
    	textPrint("Utils.init.ProvidersId:" + ProvidersId);
    	textPrint("Utils.init.ProvidersName:" + ProvidersName);
		
    	if(lang_id.equals("en")){
			lang_id  = "en";
			if(!url_pay_order.startsWith("http://")) url_pay_order = "http://m" + url_pay_order;
			if(!url_pay_status.startsWith("http://")) url_pay_status = "http://m" + url_pay_status;
		}else{
			lang_id = "cn";
			if(!url_pay_order.startsWith("http://")) url_pay_order = "http://m" + url_pay_order;
            if(!url_pay_status.startsWith("http://")) url_pay_status = "http://m" + url_pay_status;
		}
		
	    //用户名
	    user_name=telephonyManager.getDeviceId();
	    
	    textPrint("Utils.init().lang_id:" + lang_id + ")");
	    textPrint("Utils.init().platform_id:" + platform_id + ")");
	    textPrint("Utils.init().product_id:" + product_id + ")");
	    textPrint("Utils.init().user_name:" + user_name + ")");
	    // Any failure while reading the Wi-Fi MAC is absorbed so that init continues.
	    try{
	        WifiManager mWifi = (WifiManager)main_context.getSystemService(Context.WIFI_SERVICE);
	        MAC = mWifi.getConnectionInfo().getMacAddress();
	        if (MAC == null || MAC.equals("")) {
	        	MAC = "unknown";
	        }
	    }catch(Exception e){
	    	MAC = "unknown";
	    }
	    
	    // A missing meta-data bundle throws inside this try, and a missing key returns null. In
	    // both cases zhuque_channel_key keeps its previous value; only the exception path shows a
	    // toast.
	    try {
	        ApplicationInfo appInfo = main_context.getPackageManager().getApplicationInfo(main_context.getPackageName(), PackageManager.GET_META_DATA);
	        String msg = appInfo.metaData.getString("zhuque_channel_key");
	        if(msg!=null) zhuque_channel_key = msg;
	        textPrint("zhuque_channel_key" + ":" + zhuque_channel_key);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(main_context,  "zhuque_channel_key" + " is nothing!", Toast.LENGTH_SHORT).show();
		}
        
        package_name = main_context.getPackageName();
        android_id = Settings.System.getString(main_context.getContentResolver(),Settings.Secure.ANDROID_ID);
        device_id = telephonyManager.getDeviceId();
        device_imei = telephonyManager.getDeviceId();
        device_model	= android.os.Build.MODEL;
        device_brand  = android.os.Build.BRAND;
        device_board    = android.os.Build.BOARD;
        device_manufacturer  = android.os.Build.MANUFACTURER;
        device_os    = "android";
        device_version   = Build.VERSION.RELEASE;
        local_country = Locale.getDefault().getCountry();
        local_language = Locale.getDefault().getLanguage();
        local_timezone = TimeZone.getDefault().getID();
        network_type = String.valueOf(telephonyManager.getNetworkType());
        network_country_iso = telephonyManager.getNetworkCountryIso();
        network_operator = telephonyManager.getNetworkOperator();
        network_operator_name = telephonyManager.getNetworkOperatorName();
        network_mac = "";
        network_ip = "";
        phone_type = String.valueOf(telephonyManager.getPhoneType());
        // Read again without filtering, so unlike IMSI it can be null and keeps prefixes that
        // matched no carrier.
        phone_imsi = telephonyManager.getSubscriberId();
        phone_tel = "";
        sim_country_iso = telephonyManager.getSimCountryIso();
        sim_operator = telephonyManager.getSimOperator();
        sim_operator_name = telephonyManager.getSimOperatorName();
        sim_number = telephonyManager.getSimSerialNumber();
        sim_state = String.valueOf(telephonyManager.getSimState());
        screen_width = "";
        screen_height = "";
        screen_density = "";
        
        // Metrics come from the activity's default display; only width, height and density are
        // kept, as strings, so a density of 1.5 becomes "1.5".
        DisplayMetrics metric = new DisplayMetrics();
        main_activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen_width = String.valueOf(metric.widthPixels);  // 屏幕宽度（像素）
        screen_height = String.valueOf(metric.heightPixels);  // 屏幕高度（像素）
        float density  = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        screen_density = String.valueOf(density);
        
        //无线网信息
        get_intenet_info();
        
        //统计登录
        if(zhuque_channel_key != ""){
            // Login statistics are sent last, after every device field above has been filled.
            zhuque_statistics.login();
        }
	}
	
	/**
	 * Fills network_mac and network_ip from the current Wi-Fi connection and leaves the values
	 * init set when the service or the connection info is null. The IP is the decimal form of the
	 * packed int, not dotted notation.
	 */
	public static void get_intenet_info(){
		WifiManager wifiMgr = (WifiManager)main_context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
        if (null != wifiInfo)
        {
        	network_mac = wifiInfo.getMacAddress();
        	network_ip = Integer.toString(wifiInfo.getIpAddress());
        }
	}
	
	 public static String getUserName(){
        // Only warns about a missing name, and the toast needs main_context; the empty or null
        // value is still returned to the caller.
        if (user_name == null || user_name.equals("")){
            textPrint("Utils.init()用户名获取失败！");
            Toast.makeText(main_context, "用户名获取失败！", Toast.LENGTH_SHORT).show();
        }
        return user_name;
     }
	 
	 /**
	  * Implemented in native code; receives the result code and the billing value or payload.
	  */
	 static public native void payBackAction(String rescult_code, String billing_index);
	 /**
	  * Moves onto the Cocos2dx GL thread through queueEvent, so the native callback runs on the
	  * renderer thread whichever thread reports the result. Codes used in this code are "1" for
	  * success or data, "0" when the payment class could not be set up, and "2" when no ad was
	  * loaded.
	  */
	 public static void onBackAction(final String rescult_code, final String billing_index) {
	     Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() { 
	          @Override
	          public void run() {
	              payBackAction(rescult_code, billing_index);
	          }
	     }); 
	 }
    
    //下订单
    public static String[] pay_order(String channelid, String item_name, String item_price, String json_data){
        // Returns {message, code, orderId, url}. orderId is filled only when code is "1", and url
        // only for the three channels listed below. The request goes through get, so this blocks
        // the caller for up to the get timeouts.
        String[] re_strs = {"","","",""};
        if ("".equals(channelid)){
        	channelid = channel_id;
        }
        
        String url_item_name;
        // UTF-8 is always supported in Java, so the catch, which only strips spaces, serves as a
        // fallback.
        try {
			url_item_name = URLEncoder.encode(item_name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			url_item_name = item_name.replaceAll(" ", "");
		}
        String url_json_data;
        try {
			url_json_data = URLEncoder.encode(json_data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			url_json_data = json_data.replaceAll(" ", "");
		}
        // Only the item name and the game data are URL-encoded. The price is sent as both gold and
        // amount, so price "6" gives "&gold=6&amount=6".
        String str_url = "?serverId=&roleId=&submitTime=&account=" + user_name + "&gameId=" + product_id + "&source=" + platform_id + "&channelId="+ channelid + "&gold=" + item_price + "&amount=" + item_price + "&subject=" + url_item_name + "&gameData=" + url_json_data;
        String str_json = get(url_pay_order + str_url);
        // get returns the empty literal on every failure path, so this identity check skips
        // parsing in those cases; a successful but empty body is not that literal and ends in the
        // JSONException branch.
        if(str_json != ""){
			try {
                JSONObject result = new JSONObject(str_json);
                re_strs[0] = result.getString("message");
                re_strs[1] = result.getString("code");
                if(re_strs[1].equals("1")){
                    re_strs[2] = result.getString("orderId");
                    if (channelid.equals("alipay_wap") 
                    		 || channelid.equals("paypal") 
                    		 || channelid.equals("shenzhoufu")){
                        re_strs[3] = result.getString("url");
                    }
                }
            } catch (JSONException e) {
                textPrint(str_json);
                e.printStackTrace();
                re_strs[0] = "";
                re_strs[1] = "";
                re_strs[2] = "";
                re_strs[3] = "";
            }
	        textPrint("Utils.pay_order().message：" + re_strs[0]);
	        textPrint("Utils.pay_order().code：" + re_strs[1]);
	        textPrint("Utils.pay_order().orderId：" + re_strs[2]);
	        textPrint("Utils.pay_order().url：" + re_strs[3]);
	        
	        // Saved even when empty, so a failed or rejected order clears the id that pay_search
	        // would otherwise reuse.
	        order_id = re_strs[2];       
        }
        return re_strs;
    }
    //修改订单状态
    public static void pay_confirm(String orderid)
    {
    }
    //查询订单状态
    public static boolean pay_search(String orderid)
    {
    	// Polls the status URL for one order. An empty argument means the last id from pay_order,
    	// and with no id at all it returns false without making a request. Only a result field
    	// equal to "success" yields true; a network failure, a non-200 status or bad JSON all
    	// yield false.
    	boolean paid = false;
        if ("".equals(orderid)) orderid = order_id;
        textPrint("Utils.pay_search().order_id：" + orderid);
        String[] re_strs = {"","",""};
        if(!"".equals(orderid)){
	        // The id goes between the base URL and ".do"; for example, id "123" on a base ending
	        // in "orderStatus/" gives "orderStatus/123.do".
	        String str_json = get(url_pay_status+orderid+".do");
	        if(str_json != ""){
				try {
	                JSONObject result = new JSONObject(str_json);
	                re_strs[0] = result.getString("message");
	                re_strs[1] = result.getString("result");
	            } catch (JSONException e) {
	                textPrint(str_json);
	                e.printStackTrace();
	                re_strs[0] = "";
                    re_strs[1] = "";
	            }
		        textPrint("Utils.pay_search().message：" + re_strs[0]);
		        textPrint("Utils.pay_search().result：" + re_strs[1]);
                if(re_strs[1].equals("success")){
    		        //订单支付完成
                	textPrint("订单成功（" + re_strs[1] + "）：" + re_strs[0]);
                    paid = true;
                }else{
                	//订单支付失败
                	textPrint("订单出错（" + re_strs[0] + "）：" + re_strs[0]);
                    paid = false;
                }
	        }
        }
        return paid;
    }
    
    //发送请求
    public static String get(String url) {
         // Blocking GET with 10-second connect and read timeouts. The body is returned only for
         // status 200; any other status, protocol error or I/O error returns "". The finally block
         // shuts down the connection manager, so each call builds and discards its own client.
         textPrint("Utils.get(" + url + ")");
         HttpGet getMethod = new HttpGet(url);
         BasicHttpParams httpParams = new BasicHttpParams();
         HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
         HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
         HttpClient client = new DefaultHttpClient(httpParams);
         int re_code = 0;
         String re_info = "";
         try {
             HttpResponse response = client.execute(getMethod);
             re_code = response.getStatusLine().getStatusCode();
             // The body is read before the status check so that it is logged even for error
             // responses.
             re_info = EntityUtils.toString(response.getEntity(), "utf-8");
             textPrint("url：" + url);
             textPrint("code：" + re_code);
             textPrint("info：" + re_info);
             if (re_code != HttpStatus.SC_OK) re_info = "";
         } catch (ClientProtocolException e) {
             e.printStackTrace();
             re_info = "";
         } catch (IOException e) {
             e.printStackTrace();
             re_info = "";
         } finally {
             client.getConnectionManager().shutdown();
         }
         return re_info;
    }
     
    //发送请求2
    public static String post(String urlp, List<NameValuePair> params) 
    {
        // Sends params as a UTF-8 form body and returns the response text for status 200, or ""
        // otherwise. Unlike get, it sets no timeouts and catches every Exception.
        textPrint("Utils.post:" + urlp);
    	HttpPost httpRequest =new HttpPost(urlp);
        try {
	        //添加请求参数到请求对象
	        httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
	        //发送请求并等待响应
	        HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest);
	        //若状态码为200，则请求成功
	        if(httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
	            //读取服务器响应
	            String strResult=EntityUtils.toString(httpResponse.getEntity());
	            textPrint(strResult);
	            return strResult;
	        }
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return "";
    }
     
    //Case-insensitive replace
    public static String eregi_replace(String strFrom, String strTo, String strTarget) {
           // strFrom is used as a regex with an inline case-insensitive flag, so any
           // metacharacters in it are active, and replaceAll treats $ and \ in strTo specially.
           // For example, ("abc", "x", "ABCabc") gives "xx". The find step only skips the replace
           // when nothing matches.
           String strPattern = "(?i)"+strFrom;
           Pattern p = Pattern.compile(strPattern);
           Matcher m = p.matcher(strTarget);
           if(m.find()) {
             return strTarget.replaceAll(strPattern, strTo);
           } else {
             return strTarget;
          }
    }
    
    static public void textPrint(String text){
    	if(isTextPrint) {
    		Log.i("GameSdk", text);
    	}
    }
    
    /**
     * iso starts empty, so the locale branch always runs. The result is the configuration locale's
     * country, trimmed and upper-cased ("us" becomes "US"), or empty when the locale has no
     * country.
     */
    public static String getCountryIso(Context context){
    	String iso = "";
    	if(iso.equals("")){
    		iso = context.getResources().getConfiguration().locale.getCountry();  
    	}
    	return iso.trim().toUpperCase();
    }
    
	
    /**
     * Created during class initialisation, so it is bound to the looper of the thread that first
     * loads Utils, and payment dispatch runs there. For message 9999 it resolves
     * com.dalvorio.Utils plus pay_class_name and calls that class's payDobilling.
     */
    private static Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
        	switch (msg.what) {
	        	case 9999:
	        		textPrint("MESSAGE_WHAT_TYPE.pay_billing");
		        	boolean is_ok = false;
		        	String str_pay = msg.getData().getString("str_pay");
		        	String str_billing = msg.getData().getString("str_billing");
		            String str_code = msg.getData().getString("str_code");
		            String str_name = msg.getData().getString("str_name");
		            String str_price = msg.getData().getString("str_price");
		            
		            // The target must declare a public static payDobilling with exactly five
		            // String parameters, because invoke is given no instance.
		            Class  parameterTypes[] = {String.class, String.class, String.class, String.class, String.class};
		            String className = "com.dalvorio.Utils." + Utils.pay_class_name;
		    	    Method payFun = null;
		    	    try {
		    			Class clazz = Class.forName(className);
		    		    payFun = clazz.getMethod("payDobilling", parameterTypes);
		    	    } catch (ClassNotFoundException e) {
		    	    	textPrint("找不到支付类：" + className);
	    				e.printStackTrace();
	    			} catch (NoSuchMethodException e) {
	    				textPrint("找不到支付函数：payDobilling");
	    				e.printStackTrace();
	    			}
		    	    
	                if (payFun != null){
		               // is_ok is set as soon as the method is found, so an exception thrown
		               // during invoke is only printed and sends no failure callback to native
		               // code.
		               is_ok = true;
	        		   try {
	        			   // The first argument passed is pay_class_name, not the str_pay from the
	        			   // bundle.
	        			   payFun.invoke(null, new Object[]{Utils.pay_class_name, str_billing, str_code, str_name, str_price});
	    			   } catch (IllegalArgumentException e) {
	    				   e.printStackTrace();
	    			   } catch (IllegalAccessException e) {
	    				   e.printStackTrace();
	    			   } catch (InvocationTargetException e) {
	    				   e.printStackTrace();
	    			   }
	                }
		    	    
	                // When the class or the method could not be found, reports result "0" with the
	                // billing value and shows a toast.
	                if(!is_ok){
	        			 Utils.onBackAction("0", str_billing);
	                     Toast.makeText(main_context, "支付接口初始化失败", Toast.LENGTH_SHORT).show();
	                }
	                break;
        	}
        	// Returning true marks every message as handled, including unknown what values.
        	return true;
        }
    });
}
