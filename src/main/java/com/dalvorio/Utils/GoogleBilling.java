/*
 * Runs in-app purchases and inventory queries through an anjlab BillingProcessor and reports
 * results to Utils.onBackAction. init must run first to create the processor; payDobilling then
 * posts either a query or a purchase to the handler. Purchased products are consumed on a worker
 * thread, and a query consumes every owned product, totalling dollar and gold amounts and flagging
 * eight known product ids. isQuerying and the totals are shared by the worker threads, the handler
 * and the restore callback, and isCall lets at most one result through per payDobilling call.
 */
package com.dalvorio.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class GoogleBilling {
	/**
	 * Set only in init; every method that uses it needs init to have run.
	 */
	static BillingProcessor 	bp 					= null;
	
	/**
	 * Set by payDobilling and cleared by the first onBackAction, so callbacks that arrive with no
	 * pending request send nothing.
	 */
	private static boolean 				isCall 			= false;
	
	/**
	 * 0 before any query or after a failed load, 1 while a worker is consuming, and 2 once the
	 * totals are ready.
	 */
	static int isQuerying				= 0;
	static int goldSum					= 0;
	static int dollarSum				= 0;
	
	static String[] productIds 			= {	"5_firstaid","5_grenade","first_purchase",
											"m16","kam40","aat","m_32","aax"};
	/**
	 * Parallel to productIds: index i becomes "1" when productIds[i] was owned and consumed.
	 */
	static String[] isOwnedProducts		= {	"0","0","0","0","0","0","0","0"};
	
	public static void init(String key)
	{
		Utils.pay_class_name = "GoogleBilling";
		Utils.textPrint("GoogleBilling.init("+key+")");
		// Each successful purchase is consumed at once, and billing errors report "2". A restored
		// history is consumed and totalled as in queryInventory, but without a report.
		bp = new BillingProcessor(Utils.main_context, key, new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized()
            {
            	Utils.textPrint("BillingProcessor.IBillingHandler.onBillingInitialized()");
            }
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
            	Utils.textPrint("BillingProcessor.IBillingHandler.onProductPurchased("+productId+","+details+")");
            	onConsume(productId);
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
            	Utils.textPrint("BillingProcessor.IBillingHandler.onBillingError("+errorCode+","+error+")");
            	onBackAction("2","0");
            }
            @Override
            public void onPurchaseHistoryRestored() {
            	Utils.textPrint("BillingProcessor.IBillingHandler.onPurchaseHistoryRestored()");

            	clearInventory();
    			
            	Thread thd = new Thread(new Runnable(){  
	    			@Override  
	    			public void run() {  
	    				isQuerying	= 1;
	    				for (String productId : bp.listOwnedProducts())
	    	    		{
	    	    			if (bp.consumePurchase(productId))
	    	    			{
	    	    				if (productId.endsWith("_dollar"))
	    	    				{
	    	    					// For an id such as "50_dollar", the text before the first
	    	    					// underscore, 50, is added; a non-numeric prefix throws on
	    	    					// this worker thread.
	    	    					dollarSum = dollarSum + Integer.parseInt(productId.substring(0, productId.indexOf("_")));
	    	    				}
	    	    				else
	    	    				{
	    	    					if (productId.startsWith("gold_"))
	    	    					{
	    	    						// For "gold_300", the text after the first underscore,
	    	    						// 300, is added.
	    	    						goldSum = goldSum + Integer.parseInt(productId.substring(productId.indexOf("_")+1));
	    	    					}
	    	    					else
	    	    					{
	    	    						for (int i = 0; i < productIds.length; i++)
		    	    					{
		    	    						if (productId.equals(productIds[i]))
		    	    						{
		    	    							isOwnedProducts[i] = "1";
		    	    							break;
		    	    						}
		    	    					}
	    	    					}
	    	    				}
	    	    			}
	    	    		}
	    				isQuerying	= 2;
	    			}  
	    		});
            	thd.start();
            }
        });
	}
	
	/**
	 * Runs on the looper of the thread that first initializes the class; 100 queries and 101 buys
	 * str_code.
	 */
	private static Handler mHandler = new Handler(
    		new Handler.Callback(){
                @Override
                public boolean handleMessage(Message msg) {
                	String str_code 		= msg.getData().getString("str_code");
                    switch (msg.what) {
                    	case 100:
                    	{
                    		onQuery();
                    		break;
                    	}
                    	case 101:
                    	{
                    		onPurchase(str_code);
                    		break;
                    	}
                    }
                    return false;
                }
            }
    );
	
	private static void onPurchase(String str_code)
	{
		// A false return means the purchase flow did not start, so "2" is reported now; otherwise
		// the result arrives through onProductPurchased.
		if (!bp.purchase(Utils.main_activity, str_code))
		{
			onBackAction("2", "0");
		}
	}
	/**
	 * Consumes off the calling thread; init moves the id into the Runnable's field before start.
	 * It reports "1" after consumption succeeds and "2" otherwise.
	 */
	static void onConsume(String productId)
	{
		Thread thd = new Thread(new Runnable(){
			String productId;
			public Runnable init(String str)
			{
				productId = str;
				return this;
			}
			@Override  
			public void run() {
				if (!bp.consumePurchase(productId))
				{
					onBackAction("2", "0");
				}
				else
				{
					zhuque_statistics.pay();
					onBackAction("1", "0");
				}
			}  
		}.init(productId));
    	thd.start();
	}
	/**
	 * A finished query is answered from the cached totals without reloading, a running one gets
	 * "0", and only state 0 starts a new load.
	 */
	private static void onQuery()
	{
		if (isQuerying == 2)
		{
			retrieveInventory();
		}else
		if (isQuerying == 1)
		{
			onBackAction("0", "0");
		}else
		{
			queryInventory();
		}
	}
	
	private static void queryInventory()
	{
		clearInventory();
		
		Thread thd = new Thread(new Runnable(){  
			@Override  
			public void run() {  
				isQuerying	= 1;
				
				// A failed load resets isQuerying to 0 so that the next query retries, and reports
				// "2".
				if (bp.loadOwnedPurchasesFromGoogle())
				{
					for (String productId : bp.listOwnedProducts())
		    		{
		    			if (bp.consumePurchase(productId))
		    			{
		    				if (productId.endsWith("_dollar"))
		    				{
		    					dollarSum = dollarSum + Integer.parseInt(productId.substring(0, productId.indexOf("_")));
			    			}
		    				else
		    				{
		    					if (productId.startsWith("gold_"))
		    					{
		    						goldSum = goldSum + Integer.parseInt(productId.substring(productId.indexOf("_")+1));
		    					}
		    					else
		    					{
			    					for (int i = 0; i < productIds.length; i++)
			    					{
			    						if (productId.equals(productIds[i]))
			    						{
			    							isOwnedProducts[i] = "1";
			    							break;
			    						}
			    					}
		    					}
			    			}
		    			}
		    		}
					isQuerying = 2;
					retrieveInventory();
				}
				else
				{
					isQuerying	= 0;
					onBackAction("2", "0");
				}
			}  
		});
    	thd.start();
	}
	static void clearInventory()
	{
		goldSum			= 0;
		dollarSum		= 0;
		
		for (int i = 0; i < isOwnedProducts.length; i++)
		{
			isOwnedProducts[i] = "0";
		}
	}
	/**
	 * Appends each flag followed by an underscore, then the dollar and gold totals: with only
	 * productIds[0] owned, 50 dollars and 300 gold it gives "1_0_0_0_0_0_0_0_50_300".
	 */
	private static void retrieveInventory()
	{
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < isOwnedProducts.length; i++)
		{
			sBuffer.append(isOwnedProducts[i]).append("_");
		}
		sBuffer.append(String.valueOf(dollarSum)).append("_").append(String.valueOf(goldSum));
		
		onBackAction("1", sBuffer.toString());
	}
	
	/**
	 * Must receive the activity's results so the processor can finish purchases; it returns
	 * whether the processor handled the request.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return bp.handleActivityResult(requestCode, resultCode, data);
	}
	
	public static void onDestroy() {
        if (bp != null) 
        	bp.release();
    }
	
	public static void payDobilling(String str_pay,String str_code,String str_billing,String str_name,String str_price)
	{
		Utils.textPrint("Utils.payDobilling("+str_pay+","+str_billing+","+str_code+","+str_name+","+str_price+")");
		
		// Marks a request pending before posting, so its eventual result can pass through
		// onBackAction.
		isCall = true;
		if (str_billing.equals("query"))
		{
			Message msg = mHandler.obtainMessage();
			msg.what = 100;
	    	mHandler.sendMessage(msg);
	    }else{
	    	Message msg = mHandler.obtainMessage();
	    	Bundle bundle = new Bundle( );  
	    	bundle.putString("str_code", str_code);  
	    	msg.setData(bundle);
	    	msg.what = 101;
	    	mHandler.sendMessage(msg);
	    }
	}
	
	static void onBackAction(String rescult_code, String billing_index)
    {
		if (isCall)
		{
			isCall = false;
			Utils.onBackAction(rescult_code, billing_index);
		}
	}
}
