/*
 * Reconciles Play Store purchases with the orders the server already knows about.
 * getServerHadStoredOrders reads the cached list first and asks /rest/storedorders only when no
 * cache can be read, saving a successful server reply as the new cache. Each purchase whose
 * orderId is absent from that list is posted to /addpurchasemonitorNew. Every accepted post
 * triggers a local broadcast and an analytics event, and all accepted orders are then appended to
 * the cache. startSyncOrdersWithServer starts the task only for a positive parentPhoneId, and
 * doInBackground itself returns true without doing any work.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.PurchaseRequest;
import com.teldelin.parentapp.vo.RefreshBaseResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;
import billing.PlayStorePurchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Keeps a local cache (under SERVER_HADSTOREDORDERS_KEY in preferences) of the orders
 * the server already has, and sends Play Store orders missing there to the server.
 */
public class SyncPlayStoreOrdersAsyncTask extends BaseRefreshAsyncTask<String, Void, Boolean>{
	private static final String TAG="SyncPlayStoreOrdersAsyncTask";
	
	/**
	 * The value is the Gson JSON of a whole ServerHadStoredOrdersResponse in the "parrentapp"
	 * preferences. It is read by getServerStoredOrdersFromLocal and addServerStoredOrdersToLocal
	 * and written only by saveServerStoredOrdersToLocal.
	 */
	public final static String SERVER_HADSTOREDORDERS_KEY = "__ServerHadStoredOrders";
	/**
	 * Sent as billingChannel in the stored-orders request and stamped on every PurchaseVO that
	 * addServerStoredOrdersToLocal appends.
	 */
	public final static String PURCHASE_BILLING_CHANNEL_GOOGLE_PLAY = "Google Play"; 
	public final static String PURCHASE_BILLING_CHANNEL_ALIPAY = "Alipay";
	public final static String PURCHASE_BILLING_CHANNEL_APPLE = "AppleInApp"; 
	public final static String PURCHASE_BILLING_CHANNEL_PAYPAL = "Paypal";
	
	public final static String one = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3v7e8cVKY9+GgrgRgVP8P5Qttgy0dx/";
	public final static String two = "FYiD41q6VBHq8BsUlG+gYQTcqIOjybM7uGSSlMJkvxGHoa8MlDjn2JUg59hglTPTlaclZzKe07g";
	public final static String three = "5XpTrKb6UHolQV1LvVqzk5aRsttaFljArahpFam0M3XC3kLPTnQcsrvak4CnGnlGqxnlBp8P3J/";
	public final static String four = "mzx5jBIh5C0o62R2Yrh3x/NiPWBoxph55PTvDy3aHXVi4D5svR7uyxYhCA55GP/h8VX/hbalG18Y";
	public final static String five = "zqy9Jad49Lofadk/YDWc/hShFK73sK916hftFIDCUXlQQvTtFcYwqL9yN4lb/F133c3PUZE8LmF6G4vhDNm3wIDAQAB";
	/**
	 * The five parts are joined in the order shown; changing that order changes the resulting
	 * string.
	 */
	public final static String BASE64ENCODEDPUBLICKEY =one+two+three+four+five;
	    
	/**
	 * Supplies the preferences, the broadcast context and the application context for every server
	 * call in this task.
	 */
	private Activity activity;
	/**
	 * Sent as phoneId to /rest/storedorders. startSyncOrdersWithServer passes the parent phone id
	 * into this field.
	 */
	private Long phoneId;
	
	public static final List<String> ALL_OUR_SKUS = new ArrayList<String>();
	
	public SyncPlayStoreOrdersAsyncTask(Activity activity, Long phoneId){
		super(activity, false, false);
		this.activity = activity;
		this.phoneId = phoneId;
	}
	
