/*
 * Runs the random-chat matching screen. A search click passes network, trial-limit, ad-alternation
 * and blocked-flag checks, then asks the server for an opponent through searchAvailableOpponent.
 * ConnectionReceiver listens for CONNECTION_ESTABLISH and CONNECTION_ACKNOWLEDGE broadcasts that
 * carry the opponent's JSON profile. On either broadcast it records the opponent in the users
 * table, creates that opponent's message table, raises the free_rchat counter and opens
 * MessagesActivity; only the establish branch answers with sendAcknowledge. The package-named
 * shared preferences hold the state these methods share: the ad flag, free_rchat, the blocked flag
 * and a resume counter.
 */
package com.pelrarel.randomchat;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.pelrarel.randomchat.chatutils.Opponent_ConnectionService;

import app.callbacks.AdsApplication;
import app.callbacks.IronSourceActivity;
import app.callbacks.RandomChatSearchRequest;
import app.callbacks.RandomChatSearchErrorListener;
import app.callbacks.RandomChatSearchResponseListener;
import app.callbacks.SearchResponseListener;
import app.callbacks.OpponentErrorListener;
import app.callbacks.UuidRequest;
import app.callbacks.core.chat.ConversationDatabaseHelper;
import app.callbacks.device.DeviceInfo;
import app.callbacks.util.ActionCallback;
import app.callbacks.util.TrialLimitDialog;
import app.callbacks.util.UrlHelper;

