/*
 * Runs a shake-to-win screen: when the device is shaken, the user is logged in and
 * isVisible2User() allows it, a shake video plays with a one-second vibration. When that video
 * ends, the fragment asks the server for a program id and then posts a prize request carrying that
 * id and a push client id. The reply's errorCode becomes a message shown in
 * WinPrizeDialogActivity; on a win, a success video plays first and the dialog opens when it
 * finishes. Three flags (isShaking, isShakingSucess, isInitShake) are the shared state that tells
 * the single completion listener which video has just ended. The client id arrives through a
 * broadcast receiver registered in onResume.
 */
package com.star.sxmedia.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.star.sxmedia.R;
import com.star.sxmedia.animation.SceneAnimation;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.LazyFragment;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.LoadUrlActivity;
import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.WinPrizeDialogActivity;
import com.star.sxmedia.utils.Constant;
import com.star.sxmedia.utils.ShakeUtils;
import com.star.sxmedia.utils.ShakeVibratorUtils;

import org.apache.http.Header;

public class ShakeFragement extends LazyFragment implements View.OnClickListener{

	public ShakeFragement(){
		
	}
	
	LayoutInflater 		inflater = null;
	private View 		contentView;
	private String		TAG="shakefragement"; 
	private Context 	context;
	private ShakeUtils 	shakeUtils;
	private VideoView 	shakeView;
	private TextView 	shakeRuleTextView;
	private ImageView  	imageView;
	
	private SceneAnimation sceneAnimationnew;
	private AnimationDrawable animationDrawable;
	
	/**
	 * Filled in onCreate as android.resource URIs pointing at raw resources, so the VideoView can
	 * play bundled clips.
	 */
	private String shakeUri;
	private String shakeAudioUri;
	private String shakeSuccessUri;
	private String shakeInitUri;
	
	/**
	 * Set only in onPrepared, so it is still null the first time onCreateView runs.
	 */
	private MediaPlayer mediaPlayer=null;
	
	/**
	 * Set in onShake and cleared by the completion listener, which then starts the server
	 * requests.
	 */
	private boolean isShaking = false;
	/**
	 * Set when a win reply starts the success video, so its completion opens the prize dialog.
	 */
	private boolean isShakingSucess = false;
	/**
	 * Set in onCreateView and onStart; the completion listener only clears it.
	 */
	private boolean isInitShake = false;
	
	/**
	 * Overwritten by each program-id reply before the prize request is sent.
	 */
	private int programId;
	private int programIdError;
	/**
	 * Created with the fragment and registered in onResume.
	 */
	private ProgramMessReceiver programMessReceiver = new ProgramMessReceiver();	
	
	
	private boolean isVisibleToUser = false;				// 是否可见
	
	/* 动画资源 */
	private final int[]	mTapScreenTextAnimRes = {

			R.drawable.shake_img18, R.drawable.shake_img19,
			R.drawable.shake_img20, R.drawable.shake_img21, 
			R.drawable.shake_img22, R.drawable.shake_img23, R.drawable.shake_img24,
	};
	private final int 	mTapScreenTextAnimDuration = 100;		// 动画帧间隔为100ms
	private final int 	mTapScreenTextAnimBreak = 500;			// 动画帧结束后停顿500ms
	
	/**
	 * Holds the last message built by ExceptionProcessing, which the completion listener reads
	 * after the success video.
	 */
	String responce="";
	
	private static final int TASK_PLAY_AUDIO	= 1;			// Begin to play audio
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment; a
	 * TASK_PLAY_AUDIO message must carry a Context in obj, because handleMessage casts it.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case TASK_PLAY_AUDIO:
					Log.i(TAG, "[H_TID:" + Thread.currentThread().getId() + "] Get TASK_BEGIN");
					play((Context) msg.obj);
					break;
					
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host activity is cached as the context for HTTP calls and toasts.
		this.context = this.getActivity();
		shakeUri = "android.resource://"+getActivity().getPackageName()+"/"+R.raw.shake_again;
		shakeSuccessUri = "android.resource://"+getActivity().getPackageName()+"/"+R.raw.shake_sucess;
		shakeInitUri = "android.resource://"+getActivity().getPackageName()+"/"+R.raw.shake_init; 
		shakeAudioUri = "android.resource://"+getActivity().getPackageName()+"/"+R.raw.shake_audio_wx;
		