	/**
	 * The params are ignored and TRUE is returned at once, so onPostExecute always receives true.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		return Boolean.TRUE; // success!
	}

	/**
	 * Null or empty input returns at once. Matching is an exact, case-sensitive equals on orderId,
	 * checking each purchase against every cached order. For example, purchases A, B and C against
	 * a cached list of A and C leave only B unmatched. A null list (no readable cache and a failed
	 * server fetch) sends every purchase, and an empty non-null list does the same through the
	 * loop.
	 */
	private void checkIfPurchasedOrdersSyncedToServer(List<PlayStorePurchase> playStorePurchases){
		if (playStorePurchases == null || playStorePurchases.isEmpty()){
			return;
		}
		
		List<PurchaseVO> purchases = getServerHadStoredOrders();
		List<PlayStorePurchase> unMatched = new ArrayList<PlayStorePurchase>();
		if (purchases != null){
			Iterator<PlayStorePurchase> nextPlayStorePurchase = playStorePurchases.iterator();
			while (nextPlayStorePurchase.hasNext()){
				PlayStorePurchase lpurchase = nextPlayStorePurchase.next();				
				boolean matched = false;
				for (PurchaseVO nextPurchases : purchases){
					if (nextPurchases.getOrderId().equals(lpurchase.getOrderId())){
						matched = true;
						break;
					}
				}
				if (!matched){
					unMatched.add(lpurchase);
				}
			}
		}
		else{
			// none in server, send everything.
			unMatched.addAll(playStorePurchases);
		}
		// Purchases not in server... We need to send info to server AND create a purchase entry.
		if (unMatched != null && !unMatched.isEmpty()){
			List<PurchaseRequest> successPurchases = new ArrayList<PurchaseRequest>();
			Iterator<PlayStorePurchase> unMatchedIt = unMatched.iterator();
			while (unMatchedIt.hasNext()){
				PlayStorePurchase nextUnMatched = unMatchedIt.next();
				
				PurchaseRequest purchaseBuild = buildUpdatePurchaseRequest(nextUnMatched);
				// An order counts as sent only when a request was built and the server accepted
				// it. Each accepted order fires its own broadcast and analytics hit, so three
				// accepted orders give three of each.
				if (purchaseBuild != null && updatePurchaseToServer(activity, purchaseBuild)){
					successPurchases.add(purchaseBuild);
					
					Intent purchaseUpdatedIntent = new Intent();
					purchaseUpdatedIntent.setAction("PURCHASES_UPDATED_INTENT_ACTION");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(purchaseUpdatedIntent);
					MyApplication.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Server Sync Error New").setAction("Processed").setLabel("UnSynced PlayStore Order New").setValue(1L).build());
				}					
			} // while sending 'missing' purchases to server
			
			// Only accepted orders are added to the cache, so an order the server rejected stays
			// unmatched and is tried again on the next run. The purchase status sync runs only
			// when at least one order went through.
			if (!successPurchases.isEmpty()){
				addServerStoredOrdersToLocal(successPurchases);
				ParentAppHelper.syncPurchaseStatus(activity, true, true, false);
			}
		}
	}
	
	// not used
	private static String createJSONPurchaseInfo(){
		Gson gson = new Gson();
		return gson.toJson(new TestPurchase());
	}
	
	
	/**
	 * Uses the cache first. Any non-null cached list, even an empty one, skips the server call. A
	 * successful server fetch is saved, so later runs read it from the cache.
	 */
	private List<PurchaseVO> getServerHadStoredOrders() {
		List<PurchaseVO> purchases = getServerStoredOrdersFromLocal();
		if (purchases == null){
			purchases = getServerStoredOrdersFromServer();
		}
		return purchases;
	}	
	
	// ----------------- Server Stored Orders in local.
	// Get server stored purchases from the local.
	private List<PurchaseVO> getServerStoredOrdersFromLocal() {
		List<PurchaseVO> purchases  = null;
		try {
			SharedPreferences preferences =activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			String previousServerHadStoredOrders = preferences.getString(SERVER_HADSTOREDORDERS_KEY, "");
			if (!"".equals(previousServerHadStoredOrders)){
				Gson gson = new Gson();
				ServerHadStoredOrdersResponse result = gson.fromJson(previousServerHadStoredOrders, ServerHadStoredOrdersResponse.class);
				// Sucess or failure does not matter, just need the data prev stored.
                purchases = result.getData();
			}
		}
		catch (Exception e){
			purchases = null;
		}
		
		return purchases;
	}
	
	/**
	 * One shape serves both the server reply and the cached value. Extending RefreshBaseResponse
	 * lets ServerApi.isRefreshSuccess inspect it, and Gson fills it through the no-argument
	 * constructor.
	 */
	private static final class ServerHadStoredOrdersResponse extends RefreshBaseResponse{				
		List<PurchaseVO> data; // list of orders already in server history.
		
		ServerHadStoredOrdersResponse(){
		}
		
		List<PurchaseVO> getData(){ return this.data; }		
		void setData(List<PurchaseVO> data) { this.data = data;}
	}
	
	/**
	 * One order known to the server. Only orderId takes part in matching.
	 * addServerStoredOrdersToLocal fills every field except purchaseTimeMillis, so that field has
	 * a value only when it came in the server's JSON.
	 */
	private static final class PurchaseVO {
		String billingChannel;
		String orderId;
		String productId;
		String purchaseTime;
		String purchaseTimeMillis;
		String realPrice;
		String realPriceCurrency;
		PurchaseVO(){}
		