import app.util.AppHelpers;
import app.net.http.toolbox.TransferThreadPool;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class RandomChatSearchOpponent extends IronSourceActivity {
	
	/**
	 * Rebuilt before each request as the decoded stored server address plus an endpoint suffix.
	 * onPause, onResume and searchAvailableOpponent all overwrite it, so it holds whichever URL
	 * was built last.
	 */
	public String serverUrl;
	
	public Button searchButton;
	
	public TextView searchingText;
	
	public ProgressBar progressBar;
	
	/**
	 * A single instance is registered in onCreate for both connection actions and unregistered in
	 * onDestroy.
	 */
	public ConnectionReceiver receiver;
	
	public SharedPreferences.Editor editor;
	/**
	 * Opened on the package-named store, the same file that the many
	 * getSharedPreferences(getPackageName()) calls below read and write, so editor writes and
	 * those reads see the same keys.
	 */
	public SharedPreferences prefs=null;
	
	/**
	 * Within this class it is only ever set to false, by either ConnectionReceiver branch once an
	 * opponent is linked. While it is true, onPause sends one more request before resetting the
	 * search UI.
	 */
	public boolean isConnecting=false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomchat_searchopponent);
		
		searchButton=findViewById(R.id.searchbutt);
		searchingText=findViewById(R.id.searching);
		progressBar=findViewById(R.id.circularProgressBar);
		
		prefs=getSharedPreferences(getPackageName(),Context.MODE_PRIVATE);
		editor=prefs.edit();
		
		// Each fresh screen starts with the flag cleared, so its first search click tries to show
		// an ad.
		editor.putBoolean("adshownpref",false);
		editor.apply();
		
		// Profile values go into DeviceInfo statics, with gender defaulting to "1" and name and
		// country to empty strings. sendNewRequest and sendAcknowledge read them again before each
		// message.
		DeviceInfo.userName=AppHelpers.profileValue(getApplicationContext(),"nm","");
		DeviceInfo.gender=AppHelpers.profileValue(getApplicationContext(),"gndr","1");
		DeviceInfo.country=AppHelpers.profileValue(getApplicationContext(),"ctr","");
		
		AdsApplication.loadAds(RandomChatSearchOpponent.this);
		
		LinearLayout admobLayout=findViewById(R.id.admobNative);
		
		NativeAdLayout native_ad_container=findViewById(R.id.native_ad_container);
		
		AppHelpers.loadNativeAd(RandomChatSearchOpponent.this,admobLayout,native_ad_container);
		
		LayoutInflater inflater=getLayoutInflater();
		View layout=inflater.inflate(R.layout.insert_newuser,null);
		TextView text=layout.findViewById(R.id.messagetext);
		
		text.setText("Searching your Partner");

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// With no network the click does nothing and the button stays visible.
				if(!AppHelpers.isNetworkAvailable(RandomChatSearchOpponent.this)){
					
					return;
					
				}
				else if(Opponent_ConnectionService.mqttClient==null || !Opponent_ConnectionService.mqttClient.isConnected()){
					
					// Reconnects only when the MQTT client is missing or disconnected. A failure
					// is printed and the click carries on through the remaining checks anyway.
					try{
					DeviceInfo.connectionManager.connect(true);
					}
					catch (Exception e){
						
						e.printStackTrace();
						
					}
					
				}
				
				// Free random chats used up: show the trial limit dialog instead of searching
				if(getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt(CipherClient.trialcallcount(),-1)!=-1 && getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt("free_rchat",0)>=getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt(CipherClient.trialcallcount(),-1)){
					
					// The limit check is skipped when no limit is stored, because it then reads as
					// -1. With a stored limit of 3 and free_rchat at 3, 3>=3 shows this dialog and
					// no search starts.
					Dialog trialLimitDialog=new TrialLimitDialog(RandomChatSearchOpponent.this);
					WindowManager.LayoutParams lp=new WindowManager.LayoutParams();
					lp.copyFrom(trialLimitDialog.getWindow().getAttributes());

					lp.width=WindowManager.LayoutParams.MATCH_PARENT;
					lp.height=WindowManager.LayoutParams.WRAP_CONTENT;

					// The width and height are applied after show(), which stretches the dialog to
					// the full screen width while its height wraps the content.
					trialLimitDialog.show();
					trialLimitDialog.getWindow().setAttributes(lp);
					trialLimitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					trialLimitDialog.getWindow().setDimAmount(0.6f);
					trialLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					trialLimitDialog.setCancelable(true);
					trialLimitDialog.setCanceledOnTouchOutside(false);
					
					return;
					
				}
				
				// adshownpref makes clicks alternate. When it is false an ad is tried; if one
				// shows, the flag is set and this click ends without searching, and the next click
				// finds it true, clears it and searches. If no ad shows, the flag stays false and
				// this click searches.
				if(!prefs.getBoolean("adshownpref",false))
				{          
					boolean adShown=AdsApplication.showAd(new ActionCallback() {

						@Override
						public void onContinue() {

						}

					},RandomChatSearchOpponent.this);

					if(adShown){
						
						editor.putBoolean("adshownpref",true);
						editor.commit();
						
						return;
						
					}
					
				}
				else
				{
					
					editor.putBoolean("adshownpref",false);         
					editor.commit();
					
				}
				
				// The blocked flag is written by the onResume check. When it is true, the
				// violation dialog appears and the screen stays idle.
				if(getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getBoolean(CipherClient.blckedcheck(),false)){
					
					MainApplication.instance.showDialog(RandomChatSearchOpponent.this,getResources().getString(R.string.violation_title),getResources().getString(R.string.violation_description));
					
				}
				else{
					
					// The button is replaced by the spinner and searching text; onPause puts the
					// idle state back.
					searchButton.setVisibility(View.GONE);
					searchingText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					
					searchAvailableOpponent();
					
				}
				
			}
			
		});
		
		// One receiver serves both actions and tells them apart by intent action in onReceive.
		receiver=new ConnectionReceiver();
		IntentFilter establishFilter=new IntentFilter("CONNECTION_ESTABLISH");
		registerAppReceiver(receiver,establishFilter);
		
		IntentFilter acknowledgeFilter=new IntentFilter("CONNECTION_ACKNOWLEDGE");
		registerAppReceiver(receiver,acknowledgeFilter);
		
		// A connection attempt at creation means the MQTT client may already be up before the
		// first search click.
		if(AppHelpers.isNetworkAvailable(RandomChatSearchOpponent.this)){
			
			if(Opponent_ConnectionService.mqttClient==null || !Opponent_ConnectionService.mqttClient.isConnected()){
				
				try{
					DeviceInfo.connectionManager.connect(true);
				}
				
				catch (Exception e){
					
					e.printStackTrace();
					
				}
				
			}
			
		}
		
    }
	
	/**
	 * From Android 13 (TIRAMISU) registration requires an export flag. RECEIVER_NOT_EXPORTED
	 * limits delivery to broadcasts from this app; older versions use the two-argument form.
	 */
	private void registerAppReceiver(BroadcastReceiver r,IntentFilter f){
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
			registerReceiver(r,f,Context.RECEIVER_NOT_EXPORTED);
		}
		else{
			registerReceiver(r,f);
		}
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		// One unregisterReceiver call removes this receiver for both filters it was registered
		// with.
		unregisterReceiver(receiver);
		
		// Cancels any pending ad runnable and closes the loading dialog so neither outlives this
		// screen.
		if(AdsApplication.handler!=null && AdsApplication.pendingRunnable!=null){
		AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
		}
		if(AdsApplication.loadingDialog!=null){
			AdsApplication.loadingDialog.close();
		}
		
	}
	
	@Override
    public void onPause() {
		
		super.onPause();
		
		// When a search is still marked as in progress on leaving, a GET to a different endpoint
		// suffix goes out, handled by SearchResponseListener and OpponentErrorListener. Build or
		// queue failures are only printed.
		if(isConnecting){
		
		try {
			
			serverUrl=UrlHelper.decode(RandomChatSearchOpponent.this.getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getString(CipherClient.livetalk(),CipherClient.ip()))+CipherClient.cturld();
		
			TransferThreadPool.getInstance(RandomChatSearchOpponent.this).add(new RandomChatSearchRequest(RandomChatSearchOpponent.this,Request.Method.GET,serverUrl,null,new SearchResponseListener(RandomChatSearchOpponent.this),new OpponentErrorListener(RandomChatSearchOpponent.this)));
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		}
		
		// The idle UI is restored on every pause, so returning to the screen always shows the
		// search button.
		searchingText.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		if(AdsApplication.handler!=null && AdsApplication.pendingRunnable!=null){
			AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
		}
		if(AdsApplication.loadingDialog!=null){
			AdsApplication.loadingDialog.close();
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The blocked flag is refreshed from the server once the resume counter reaches 5
		int checknum=getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt(CipherClient.checknum(),0);
		
		// Counts resumes: values 0 through 4 are incremented and stored, so from a reset value of
		// 0 the sixth resume reads 5, sends the check and writes 0 back.
		if(checknum>=5){
			
			try {
			
				serverUrl=UrlHelper.decode(RandomChatSearchOpponent.this.getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getString(CipherClient.livetalk(),CipherClient.ip()))+CipherClient.iub2();
			
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			
			HeaderStringRequest req=new HeaderStringRequest(Request.Method.GET,serverUrl,null,new Response.Listener(){
					
					@Override
					public void onResponse(Object response){

							// The reply's "error" boolean becomes the blocked flag the search
							// click consults. A missing key throws JSONException, which is
							// printed, and the stored flag keeps its earlier value.
							JSONObject resp=(JSONObject)response;
							
							try {
								
								boolean err=resp.getBoolean("error");
								
								RandomChatSearchOpponent.this.getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).edit().putBoolean(CipherClient.blckedcheck(),err).apply();

							} catch (JSONException e) {
								
								e.printStackTrace();
								
							}
						
					}
					
				},new Response.ErrorListener(){
					
					// Failures are ignored, so the blocked flag keeps whatever value it had.
					@Override
					public void onErrorResponse(VolleyError error){
						
						
					}
					
				}){

			@Override
			public Map<String,String> getParams() throws AuthFailureError{
				
				Map<String,String> params=new HashMap<String,String>();
				
				params.put("uuid",DeviceInfo.uuid);
				
				return params;
				
			}
			
		};
		
		TransferThreadPool.getInstance(RandomChatSearchOpponent.this).add(req);
		    
		// The counter is reset as soon as the request is queued, without waiting for the reply.
		getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(),0).apply();
		
		}
		else{
			
			checknum=checknum+1;
			
			getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(),checknum).apply();
			
		}
		
	}
	
	/**
	 * The result is handled by RandomChatSearchResponseListener or RandomChatSearchErrorListener.
	 * When the stored address is absent, CipherClient.ip() is decoded instead. If building or
	 * queueing throws, nothing is sent and the spinner stays until onPause.
	 */
	private void searchAvailableOpponent(){
		
		try {
		
		serverUrl=UrlHelper.decode(RandomChatSearchOpponent.this.getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getString(CipherClient.livetalk(),CipherClient.ip()))+CipherClient.cturlg();

		UuidRequest req=new UuidRequest(RandomChatSearchOpponent.this,Request.Method.GET,serverUrl,null,new RandomChatSearchResponseListener(RandomChatSearchOpponent.this),new RandomChatSearchErrorListener(RandomChatSearchOpponent.this));
		
		TransferThreadPool.getInstance(RandomChatSearchOpponent.this).add(req);
		
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
	}
	
	/**
	 * Builds a "new" message from the device uuid and a fresh profile read, then passes
	 * opponent_uuid, the JSON text, qos 1 and false to Opponent_ConnectionService.publish. It
	 * returns "" only when building the JSON fails; if publish throws, the already built text is
	 * still returned.
	 */
	public String sendNewRequest(String opponent_uuid){
		
		String status="";
		
		DeviceInfo.userName=AppHelpers.profileValue(getApplicationContext(),"nm","");
		DeviceInfo.gender=AppHelpers.profileValue(getApplicationContext(),"gndr","1");
		DeviceInfo.country=AppHelpers.profileValue(getApplicationContext(),"ctr","");

		int qos=1;
		
		JSONObject msg = new JSONObject();
		
		try {
			
			msg.put("c","new");
			msg.put("uuid",DeviceInfo.uuid);
			msg.put("nm",DeviceInfo.userName);
			msg.put("ctr",DeviceInfo.country);
			msg.put("gndr",DeviceInfo.gender);
			
			status=msg.toString();
			
			Opponent_ConnectionService.publish(opponent_uuid,status,qos,false);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		catch (Exception e){
			
			e.printStackTrace();
			
		}
		
		return status;
		
	}
	
	/**
	 * Same as sendNewRequest except that "c" is "ack". The CONNECTION_ESTABLISH branch calls it to
	 * answer the opponent.
	 */
	public String sendAcknowledge(String opponent_uuid){
		
		String status="";

		DeviceInfo.userName=AppHelpers.profileValue(getApplicationContext(),"nm","");
		DeviceInfo.gender=AppHelpers.profileValue(getApplicationContext(),"gndr","1");
		DeviceInfo.country=AppHelpers.profileValue(getApplicationContext(),"ctr","");
		
		int qos=1;
		
		JSONObject msg = new JSONObject();
		
		try {
			
			msg.put("c","ack");
			msg.put("uuid",DeviceInfo.uuid);
			msg.put("nm",DeviceInfo.userName);
			msg.put("ctr",DeviceInfo.country);
			msg.put("gndr",DeviceInfo.gender);
			
			status=msg.toString();
			
			Opponent_ConnectionService.publish(opponent_uuid,status,qos,false);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		catch (Exception e){
			
			e.printStackTrace();
			
		}
		
		return status;
		
	}
	
	/**
	 * The four fields hold the profile from the most recent broadcast and are overwritten on each
	 * one.
	 */
	public class ConnectionReceiver extends BroadcastReceiver{
		
		String opponent_uuid;
		
		String opponent_name;
		
		String opponent_country;
		
		String opponent_gender;
		
		@Override
		public void onReceive(Context context,Intent intent){
			
			// The establish branch replies with an acknowledgement. The acknowledge branch below
			// does the same local work without replying.
			if(intent.getAction().equals("CONNECTION_ESTABLISH")){
				
				Bundle b=intent.getExtras();
			
			if(b!=null && b.containsKey("data")){
				
				String data=b.getString("data");
				
				try{
					
					JSONObject fuser_msg=new JSONObject(data);
					
					// getString throws when any of the four keys is missing, so the catch skips
					// the whole branch: no row, table, counter change or navigation.
					opponent_uuid=fuser_msg.getString("uuid");
					opponent_name=fuser_msg.getString("nm");
					opponent_country=fuser_msg.getString("ctr");
					opponent_gender=fuser_msg.getString("gndr");
					
					String utime="" + System.currentTimeMillis();
					
					ConversationDatabaseHelper databaseHelper=new ConversationDatabaseHelper(context);
					SQLiteDatabase db=databaseHelper.getWritableDatabase();
					
					ContentValues values=new ContentValues();
					values.put("fuuid",opponent_uuid);
					values.put("fname",opponent_name);
					values.put("fgender",opponent_gender);
					values.put("fcountry",opponent_country);
					values.put("time",utime);
					values.put("message","");
					
					// Delete-then-insert keeps one users row per opponent uuid, replacing any
					// earlier row with a fresh time and an empty message.
					db.delete("users","fuuid = ?",new String[]{opponent_uuid});
					db.insert("users",null,values);
					
					db.close();
					databaseHelper.close();
					
					// The acknowledgement goes out after the users row is saved but before the
					// conversation table exists.
					sendAcknowledge(opponent_uuid);
					
					// Per-opponent conversation table; the name is quoted since the uuid comes from the remote side
					String tableName="user"+opponent_uuid;
					ConversationDatabaseHelper tableHelper=new ConversationDatabaseHelper(getApplicationContext());
					SQLiteDatabase tableDb=tableHelper.getWritableDatabase();
					// Any double quote in the name is doubled inside the quoted identifier. For
					// example, uuid a"b gives the table "usera""b".
					tableDb.execSQL("CREATE TABLE IF NOT EXISTS \""+tableName.replace("\"","\"\"")+"\" (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)");
					tableDb.close();
					tableHelper.close();
					
					// Each linked opponent adds one to free_rchat, which the search click compares
					// with the stored trial limit. At 2 with a limit of 3, this makes it 3 and the
					// next click shows the limit dialog.
					int free_rchat=getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt("free_rchat",0);
					free_rchat=free_rchat+1;
					getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).edit().putInt("free_rchat",free_rchat).apply();
					
					// Cleared before startActivity, so the onPause triggered by opening
					// MessagesActivity does not send the extra in-progress request.
					isConnecting=false;
					
					Intent ii=new Intent(RandomChatSearchOpponent.this,MessagesActivity.class);
					ii.putExtra("uuid",opponent_uuid);
					ii.putExtra("nm",opponent_name);
					ii.putExtra("ctr",opponent_country);
					ii.putExtra("gndr",opponent_gender);
					startActivity(ii);
					
				} catch (Exception e) {
					
					e.printStackTrace();
					
				}
				
			}
			
		}
		else if(intent.getAction().equals("CONNECTION_ACKNOWLEDGE")){
			
			// Mirrors the establish branch step for step but sends no acknowledgement back.
			Bundle b=intent.getExtras();
		
			if(b!=null && b.containsKey("data")){
				
				String data=b.getString("data");
				
				try{
						JSONObject fuser_msg=new JSONObject(data);
						
						opponent_uuid=fuser_msg.getString("uuid");
						opponent_name=fuser_msg.getString("nm");
						opponent_country=fuser_msg.getString("ctr");
						opponent_gender=fuser_msg.getString("gndr");
						
						String utime="" + System.currentTimeMillis();
						
						ConversationDatabaseHelper databaseHelper=new ConversationDatabaseHelper(context);
						SQLiteDatabase db=databaseHelper.getWritableDatabase();
						
						ContentValues values=new ContentValues();
						values.put("fuuid",opponent_uuid);
						values.put("fname",opponent_name);
						values.put("fgender",opponent_gender);
						values.put("fcountry",opponent_country);
						values.put("time",utime);
						values.put("message","");
						
						// As above, any previous row for this opponent is replaced so only one
						// remains.
						db.delete("users","fuuid = ?",new String[]{opponent_uuid});
						db.insert("users",null,values);
						
						db.close();
						databaseHelper.close();
						
						// Per-opponent conversation table; the name is quoted since the uuid comes from the remote side
						String tableName="user"+opponent_uuid;
						ConversationDatabaseHelper tableHelper=new ConversationDatabaseHelper(getApplicationContext());
						SQLiteDatabase tableDb=tableHelper.getWritableDatabase();
						tableDb.execSQL("CREATE TABLE IF NOT EXISTS \""+tableName.replace("\"","\"\"")+"\" (id INTEGER PRIMARY KEY,type INTEGER,message TEXT,time TEXT,delivery INTEGER,isread INTEGER DEFAULT 0)");
						tableDb.close();
						tableHelper.close();
					
						int free_rchat=getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).getInt("free_rchat",0);
						free_rchat=free_rchat+1;
						getSharedPreferences(RandomChatSearchOpponent.this.getPackageName(),Context.MODE_PRIVATE).edit().putInt("free_rchat",free_rchat).apply();
						
						// Cleared before leaving for the same reason as in the establish branch.
						isConnecting=false;
						
						Intent ii=new Intent(RandomChatSearchOpponent.this,MessagesActivity.class);
						ii.putExtra("uuid",opponent_uuid);
						ii.putExtra("nm",opponent_name);
						ii.putExtra("ctr",opponent_country);
						ii.putExtra("gndr",opponent_gender);
						startActivity(ii);
						
					} catch (Exception e) {
						
						e.printStackTrace();
						
					}
					
				}
				
			}
			
		}
		
	}
	
}
