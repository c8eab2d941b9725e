/*
 * Lets the user replace their avatar (imgtype 0) or cover (imgtype 1): it shows the current image,
 * offers camera or gallery through a popup, and uploads the chosen picture before the save button
 * commits it. onActivityResult turns the camera or gallery result into a file path and hands it to
 * setPic. On a worker thread, setPic decodes the bitmap, rotates it by EXIF, caches a copy,
 * previews it and calls eventPhoto to upload it. eventPhoto stores the server's file names in
 * fileNames, and updateUserImgInfo later sends the first of them; on success the activity returns
 * editImgFlag and finishes.
 */
package com.star.sxmedia.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.ImageUtils;
import com.star.sxmedia.utils.FormFile;
import com.star.sxmedia.utils.MutlUploadUtil;
import com.star.sxmedia.view.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateCoverOrAvtarActivity extends NormalActivity implements
		View.OnClickListener {
	/**
	 * Content URI that takePhoto inserts into MediaStore; the camera writes its picture there and
	 * onActivityResult reads the file path back from it for request code 1.
	 */
	private Uri photoUri;
	private ImageView coverImg;
	private TextView update, save;
	private DisplayImageOptions options, options2;
	private ImageLoader imageLoader;
	public PopupWindow pop;
	private LinearLayout ll_popup;
	/**
	 * Folder on external storage where setPic writes the processed bitmap that the preview shows;
	 * the file name comes from ImageUtils.getTempFileName.
	 */
	private final String CACHEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "joylife"
			+ File.separator
			+ "cache";
	ArrayList<String> realPath = new ArrayList<String>();
	List<String> fileNames = new ArrayList<String>();
	ArrayList<String> loadPath = new ArrayList<String>();
	/**
	 * Avatar (0) or cover (1), read from the launch intent in onCreate; it picks the title, the
	 * upload folder and the JSON key used on save.
	 */
	private int imgtype = 0;
	/**
	 * Result code handed back to the caller after a successful save.
	 */
	public static int editImgFlag = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.acitvity_update_cover);
		showContentView();
		imgtype = getIntent().getIntExtra("imgtype", 0);// 0头像，1封面
		coverImg = (ImageView) findViewById(R.id.update_img);
		save = (TextView) findViewById(R.id.update_img_save);
		update = (TextView) findViewById(R.id.update_img_cover);
		save.setOnClickListener(this);
		update.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_big_bg_sxntv)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.pic_big_bg_sxntv)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.pic_big_bg_sxntv)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(0)
				// 是否将图片缓存到内存中
				.cacheInMemory(true)
				// 是否将图片缓存到SD卡中
				.cacheOnDisc(false)
				// 设置显示比例类型
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码质量
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
				// 构建完成
				.build();

		// Built with the same settings as options; only the avatar preview uses it.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_big_bg_sxntv)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.pic_big_bg_sxntv)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.pic_big_bg_sxntv)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(0)
				// 是否将图片缓存到内存中
				.cacheInMemory(true)
				// 是否将图片缓存到SD卡中
				.cacheOnDisc(false)
				// 设置显示比例类型
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码质量
				.bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler())
				// 构建完成
				.build();

		// Any other imgtype leaves the title and button text as the layout defines them and loads
		// no current image.
		if (imgtype == 0) {
			setTitleText("更换头像");
			update.setText("更换头像");
			imageLoader.displayImage(MainApplication.getU().getAvatar(),
					coverImg, options2);
		} else if (imgtype == 1) {
			setTitleText("更换封面");
			update.setText("更换封面");
			imageLoader.displayImage(MainApplication.getU().getCover(),
					coverImg, options);
		}
	}
	
	@Override
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_img_cover:
			showPopWindow();
			break;

		case R.id.update_img_save:
			updateUserImgInfo();
			break;
		}
	}

	/**
	 * Only goes ahead when external storage is mounted: it inserts an empty MediaStore row so the
	 * camera has a target URI, then starts capture with request code 1.
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 用来指定照相机拍摄之后存储的位置
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(context, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String Path = null;

		// Request code 1 is the camera from takePhoto and 0 is the gallery pick from the popup;
		// both resolve the image's file path from the MediaStore DATA column of the first row.
		if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			String[] projection = { MediaStore.Images.Media.DATA };

			if (photoUri == null) {
				return;
			}

			Cursor cursor = managedQuery(photoUri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				Path = cursor.getString(column_index);
				try {
					// Below API level 14 the cursor is closed here; from 14 on it is left to the
					// activity, which manages cursors obtained through managedQuery. A failure to
					// parse the SDK string is ignored.
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
				} catch (Exception e) {

				}
			}

			if (Path != null) {
				setPic(Path);
			} else {
				Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
			}

		} else if ((resultCode == RESULT_OK) && (requestCode == 0)) {

			if (data == null) {
				return;
			}

			getContentResolver();
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				Path = cursor.getString(column_index);
				try {
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
				} catch (Exception e) {

				}

				if (Path != null) {
					// The progress dialog stays up until setPic fails to decode the file or
					// eventPhoto finishes the upload.
					postDialog.show();
					setPic(Path);
				} else {
					Toast.makeText(this, "选择文件不正确!", Toast.LENGTH_LONG).show();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private FormFile[] formFiles = null;

	/**
	 * All of this work runs on a new thread: decoding, rotating, compressing, saving the cache
	 * copy and then the blocking upload in eventPhoto. formFiles and both path lists are replaced
	 * on each call.
	 */
	public void setPic(String picPath) {

		new Thread() {
			public void run() {
				formFiles = new FormFile[1];

				Bitmap bitmap = ImageUtils.getimage(picPath);
				if (bitmap == null) {
					postDialog.dismiss();
					return;
				}
				// Turns the bitmap by the EXIF angle so that a sideways shot is stored upright;
				// for example, orientation 6 gives 90 degrees.
				int degree = getOrientation(picPath);
				bitmap = rotateBitmap(degree, bitmap);

				String name = ImageUtils.getTempFileName();
				// The JPEG bytes are uploaded under form field imgFile with the name <temp>.jpg,
				// while the copy saved under CACHEPATH is what the preview loads.
				FormFile f = new FormFile(name + ".jpg",
						ImageUtils.bitMapToByteArray(bitmap), "imgFile",
						"image/jpeg");
				ImageUtils.saveBitmap(bitmap, CACHEPATH, name);
				if (bitmap != null) {
					bitmap.recycle();
				}
				formFiles[0] = f;
				realPath.clear();
				loadPath.clear();
				realPath.add("file://" + picPath);
				loadPath.add(CACHEPATH + File.separator + name);
				imageLoader.displayImage("file://" + loadPath.get(0), coverImg,
						options);
				eventPhoto();
			};
		}.start();
	}

	/**
	 * Maps the EXIF orientation tag to an angle: 3 to 180, 6 to 90 and 8 to 270. Any other value,
	 * a missing tag (read as normal) or an IOException while reading the file yields 0.
	 */
	public static int getOrientation(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case 3:
				degree = 180;
				break;
			case 6:
				degree = 90;
				break;
			case 8:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Builds a bitmap of the whole source drawn through a rotation matrix with filtering; at 90 or
	 * 270 degrees width and height swap, so 800x600 becomes 600x800.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bm;
	}

	/**
	 * Called on setPic's worker thread, where the multipart post blocks until the server answers;
	 * the folder sent as imgPath follows imgtype.
	 */
	public void eventPhoto() {

		Map<String, String> params = new HashMap<String, String>();
		if (imgtype == 1) {
			params.put("imgPath", "/cover/");
		} else if (imgtype == 0) {
			params.put("imgPath", "/avatar/");
		}
		String json = "";
		try {
			json = MutlUploadUtil.post(ApiConfig.URL_Evnet_photo(), params,
					formFiles);
			String str = "{";
			// A reply of -1 counts as a failed upload. Otherwise everything before the first brace
			// is dropped and fileList is parsed as a JSON array of strings; a reply ending in
			// {"fileList":["a.jpg"]} sets fileNames to [a.jpg]. A reply with no brace makes
			// substring throw, the catch absorbs it, and fileNames keeps its old value.
			if (json.equals("-1")) {
				Log.e("==========", "上传失败");
			} else {
				int strIndex = json.indexOf(str);
				String jsonStr = json.substring(strIndex, json.length());
				Log.e("=============", jsonStr);
				// 提取JSONArray
				JSONObject jsonObject = new JSONObject(jsonStr);
				String fileList = jsonObject.getString("fileList");
				fileNames = JSON.parseArray(fileList,
						String.class);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Dismissed whether the upload succeeded or not.
		postDialog.dismiss();
	}

	/**
	 * Sends imgtype together with the first uploaded file name under avatar or cover. Any
	 * exception while building the JSON is ignored, and the request still goes out.
	 */
	public void updateUserImgInfo() {
		JSONObject jsonParams = null;

		try {
			jsonParams = new JSONObject();
			jsonParams.put("imgtype", imgtype);
			if (imgtype == 0) {
				jsonParams.put("avatar", fileNames.get(0));
			} else if (imgtype == 1) {
				jsonParams.put("cover", fileNames.get(0));
			}
		} catch (Exception e) {

		}
		sendRequest(ApiConfig.URL_UpdateUserImgInfo(), jsonParams.toString(),
				ApiFlag.updateUserImgInfo);
	}

	/**
	 * Only the updateUserImgInfo flag is handled. errorCode 1 shows success, sets editImgFlag as
	 * the result and finishes; any other code shows a failure toast. Errors while parsing the
	 * reply are ignored.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							if (APIFLAG == ApiFlag.updateUserImgInfo) {
								JSONObject jsonObject = new JSONObject(response);
								int errorCode = jsonObject.getInt("errorCode");
								if (errorCode == 1) {
									Toast.makeText(context, "保存成功！",
											Toast.LENGTH_LONG).show();
									Intent resultIntent = new Intent();
									UpdateCoverOrAvtarActivity.this.setResult(editImgFlag, resultIntent);
									UpdateCoverOrAvtarActivity.this.finish();

								} else {
									Toast.makeText(context, "保存失败！",
											Toast.LENGTH_LONG).show();
								}
							}

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Builds a fresh full-screen popup on each call and slides its panel in. Tapping the
	 * background or the cancel button closes it; the camera button closes it and calls takePhoto.
	 * The gallery button closes it and starts a pick with request code 0.
	 */
	public void showPopWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_take_phone, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation((View) findViewById(R.id.parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.activity_translate_in));
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.btn_pop_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.btn_pop_photo);
		Button bt3 = (Button) view
				.findViewById(R.id.btn_pop_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				takePhoto();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				Intent picture = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, 0);
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
}