		Log.d(TAG, "onCreate");
		
	}
	
	/**
	 * Second request of the chain; it posts {"programId":…,"clientId":…}, and clientId stays ""
	 * until the receiver delivers one.
	 */
	public void getShakeWinPrizeMess(int programId){
		  
		  JSONObject jsonParams = null;  
		  try {
			jsonParams = new JSONObject();   
		  }catch(Exception e1){
			  
		  }
		    
		  try{
		    jsonParams.put("programId",programId);
		    jsonParams.put("clientId",this.clientId);
		  }catch(Exception e){
		    try{
		    e.printStackTrace();
		    }catch(Exception error){
		      
		    }
		  }
		    
		  sendRequest(ApiConfig.URL_GetShakeWinPrize(), jsonParams.toString(), ApiFlag.programWinPrizeMessFlag);	
	  
	}
	
	/**
	 * One response handler serves both requests, and APIFLAG picks the branch; a reply for any
	 * other flag is only logged.
	 */
	public void sendRequest(String url, String jsonStr, final int APIFLAG) {        
	        
	        AsyncHttpClientUtil.post(this.context, url, jsonStr,  new StarResponseHandler(){  
		         
		         @Override  
		         public void onSuccess(String response){   
		        	 Log.d(TAG, "AsyncHttpClientUtil"+" responce is"+response);
		        	 if(getActivity()==null){
		        		 return; // the screen was left before the answer came
		        	 }
		        	 JSONObject object = JSON.parseObject(response);
		        	 
		        	 if(APIFLAG==ApiFlag.programWinPrizeMessFlag){
		        		// getIntValue yields 0 for a missing key, so an absent errorCode is
		        		// treated as code 0.
		        		int rockCount = object.getIntValue("rockCount");
		        		
		             	int errorCode = object.getIntValue("errorCode");
		          
		             	int rockNumber = object.getIntValue("rockNumber");
		             
		             	String nextTime = object.getString("nextTime");
		        		 
		        		Log.d(TAG, "programWinPrizeMessFlag is"+response);
		        		ExceptionProcessing(errorCode,rockCount,rockNumber,nextTime);
		        		
		        	 }else if(ApiFlag.getProgramIdFlag==APIFLAG){
		        		
		        		// Feeds straight into the prize request, so each completed shake video
		        		// leads to two posts in sequence.
		        		programId = object.getIntValue("programId");
		        		getShakeWinPrizeMess(programId);
		        		 
		        	 }
		     		
		             Log.d("success", "success"+response);                 
		         }  
		           
		         @Override  
		         public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {   	        
		             // The HTTP status code is appended to the toast; nothing is retried.
		             Toast.makeText(ShakeFragement.this.context, "请求服务器失败，请重新再试"+statusCode, Toast.LENGTH_SHORT).show();
		        }
	        });
	  }
	
/**
 * Maps the server errorCode to a user message; a negative code returns "" and opens no dialog, and
 * the return value is not used by the caller.
 */