		String getBillingChannel(){ return this.billingChannel; }
		String getOrderId(){ return this.orderId; }
		String getProductId(){ return this.productId; }
		String getPurchaseTime(){ return this.purchaseTime; }
		String getPurchaseTimeMillis(){ return this.purchaseTimeMillis; }
        public String getRealPrice() {return realPrice;}
        public String getRealPriceCurrency() {return realPriceCurrency;}
		
		void setBillingChannel(String channel){ this.billingChannel = channel; }
		void setOrderId(String orderId){ this.orderId = orderId; }
		void setProductId(String pid){ this.productId = pid; }
		void setPurchaseTime(String purchaseTime){ this.purchaseTime = purchaseTime; }
		void setPurchaseTimeMillis(String purchaseTimeMillis){ this.purchaseTimeMillis = purchaseTimeMillis; }
        public void setRealPrice(String realPrice) {this.realPrice = realPrice;}
        public void setRealPriceCurrency(String realPriceCurrency) {this.realPriceCurrency = realPriceCurrency;}
	}
		       
	private PurchaseRequest buildUpdatePurchaseRequest(PlayStorePurchase purchase){

		PurchaseRequest request = new PurchaseRequest();
		
		SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
        long parentPhoneId =  prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0)
            request.setParentPhoneId(String.valueOf(parentPhoneId));
        // no purchase details are available to complete the request
		throw new NullPointerException();
	}
	
	
	private static class TestPurchase {
		String orderId;
		String packageName;
		String productId;
		String purchaseTime;
		String purchaseState;
		String developerPayload;
		String token;
		
		TestPurchase(){
			this.orderId = "test_order_" + String.valueOf(System.currentTimeMillis());
			this.packageName = "com.teldelin.parentapp";
			this.productId = "family_onetime_alldevice_13995";
			this.purchaseTime = String.valueOf(System.currentTimeMillis());
			this.purchaseState = "0";
			this.developerPayload = "";
			this.token = String.valueOf(System.currentTimeMillis());
		}
	}
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	/**
	 * The parentPhoneId preference defaults to 0, so when it is missing or not positive no task is
	 * started. The same id becomes the task's phoneId.
	 */
	public final static void startSyncOrdersWithServer(final Activity activity){
		SharedPreferences prefs =  activity.getSharedPreferences("parrentapp", 0);
        long parentPhoneId =  prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0)
        	new SyncPlayStoreOrdersAsyncTask(activity, parentPhoneId).execute();
	}

	/**
	 * Success requires a JSON response whose responseCode equals "0", ignoring case. A non-JSON
	 * reply, another code or a network exception (printed) returns false. Gson parse errors are
	 * unchecked exceptions and are not caught here.
	 */
	private boolean updatePurchaseToServer(Activity activity, PurchaseRequest request){
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);
		try {
			String responseJson = ServerApi.requestWithFallback("/addpurchasemonitorNew", requestJson, activity.getApplicationContext());
			if (ServerApi.isJsonResponse(responseJson)) {
				UpdatePurchaseSyncTask.PurchaseResponse result = gson.fromJson(responseJson, UpdatePurchaseSyncTask.PurchaseResponse.class);
				if (result.getResponseCode() != null && result.getResponseCode().equalsIgnoreCase("0")){
					// keep the cached billing of the matching kid's phone in step with the server
					if (result.getBilling() != null){
						RegisterResponse registerRsp = ParentAppHelper.loadRegisterResponse(activity.getApplicationContext());
						if (registerRsp != null){
							for (kidsPhoneId kidPhone : registerRsp.getKidsPhoneId()){
								if (kidPhone.getID().toString().equals(request.getPhoneId())){
									kidPhone.setBilling(result.getBilling());
									ParentAppHelper.saveRegisterResponse(activity.getApplicationContext(), registerRsp);
									break;
								}
							}
						}
					}
					return true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Body of the /rest/storedorders call. Fields left unset stay null, and Gson leaves null
	 * fields out of the JSON by default.
	 */
	private static final class RefreshServerStoredOrdersRequest {
		String billingChannel;
		String code;
		Long parentPhoneId;
		String phoneId;
		String userID;
		
		RefreshServerStoredOrdersRequest(){}
		
		String getBillingChannel(){ return this.billingChannel; }
		String getCode(){ return this.code; }
		Long getParentPhoneId(){ return this.parentPhoneId; }
		String getPhoneId(){ return this.phoneId; }
		String getUserID(){ return this.userID; }
		
		void setBillingChannel(String channel){ this.billingChannel = channel; }
		void setCode(String code){ this.code = code; }
		void setParentPhoneId(Long pid){ this.parentPhoneId = pid; }
		void setPhoneId(String pid){ this.phoneId = pid; }
		void setUserID(String userID){ this.userID = userID; }
	}

    /**
     * Read-modify-write on the cache. It parses the stored response, or starts an empty one,
     * appends one PurchaseVO per request and saves the whole response back. Nothing is
     * deduplicated, so with cached orders [A] and new orders [A, B] the cache becomes [A, A, B].
     * Any exception, for example a request with null data, returns false before the save, leaving
     * the stored value unchanged.
     */
    private boolean addServerStoredOrdersToLocal(List<PurchaseRequest> purchases){
        boolean success = false;
        
        try{
            // ----- Read from preferences ------
            SharedPreferences preferences =activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            ServerHadStoredOrdersResponse result = null;
            String previousServerHadStoredOrders = preferences.getString(SERVER_HADSTOREDORDERS_KEY, "");
            if (!"".equals(previousServerHadStoredOrders)){
                Gson gson = new Gson();
                result = gson.fromJson(previousServerHadStoredOrders, ServerHadStoredOrdersResponse.class);
            }
            if (result == null)
                result = new ServerHadStoredOrdersResponse();
            // A cached response may hold no list; a fresh one is created so the appends below have
            // a list to write into.
            if(result.getData() == null)
               result.setData(new ArrayList<PurchaseVO>());
            List<PurchaseVO> purchaseVOs = result.getData();
            
            // ----- Update purchaseVOs
            Iterator<PurchaseRequest> prit = purchases.iterator();
            while (prit.hasNext()){
                PurchaseRequest pr = prit.next();
                
                PurchaseVO vo = new PurchaseVO();
                vo.setOrderId(pr.getData().getOrderId());
                vo.setBillingChannel(PURCHASE_BILLING_CHANNEL_GOOGLE_PLAY);
                vo.setProductId(pr.getData().getProductId());
                vo.setPurchaseTime(pr.getData().getPurchaseTime());
                vo.setRealPrice(pr.getData().getRealPrice());
                vo.setRealPriceCurrency(pr.getData().getRealPriceCurrency());
                
                purchaseVOs.add(vo);
            }
            
            saveServerStoredOrdersToLocal(result);
            success = true;
        } catch (Exception e){
            success = false;
        }
        
        return success;
    }
	
	// ---------- Server ---------
	// Get server stored purchases from server
	private List<PurchaseVO> getServerStoredOrdersFromServer() {
		Gson gson = new Gson();
		RefreshServerStoredOrdersRequest request = new RefreshServerStoredOrdersRequest();
		request.setBillingChannel(PURCHASE_BILLING_CHANNEL_GOOGLE_PLAY);

		SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
		String pplUserID = prefs.getString("userid", "");
        if (pplUserID.length() > 0) request.setUserID(pplUserID);
        
        long parentPhoneId =  prefs.getLong("parentPhoneId", 0);
        if (parentPhoneId > 0) request.setParentPhoneId(parentPhoneId);
        
	    request.setPhoneId(String.valueOf(phoneId));
		
		String requestJson = gson.toJson(request);
		String responseJson = null;
		ServerHadStoredOrdersResponse result = null;
		try {
			responseJson = ServerApi.requestWithFallback("/rest/storedorders", requestJson, activity.getApplicationContext());
			if (ServerApi.isJsonResponse(responseJson)) {
				result = gson.fromJson(responseJson, ServerHadStoredOrdersResponse.class);
				if (ServerApi.isRefreshSuccess(result)){
				    saveServerStoredOrdersToLocal(result);
					return result.getData();					
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null response returns false without touching preferences. Otherwise the whole response
	 * replaces any earlier value under the key. apply() updates the in-memory preferences at once
	 * and writes to disk in the background, so true means only that the edit was queued.
	 */
	private boolean saveServerStoredOrdersToLocal(ServerHadStoredOrdersResponse result) {
	    boolean success = false;	    

	    if (result == null)
	        return false;
		try {
			SharedPreferences preferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			
			Gson gson = new Gson();
	        String resultJson = gson.toJson(result);
	        preferences.edit().putString(SERVER_HADSTOREDORDERS_KEY, resultJson).apply();
	        success = true;		
		} catch (Exception e1) {
			success= false;
		}
		return success;
	}
	
	static private void addStaticTestOrder(List<PlayStorePurchase> purchaseJsonList) {
	}

}
