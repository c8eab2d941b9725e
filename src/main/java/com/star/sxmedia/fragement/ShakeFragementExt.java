/*
 * Runs a shake-to-win screen: a shake reported by ShakeUtils marks the fragment as shaking and
 * posts a request for the current program id, whose reply triggers a second request for the prize
 * result with that id. The prize reply's errorCode is mapped to a localized message that is shown
 * in WinPrizeDialogActivity, and a success code also switches the VideoView to the success clip.
 * The flags isShaking, isShakingSucess and isInitShake are shared between the network callbacks
 * and the VideoView completion listener, which decides whether to replay the clip, open the
 * dialog, or just clear the start-up state.
 */
package com.star.sxmedia.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ant.liao.GifView;
import com.star.sxmedia.R;
import com.star.sxmedia.animation.SceneAnimation;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.LazyFragment;
import com.star.sxmedia.ui.LoadUrlActivity;
import com.star.sxmedia.ui.WinPrizeDialogActivity;
import com.star.sxmedia.utils.Constant;
import com.star.sxmedia.utils.ShakeUtils;
import com.star.sxmedia.utils.ShakeVibratorUtils;

import org.apache.http.Header;

public class ShakeFragementExt extends LazyFragment implements View.OnClickListener {
	/**
	 * Message what-value that mHandler handles by calling play with the Context carried in
	 * msg.obj.
	 */
	private static final int TASK_PLAY_AUDIO = 1;

	LayoutInflater inflater = null;
	
	private View contentView;
	private Context context;

	private AnimationDrawable animationDrawable;
	private VideoView shakeView;
	private GifView gifView;
	private ImageView imageView;
	private String shakeUri;
	private String shakeSuccessUri;
	private String shakeInitUri;

	private ShakeUtils shakeUtils;

	private String TAG = "shakefragement";

	private MediaPlayer mediaPlayer = null;

	/**
	 * Set by onShake and cleared when the next clip completes or when a success code arrives;
	 * while true, a finished clip is restarted once.
	 */
	private boolean isShaking = false;
	/**
	 * Set only by the OK branch of ExceptionProcessing; the completion listener checks it after
	 * isShaking, so the success dialog opens when the success clip ends.
	 */
	private boolean isShakingSucess = false;
	private boolean isInitShake = false;

	private TextView shakeRuleTextView;

	/**
	 * Program id taken from the program-id reply and passed straight into getShakeWinPrizeMess.
	 */
	private int programId;
	private int programIdError;

	private SceneAnimation sceneAnimationnew;

	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();

		// The activity is already attached in onCreate, so these URIs exist before onCreateView
		// starts the init clip.
		shakeUri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.shake_again;
		shakeSuccessUri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.shake_sucess;

		shakeInitUri = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.shake_init;