private String ExceptionProcessing(int errorCode,int rockCount,int rockNumber,String nextTime){
		
	 
	 if (errorCode<0)
		 return "";
	  
		switch (errorCode)
		{
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_ERROR_DATA:
				responce = this.getActivity().getString(R.string.str_lucky_prize_data_error);
				break;
				
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_PROGRAM_NOT_BEGIN:
				responce = this.getActivity().getString(R.string.str_lucky_prize_program_not_start);
				break;
				
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_SHAKE_TIMES_FULL:
				responce = this.getActivity().getString(R.string.str_lucky_prize_program_time_full);
				break;
				
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_OK:
				
				// On a win the static image is swapped for the video view before the success clip
				// starts.
				imageView.setVisibility(View.GONE);
				shakeView.setVisibility(View.VISIBLE);
				// For example, rockNumber 5 and nextTime "20:00" give the ok text followed by
				// "你中了5元宝,请在20:00再摇".
				responce = this.getActivity().getString(R.string.str_lucky_prize_program_ok)+"你中了"+rockNumber+"元宝";
				responce += "," + "请在"+nextTime+"再摇";
				Log.d("videoviewbuffer", "nextTime is called"+nextTime);
				// Must be set before start() so that onCompletion takes the success branch instead
				// of clearing isInitShake.
				isShakingSucess = true;
				shakeView.setVideoURI(Uri.parse(shakeSuccessUri));
				shakeView.start();
			
				break;
				
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_NOT_LOGIN:
				responce = this.getActivity().getString(R.string.str_lucky_prize_data_error);
				break;
				
				
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_TIME_OVERDUE:
				responce = this.getActivity().getString(R.string.str_lucky_prize_program_time_overdue);
				break;
			
		}
		
		// on a win the dialog is shown once the success video has finished
		if(errorCode!=3){
			 Intent intent = new Intent(this.getActivity().getApplicationContext(), WinPrizeDialogActivity.class);
			  intent.putExtra("activity", responce);
			  this.getActivity().startActivity(intent);
		}
	
		return responce;
	}
	
	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreateView");
		
		// Inflating with a null parent means layout parameters from the root tag are not applied
		// to the returned view.
		contentView = inflater.inflate(R.layout.layout_shake_fragment, null);
		
		// The video view and the gift image occupy the same screen role; the code keeps one
		// visible and hides the other.
		shakeView = (VideoView)(contentView.findViewById(R.id.shake_image_id));
		shakeRuleTextView=((TextView)contentView.findViewById(R.id.shake_program_rule_id));
		imageView=((ImageView)contentView.findViewById(R.id.shake_giftview_id));
		isInitShake = true;
		
		
		// The rule link opens LoadUrlActivity with the rule URL and a fixed title.
		shakeRuleTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                
				 Intent intent = new Intent(ShakeFragement.this.getActivity(), LoadUrlActivity.class); 
		 
				 intent.putExtra("url", ApiConfig.URL_ShakeRule());
				 intent.putExtra("title","活动规则");
		         
		         startActivity(intent);
		    }
		
		});
		
		
		// Places the video surface above the window so it is not hidden behind the fragment's
		// other views.
		shakeView.setZOrderOnTop(true); 
		
		
		// Captures the player once the video is prepared; the buffering listener only logs, where
		// for example position 1500 of 3000 ms gives time 50.
		shakeView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				Log.d("videoviewbuffer", "onPrepared is called");
				mediaPlayer=mp;
				
		        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
		            @Override
		            public void onBufferingUpdate(MediaPlayer mp, int percent) {
		                int currentPosition = mp.getCurrentPosition();
		                int duration = mp.getDuration();
		                int time = currentPosition*100/duration;
		                
		               Log.d("videoviewbuffer", "percent is"+percent+"currentPosition is"+currentPosition+"time is"+ time);
		                
		            }
		        });
				
			}
		});
		
		
		// Returning true marks the error as handled, so VideoView neither shows its own error
		// dialog nor calls the completion listener.
		shakeView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				Log.d("videoerror", "video error is called");
				
				return true;
			}
		});
		
		
		// Branches are checked in priority order: a finished shake video starts the requests, a
		// finished success video opens the dialog, and otherwise the init flag is cleared.
		shakeView.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				Log.d("videoview", "onCompletion is called");	
				if(isShaking()) {
					isShaking=false;
				    // 摇一摇完成后开始获取数据
					getProgramId();
				}else {
					if(isShakingSucess){
					isShakingSucess = false;

					Intent intent = new Intent(ShakeFragement.this.getActivity(), WinPrizeDialogActivity.class);
					intent.putExtra("activity", responce);
					ShakeFragement.this.getActivity().startActivity(intent);
					
					} else if(isInitShake) {
						isInitShake = false;
						
					}
				}
				
			}
		});
		
		Log.d("videoviewbuffer", "mediaplayer is called and the mediaplayer is"+mediaPlayer);
		// Skipped on the first creation because mediaPlayer is only assigned after a video has
		// been prepared.
		if(mediaPlayer!=null){
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
	            @Override
	            public void onBufferingUpdate(MediaPlayer mp, int percent) {
	                int currentPosition = mp.getCurrentPosition();
	                int duration = mp.getDuration();
	                int time = currentPosition*100/duration;
	                
	               Log.d("videoviewbuffer", "percent is"+percent+"currentPosition is"+currentPosition+"time is"+ time);
	                
	            }
	        });
			
		}
		
		// Must run after the views are looked up, since onShake uses shakeView and imageView.
		initShakeUtils();
		
		
		return contentView;
	}
	
	
	private boolean isShaking()
	{
		return isShaking;
	}
	
	/**
	 * First request of the chain; the body is an empty JSON object "{}".
	 */
	private void getProgramId(){
		   JSONObject jsonParams = null;   
		   try {
				jsonParams = new JSONObject();   
			   }catch(Exception e1){
				  
			   }
		   sendRequest(ApiConfig.URL_GetProgramId(),jsonParams.toString(),ApiFlag.getProgramIdFlag);
	}
	
	/**
	 * The detector is paused and resumed from onPause and onResume, so shakes are only reported
	 * while the fragment is resumed.
	 */
	private void initShakeUtils(){
		shakeUtils = new ShakeUtils(context);
		shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
			
			@Override
			public void onStop() {
				
				Log.d("shakemakes", "onstop is called");
				
			}
			
			@Override
			public void onShake() {
				Log.d(TAG, "onShake is called");
				
				// A missing user sends the shake to the login screen, and no video or vibration
				// starts.
				if(MainApplication.getU()==null){
					Intent intent=new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					
				} else {
					// A shake while not visible is ignored, so no video starts and no request
					// follows.
					if(isVisible2User()) {
						isShaking=true;
						
						shakeView.setVisibility(View.VISIBLE);	
						imageView.setVisibility(View.GONE);	
						
						shakeView.setVideoURI(Uri.parse(shakeUri));
						shakeView.start();
						
						// The vibration runs alongside the shake video, for 1000 ms.
						BeginToShake(1000);
					}
				}
				
			}
		});
	}
	
	
	private void BeginToShake(long milliseconds)
	{
		    ShakeVibratorUtils.Vibrate(getActivity(), milliseconds);
	}
	
	/**
	 * Reached through the handler's TASK_PLAY_AUDIO message, which passes the Context to use.
	 */
	private void play(Context context) {

		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);

		soundPool.load(context, R.raw.shake_audio_wx, 1);

	
		
		soundPool.play(1, 1, 1, 0, 0, 1);
		
	}
	
	private void BeginToPlayAnimation()
	{
		shakeView.post(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
	
	/* 开始播放音效 */
	private void BeginToPlayAudio()
	{
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(shakeAudioUri);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		Log.d(TAG, "mediaPlayer.start(); iscalled");
		mediaPlayer.start();
	}

	@Override
	public void onClick(View v) {
		// Only logs; the fragment registers itself as a click listener nowhere in this class.
		Log.d(TAG, "onClick");
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}

	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Re-arms the init flag each time the fragment becomes visible again.
		isInitShake = true;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// The receiver listens for a single action, whose extras carry the push client id.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.igexin.sdk.action.GETUI_APP_ID");
	    this.getActivity().registerReceiver(programMessReceiver, filter);
		// Relies on initShakeUtils having run in onCreateView before the first resume.
		shakeUtils.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops shake detection and clears the visibility flag while the screen is not in the
		// foreground.
		shakeUtils.onPause();
		isVisibleToUser=false;
		
		Log.d(TAG, "onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		// Restores the static image so that returning to the screen shows it until the next shake.
		shakeView.setVisibility(View.GONE);	
		imageView.setVisibility(View.VISIBLE);
		
		Log.d(TAG, "onStop");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver registered in onResume is released here, when the view is torn down.
		this.getActivity().unregisterReceiver(programMessReceiver);
		Log.d(TAG, "onDestroyView");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
	}
	
	/**
	 * Stays "" until ProgramMessReceiver stores a value, and is sent as-is with each prize
	 * request.
	 */
	private String clientId="";
	
	private class ProgramMessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Bundle bundle = intent.getExtras();
			// Reads the int extra "action" to decide how to handle the broadcast; any other value
			// falls to default and is ignored.
			Log.d("receiver", "onReceive() action=" + bundle.getInt("action"));
			
			switch (bundle.getInt("action"))
			{
					case 10002: // client id delivered by the push service
					 
						clientId=bundle.getString("clientid");
						Log.d("cid", "cid is"+clientId);
							 					 
					 break;
					
				
				default:
					break;
			}
			
			
		}
		
		
	}
	
	class RunAnim extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The background step returns an empty string, and no other callbacks are overridden.
			return "";
		}
		
		
	}


}