		Log.d(TAG, "onCreate");
	}

	/**
	 * 摇一摇获取中奖信息
	 * 
	 * @param programId
	 */
	public void getShakeWinPrizeMess(int programId) {

		// Sends {"programId": id} to the prize endpoint; sendRequest handles the reply under
		// programWinPrizeMessFlag. If put throws, the trace is printed and the object is sent
		// without the id.
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (final Exception e) {
			sendRequest(ApiConfig.URL_GetShakeWinPrize(), jsonParams.toString(), ApiFlag.programWinPrizeMessFlag);
			return;
		}
		try {
			jsonParams.put("programId", programId);

		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e2) {
			}
		}
		sendRequest(ApiConfig.URL_GetShakeWinPrize(), jsonParams.toString(), ApiFlag.programWinPrizeMessFlag);
	}

	/**
	 * Posts json to url and dispatches the reply by APIFLAG: the prize flag reads rockCount,
	 * errorCode, rockNumber and nextTime and hands them to ExceptionProcessing, while the
	 * program-id flag stores programId and chains into getShakeWinPrizeMess. Any other flag only
	 * logs. A failure shows a toast and leaves isShaking as it was.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "AsyncHttpClientUtil responce is" + response);
				if (getActivity() == null) {
					return; // the screen was left before the answer came
				}
				// getIntValue yields 0 for an absent key, so a reply without errorCode is handled
				// as errorCode 0.
				JSONObject object = JSON.parseObject(response);
				if (APIFLAG == ApiFlag.programWinPrizeMessFlag) {
					int rockCount = object.getIntValue("rockCount");
					int errorCode = object.getIntValue("errorCode");
					int rockNumber = object.getIntValue("rockNumber");
					String nextTime = object.getString("nextTime");
					Log.d(TAG, "programWinPrizeMessFlag is" + response);
					ExceptionProcessing(errorCode, rockCount, rockNumber, nextTime);
				} else if (ApiFlag.getProgramIdFlag == APIFLAG) {
					programId = object.getIntValue("programId");
					getShakeWinPrizeMess(programId);
				}
				Log.d("success", "success" + response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "请求服务器失败，请重新再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * handle exception according to the errorCode
	 * 
	 */
	private String ExceptionProcessing(int errorCode, int rockCount, int rockNumber, String nextTime) {
		// Negative codes produce no message and no dialog. Other codes pick the matching string,
		// and unmatched codes leave it empty; NOT_LOGIN reuses the data-error text.
		String faultString = "";
		if (errorCode < 0) {

		} else {
			switch (errorCode) {
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_ERROR_DATA:
				faultString = getActivity().getString(R.string.str_lucky_prize_data_error);
				break;
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_PROGRAM_NOT_BEGIN:
				faultString = getActivity().getString(R.string.str_lucky_prize_program_not_start);
				break;
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_SHAKE_TIMES_FULL:
				faultString = getActivity().getString(R.string.str_lucky_prize_program_time_full);
				break;
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_OK:
				faultString = getActivity().getString(R.string.str_lucky_prize_program_ok);
				// The flags set here make the success clip's completion open the dialog.
				isShakingSucess = true;
				isShaking = false;

				// Setting a new URI replaces whatever clip was playing with the success clip from
				// its start.
				shakeView.setVideoURI(Uri.parse(shakeSuccessUri));
				shakeView.start();

				break;
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_NOT_LOGIN:
				faultString = getActivity().getString(R.string.str_lucky_prize_data_error);
				break;
			case Constant.WIN_LUCK_PRIZE_CODE_FLAG_TIME_OVERDUE:
				faultString = getActivity().getString(R.string.str_lucky_prize_program_time_overdue);
				break;
			default:
				break;
			}
			// Every non-negative code except 3 opens WinPrizeDialogActivity with the chosen text
			// as the "activity" extra; code 3 opens nothing here.
			if (errorCode != 3) {
				Intent mIntent = new Intent(getActivity(), WinPrizeDialogActivity.class);
				mIntent.putExtra("activity", faultString);
				getActivity().startActivity(mIntent);
			}
		}
		return faultString;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");

		// Inflated with a null parent, so layout params from container are not applied to the root
		// view.
		contentView = inflater.inflate(R.layout.layout_shake_fragment, null);
		shakeView = (VideoView) contentView.findViewById(R.id.shake_image_id);
		gifView = (GifView) contentView.findViewById(R.id.shake_giftview_id);

		shakeRuleTextView = (TextView) contentView.findViewById(R.id.shake_program_rule_id);

		// The init clip plays at once; isInitShake lets the completion listener tell this clip's
		// end apart from the others.
		isInitShake = true;
		shakeView.setVideoURI(Uri.parse(shakeInitUri));
		shakeView.start();

		shakeRuleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoadUrlActivity.class);
				intent.putExtra("url", ApiConfig.URL_ShakeRule());
				intent.putExtra("title", "活动规则");
				startActivity(intent);
			}
		});

		// Places the VideoView's surface above the window, so it draws over the fragment's other
		// views.
		shakeView.setZOrderOnTop(true);

		// * 设置监听事件 *//

		shakeView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("videoviewbuffer", "onPrepared is called");
				// Keeps the prepared player in the field; it stays null until a clip has been
				// prepared.
				mediaPlayer = mp;
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					// 装载流媒体中的某一部分的回调函数
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						int currentPosition = mp.getCurrentPosition();
						int duration = mp.getDuration();
						// Playback progress in percent, e.g. position 1500 ms of duration 6000 ms
						// gives 150000 / 6000 = 25.
						int time = ((currentPosition * 100) / duration);
						Log.d("videoviewbuffer", "percent is" + percent + "currentPosition is" + currentPosition
								+ "time is" + time);
					}
				});

			}
		});

		shakeView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				Log.d("videoview", "onCompletion is called");
				// Order matters: a pending shake replays the finished clip before a success is
				// considered, and isInitShake is cleared only when neither other flag is set.
				if (isShaking()) {
					mp.start();
					isShaking = false;
				} else if (isShakingSucess) {
					mp.stop();
					isShakingSucess = false;

					Intent mIntent = new Intent(getActivity(), WinPrizeDialogActivity.class);
					mIntent.putExtra("activity", getString(R.string.str_lucky_prize_program_ok));
					getActivity().startActivity(mIntent);

				} else if (isInitShake) {
					isInitShake = false;
				}
			}
		});

		Log.d("videoviewbuffer", "mediaplayer is called and the mediaplayer is" + mediaPlayer);

		// Registers a buffering listener only if onPrepared has already captured a player.
		if (mediaPlayer != null) {

			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				// 装载流媒体中的某一部分的回调函数
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					int currentPosition = mp.getCurrentPosition();
					int duration = mp.getDuration();
					int time = ((currentPosition * 100) / duration);
					Log.d("videoviewbuffer", "percent is" + percent + "currentPosition is" + currentPosition + "time is"
							+ time);
				}
			});
		}

		// ShakeUtils must exist before onResume, which calls shakeUtils.onResume().
		initShakeUtils();

		return contentView;
	}

	private boolean isShaking() {
		return isShaking;
	}

	/**
	 * Sends an empty JSON object; sendRequest feeds the reply's programId into
	 * getShakeWinPrizeMess.
	 */
	private void getProgramId() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (final Exception e) {

		}
		sendRequest(ApiConfig.URL_GetProgramId(), jsonParams.toString(), ApiFlag.getProgramIdFlag);
	}

	private void initShakeUtils() {
		shakeUtils = new ShakeUtils(context);
		shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
			@Override
			public void onShake() {
				Log.d(TAG, "onShake is called");

				// Set before the request so the clip that is playing restarts when it ends while
				// the two requests are in flight.
				isShaking = true;

				// 请求服务器获取programID
				getProgramId();

			}

			@Override
			public void onStop() {
				Log.d("shakemakes", "onstop is called");
			}
		});
	}

	/**
	 * Vibrates the device for the given number of milliseconds through ShakeVibratorUtils.
	 */
	private void BeginToShake(long milliseconds) {
		ShakeVibratorUtils.Vibrate(getActivity(), milliseconds);
	}

	private void play(Context c) {
		// Plays sample id 1 of a new pool at volume 1 on both channels, with no loop and normal
		// rate.
		SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.play(1, 1, 1, 0, 0, 1);
	}

	private void BeginToPlayAnimation() {
		shakeView.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void BeginToPlayAudio() {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		Log.d(TAG, "mediaPlayer.start(); iscalled");
		mediaPlayer.start();
	}

	@Override
	public void onClick(View view) {
		Log.d(TAG, "onClick");
	}

	@Override
	public void onAttach(android.app.Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Re-arms isInitShake each time the fragment starts, so a later plain completion is
		// treated as the end of the init clip.
		isInitShake = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Shake detection runs only between onResume and onPause, which forward to the same
		// ShakeUtils instance.
		shakeUtils.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		shakeUtils.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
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
	 * Frame drawables for a text animation, with per-frame and pause durations in milliseconds.
	 */
	private final int[] mTapScreenTextAnimRes = new int[] { R.drawable.shake_img18, R.drawable.shake_img19,
			R.drawable.shake_img20, R.drawable.shake_img21, R.drawable.shake_img22, R.drawable.shake_img23,
			R.drawable.shake_img24 };
	private final int mTapScreenTextAnimDuration = 100;
	private final int mTapScreenTextAnimBreak = 500;

	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_PLAY_AUDIO:
				Log.i(TAG, "[H_TID:" + Thread.currentThread().getId() + "] Get TASK_BEGIN");

				play((Context) msg.obj);

				break;

			}
			super.handleMessage(msg);
		}
	};

	class RunAnim extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return "";
		}

	}

}
